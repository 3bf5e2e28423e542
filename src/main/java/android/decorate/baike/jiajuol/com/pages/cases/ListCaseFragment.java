/*
 * Case results fill a `ListView` through `DecorationBiz.getSubjectList`, using one shared `params`
 * map that holds page, page_size and city_id. Top loads reset to page 1, replace the list and
 * scroll to the top. Bottom loads come from a pull or from `ListLoadMoreListener`; they advance
 * the page and append, and step the page back on failure. The city is read from the stored
 * selection at start and can be replaced by a picker result or by an EventBus location event.
 * Filters are merged from `FilterActivity` results or replaced by a `StringPair` event.
 * `analyEvent` mirrors the query for analytics, and `filtered` decides whether the empty view
 * offers a way to switch city.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.callback.EmptyHolder;
import android.decorate.baike.jiajuol.com.callback.ParamMap;
import android.decorate.baike.jiajuol.com.callback.StringPair;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseItemClickListener;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseListAdapter2;
import android.decorate.baike.jiajuol.com.pages.decoration.DesignerDetailActivity;
import android.decorate.baike.jiajuol.com.pages.hotcity.SelectLocationActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.pages.scroll.ListLoadMoreListener;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.DecorationCasesSPUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Case list for the selected city, 24 per page. More items load from a bottom pull or from
 * scrolling near the end. Filter results arrive with request code 513, and the picked city with
 * 256.
 */
public class ListCaseFragment extends AppBaseFragment {
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private HashMap<String, String> params;
    private CaseListAdapter2 adapter;
    /**
     * Triggers bottom loads near the end of the list. `handleResponse` sets its loading flag to
     * true once every item is loaded and to false otherwise.
     */
    ListLoadMoreListener loadMoreHelper;
    private AnalyEventMap analyEvent = new AnalyEventMap();
    private EmptyView emptyView;
    /**
     * "0" is the city id used when no city is stored, paired with the fallback name "全国".
     */
    private String cityId = "0";
    private String cityName = "";
    /**
     * Filters accumulated from filter results. Results are merged into this map rather than
     * replacing it, except in `onRefreshCaseEvent`.
     */
    Map<String, String> filterMap = new HashMap<>();
    /**
     * True only when the last filter result left at least one non-empty value; it is read when
     * filling the empty view.
     */
    private boolean filtered = false;

