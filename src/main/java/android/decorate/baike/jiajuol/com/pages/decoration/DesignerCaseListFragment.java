/*
 * Shows a designer's cases as a paged list, with a designer card as the list header,
 * pull-to-refresh at the top and load-more at the bottom. The host DesignerDetailActivity supplies
 * the header data and the designer_id argument. requestParams holds the query: loadCases resets or
 * advances its page number, and revertPage rolls it back on failure. Scroll events are posted on
 * EventBus to say whether the list is at its top. Favourite changes posted as ParamMap are applied
 * to the adapter while the fragment is attached.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.decorate.baike.jiajuol.com.callback.BooleanHolder;
import android.decorate.baike.jiajuol.com.callback.ParamMap;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseBaseAdapter;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseItemClickListener;
import android.decorate.baike.jiajuol.com.pages.cases.CaseDetailActivity3;
import android.decorate.baike.jiajuol.com.pages.scroll.ListLoadMoreListener;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.callback.Handler;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import github.chenupt.dragtoplayout.AttachUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 设计师案例列表
 */

public class DesignerCaseListFragment extends AppBaseFragment {
    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_designer_case_list;
    }
    public ListView caseListView;

    private CaseBaseAdapter caseAdapter;

    private String cityId;
    private String cityName;
    private String provinceId;

    public SwipyRefreshLayout refreshLayout;

    private EmptyView emptyView;

    /**
     * 上拉加载控制器
     */
    ListLoadMoreListener loadMoreController;
    /**
     * Query for the case list: designer_id from the arguments, page_size 24 and the page number as
     * a string. loadCases and revertPage rewrite page in place.
     */
    private HashMap<String,String> requestParams;

    @Override
    protected void initView(View view) {
        caseListView = (ListView) view.findViewById(R.id.lv_designer_case);
        // addDesignerHeader runs before setAdapter, the order older ListView versions require for
        // addHeaderView.
        addDesignerHeader();
        caseAdapter = new CaseBaseAdapter(mContext.getApplicationContext());
        emptyView = new EmptyView(mContext );
        caseAdapter.setEmptyView(emptyView);
        caseListView.setAdapter(caseAdapter);

        caseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 通知外层拖动布局列表是否处于顶部
                EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(view)));
            }
        });

        // A tap on the cover opens the case detail with its id and recommendation fields. A tap on
        // the like icon sends a guest to login; otherwise it passes the view, adapter and position
        // to UserLoveModuleUtil.operateCaseFav.
        caseAdapter.setOnItemClickListener(new CaseItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.iv_title) {
                    CaseDetailActivity3.start(getActivity(), caseAdapter.getItem(position).getId(), caseAdapter.getItem(position).getIs_recommended(), caseAdapter.getItem(position).getRecommend_algorithm());
                }
                else if (view.getId() == R.id.iv_like) {
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.start(getActivity());
                    }
                    else {

                        UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), view, caseAdapter, position, getPageId());
                    }
                }
            }
        });

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));

        // A pull from the top reloads page 1, and a pull from the bottom fetches the next page;
        // both go through loadCases.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadCases(direction);
            }
        });

        loadMoreController = new ListLoadMoreListener();
        // Reaching the end of the list also fetches the next page, the same as a bottom pull.
        loadMoreController.attach(caseListView, new Handler() {
            @Override
            public void handle() {
                loadCases(SwipyRefreshLayoutDirection.BOTTOM);
            }
        });
    }

    /**
     * Builds the designer card from the detail held by the host activity. The cast means this
     * fragment only works inside DesignerDetailActivity, and with no detail yet no header is
     * added.
     */
    private void addDesignerHeader() {
        final DesignerDetail designer = ((DesignerDetailActivity) getActivity()).getDesignerDetail();
        if (designer != null) {
            View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.view_desiger_detail_top, null);
            SimpleDraweeView iv_designer_photo = (SimpleDraweeView) view.findViewById(R.id.iv_designer_photo);
            TextView tv_designer_name = (TextView) view.findViewById(R.id.tv_designer_name);
            TextView tv_designer_location = (TextView) view.findViewById(R.id.tv_designer_location);
            TextView tv_designer_price = (TextView) view.findViewById(R.id.tv_designer_price);
            TextView tv_company_name = (TextView) view.findViewById(R.id.tv_comapny_name);
            RelativeLayout rl_company_container = (RelativeLayout) view.findViewById(R.id.rl_company_container);
            rl_company_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (designer != null) {
                        CompanyDetailActivity.start(getActivity(), designer.getCompany_id());
                    }

                }
            });
            if (!TextUtils.isEmpty(designer.getLogo())) {
                iv_designer_photo.setImageURI(Uri.parse(designer.getLogo()));
            }
            tv_designer_name.setText(designer.getName());
            tv_designer_location.setText(designer.getProvince() + " " + designer.getCity());
            // A price of "0" or an empty price shows the negotiable text instead of a
            // per-square-metre figure; for example, "300" becomes "300元/㎡".
            if (!("0".equals(designer.getPrice())) && !TextUtils.isEmpty(designer.getPrice())) {
                tv_designer_price.setText(designer.getPrice() + "元/㎡");
            }
            else {
                tv_designer_price.setText("面议");
            }
            // The company row, and with it the click-through to CompanyDetailActivity, appears
            // only when the designer has a company id.
            if (TextUtils.isEmpty(designer.getCompany_id())) {
                rl_company_container.setVisibility(View.GONE);
            }
            else {
                rl_company_container.setVisibility(View.VISIBLE);
                tv_company_name.setText(designer.getCompany_name());
            }

            caseListView.addHeaderView(view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The params must exist before initData, because loadCases writes the page into
        // requestParams; the first request is sent once the view exists.
        initRequestParams();
        initData();
    }

    private void initRequestParams() {
        requestParams = new HashMap<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String designerId = bundle.getString("designer_id");
            requestParams.put("designer_id",designerId);
        }
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 275) {
                cityId = data.getStringExtra("city_id");
                cityName = data.getStringExtra("cityName");
                provinceId = data.getStringExtra("province_id");
            }
        }
    }

    @Override
    protected void initData() {
        loadCases(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Loads one page into the adapter. TOP sets page to 1 and replaces the data. Any other
     * direction increments page first and appends, so page "2" becomes "3". A failure or a
     * non-1000 code undoes the increment through revertPage, so the next bottom load asks for the
     * same page again.
     */
    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        // Shows the spinner for first loads and load-more too, where the layout did not start it
        // itself.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        if (direction == SwipyRefreshLayoutDirection.TOP) {
            requestParams.put("page", "1");
        } else {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) + 1));
        }


        DecorationBiz.getInstance(mContext).getSubjectList(requestParams,new Subscriber<BaseResponse<CaseBaseAttrsList<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                revertPage();
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                // Only code "1000" counts as success; anything else shows the response description
                // in a toast and sets the fetch-error state.
                if ("1000".equals(response.getCode())) {

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        caseAdapter.setData(response.getData().getList());
                    } else {
                        caseAdapter.addData(response.getData().getList());
                    }
                    // When the adapter holds as many cases as the total (for example 24 of 24),
                    // the layout allows only the top direction and the load-more controller is
                    // flagged as loading. Otherwise both directions stay open and the flag is
                    // cleared.
                    if (caseAdapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        loadMoreController.setLoading(true);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        loadMoreController.setLoading(false);
                    }
                    // Set after every successful load, so an empty result shows the no-data state
                    // rather than a fetch error.
                    emptyView.setNoDataError();
                } else {
                    revertPage();
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });


    }

    // 请求失败时回退页码
    private void revertPage() {
        // Page 1 is never decremented, so a failed first load leaves page at "1"; a failed load of
        // "3" restores "2".
        if (!"1".equals(requestParams.get("page"))) {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) - 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding the rows on return picks up adapter changes made while another screen was in
        // front.
        if (caseListView != null && caseAdapter != null) {
            if (caseAdapter.getDataCount() > 0) {
                caseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attachment, so favourite changes posted elsewhere reach
        // onUserFavChanged; onDetach unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(ParamMap paramMap) {
        // An event can arrive after attach but before initView creates the adapter, so a null
        // adapter is skipped.
        if (caseAdapter != null) {
            caseAdapter.updateFavState(paramMap.getValues());
        }
    }
}
