/*
 * Lists designers passed in the arguments under "data" and opens DesignerDetailActivity with the
 * tapped designer's id. Arguments are read first, and the adapter is filled only when a list was
 * supplied, so missing data leaves an empty list.
 */
package android.decorate.baike.jiajuol.com.pages.home;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.DesignerAdapter;
import android.decorate.baike.jiajuol.com.pages.decoration.DesignerDetailActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class ItemDesignerFragment extends AppBaseFragment {

    private ListView listView;
    private DesignerAdapter adapter;
    List<DesignerDetail> designers;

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
        // Must precede the null check below, which reads designers.
        loadArguments();
        listView = (ListView)view.findViewById(R.id.lv_company);
        adapter = new DesignerAdapter(mContext,R.layout.layout_4_designer_item_home);
        listView.setAdapter(adapter);
        if (designers != null) {
            adapter.setData(designers);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Only the designer's id goes to the detail screen, looked up through the adapter
                // at the clicked position.
                DesignerDetailActivity.start(getActivity(), adapter.getItem(index).getId());
            }
        });
    }

    private void loadArguments() {
        Bundle argument = this.getArguments();
        if (argument != null) {
            designers = argument.getParcelableArrayList("data");
        }
    }

}
