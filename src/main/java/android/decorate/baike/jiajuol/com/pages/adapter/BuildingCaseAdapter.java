/*
 * Fills building list rows from BuildingCaseBean through the DataListAdapter row binding.
 */
package android.decorate.baike.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BuildingCaseBean;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Building rows: cover, name, city, address and the number of its cases.
 */
public class BuildingCaseAdapter extends DataListAdapter<BuildingCaseBean> {

    public BuildingCaseAdapter(Context context) {
        this(context, R.layout.item_adapter_building);
    }

    /**
     * A layout without the cover view still binds, since the cover is null-checked.
     */
    public BuildingCaseAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindView(View view, int position, BuildingCaseBean item) {
        SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.iv_building_cover);
        if (cover != null) {
            cover.setImageURI(item.getCover());
        }
        setText(view, R.id.tv_building_name, item.getName());
        setText(view, R.id.tv_building_city, item.getCity());
        setText(view, R.id.tv_building_address, item.getAddress());
        // The case count is formatted into the adapter_building_case_num string, so its wording
        // and placement come from resources.
        setText(view, R.id.tv_building_case_num,
                context.getString(R.string.adapter_building_case_num, item.getSubject_num()));
    }
}
