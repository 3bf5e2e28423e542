/*
 * Shows a paged two-column grid of photos, lets the user favorite or unfavorite each one, and
 * reloads the list when filters change. Pull-to-refresh, scroll-to-end and filter results all go
 * through loadPage, which edits the shared queryParams page number before requesting. A failed
 * load puts the page number back. Favorite taps call the server and, on success, update the stored
 * favorite set and the item's counter. Filter state lives in filterParams; it is merged from the
 * filter screen's result or replaced by a refresh event, and copied into queryParams and
 * analyticsParams before a reload from page one.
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
import android.decorate.baike.jiajuol.com.pages.scroll.RecyclerLoadMoreListener;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.PhotoLoveSPUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.callback.Handler;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class ListGalleryFragment extends AppBaseFragment {
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private EmptyView emptyView;
    /**
     * Request parameters sent with every photo list call: page, page_size and any copied filter
     * keys.
     */
    private HashMap<String, String> queryParams;

    private PhotoListAdapter galleryAdapter;

    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();

    /**
     * Attributes attached to page-end and filter analytics events; page_index tracks the last
     * requested page.
     */
    private AnalyEventMap analyticsParams = new AnalyEventMap();
    @Override
    public String getPageId() {
        return "page_main_tab_photo_list";
    }
    @Override
    public void onVisibleToUserChanged(boolean isVisible, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisible, invokeInResumeOrPause);
        // Page timing starts when the fragment becomes visible and ends, with the current
        // attributes, when it is hidden.
        if (isVisible) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_gallery;
    }

    @Override
    protected void initView(View rootView) {
        // Must run first so queryParams exists before the first loadPage call below.
        initParams();
        emptyView = new EmptyView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emptyView.setLayoutParams(layoutParams);
        ((ViewGroup) rootView).addView(emptyView);

        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the current analytics page and opens a new one before
                // reloading page one; bottom pulls do the same inside loadPage.
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadPage(direction);
            }
        });

        galleryAdapter = new PhotoListAdapter(mContext);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.grid_view);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(galleryAdapter);
        galleryAdapter.setOnItemClickListener(new PhotoListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final int position, final View view) {
                if (view.getId() == R.id.iv_cover)
                    PhotoPageActivity.start(mContext, galleryAdapter.getData(), position);
                else if (view.getId() == R.id.iv_user_fav){
                    if(!LoginUtil.isUserLogin(getActivity())){
                        LoginActivity.startLogin(getActivity());
                        return;
                    }
                    // Disabled until onCompleted or onError re-enables it, so repeated taps cannot
                    // send overlapping requests for the same photo.
                    view.setEnabled(false);
                    final HashMap<String, String> actionParams = new HashMap<>();
                    // The action flips the locally stored state: an already loved photo sends
                    // "del", any other sends "add".
                    actionParams.put("action", PhotoLoveSPUtil.isPhotoLoved(mContext, galleryAdapter.getData().get(position).getId()) ? "del" : "add");
                    actionParams.put("type", "2");
                    actionParams.put("collect_id", galleryAdapter.getData().get(position).getId());
                    final AnalyEventMap params = new AnalyEventMap();
                    params.put("id", galleryAdapter.getData().get(position).getId());
                    params.put("type", actionParams.get("action"));
                    DecorationBiz.getInstance(mContext).operateUserFavoriteList(actionParams, new Subscriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onCompleted() {
                            view.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setEnabled(true);
                            ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                        }

                        public void handleResponse(BaseResponse response) {
                            // Only code "1000" changes local state; "1004" opens re-login, and any
                            // other code shows the server's description.
                            if ("1000".equals(response.getCode())) {
                                if ("add".equals(actionParams.get("action"))) {
                                    PhotoLoveSPUtil.putOnePhoto(mContext, actionParams.get("collect_id"));
                                    int favNum = galleryAdapter.getData().get(position).getFavorite_num();
                                    // Pre-increment, so a count of 7 is stored as 8.
                                    galleryAdapter.getData().get(position).setFavorite_num(++ favNum);
                                } else {
                                    PhotoLoveSPUtil.removeOnePhoto(mContext, actionParams.get("collect_id"));
                                    int favNum = galleryAdapter.getData().get(position).getFavorite_num();
                                    // Decrements but clamps at zero: 5 becomes 4, while 0 becomes
                                    // -1 and is stored as 0.
                                    galleryAdapter.getData().get(position).setFavorite_num((-- favNum) <= 0 ? 0 : favNum);
                                }
                                AnalyzeAgent.getInstance().onCustomEvent("collection_photo", getPageId(), params);
                                galleryAdapter.notifyDataSetChanged();
                            } else if ("1004".equals(response.getCode())) {
                                LoginActivity.startReLogin(getActivity());
                            } else {
                                ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                            }
                        }
                    });
                }
            }
        });

        // First load is a top refresh, which forces page "1".
        initData();
        loadPage(SwipyRefreshLayoutDirection.TOP);

        loadMoreHelper = new RecyclerLoadMoreListener();
        // Reaching the list end requests the next page the same way a bottom pull does.
        loadMoreHelper.attach(recyclerView, new Handler() {
            @Override
            public void handle() {
                loadPage(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }
    /**
     * Its loading flag is set from each successful response, depending on whether the whole result
     * set is loaded.
     */
    RecyclerLoadMoreListener loadMoreHelper;

    @Override
    protected void initData() {
    }

    private void initParams() {
        queryParams = new HashMap<String, String>();
        queryParams.put("page", "1");
        // Page numbers are kept as strings; a bottom load parses and increments this value.
        queryParams.put("page_size", "24");
        analyticsParams.put("page_index", "1");
    }

    /**
     * 分页数据加载
     */
    private void loadPage(final SwipyRefreshLayoutDirection direction) {
        // A bottom load increments the page, a top load resets it to "1", then the request uses
        // queryParams as they stand.
        refreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // A missing or non-numeric page, for example after queryParams was cleared, throws
                // and falls back to "1".
                int currentPage = Integer.parseInt(queryParams.get("page"));

                currentPage++;
                queryParams.put("page", String.valueOf(currentPage));
            } catch (Exception e) {
                queryParams.put("page", "1");
            }
            // The finished page is reported with its old page_index before page_index moves to the
            // new page.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
            AnalyzeAgent.getInstance().onPageStart();
            analyticsParams.put("page_index", queryParams.get("page")); // 加载更多的埋点
        } else {
            queryParams.put("page", "1");
            analyticsParams.put("page_index", queryParams.get("page"));
        }
        DecorationBiz.getInstance(mContext.getApplicationContext()).getPhotoList(queryParams, new Subscriber<BaseResponse<CaseBaseAttrsList<ImageModel>>>() {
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
                // Undoes the increment of a failed bottom load, so the next load-more asks for the
                // same page again.
                rollbackPage(direction);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setFetchError();
                refreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<CaseBaseAttrsList<ImageModel>> response) {
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        /**
                         * 加载更多
                         */
                        final int start = galleryAdapter.getItemCount();
                        galleryAdapter.addData(response.getData().getList());
                        galleryAdapter.notifyItemRangeInserted(start, galleryAdapter.getDataCount() - start);
                    } else {
                        /**
                         * 列表刷新
                         */
                        galleryAdapter.clear();
                        galleryAdapter.addData(response.getData().getList());
                        galleryAdapter.notifyDataSetChanged();
                        // A top load replaces all rows and returns to the top.
                        recyclerView.scrollToPosition(0);
                    }
                    // Once the loaded count equals the server total, only top pulls stay enabled
                    // and the helper's loading flag is set to true. With total 50 and page size
                    // 24, pages one and two leave 48 and keep BOTH; page three brings it to 50 and
                    // switches to TOP.
                    if (galleryAdapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setLoading(true);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setLoading(false);
                    }

                    // The empty view is shown with a no-data message only when nothing is loaded.
                    if (galleryAdapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoDataError();
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有装修效果图");
                    }
                } else {
                    rollbackPage(direction);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });

    }

    /**
     * Only bottom loads changed the page, so only they are rolled back, for example "3" back to
     * "2".
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            queryParams.put("page", String.valueOf(Integer.parseInt(queryParams.get("page")) - 1));
        }
    }

    /**
     * Filter keys currently applied; sent to the filter screen and merged with what it returns.
     */
    private Map<String, String> filterParams = new HashMap<String, String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 514 is the request code passed by openFilter.
        if (requestCode == 514 && data != null) {
            String json = data.getStringExtra("filter");
            // putAll merges, so keys missing from this result keep their earlier values.
            filterParams.putAll(JsonConverter.parseObjectFromJsonString(json, HashMap.class));
            // 赋值查询条件
            for (String key : filterParams.keySet()) {
                queryParams.put(key, filterParams.get(key));
                analyticsParams.put(key, filterParams.get(key));
            }
            // A new filter always starts from the first page, which the top load below also sets
            // in queryParams.
            analyticsParams.put("page_index", "1");
            // 加载埋点
            AnalyzeAgent.getInstance().onCustomEvent("filter_photo_list", getPageId(), analyticsParams);
            loadPage(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows that are already loaded on return, so values the adapter reads while
        // binding are read again.
        if (recyclerView != null && galleryAdapter != null && galleryAdapter.getItemCount() > 0) {
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and removed in onDetach, so events reach the fragment only while
        // it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收藏状态变化
     */
    @Subscribe
    public void onUserFavChanged(CountMap countMap) {
        // Events can arrive after onAttach but before initView creates the adapter.
        if (galleryAdapter != null) {
            galleryAdapter.updateFavState(countMap.getCounts());
        }
    }

    /**
     * 刷新图片列表事件
     */
    @Subscribe
    public void onRefreshImageEvent(StringPairAlt stringPair) {
        // clear filter_params
        filterParams.clear();
        // Clearing drops page, page_size and every earlier filter, so only the pair from this
        // event applies; the next lines restore page_size, and loadPage restores page.
        queryParams.clear();                                            // 必须清空筛选参数
        analyticsParams.getMap().clear();
        queryParams.put("page_size", "24");
        // The pair's second value is used as the key and its first as the value, in both
        // queryParams and filterParams.
        queryParams.put(stringPair.second, stringPair.first);
        filterParams.put(stringPair.second, stringPair.first);
        loadPage(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * 打开筛选
     */
    public void openFilter() {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        if (filterParams != null) {
            // The current filters go out as JSON so the filter screen can show them; its result
            // comes back to onActivityResult.
            intent.putExtra("filterMap", JsonConverter.toJsonString(filterParams));
            intent.putExtra("isFrom", "photo");
        }
        startActivityForResult(intent, 514);
    }
}
