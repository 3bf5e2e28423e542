/*
 * Binds Photo items for BaseQuickAdapter, which calls convert for each visible row.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.Photo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Recommended ads: each ad's picture and name.
 */
public class PhotoAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {

    public PhotoAdapter() {
        super(R.layout.item_adapter_ad_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photo item) {
        // convert also runs for recycled rows, so both fields are set every time and nothing from
        // an earlier ad remains.
        SimpleDraweeView pic = helper.getView(R.id.iv_ad_pic);
        pic.setImageURI(item.getPic());
        helper.setText(R.id.tv_ad_name, item.getName());
    }
}
