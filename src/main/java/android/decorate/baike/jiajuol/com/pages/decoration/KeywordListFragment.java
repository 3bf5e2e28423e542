/*
 * Builds the shared list screen from a ListView, a pull-to-refresh layout and a scroll helper, all
 * of which funnel into loadData. requestParams carries city_id, page, page_size and an optional
 * name, and analyticsParams mirrors the city, keyword and page index for AnalyzeAgent page events.
 * initView creates the adapter, the views and requestParams, and loadData touches all of them, so
 * it must not run before initView. The fragment is registered on EventBus from onAttach to
 * onDetach, which begins before requestParams exists; this is why onLocationChange checks it for
 * null.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.callback.EmptyHolder;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.DataListAdapter;
import android.decorate.baike.jiajuol.com.pages.scroll.ListLoadMoreListener;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.callback.Handler;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * A list of 24 a page for the selected city, narrowed by name with setKeyword and reloaded when
 * the city changes; subclasses give the adapter, the request, the tap and the empty title. Each
 * subclass subscribes onLocationChange itself: EventBus does not look into this package's
 * superclasses, whose names begin with "android.".
 */
public abstract class KeywordListFragment<T> extends AppBaseFragment {

    private DataListAdapter<T> adapter;
    private SwipyRefreshLayout refreshLayout;
    private HashMap<String, String> requestParams;
    private EmptyView emptyView;
    private ListView listView;

    /**
     * Triggers a bottom load through the Handler given in initView. After each successful
     * response, onNext sets its loading flag from the total count.
     */
    ListLoadMoreListener loadMoreHelper;

    private AnalyEventMap analyticsParams = new AnalyEventMap();
    /**
     * Read only when a non-bottom load starts. A bottom load therefore keeps the name filter of
     * the last refresh, even if keyword was assigned directly in between.
     */
    public String keyword;

    protected abstract DataListAdapter<T> createAdapter();

    protected abstract void loadList(HashMap<String, String> params, Subscriber<BaseResponse<BaseListResponseData<T>>> subscriber);

    protected abstract void onItemClick(T item);

    protected abstract String getEmptyTitle();

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_keyword_list;
    }

    @Override
    protected void initView(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.list_view);
        adapter = createAdapter();
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeywordListFragment.this.onItemClick(adapter.getItem(position));
            }
        });
        refreshLayout = (SwipyRefreshLayout) contentView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the current analytics page and opens a new one before
                // reloading; reloads from setKeyword or a city change skip this.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });

        loadMoreHelper = new ListLoadMoreListener();
        loadMoreHelper.attach(listView, new Handler() {
            @Override
            public void handle() {
                loadData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });

        // requestParams must exist before this first load, which reads "page" and "city_id" from
        // it.
        initRequestParams();
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    private void initRequestParams() {
        requestParams = new HashMap<>();
        City location = LocationSPUtil.getSelectCity(mContext);
        // With no selected city, or one without an id, city_id "0" is sent.
        if (location != null && !TextUtils.isEmpty(location.getCity_id())) {
            requestParams.put("city_id", location.getCity_id());
        } else {
            requestParams.put("city_id", "0");
        }
        analyticsParams.put("city_id", requestParams.get("city_id"));
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        analyticsParams.put("page_index", "1");
        analyticsParams.put("page_id", getPageId());
    }

    /**
     * BOTTOM 加载下一页，其它方向从第 1 页刷新，有关键字时按名称搜索
     */
    private void loadData(final SwipyRefreshLayoutDirection direction) {
        // Set unconditionally, even for a load started by the scroll helper without any pull
        // gesture.
        refreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // Each bottom load advances one page and reports the previous page's analytics end
            // first. Going from page "1" to "2", onPageEnd still sees page_index "1", which is
            // updated to "2" just below.
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page + 1));
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            requestParams.put("page", "1");
            // An empty keyword is recorded as "" for analytics.
            if (TextUtils.isEmpty(keyword)) {
                analyticsParams.put("keyword", "");
                requestParams.remove("name");
            } else {
                analyticsParams.put("keyword", keyword);
                requestParams.put("name", keyword);
            }
        }
        analyticsParams.put("page_index", requestParams.get("page"));
        // city_id is copied again because onLocationChange may have changed it in requestParams
        // since the last load.
        analyticsParams.put("city_id", requestParams.get("city_id"));

        loadList(requestParams, new Subscriber<BaseResponse<BaseListResponseData<T>>>() {
            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                rollbackPage();
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<T>> response) {
                // A code of "1000" is success: bottom loads append, and any other direction
                // replaces the adapter's data.
                if ("1000".equals(response.getCode())) {
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.setData(response.getData().getList());
                    } else {
                        adapter.addData(response.getData().getList());
                    }
                    // When the adapter holds the whole total, only top pulls remain and the helper
                    // stays in its loading state; otherwise bottom pulls and the helper are
                    // enabled again. With a total of 50 and 24 a page, counts of 24 and 48 keep
                    // BOTH, and the 50 reached after the third page switches to TOP.
                    if (adapter.getDataCount() >= response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setLoading(true);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setLoading(false);
                    }
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle(getEmptyTitle());
                } else {
                    // A failed response keeps the current data and only steps the page counter
                    // back, as onError does.
                    rollbackPage();
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    private void rollbackPage() {
        // Never goes below page 1. A failed refresh stays at "1", and a failed page "3" returns to
        // "2", so the next bottom load asks for "3" again.
        if (!"1".equals(requestParams.get("page"))) {
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page - 1));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from onAttach, before initView has created requestParams or the views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onLocationChange(EmptyHolder entity) {
        City selectCity = LocationSPUtil.getSelectCity(mContext);
        // An event that arrives before initView, or without a usable selected city, is ignored.
        if (requestParams == null || selectCity == null || TextUtils.isEmpty(selectCity.getCity_id())) {
            return;
        }
        // A repeated event for the city already in requestParams does nothing; a new city restarts
        // from page 1 with the current keyword.
        if (!selectCity.getCity_id().equals(requestParams.get("city_id"))) {
            requestParams.put("city_id", selectCity.getCity_id());
            loadData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    /**
     * 设置关键字后从第 1 页重新加载，空关键字取消按名称筛选
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Must be called after initView, since loadData uses refreshLayout and requestParams.
        loadData(SwipyRefreshLayoutDirection.TOP);
    }
}
