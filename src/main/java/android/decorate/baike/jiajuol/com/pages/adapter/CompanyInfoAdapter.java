/*
 * Fills company rows for the DataListAdapter base, which inflates the layout and calls bindView
 * with each CompanyInfo.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Company rows: logo, name, a mark when the company is certified (authentication 1), address and
 * the numbers of its cases and designers.
 */
public class CompanyInfoAdapter extends DataListAdapter<CompanyInfo> {

    public CompanyInfoAdapter(Context context) {
        this(context, R.layout.item_adapter_company);
    }

    public CompanyInfoAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindView(View view, int position, CompanyInfo item) {
        SimpleDraweeView logo = (SimpleDraweeView) view.findViewById(R.id.iv_company_logo);
        // The null check lets a caller's layout passed to the second constructor leave out the
        // logo, and setText likewise skips text ids the layout lacks.
        if (logo != null) {
            logo.setImageURI(item.getLogo());
        }
        setText(view, R.id.tv_company_name, item.getName());
        View certified = view.findViewById(R.id.tv_company_certified);
        if (certified != null) {
            // Any authentication value other than 1 hides the mark, and GONE also frees its space
            // in the row.
            certified.setVisibility(item.getAuthentication() == 1 ? View.VISIBLE : View.GONE);
        }
        setText(view, R.id.tv_company_address, item.getAddress());
        // The two format arguments are the case count first and then the designer count, filling
        // adapter_company_nums.
        setText(view, R.id.tv_company_nums,
                context.getString(R.string.adapter_company_nums, item.getSubject_num(), item.getDesigner_num()));
    }
}
