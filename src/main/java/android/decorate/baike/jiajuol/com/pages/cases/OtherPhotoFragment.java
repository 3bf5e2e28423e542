/*
 * Shows a two-column staggered grid of photos for one user (user_id from the "useid" argument). A
 * pull-down reloads page 1 and a pull-up loads the next page of 24. The flow matches the case list
 * but sends no city: initView adds an empty view to the root, sets up refresh and the grid, then
 * makes the first load. requestParams and analyEvent hold the page state shared by loadData, its
 * callbacks and rollbackPage. This class shows or hides the empty view itself, and CountMap
 * EventBus events update favourite state while the fragment is attached.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.bean.TypeIndex;
import android.decorate.baike.jiajuol.com.callback.CountMap;
import android.decorate.baike.jiajuol.com.callback.StringPairAlt;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.PhotoPageActivity;
import android.decorate.baike.jiajuol.com.pages.adapter.PhotoListAdapter;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 相册
 */
public class OtherPhotoFragment extends AppBaseFragment
{
    /**
     * Query for each load: page, page_size "24" and, when arguments exist, user_id. It is created
     * in initParams and changed by loadData and rollbackPage.
     */
    private HashMap<String, String> requestParams;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private PhotoListAdapter adapter;
    private EmptyView emptyView;
    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();
    /**
     * Analytics parameters; page_index follows the requested page.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();
    /**
     * Has no effect before initView has created the refresh layout.
     */
    public void setRefreshEnabled(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }
    public OtherPhotoFragment() {
    }

    @Override
    public String getPageId() {
        return "page_main_tab_photo_list";
    }

    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeResume) {
        super.onVisibleToUserChanged(visible, invokeResume);
        if (visible) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_list_gallery;
    }
    @Override
    protected void initView(View root) {
        // Must come before the loadData call at the end of this method, which reads requestParams.
        initParams();
        // The empty view is added in code; the root must be a ViewGroup for the cast, and the
        // vertical centring rule applies when that root lays out RelativeLayout children.
        emptyView = new EmptyView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emptyView.setLayoutParams(layoutParams);
        ((ViewGroup) root).addView(emptyView);
        refreshLayout = (SwipyRefreshLayout) root.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes and reopens the analytics session here; a bottom pull does so
                // in loadData after the page is advanced.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(),analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });
        adapter = new PhotoListAdapter(mContext);
        recyclerView = (RecyclerView) root.findViewById(R.id.grid_view);
        recyclerView.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager mGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PhotoListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                if (view.getId() == R.id.iv_cover) {
                    // The cover opens the photo pager with the whole loaded list and the tapped
                    // position.
                    PhotoPageActivity.start(mContext, adapter.getData(), position);
                } else if (view.getId() == R.id.iv_user_fav) {
                    // Changing a favourite needs a logged-in user; without one the login screen
                    // opens instead.
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.start(getActivity());
                    } else {
                        UserLoveModuleUtil.operatePhotoFav(mContext, view, adapter, position, getPageId());
                    }
                }
            }
        });
        initData();
        // The first load is a top load, so it starts at page 1.
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    protected void initData() {

    }

    private void initParams() {
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        Bundle arguments = getArguments();
        if (arguments != null) {
            String useid = arguments.getString("useid");
            requestParams.put("user_id", useid);
        }
        analyEvent.put("page_index", "1");
    }

    private void loadData(SwipyRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(true);
        // A bottom load advances the page, e.g. "2" to "3", and a value that cannot be parsed
        // restarts at "1"; other directions reset to "1".
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int page = Integer.parseInt(requestParams.get("page"));
                page ++;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception ex) {
                requestParams.put("page", "1");
            }
            // The old page_index is reported with the ended session before the new page is stored.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", requestParams.get("page"));
        } else {
            requestParams.put("page", "1");
            analyEvent.put("page_index", requestParams.get("page"));
        }

        // The callbacks capture direction to choose between refilling and appending, and to roll
        // back on failure.
        DecorationBiz.getInstance(mContext.getApplicationContext()).getPhotoUserFavorite(requestParams, new Subscriber<BaseResponse<CaseBaseAttrsList<ImageModel>>>() {
            @Override
            public void onNext(BaseResponse<CaseBaseAttrsList<ImageModel>> response) {
                handleResponse(response);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                // Rolls back a bottom load's page so the next pull-up retries it, and shows the
                // empty view with the fetch error.
                rollbackPage(direction);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setFetchError();
                refreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<CaseBaseAttrsList<ImageModel>> photoModelBaseAttrsList) {
                if ("1000".equals(photoModelBaseAttrsList.getCode())) {
                    // A top load clears and refills the grid; a bottom load notifies only the new
                    // range, e.g. 24 held plus 24 received gives notifyItemRangeInserted(24, 24).
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.clear();
                        adapter.addData(photoModelBaseAttrsList.getData().getList());
                        adapter.notifyDataSetChanged();
                    } else {
                        int positionStart = adapter.getItemCount();
                        adapter.addData(photoModelBaseAttrsList.getData().getList());
                        adapter.notifyItemRangeInserted(positionStart, adapter.getDataCount() - positionStart);
                    }
                    // Once the held count equals the server total only pull-down remains;
                    // otherwise pull-up stays available.
                    if (adapter.getDataCount() == photoModelBaseAttrsList.getData().getTotal()) {
                        //无更多内容
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty view is hidden while any item is shown and is given the no-data
                    // title otherwise.
                    if (adapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoDataError();
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有装修效果图");
                    }
                } else {
                    // A code other than "1000" rolls back the page, shows the fetch error and
                    // toasts the server's description.
                    rollbackPage(direction);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, photoModelBaseAttrsList.getDescription());
                }
            }
        });
    }

    /**
     * Undoes loadData's increment for bottom loads, e.g. "3" back to "2"; top loads keep "1".
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) - 1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume only when the adapter has items.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so events are delivered only while the fragment
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMap event) {
        // Events that arrive before initView are dropped because the adapter is still null.
        if (adapter != null) {
            adapter.updateFavState(event.getCounts());
        }
    }
    /**
     * Receives StringPairAlt events but takes no action.
     */
    @Subscribe
    public void onRefreshImageEvent(StringPairAlt event) {
    }

}
