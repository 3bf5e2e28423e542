/*
 * Lists the user's favourite cases with pull-to-refresh and lets edit mode remove several at once.
 * initView builds the list and adapter and starts loadData. A host toggles editing through
 * setEditMode, which also shows the delete bar and locks the pull-down. Selection lives in the
 * adapter: deleteSelected copies it, and deleteNext sends one delete per id. Each success removes
 * the case from local storage and from the adapter before recursing on the rest.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseItemClickListener;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseListAdapter;
import android.decorate.baike.jiajuol.com.pages.cases.CaseDetailActivity3;
import android.decorate.baike.jiajuol.com.pages.decoration.DesignerDetailActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.SubjectLoveSPUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.DecorationCasesSPUtil;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The user's favourite cases (tab 0 of UserFavoriteActivity). In edit mode a tap selects a case and
 * the delete bar removes the selected ones from the favourites.
 */
public class UserFavoriteCaseFragment extends AppBaseFragment {

    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private TextView deleteButton;
    private EmptyView emptyView;
    private CaseListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_favorite_case;
    }

    @Override
    public String getPageId() {
        return "page_user_favorite_case";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisible, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisible, invokeInResumeOrPause);
        if (isVisible) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void initView(View v) {
        listView = (ListView) v.findViewById(R.id.list_view);
        refreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        // Pull works only from the top; there is no load-more.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadData();
            }
        });
        deleteButton = (TextView) v.findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelected();
            }
        });

        adapter = new CaseListAdapter(mContext);
        emptyView = new EmptyView(getActivity());
        // The adapter owns the empty view, and loadData switches its message between no data and
        // fetch error.
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CaseItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DecorationCase item = adapter.getItem(position);
                // In edit mode any tap, on whatever view, only toggles the selection.
                if (adapter.isEditMode()) {
                    adapter.toggleSelection(item.getId());
                } else if (view.getId() == R.id.iv_title) {
                    // The whole current list is stored before the detail screen opens.
                    DecorationCasesSPUtil.saveDecorationCaseData(mContext, adapter.getData());
                    CaseDetailActivity3.start(getActivity(), item.getId(), item.getIs_recommended(), item.getRecommend_algorithm());
                } else if (view.getId() == R.id.iv_designer_photo) {
                    // A case without a designer or a designer id opens nothing.
                    if (item.designer != null && !TextUtils.isEmpty(item.designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), item.designer.getId());
                    }
                } else if (view.getId() == R.id.iv_like) {
                    UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), view, adapter, position, getPageId());
                }
            }
        });
        loadData();
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Pull-to-refresh is disabled while editing and enabled again on leaving edit mode.
        refreshLayout.setEnabled(!editMode);
    }

    private void loadData() {
        // Each refresh replaces the adapter's data in full, and onCompleted or onError ends the
        // spinner.
        refreshLayout.setRefreshing(true);
        DecorationBiz.getInstance(mContext).getUserSubjectList(new Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> response) {
                if ("1000".equals(response.getCode())) {
                    // The no-data message is set before the data, so an empty favourites list
                    // shows that message instead of an error.
                    emptyView.setNoDataError();
                    adapter.setData(response.getData().getList());
                } else if ("1004".equals(response.getCode())) {
                    // Both pages load at once; the first expired answer opens the login and closes
                    // the screen, as the profile screen does.
                    if (!getActivity().isFinishing()) {
                        LoginActivity.startReLogin(getActivity());
                        getActivity().finish();
                    }
                } else {
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void deleteSelected() {
        // Copied so that deleteNext can consume the list while the adapter's selection changes.
        List<String> ids = new ArrayList<>(adapter.getSelectedIds());
        if (ids.isEmpty()) {
            ToastView.showAutoDismiss(mContext.getApplicationContext(), getString(R.string.user_favorite_none_selected));
            return;
        }
        // Disabled for the whole run so a second tap cannot start another chain; every end of the
        // chain enables it again.
        deleteButton.setEnabled(false);
        deleteNext(ids);
    }

    /**
     * Removes the favourites one by one; the first failure stops the rest.
     */
    private void deleteNext(final List<String> ids) {
        if (ids.isEmpty()) {
            deleteButton.setEnabled(true);
            ToastView.showAutoDismiss(mContext.getApplicationContext(), getString(R.string.user_favorite_deleted));
            return;
        }
        // Takes the head of the list, so each success recurses on a shorter list, and an empty
        // list ends the chain with the done message.
        final String id = ids.remove(0);
        Map<String, String> params = new HashMap<>();
        params.put("action", "del");
        // type 1 with action del and collect_id removes one case favourite; the photo page sends
        // type 2.
        params.put("type", "1");
        params.put("collect_id", id);
        DecorationBiz.getInstance(mContext).operateUserFavoriteList(params, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                deleteButton.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    SubjectLoveSPUtil.removeOneSubject(mContext, id);
                    // Every row with this id is removed, so duplicates go too.
                    for (Iterator<DecorationCase> it = adapter.getData().iterator(); it.hasNext(); ) {
                        if (id.equals(it.next().getId())) {
                            it.remove();
                        }
                    }
                    // The id was selected when the run began, so toggling it unselects it, and the
                    // selection keeps only the ids still pending.
                    adapter.toggleSelection(id);
                    deleteNext(ids);
                } else {
                    // On failure the ids not yet sent stay selected, and the button is enabled for
                    // another try.
                    deleteButton.setEnabled(true);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until initView runs, and an empty list has no rows to redraw.
        if (adapter != null && adapter.getDataCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }
}
