/*
 * Shows a paged list of building cases for one city, optionally narrowed by a search keyword.
 * initView wires up the list, the two-way pull-to-refresh layout and the end-of-list loader, then
 * builds the shared requestParams map and fires the first load. Every later reload goes through
 * loadData: a pull from either edge, reaching the end of the list, the search icon, a city picker
 * result, a location-change event or setKeyword. loadData edits that same map before each request,
 * and its response callback either replaces or appends rows. Bottom loads raise the page number
 * before sending, and rollbackPage lowers it again on failure. Meanwhile analyticsParams carries
 * the city, page index and keyword into each analytics page span.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.BuildingCaseBean;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.callback.EmptyHolder;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.BuildingCaseAdapter;
import android.decorate.baike.jiajuol.com.pages.cases.BuildingCaseDetailActivity;
import android.decorate.baike.jiajuol.com.pages.hotcity.SelectLocationActivity;
import android.decorate.baike.jiajuol.com.pages.scroll.ListLoadMoreListener;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.haopinjia.base.common.utils.ActivityUtil;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.callback.Handler;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * onClick reacts only to the location label and search icon ids; clicks from any other view fall
 * through the switch and do nothing.
 */
public class ListBuildingFragment extends AppBaseFragment implements View.OnClickListener {

    private BuildingCaseAdapter adapter;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Query map shared by every load, holding city_id, page_size, page, lat, lng and, for keyword
     * searches, name. It stays null until initView runs, which is why onLocationChange checks it
     * before use.
     */
    private HashMap<String, String> requestParams;
    private EmptyView emptyView;

    private ListView listView;

    /**
     * Calls loadData with BOTTOM when the list is scrolled to its end; handleResponse sets its
     * loading flag to true once every item is loaded and to false otherwise.
     */
    ListLoadMoreListener loadMoreHelper;

    /**
     * Passed to every onPageEnd call so the span is tagged with city_id, page_id, the current
     * page_index and the last keyword.
     */
    private AnalyEventMap analyticsParams = new AnalyEventMap();
    /**
     * Read only by TOP loads, so assigning it directly takes effect at the next refresh;
     * setKeyword assigns it and reloads at once.
     */
    public String keyword;

    @Override
    public String getPageId() {
        return "page_main_tab_building_case_list";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Opens an analytics span when the tab becomes visible and closes it, with the current
        // params, when it is hidden.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_building;
    }

