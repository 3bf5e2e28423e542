/*
 * Fills designer rows for the DataListAdapter base, which passes each DesignerDetail to bindView.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Designer rows: photo, name, price per square metre ("面议" when none) and company.
 */
public class DesignerAdapter extends DataListAdapter<DesignerDetail> {

    public DesignerAdapter(Context context) {
        this(context, R.layout.item_adapter_designer);
    }

    public DesignerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindView(View view, int position, DesignerDetail item) {
        SimpleDraweeView photo = (SimpleDraweeView) view.findViewById(R.id.iv_designer_logo);
        // The null check lets a caller's layout leave out the photo.
        if (photo != null) {
            photo.setImageURI(item.getLogo());
        }
        setText(view, R.id.tv_designer_name, item.getName());
        String price = item.getPrice();
        // An empty price or the string "0" shows the negotiable text. Any other value, such as
        // "280", becomes the argument of the per-square-metre string.
        setText(view, R.id.tv_designer_price, TextUtils.isEmpty(price) || "0".equals(price)
                ? context.getString(R.string.adapter_price_negotiable)
                : context.getString(R.string.adapter_price_per_square_meter, price));
        setText(view, R.id.tv_designer_company, item.getCompany_name());
    }
}
