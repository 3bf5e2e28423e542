/*
 * Shows one building's details above a paginated list of its decoration cases. The data comes
 * either from a parcelable building passed in the intent or from an id that triggers a detail
 * request. requestParams holds the shared "page" counter: loadCases resets it to 1 for a top
 * refresh and increments it for a bottom load, and rollbackPage undoes that increment when a
 * bottom load fails. Each response either replaces or appends adapter data, and comparing the
 * adapter count with the server total decides whether bottom pulls stay enabled. Analytics page
 * sessions are ended and restarted around refreshes, pauses and resumes, and favourite changes
 * posted on EventBus are passed to the adapter.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.BuildingCaseBean;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.callback.ParamMap;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseActivity;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseItemClickListener;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseListAdapter2;
import android.decorate.baike.jiajuol.com.pages.decoration.DesignerDetailActivity;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.DecorationCasesSPUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 楼盘案例详情
 */
public class BuildingCaseDetailActivity extends AppBaseActivity {

    /**
     * Query sent with every case list request; its "page" entry is the only pagination state, and
     * only loadCases and rollbackPage read and rewrite it.
     */
    private HashMap<String, String> requestParams;
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private CaseListAdapter2 adapter;
    /**
     * Used in both requests and in analytics; stays null when the launching intent had no extras.
     */
    private String buildingId;
    /**
     * Set only when the intent carried a parcelable building; when it is null the header is filled
     * by loadBuilding instead.
     */
    private BuildingCaseBean building;
    private HeadView headView;

    private TextView nameText, cityText, addressText;

    private EmptyView emptyView;

    /**
     * Analytics payload reused across page sessions; page_index follows the current page, and id
     * is added on pause.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();

    @Override
    public String getPageId() {
        return "page_building_case_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_detail);

        // Must run first, because initViews checks building and loadCases reads requestParams.
        readArguments();
        initViews();
        loadCases(SwipyRefreshLayoutDirection.TOP);
        if (building != null) {
            showBuilding(building);
        }
        // Registered only after initViews has created the adapter, because onUserFavChanged
        // dereferences it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives favourite-state changes posted elsewhere and lets the adapter update the rows they
     * concern.
     */
    @Subscribe
    public void onUserFavChanged(ParamMap values) {
        adapter.updateFavState(values.getValues());
    }