    @Override
    protected void initView(View contentView) {

        listView = (ListView) contentView.findViewById(R.id.list_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard only when a finger starts dragging the list, not on fling or
                // when scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ActivityUtil.hideSoft(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        adapter = new BuildingCaseAdapter(mContext);
        emptyView = new EmptyView(mContext);
        // The adapter shows this view when it has no rows; the load callbacks switch its text
        // between the fetch-error and no-data states.
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the adapter index, since no header views
                // are added to this list.
                BuildingCaseDetailActivity.start(mContext, adapter.getItem(position));
            }
        });
        refreshLayout = (SwipyRefreshLayout) contentView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top counts as a fresh page view, so the current span is closed
                // and a new one opened; bottom loads do the same inside loadData.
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

        // The map must exist before loadData runs, because loadData reads and writes it
        // immediately.
        initRequestParams();
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    private void initRequestParams() {
        requestParams = new HashMap<>();
        City location = LocationSPUtil.getSelectCity(mContext);
        // With no stored city or an empty id, city_id falls back to "0"; each query starts at page
        // 1 with 24 rows per page.
        if (location != null && !TextUtils.isEmpty(location.getCity_id())) {
            requestParams.put("city_id", location.getCity_id());
            analyticsParams.put("city_id", location.getCity_id());
        } else {
            requestParams.put("city_id", "0");
            analyticsParams.put("city_id", "0");
        }
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        analyticsParams.put("page_index", "1");
        analyticsParams.put("page_id", getPageId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location:
                //进入选择城市界面
                startActivityForResult(new Intent(getActivity(), SelectLocationActivity.class), 0x113);
                break;
            case R.id.iv_search:
                ActivityUtil.hideSoft(getActivity());
                // Reloads from page 1, so the current keyword is written into the name filter, or
                // removed if empty.
                loadData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result with data applies the new city. The name entry is dropped here,
        // but the TOP load puts it back whenever keyword is non-empty.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 0x113:
                    //将城市id放到请求参数中并请求数据
                    String cityId = data.getStringExtra("city_id");
                    requestParams.put("city_id", cityId);
                    requestParams.remove("name");
                    loadData(SwipyRefreshLayoutDirection.TOP);
                    break;
            }
        }
    }


    /**
     * 1、刷新和加载更多 处理页码逻辑
     * 2、刷新时有关键字则按名称搜索
     *
     * @param direction SwipyRefreshLayoutDirection.BOTTOM 加载更多
     */
    private void loadData(SwipyRefreshLayoutDirection direction) {
        // Coordinates are re-read from storage on every request, so each page uses the latest
        // stored location.
        requestParams.put("lat", LocationSPUtil.getLatitude(mContext));
        requestParams.put("lng", LocationSPUtil.getLongitude(mContext));

        // The spinner is cleared again in onCompleted or onError.
        refreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // A bottom load raises the page before sending, for example "2" becomes "3"; an
                // unparsable value restarts at "1". The analytics span is then closed under the
                // old page_index and reopened under the new one.
                int page = Integer.parseInt(requestParams.get("page"));
                requestParams.put("page", String.valueOf(page + 1));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
            AnalyzeAgent.getInstance().onPageStart();
            analyticsParams.put("page_index", requestParams.get("page"));
        } else {
            // Any non-bottom load restarts at page 1 and applies the keyword: an empty keyword
            // removes name, otherwise name is set to it.
            requestParams.put("page", "1");
            analyticsParams.put("page_index", requestParams.get("page"));
            if (TextUtils.isEmpty(keyword)) {
                analyticsParams.put("keyword", "");
                requestParams.remove("name");
            } else {
                analyticsParams.put("keyword", keyword);
                requestParams.put("name", keyword);
            }
        }

        // The callbacks capture direction, which decides whether rows are replaced or appended and
        // whether a failed page is rolled back.
        DecorationBiz.getInstance(mContext.getApplicationContext()).getBuildingList(requestParams, new Subscriber<BaseResponse<BaseListResponseData<BuildingCaseBean>>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                rollbackPage(direction);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<BuildingCaseBean>> response) {
                handleResponse(response);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<BuildingCaseBean>> response) {
                // "1000" is treated as success. Refreshes replace the rows and bottom loads append
                // them.
                if ("1000".equals(response.getCode())) {
                    List<BuildingCaseBean> list = response.getData().getList();
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }

                    // When the row count reaches the server total, pulling from the bottom is
                    // disabled and the loader stays flagged as loading; otherwise both edges stay
                    // active. With a total of 50 and pages of 24, the counts run 24 and 48, which
                    // keep BOTH, then 50, which switches to TOP.
                    if (adapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setLoading(true);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setLoading(false);
                    }
                    // The empty view is preset to the no-data message, which shows only if the
                    // returned list is empty.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("很抱歉，暂时还没有楼盘信息");
                } else {
                    // For a non-success code, the page bump is undone, the empty view shows a
                    // fetch error and the server description is shown as a toast.
                    rollbackPage(direction);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    /**
     * Undoes the bump made by a bottom load so the next attempt asks for the same page again, for
     * example "3" back to "2"; other loads always use page 1, so they need no rollback.
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) - 1));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment receives EventBus events only between attach and detach, because it
        // unregisters in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLocationChange(EmptyHolder entity) {
        // Ignores events before initView or with no stored city id. It reloads only when the city
        // differs from the one already in the query, so repeated events for the same city do not
        // refetch.
        City selectCity = LocationSPUtil.getSelectCity(mContext);
        if (requestParams == null || TextUtils.isEmpty(selectCity.getCity_id())) {
            return;
        }
        if (!requestParams.get("city_id").equals(selectCity.getCity_id())) {
            requestParams.put("city_id", selectCity.getCity_id());
            loadData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    /**
     * loadData uses requestParams and refreshLayout, so this may be called only after initView has
     * run.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

}
