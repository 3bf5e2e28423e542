/*
 * Shows a paged list of decoration cases for one user (user_id from the "useid" argument) in one
 * city. A pull-down reloads page 1 and a pull-up loads the next page of 24. initView builds the
 * list and its adapter, then makes the first load. requestParams and analyEvent hold state shared
 * by loadData, its callbacks and rollbackPage: the page is advanced before a request and rolled
 * back when the request fails. A city change, from the picker result (request code 256) or an
 * EmptyHolder EventBus event, rewrites city_id and reloads from the top, while ParamMap events
 * update favourite state while the fragment is attached.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.City;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.bean.TypeIndex;
import android.decorate.baike.jiajuol.com.callback.EmptyHolder;
import android.decorate.baike.jiajuol.com.callback.ParamMap;
import android.decorate.baike.jiajuol.com.callback.StringPair;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseItemClickListener;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseGridAdapter;
import android.decorate.baike.jiajuol.com.pages.decoration.DesignerDetailActivity;
import android.decorate.baike.jiajuol.com.pages.hotcity.SelectLocationActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class OtherFragment extends AppBaseFragment
{
    /**
     * Query sent with every load: page, page_size "24", city_id and, when arguments exist,
     * user_id. initParams creates it; loadData, rollbackPage and the city handlers change it, so
     * it is null until initView runs.
     */
    private HashMap<String, String> requestParams;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private CaseGridAdapter adapter;
    private EmptyView emptyView;
    /**
     * Parameters reported with each analytics page end; page_index follows the requested page and
     * city_id follows the current city.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();
    /**
     * "0" is the city id sent until a city is chosen.
     */
    private String cityId = "0";
    private String provinceId;
    private String cityName = "";
    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();
    /**
     * Never reassigned in this class, so every successful response takes the city-specific empty
     * title and switch-city button branch.
     */
    private Boolean isDefaultCity = false;
    /**
     * Has no effect before initView has created the refresh layout.
     */
    public void setRefreshEnabled(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }
    public OtherFragment() {
    }

    @Override
    public String getPageId() {
        return "page_main_tab_case_list";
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
        return R.layout.fragment_other_list_case;
    }

    @Override
    protected void initView(View root) {
        // Must come before the loadData call at the end of this method, because loadData reads and
        // writes requestParams.
        initParams();
        recyclerView = (RecyclerView) root.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipyRefreshLayout) root.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the current analytics session and opens a new one here; for a
                // bottom pull loadData does this after advancing the page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });
        adapter = new CaseGridAdapter();
        emptyView = new EmptyView(this.getActivity());
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CaseItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the cover toggles the case's selection in edit mode; otherwise it opens
                // the case detail with the id, recommendation flag and algorithm.
                if (view.getId() == R.id.iv_cover) {
                    if (adapter.isEditMode()) {
                        adapter.toggleSelection(adapter.getItem(position).getId());

                    } else {
                        CaseDetailActivity3.start(getActivity(), adapter.getItem(position).getId(),
                            adapter.getItem(position).getIs_recommended(), adapter.getItem(position).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer) {
                    // The designer page opens only when the case has a designer with a non-empty
                    // id; otherwise the tap does nothing.
                    if (adapter.getItem(position).designer != null && !TextUtils.isEmpty(adapter.getItem(position).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), adapter.getItem(position).designer.getId());
                    }
                } else if (view.getId() == R.id.iv_user_fav) {
                    // Changing a favourite needs a logged-in user; without one the login screen
                    // opens and the favourite is left unchanged.
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.start(getActivity());
                    } else {
                        UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), view, adapter, position, getPageId());
                    }
                }
            }
        });
        // The first load is a top load, so page 1 replaces whatever the adapter holds.
        loadData(SwipyRefreshLayoutDirection.TOP);
        initData();
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds a new map each call, using the cityId field as it stands at that moment.
     */
    private void initParams() {
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        requestParams.put("city_id", cityId);
        //添加此tab页的user_id
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The user_id key is put even when "useid" is absent, in which case getString returns
            // null.
            String useid = arguments.getString("useid");
            requestParams.put("user_id", useid);
        }
        analyEvent.put("page_index", "1");
        analyEvent.put("city_id", cityId);
    }

    private void loadData(SwipyRefreshLayoutDirection direction) {
        // The spinner is shown for every load and is cleared in onCompleted or onError.
        refreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // The page is advanced before the request, for example "3" becomes "4", and rolled
                // back if the request fails. A value that cannot be parsed restarts at "1".
                int page = Integer.parseInt(requestParams.get("page"));
                page ++;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception ex) {
                requestParams.put("page", "1");
            }
            // The page end is reported before page_index changes, so the ended session carries the
            // old page, e.g. "3", and the new session carries "4".
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", requestParams.get("page"));
        } else {
            // Any direction other than BOTTOM restarts at page 1.
            requestParams.put("page", "1");
            analyEvent.put("page_index", requestParams.get("page"));
        }
        // The callbacks capture direction, which decides whether results replace or extend the
        // list and whether a failure rolls the page back.
        DecorationBiz.getInstance(mContext.getApplicationContext()).getSubjectUserFavorite(requestParams, new Subscriber<BaseResponse<CaseBaseAttrsList<DecorationCase>>>() {
            @Override
            public void onNext(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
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
                refreshLayout.setRefreshing(false);
                rollbackPage(direction);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                // "1000" is treated as success; any other code rolls the page back, shows the
                // fetch error and toasts the server's description.
                if ("1000".equals(response.getCode())) {
                    List<DecorationCase> list = response.getData().getList();
                    // Top loads replace the list; bottom loads append, e.g. 24 items held plus 24
                    // received gives 48.
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // When the held count equals the server total, only pull-down is left;
                    // otherwise pull-up stays available, e.g. 48 of 60 keeps BOTH.
                    if (adapter.getData().size() == response.getData().getTotal()) {
                        //无更多内容
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty view is set to the no-data state on every success, whatever the
                    // size of the returned list.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("很抱歉，暂时还没有案例作品");
                    if (!isDefaultCity) {
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有" + cityName + "的案例作品！");
                        emptyView.setButton("切换城市", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, SelectLocationActivity.class);
                                // 256 is the request code that onActivityResult looks for.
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
     * Undoes the increment made in loadData so the next pull-up asks for the same page again, e.g.
     * "4" back to "3"; top loads stay at "1".
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) - 1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent for request 256 changes the city; a
        // result without data is ignored.
        if (requestCode == 256 && data != null) {
            cityId = data.getStringExtra("city_id");
            cityName = data.getStringExtra("cityName");
            provinceId = data.getStringExtra("province_id");
            requestParams.put("city_id", cityId);
            analyEvent.put("city_id", cityId);
            // A new city restarts at page 1 with the new city_id in both the query and the
            // analytics map.
            loadData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume only when the adapter already holds data.
        if (recyclerView != null && adapter != null && adapter.getData().size() > 0) {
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
    public void onUserFavChanged(ParamMap event) {
        // Events that arrive before initView are dropped because the adapter is still null.
        if (adapter != null) {
            adapter.updateFavState(event.getValues());
        }
    }

    @Subscribe
    public void onLocationChange(EmptyHolder event) {
        City selectCity = LocationSPUtil.getSelectCity(mContext);
        // Reloads only when initView has run and the stored city id is non-empty and differs from
        // the one currently requested.
        if (requestParams != null && !TextUtils.isEmpty(selectCity.getCity_id()) && !requestParams.get("city_id").equals(selectCity.getCity_id())) {
            this.provinceId = selectCity.getCity_id();
            this.cityId = selectCity.getCity_id();
            this.cityName = selectCity.getCity_name();
            requestParams.put("city_id", selectCity.getCity_id());
            analyEvent.put("city_id", cityId);
            // A changed city reloads from page 1.
            loadData(SwipyRefreshLayoutDirection.TOP);
        }
    }


    /**
     * Receives StringPair events but takes no action.
     */
    @Subscribe
    public void onRefreshCaseEvent(StringPair event) {
    }

}
