/*
 * Lists companies passed in the arguments under "data". On a tap, it opens one of two company
 * detail screens, chosen by the company's authentication value. The adapter is filled only when a
 * list was supplied, and either screen gets the same company id extra.
 */
package android.decorate.baike.jiajuol.com.pages.home;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.CompanyInfoAdapter;
import android.decorate.baike.jiajuol.com.pages.decoration.CompanyDetailActivity;
import android.decorate.baike.jiajuol.com.pages.decoration.CompanyDetailUncertActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class ItemCompanyFragment  extends AppBaseFragment {

    private ListView listView;
    private CompanyInfoAdapter adapter;
    List<CompanyInfo> companies;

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
        // Runs before the adapter is filled, since that step reads companies.
        loadArguments();
        listView = (ListView) view.findViewById(R.id.lv_company);
        adapter = new CompanyInfoAdapter(mContext,R.layout.layout_4_company_item_home);
        listView.setAdapter(adapter);
        if (companies != null) {
            adapter.setData(companies);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Intent intent = new Intent();
                // Only the exact value 1 selects CompanyDetailActivity; for example, 0 or 2 both
                // go to CompanyDetailUncertActivity.
                if (1 == adapter.getItem(index).getAuthentication()) {
                    intent.setClass(getActivity(), CompanyDetailActivity.class);
                } else {
                    intent.setClass(getActivity(), CompanyDetailUncertActivity.class);
                }
                // Both target screens receive the id under the "company_id" key, so they must read
                // that same key.
                intent.putExtra("company_id",adapter.getItem(index).getId());
                startActivity(intent);
            }
        });
    }

    private void loadArguments() {
        Bundle argument = this.getArguments();
        if (argument != null) {
            companies = argument.getParcelableArrayList("data");
        }
    }
}