    private void initViews() {
        initHeader();

        nameText = (TextView) findViewById(R.id.tv_building_name);
        cityText = (TextView) findViewById(R.id.tv_city);
        addressText = (TextView) findViewById(R.id.tv_address);

        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);


        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        // A top pull closes the current analytics session and opens a new one before reloading
        // page 1; for bottom pulls that bookkeeping happens inside loadCases.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadCases(direction);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The single header view sits at ListView position 0, so position 1 is adapter
                // item 0 and the position is shifted down by one before lookup.
                if (adapter.getData().size() > 0) {
                    if (listView.getHeaderViewsCount() == 1 && position > 0) {
                        position -= 1;
                    }
                    // The whole loaded list is saved before the detail screen opens; the screen
                    // itself receives only the chosen case's id and recommendation fields.
                    DecorationCasesSPUtil.saveDecorationCaseData(BuildingCaseDetailActivity.this, adapter.getData());
                    CaseDetailActivity3.start(BuildingCaseDetailActivity.this, adapter.getItem(position).getId(),
                            adapter.getItem(position).getIs_recommended(), adapter.getItem(position).getRecommend_algorithm());
                }
            }
        });

        // Added before setAdapter; it is the one header the click handler's position shift
        // accounts for.
        View listHeader = LayoutInflater.from(this).inflate(R.layout.view_building_header, null);
        listView.addHeaderView(listHeader);
        adapter = new CaseListAdapter2(this);
        listView.setAdapter(adapter);

        // loadCases' callbacks switch this view between its fetch-error and no-data states.
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);

        adapter.setOnItemClickListener(new CaseItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Dispatches on the clicked child view. The title toggles selection in edit mode
                // and otherwise opens the case. The designer photo opens the designer only when an
                // id exists. The like button sends a logged-out user to login before any favourite
                // is toggled.
                if (view.getId() == R.id.iv_title) {
                    if (adapter.isEditMode()) {
                        adapter.toggleSelection(adapter.getItem(position).getId());
                    } else {
                        DecorationCasesSPUtil.saveDecorationCaseData(BuildingCaseDetailActivity.this, adapter.getData());
                        CaseDetailActivity3.start(BuildingCaseDetailActivity.this, adapter.getItem(position).getId(),
                                adapter.getItem(position).getIs_recommended(), adapter.getItem(position).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer_photo) {
                    if (adapter.getItem(position).designer != null && !TextUtils.isEmpty(adapter.getItem(position).designer.getId())) {
                        DesignerDetailActivity.start(BuildingCaseDetailActivity.this, adapter.getItem(position).designer.getId());
                    }
                } else if (view.getId() == R.id.iv_like) {
                    if (!LoginUtil.isUserLogin(getApplicationContext())) {
                        LoginActivity.start(BuildingCaseDetailActivity.this);
                    } else {
                        UserLoveModuleUtil.operateCaseFav(getApplicationContext(), view, adapter, position, getPageId());
                    }
                }
            }
        });

        // Runs only when no parcelable building arrived; otherwise onCreate shows the building
        // directly.
        if (building == null) {
            loadBuilding();
        }
    }

    private void initHeader() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTitle("楼盘案例");
    }

    /**
     * For example, a subject_num of 12 makes the city line end with "装修案例: 12套".
     */
    private void showBuilding(BuildingCaseBean building) {
        nameText.setText(building.getName());

        String cityString = "所在城市: " + building.getCity() + " | 装修案例: " + building.getSubject_num() + "套";
        cityText.setText(cityString);

        String addressString = "楼盘地址: " + building.getAddress();
        addressText.setText(addressString);
    }

    /**
     * Prefers the id of a parcelable building and falls back to the "building_id" extra; whichever
     * is used, requests always start at page 1.
     */
    private void readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            building = bundle.getParcelable("building_info");
            if (building != null) {
                buildingId = building.getId();
            } else {
                buildingId = bundle.getString("building_id");
            }
        }
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("building_id", buildingId);

        analyEvent.put("page_index", "1");
    }


    /**
     * Shows the spinner, adjusts the page, then requests. Example: with page "2" and BOTTOM, the
     * page becomes "3", the analytics session restarts and page_index becomes "3". A non-numeric
     * page falls back to "1". Any other direction resets the page to "1".
     */
    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int page = Integer.parseInt(requestParams.get("page"));
                page++;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", requestParams.get("page"));
        } else {
            requestParams.put("page", "1");
            analyEvent.put("page_index", requestParams.get("page"));
        }

        // Every failure path on a bottom load calls rollbackPage, so a retry asks for the same
        // page again.
        DecorationBiz.getInstance(getApplicationContext()).getSubjectList(requestParams, new Subscriber<BaseResponse<CaseBaseAttrsList<DecorationCase>>>() {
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

                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                        // "1000" marks success: a top load replaces the adapter data, while a
                        // bottom load appends to it.
                        if ("1000".equals(response.getCode())) {
                            List<DecorationCase> dataList = response.getData().getList();
                            if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                                adapter.setData(dataList);
                            } else {
                                adapter.addData(dataList);
                            }

                            // Example: with 10 of 25 cases loaded the layout allows BOTH
                            // directions, so bottom pulls keep loading; once all 25 are loaded,
                            // only TOP remains.
                            if (adapter.getDataCount() == response.getData().getTotal()) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }

                            // Set after every successful response so that, if the list is empty,
                            // the empty view shows the no-cases message rather than an error.
                            emptyView.setNoDataError();
                            emptyView.setEmptyViewTitle("很抱歉，暂时还没有案例作品");
                        } else if (response.getCode().equals("1004")) {
                            rollbackPage(direction);
                            LoginUtil.deleteAllWithoutLastUserName(getApplicationContext());
                        } else {
                            // Any other code marks a fetch error and shows the server's
                            // description.
                            rollbackPage(direction);
                            emptyView.setFetchError();
                            ToastView.showAutoDismiss(BuildingCaseDetailActivity.this, response.getDescription());
                        }
                    }
                }
        );
    }

    /**
     * Undoes the increment made for a bottom load; for example, a failed request for page 3 leaves
     * the page at 2. Top loads already reset the page to 1, so they need no rollback.
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) - 1));
        }
    }

    /**
     * Uses its own local map so the list's shared requestParams stays untouched. Errors only show
     * a toast, and a non-"1000" code or null data leaves the header empty.
     */
    private void loadBuilding() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("id", buildingId);
        DecorationBiz.getInstance(getApplicationContext()).getDecorationBuildingDetail(
                requestParams,
                new Subscriber<BaseResponse<BuildingCaseBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<BuildingCaseBean> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<BuildingCaseBean> response) {
                        if ("1000".equals(response.getCode())) {
                            if (response.getData() != null) {
                                showBuilding(response.getData());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Passes the full building, so the header is shown at once and no detail request is made.
     */
    public static void start(Context context, BuildingCaseBean building) {
        Intent intent = new Intent(context, BuildingCaseDetailActivity.class);
        intent.putExtra("building_info", building);
        context.startActivity(intent);
    }

    /**
     * Passes only the id, so the activity fetches the header through loadBuilding.
     */
    public static void startById(Context context, String buildingId) {
        Intent intent = new Intent(context, BuildingCaseDetailActivity.class);
        intent.putExtra("building_id", buildingId);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Redraws rows on return so that state changed on other screens shows up; skipped while
        // nothing is loaded.
        if (listView != null && adapter != null && adapter.getDataCount() > 0) {
            adapter.notifyDataSetChanged();
        }

        // Opens an analytics session that onPause closes.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The building id is attached just before the session is closed.
        analyEvent.put("id", buildingId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
    }
}