    @Override
    public String getPageId() {
        return "page_main_tab_case_list";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(
                    getPageId(), analyEvent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_case;
    }

    @Override
    protected void initView(View view) {
        // Fills `params` and the city fields, which `loadCases` needs before its first call.
        loadParams();
        listView = (ListView) view.findViewById(R.id.list_view);

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull ends the current analytics session and starts a new one before
                // reloading.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(
                            getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadCases(direction);
            }
        });
        adapter = new CaseListAdapter2(mContext);
        emptyView = new EmptyView(getActivity());
        // The empty view is handed to the adapter instead of being added to the layout, so the
        // adapter decides when it shows.
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CaseItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.iv_title) {
                    // In edit mode, tapping a title toggles that case's selection by id instead of
                    // opening the detail page.
                    if (adapter.isEditMode()) {
                        adapter.toggleSelection(adapter.getItem(position).getId());
                    } else {
                        // 保存当前案例列表数据
                        DecorationCasesSPUtil.saveDecorationCaseData(mContext, adapter.getData());
                        // Opens the detail page with the case id, its recommended flag and its
                        // recommendation algorithm.
                        CaseDetailActivity3.start(getActivity(), adapter.getItem(position).getId(),
                                adapter.getItem(position).getIs_recommended(), adapter.getItem(position).getRecommend_algorithm());
                    }

                } else if (view.getId() == R.id.iv_designer_photo) {
                    // designer home page
                    if (adapter.getItem(position).designer != null && !TextUtils.isEmpty(adapter.getItem(position).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), adapter.getItem(position).designer.getId());
                    }
                } else if (view.getId() == R.id.iv_like) {
                    // favorite
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        // Logged-out users are sent to login instead of toggling the favorite.
                        LoginActivity.start(getActivity());
                    } else {
                        UserLoveModuleUtil.operateCaseFav(
                                mContext.getApplicationContext(), view, adapter, position, getPageId());
                    }
                }
            }
        });
        // The first page starts loading before the load-more helper is created. The helper is then
        // attached, and it triggers bottom loads when the list scrolls near its end.
        loadCases(SwipyRefreshLayoutDirection.TOP);
        initData();
        loadMoreHelper = new ListLoadMoreListener();
        loadMoreHelper.attach(listView, new Handler() {
            @Override
            public void handle() {
                loadCases(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void loadParams() {


        // Uses the stored city when it has a non-empty id; otherwise the id "0" and the fallback
        // name are used.
        City city = LocationSPUtil.getSelectCity(mContext);

        if (city != null && !TextUtils.isEmpty(city.getCity_id())) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
        } else {
            cityId = "0";
            cityName = "全国";
        }

        params = new HashMap<>();
        params.put("page", "1");
        params.put("page_size", "24");
        // Every request is scoped to `cityId` from the start.
        params.put("city_id", cityId);

        analyEvent.put("page_index", "1");
        analyEvent.put("city_id", cityId);
    }


    private void loadCases(final SwipyRefreshLayoutDirection direction) {


        // The spinner stays on until `onCompleted` or `onError`.
        refreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // Example: a page of "1" becomes "2". A missing or non-numeric page falls back to
                // "1".
                int page = Integer.parseInt(params.get("page")) + 1;
                params.put("page", String.valueOf(page));
            } catch (Exception e) {
                params.put("page", "1");
            }
            // Each extra page counts as its own analytics session. The old session ends before
            // page_index takes the new value.
            AnalyzeAgent.getInstance().onPageEnd(
                    getPageId(), analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", params.get("page"));
        } else {
            // Any non-bottom load restarts at page 1.
            params.put("page", "1");
            analyEvent.put("page_index", params.get("page"));
        }
        DecorationBiz.getInstance(mContext.getApplicationContext()).getSubjectList(params, new Subscriber<BaseResponse<CaseBaseAttrsList<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                // Steps a failed bottom load back one page, so a later scroll or pull requests the
                // same page again.
                rollbackPage(direction);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                // "1000" is the only code treated as success.
                if ("1000".equals(response.getCode())) {
                    List<DecorationCase> data = response.getData().getList();
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.addData(data);
                    } else {
                        // Top loads replace the data and jump back to the first row, so a new
                        // filter or city never opens scrolled down.
                        adapter.setData(data);
                        listView.setSelection(0);
                    }


                    // Example with a total of 30: page 1 gives 24 items, leaving both directions
                    // open and the helper enabled. Page 2 adds 6 to reach 30, leaving only TOP and
                    // marking the helper as loading so scrolling stops requesting.
                    if (adapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setLoading(true);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setLoading(false);
                    }
                    // These empty-view texts are set after every successful response, whatever the
                    // item count; the adapter decides whether the view appears.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("很抱歉，暂时还没有案例作品");

                    // Unfiltered lists replace the generic title with one naming the city and add
                    // a button that opens the city picker with request 256.
                    if (!filtered){
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有" + cityName + "的案例作品！");
                        emptyView.setButton("切换城市", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent cityIntent = new Intent(mContext, SelectLocationActivity.class);
                                startActivityForResult(cityIntent, 256);

                            }
                        });
                    }

                } else {
                    // Rolls back a bottom page and shows a fetch error with the server's
                    // description.
                    rollbackPage(direction);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        // Only bottom loads moved the page forward, so only they are reversed. The parse works
        // because `loadCases` always stores a number.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 513 is the code used by `openFilter`. `resultCode` is not checked, so any result that
        // carries data is applied.
        if (requestCode == 513 && data != null) {

            String json = data.getStringExtra("filter");
            // `putAll` merges the result, so keys absent from this result keep their earlier
            // values.
            filterMap.putAll(JsonConverter.parseObjectFromJsonString(json, HashMap.class));
            // `filtered` is recomputed from scratch over all merged filters. Example: {a:"",
            // b:"2"} gives true, while all-empty values give false.
            filtered = false;
            for (String key : filterMap.keySet()) {
                params.put(key, filterMap.get(key));
                analyEvent.put(key, filterMap.get(key));
                // The key was just put, so `containsKey` always holds here; only the emptiness of
                // the value decides.
                if (params.containsKey(key) && !TextUtils.isEmpty(params.get(key))) {
                    filtered = true;
                }
            }
            analyEvent.put("page_index", "1");
            AnalyzeAgent.getInstance().onCustomEvent(
                    "filter_case_list", getPageId(), analyEvent);
            loadCases(SwipyRefreshLayoutDirection.TOP);
        } else if (requestCode == 256 && data != null) {
            cityId = data.getStringExtra("city_id");
            cityName = data.getStringExtra("cityName");
            params.put("city_id", cityId);
            analyEvent.put("city_id", cityId);
            loadCases(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on return, only when data is already loaded.
        if (listView != null && adapter != null && adapter.getDataCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subscriptions last from attach to detach, so events can arrive before `initView`; the
        // handlers below check for null because of this.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(ParamMap paramMap) {
        if (adapter != null) {
            // Passes the changed favorite values to the adapter for its rows.
            adapter.updateFavState(paramMap.getValues());
        }
    }

    @Subscribe
    public void onLocationChange(EmptyHolder empty) {

        City city = LocationSPUtil.getSelectCity(mContext);
        // Rereads the stored city. The `params` check skips events that arrive before `loadParams`
        // has run.
        if (params != null && !TextUtils.isEmpty(city.getCity_id())) {

            // Reloads only when the stored city differs from the one in the query, so repeated
            // events for the same city cause no fetch.
            if (!params.get("city_id").equals(city.getCity_id())) {

                cityId = city.getCity_id();
                cityName = city.getCity_name();

                params.put("city_id", city.getCity_id());
                analyEvent.put("city_id", cityId);
                loadCases(SwipyRefreshLayoutDirection.TOP);
            }
        }

    }

    @Subscribe
    public void onRefreshCaseEvent(StringPair pair) {
        // Replaces all filters with one pair, with the second field as the key and the first as
        // the value. Page is dropped here and restored to "1" by the reload below. `filtered` is
        // left unchanged.
        filterMap.clear();
        params.clear();
        analyEvent.getMap().clear();
        // Only city_id and page_size are carried over; other query keys are discarded.
        params.put("city_id", cityId);
        params.put("page_size", "24");
        params.put(pair.second, pair.first);
        analyEvent.put("city_id", cityId);
        filterMap.put(pair.second, pair.first);
        loadCases(SwipyRefreshLayoutDirection.TOP);
    }

    public void openFilter() {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        if (filterMap != null) {
            // `filterMap` is always non-null, so the current filters are always sent, even when
            // the map is empty.
            intent.putExtra("filterMap", JsonConverter.toJsonString(filterMap));
        }
        startActivityForResult(intent, 513);
    }
}
