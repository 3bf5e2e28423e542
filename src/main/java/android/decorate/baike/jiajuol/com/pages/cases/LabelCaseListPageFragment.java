/*
 * Shows a paged, pull-to-refresh list of decoration cases for the selected city and an optional
 * key/id argument, loading each page through DecorationBiz.getSubjectList. requestParams is the
 * query shared by the first load, pull-down (page reset to 1), load-more (page incremented, then
 * rolled back on failure), filter-screen results and city changes. analyticsParams mirrors the
 * page index, city and filter values and is flushed through onPageEnd at page boundaries. EventBus
 * events update favourite states, switch the city or clear filters. initView builds requestParams
 * and the views before any load runs.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.bean.TypeBean;
import android.decorate.baike.jiajuol.com.bean.TypeIndex;
import android.decorate.baike.jiajuol.com.bean.TypeList;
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
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.TypeSPUtils;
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

public class LabelCaseListPageFragment extends AppBaseFragment {

    private ListView listView;
    private CaseListAdapter2 caseAdapter;
    private EmptyView emptyView;
    private SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Query sent with every list request; "page" is kept as a decimal string so loadCases can
     * parse and increment it.
     */
    private HashMap<String, String> requestParams;
    /**
     * Values reported with page-end and filter events; kept in step with requestParams by hand at
     * each change.
     */
    private AnalyEventMap analyticsParams = new AnalyEventMap();
    private String selectedCityId;
    /**
     * Bottom-scroll trigger for the next page; loadCases marks it as loading once every item is
     * loaded and clears that flag otherwise.
     */
    ListLoadMoreListener loadMoreHelper;

    /**
     * "0" is used when no saved city has an id, paired with the name "全国".
     */
    private String cityId = "0";
    private String cityName = "";

    /**
     * For each type key: the type's position plus the index of each sub-type id, where index 0 is
     * the added "all" entry.
     */
    private Map<String, TypeIndex> typeIndexes = new HashMap<>();

    /**
     * True after a filter result holds any non-empty value; when false, the empty view names the
     * city and offers a city switch.
     */
    private Boolean hasFilter = false;

    /**
     * Filter selections returned by FilterActivity, merged across visits and sent back to it once
     * non-empty.
     */
    Map<String, String> filterMap = new HashMap<>();

    /**
     * The key/id that seeds FilterActivity before any filter has been chosen.
     */
    private Map<String, String> filterParams = new HashMap<>();

    @Override
    public String getPageId() {
        return "page_main_tab_case_list";
    }

    /**
     * Starts page timing when shown, and ends it with the current analyticsParams when hidden.
     */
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
        return R.layout.fragment_list_case;
    }

    @Override
    protected void initView(View fragmentView) {
        // Must run first: it creates requestParams, which every load reads and writes.
        initCityParams();
        listView = (ListView) fragmentView.findViewById(R.id.list_view);
        // 下拉刷新控件
        swipeRefreshLayout = (SwipyRefreshLayout) fragmentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull-down starts a fresh analytics page; load-more does its own split inside
                // loadCases.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadCases(direction);
            }
        });

        caseAdapter = new CaseListAdapter2(mContext);
        emptyView = new EmptyView(getActivity());
        caseAdapter.setEmptyView(emptyView);
        listView.setAdapter(caseAdapter);

        caseAdapter.setOnItemClickListener(new CaseItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                if(view.getId() == R.id.iv_title) {   // 点击设计方案封面
                    if(caseAdapter.isEditMode()){
                        caseAdapter.toggleSelection(caseAdapter.getItem(position).getId());
                    }else{
                        CaseDetailActivity3.start(getActivity(), caseAdapter.getItem(position).getId(),
                                caseAdapter.getItem(position).getIs_recommended(), caseAdapter.getItem(position).getRecommend_algorithm());
                    }
                }else if(view.getId() == R.id.iv_designer_photo) {     // 点击设计师头像
                    if(caseAdapter.getItem(position).designer != null && !TextUtils.isEmpty(caseAdapter.getItem(position).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), caseAdapter.getItem(position).designer.getId());
                    }
                }else if(view.getId() == R.id.iv_like) {  // 点击设计方案收藏
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.start(getActivity());
                    }else{
                        UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), view, caseAdapter, position, getPageId());
                    }
                }
            }
        });

        loadMoreHelper = new ListLoadMoreListener();
        // Reaching the end of the list asks for the next page.
        loadMoreHelper.attach(listView, new Handler() {
            @Override
            public void handle() {
                loadCases(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });

        // The first page is requested 500 ms after setup, as a TOP load that resets page to 1.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCases(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        initData();
        initTypeIndexes();
    }

    @Override
    protected void initData() {
    }

    
    /**
     * Example: no saved city and arguments key "k", id "5" give {page:1, page_size:24, city_id:0,
     * k:5}. Without arguments only the first three keys are set.
     */
    private void initCityParams() {
        City cityBean = LocationSPUtil.getSelectCity(mContext);
        if (cityBean == null || TextUtils.isEmpty(cityBean.getCity_id())) {
            cityId = "0";
            cityName = "全国";
        } else {
            cityId = cityBean.getCity_id();
            cityName = cityBean.getCity_name();
        }

        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        requestParams.put("city_id", cityId);
        if (getArguments() != null) {
            requestParams.put(getArguments().getString("key"), getArguments().getString("id"));
        }
        analyticsParams.put("page_index", "1");
        analyticsParams.put("city_id", cityId);
    }

    /**
     * For each saved type, inserts an "all" entry with an empty id at index 0 into the list
     * returned by getSubjectType. Real sub-types therefore shift by one: ids a and b map to 1 and
     * 2, and "" maps to 0. Each type key is also reported as "0" in analytics.
     */
    private void initTypeIndexes() {
        List<TypeBean> typeBeans = TypeSPUtils.getSubjectType(mContext);
        if (typeBeans != null) {
            for (int pos = 0; pos < typeBeans.size(); pos++) {
                TypeBean typeBean = typeBeans.get(pos);
                TypeList allBasicTypeBean = new TypeList();
                allBasicTypeBean.setName("全部");
                allBasicTypeBean.setId("");
                allBasicTypeBean.setIcon("assets://bg_all_type.png");
                typeBean.getList().add(0, allBasicTypeBean);
                TypeIndex typeIndex = new TypeIndex();
                typeIndex.setPos(pos);
                for (int i = 0; i < typeBean.getList().size(); i++) {
                    TypeList subBasicTypeBean = typeBean.getList().get(i);
                    typeIndex.setSub_index(subBasicTypeBean.getId(), i);
                }
                typeIndexes.put(typeBean.getKey(), typeIndex);
                analyticsParams.put(typeBean.getKey(), "0");
            }
        }
    }

    /**
     * BOTTOM advances the page, and any other direction restarts at page 1. Example: page "2" with
     * BOTTOM becomes "3", and a failed request rolls it back to "2". A missing or non-numeric page
     * falls back to "1".
     */
    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        swipeRefreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int pageIndex = Integer.parseInt(requestParams.get("page"));
                pageIndex = pageIndex + 1;
                requestParams.put("page",String.valueOf(pageIndex));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }
            // Load-more closes the current analytics page and opens a new one tagged with the new
            // page index.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyticsParams);//刷新统计数据
            AnalyzeAgent.getInstance().onPageStart();
            analyticsParams.put("page_index", requestParams.get("page"));
        } else {
            requestParams.put("page","1");
            analyticsParams.put("page_index", requestParams.get("page"));
        }
        DecorationBiz.getInstance(mContext.getApplicationContext()).getSubjectList(requestParams, new Subscriber<BaseResponse<CaseBaseAttrsList<DecorationCase>>>() {
            @Override
            public void onCompleted() {

                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                ProgressDialogUtil.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                rollbackPage(direction);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                // Only code "1000" is treated as success; any other code rolls back the page and
                // shows the server's description.
                if ("1000".equals(response.getCode())) {
                    List<DecorationCase> caseList = response.getData().getList();
                    // A TOP load replaces the rows, and a BOTTOM load appends them.
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        caseAdapter.setData(caseList);
                    } else {
                        caseAdapter.addData(caseList);
                    }
                    // 已加载全部数据时只允许下拉刷新
                    if (caseAdapter.getDataCount() == response.getData().getTotal()) {
                        // Example with total 30 and page size 24: the first page gives 24 ≠ 30, so
                        // both directions stay on; the second adds 6, reaching 30, so only
                        // pull-down remains.
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreHelper.setLoading(true);
                    } else {
                        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreHelper.setLoading(false);
                    }

                    // Prepares the empty view for the case where the list is empty. Without a
                    // filter, its button opens the city picker with request 256, which
                    // onActivityResult handles.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("很抱歉，暂时还没有案例作品");
                    if (!hasFilter) {
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有" + cityName + "的案例作品！");
                        emptyView.setButton("切换城市", new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(mContext, SelectLocationActivity.class);
                                startActivityForResult(intent, 256);
                            }
                        });
                    }

                } else {
                    rollbackPage(direction);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    /**
     * Undoes only a load-more increment; other directions already reset page to 1.
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) - 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the screen returns, but only once there is data.
        if (listView != null && caseAdapter != null && caseAdapter.getDataCount() > 0) {
            caseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and unregistered in onDetach, so events arrive only while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(ParamMap event) {
        if (caseAdapter != null) {
            caseAdapter.updateFavState(event.getValues());
        }
    }

    @Subscribe
    public void onLocationChange(EmptyHolder event) {
        City cityBean = LocationSPUtil.getSelectCity(mContext);
        if (requestParams != null && !TextUtils.isEmpty(cityBean.getCity_id()) && !requestParams.get("city_id").equals(cityBean.getCity_id())) {
            selectedCityId = cityBean.getCity_id();
            cityId = cityBean.getCity_id();
            cityName = cityBean.getCity_name();
            requestParams.put("city_id", cityBean.getCity_id());
            analyticsParams.put("city_id", cityId);
            loadCases(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Subscribe
    public void onRefreshCaseEvent(StringPair event) {
        filterMap.clear();
        requestParams.clear();
        analyticsParams.getMap().clear();
        requestParams.put("city_id",cityId);
        requestParams.put("page_size", "24");
        analyticsParams.put("city_id", cityId);
    }

    /**
     * Sends the accumulated filterMap if it has entries. Otherwise it adds key/id to filterParams
     * and sends those under "filter". The result returns with request code 0x201.
     */
    public void openFilter(String key, String id) {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        if (filterMap != null && filterMap.size() > 0) {
            intent.putExtra("filterMap", JsonConverter.toJsonString(filterMap));
        }else{
            filterParams.put(key,id);
            intent.putExtra("filter", JsonConverter.toJsonString(filterParams));
        }
        startActivityForResult(intent, 0x201);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x201) {
            if (data != null) {
                String json = data.getStringExtra("filter");
                filterMap.putAll(JsonConverter.parseObjectFromJsonString(json, HashMap.class));
                hasFilter = false;
                for (String key : filterMap.keySet()) {
                    requestParams.put(key, filterMap.get(key));
                    analyticsParams.put(key, filterMap.get(key));
                    // Example: merged values {a:"", b:"3"} leave hasFilter true, while all-empty
                    // values leave it false.
                    if (requestParams.containsKey(key) && !TextUtils.isEmpty(requestParams.get(key))) {
                        hasFilter = true;
                    }
                }
                // Matches the page that the following TOP load will request.
                analyticsParams.put("page_index", "1");
                AnalyzeAgent.getInstance().onCustomEvent(
                        "filter_case_list",
                        getPageId(),
                        analyticsParams);
                loadCases(SwipyRefreshLayoutDirection.TOP);
            }
        } else if (requestCode == 256 && data != null) {
            cityId = data.getStringExtra("city_id");
            cityName = data.getStringExtra("cityName");
            requestParams.put("city_id", cityId);
            analyticsParams.put("city_id", cityId);
            loadCases(SwipyRefreshLayoutDirection.TOP);
        }
    }
}
