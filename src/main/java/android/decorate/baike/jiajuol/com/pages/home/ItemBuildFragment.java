/*
 * Lists building cases passed in the arguments under "data" and opens BuildingCaseDetailActivity
 * with the tapped case. initView loads the arguments first, then creates the adapter and fills it
 * only when a list was supplied. A missing list therefore leaves the ListView empty.
 */
package android.decorate.baike.jiajuol.com.pages.home;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BuildingCaseBean;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.BuildingCaseAdapter;
import android.decorate.baike.jiajuol.com.pages.cases.BuildingCaseDetailActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class ItemBuildFragment extends AppBaseFragment {

    private ListView listView;
    private BuildingCaseAdapter adapter;
    List<BuildingCaseBean> buildingCases;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_company;
    }

    @Override
    protected void initView(View view) {
        // Must run before the null check below, which reads buildingCases.
        loadArguments();
        listView = (ListView) view.findViewById(R.id.lv_company);
        adapter = new BuildingCaseAdapter(mContext,R.layout.item_building_home);
        listView.setAdapter(adapter);
        if (buildingCases != null) {
            adapter.setData(buildingCases);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The detail screen receives the whole item from the adapter, not just an id.
                BuildingCaseDetailActivity.start(mContext, adapter.getItem(index));
            }
        });
    }

    private void loadArguments() {
        Bundle argument = this.getArguments();
        if (argument != null) {
            buildingCases = argument.getParcelableArrayList("data");
        }
    }

}
