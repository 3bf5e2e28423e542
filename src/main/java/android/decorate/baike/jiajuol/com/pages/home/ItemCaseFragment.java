/*
 * Shows a single decoration case, passed in the arguments under "data", as a one-row list and
 * reacts to taps on three child views of that row. The adapter reports the tapped child through
 * CaseItemClickListener, and its view id decides the action: open or select the case, open its
 * designer, or toggle its favourite. The fragment is registered with EventBus while attached, so
 * favourite changes raised elsewhere reach the adapter through onUserFavChanged.
 */
package android.decorate.baike.jiajuol.com.pages.home;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.callback.ParamMap;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseItemClickListener;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseListAdapter2;
import android.decorate.baike.jiajuol.com.pages.cases.CaseDetailActivity3;
import android.decorate.baike.jiajuol.com.pages.decoration.DesignerDetailActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.DecorationCasesSPUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ItemCaseFragment extends AppBaseFragment {

    private ListView listView;
    private CaseListAdapter2 caseAdapter;
    private DecorationCase decorationCase;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_case;
    }

    @Override
    protected void initView(View view) {
        loadArguments();
        listView = (ListView) view.findViewById(R.id.list_view);
        caseAdapter = new CaseListAdapter2(mContext,R.layout.item_case_home);

        listView.setAdapter(caseAdapter);
        caseAdapter.setOnItemClickListener(new CaseItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // In edit mode, a tap on the cover toggles that case's selection by id instead of
                // opening it.
                if (view.getId() == R.id.iv_title) {
                    if (caseAdapter.isEditMode()) {
                        caseAdapter.toggleSelection(caseAdapter.getItem(index).getId());
                    } else {
                        // The adapter's whole current list is persisted first. The detail screen
                        // then starts with the tapped case's id and its two recommendation fields.
                        DecorationCasesSPUtil.saveDecorationCaseData(
                                mContext,
                                caseAdapter.getData());
                        CaseDetailActivity3.start(getActivity(),
                                caseAdapter.getItem(index).getId(),
                                caseAdapter.getItem(index).getIs_recommended(),
                                caseAdapter.getItem(index).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer_photo) {
                    // Both a designer object and a non-empty designer id are required; otherwise
                    // the tap does nothing.
                    if (caseAdapter.getItem(index).designer != null
                            && !TextUtils.isEmpty(caseAdapter.getItem(index).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), caseAdapter.getItem(index).designer.getId());
                    }
                } else if (view.getId() == R.id.iv_like) {
                    // Favouriting needs a logged-in user. Without one, only the login screen opens
                    // and nothing is toggled.
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.start(getActivity());
                    } else {
                        // The page id passed here is the null returned by getPageId.
                        UserLoveModuleUtil.operateCaseFav(
                                mContext.getApplicationContext(), view,
                                caseAdapter, index, getPageId());
                    }
                }
            }
        });
        // Runs last because initData fills caseAdapter, which must already exist.
        initData();
    }

    private void loadArguments() {
        Bundle argument = this.getArguments();
        if (argument != null) {
            decorationCase = argument.getParcelable("data");
        }
    }

    @Override
    protected void initData() {
        if (decorationCase != null) {
            // The single parcelable case is wrapped in a one-element list because the adapter
            // takes a list. With no case, the adapter stays empty.
            List<DecorationCase> cases = new ArrayList<>();
            cases.add(decorationCase);
            caseAdapter.setData(cases);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so events arrive only while attached. That
        // period can begin before initView has created the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(ParamMap params) {
        // The null check covers an event that arrives before initView has run.
        if (caseAdapter != null)
            caseAdapter.updateFavState(params.getValues());
    }

}
