/*
 * Shows a company's decoration cases as a paged list, under a header card with the company's logo,
 * short name and address. initView builds the list, header, adapter, scroll and click handlers and
 * the refresh layout. onViewCreated then fills the shared params map and triggers the first load.
 * loadData mutates the "page" entry in params before each request and undoes that change when the
 * request fails. The fragment posts whether the list sits at its top on every scroll, and listens
 * on EventBus for favourite changes so the rows stay in sync.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.content.Context;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.callback.BooleanHolder;
import android.decorate.baike.jiajuol.com.callback.ParamMap;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseItemClickListener;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseListAdapter2;
import android.decorate.baike.jiajuol.com.pages.cases.CaseDetailActivity3;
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import github.chenupt.dragtoplayout.AttachUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class CompanyCaseFragment extends AppBaseFragment {
    private ListView listView;
    private CaseListAdapter2 caseAdapter;
    private EmptyView emptyView;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Request query shared by every load: company_id, page_size and page. loadData and
     * rollbackPage keep "page" as a decimal string of at least 1.
     */
    private HashMap<String, String> params;
    private String companyId;

    @Override
    public String getPageId() {
        return "page_company_detail_case";
    }

    /**
     * Runs whenever this tab becomes shown or hidden. It reports page start and end to analytics,
     * and re-posts the top-of-list state so a newly shown tab immediately tells listeners where
     * its own list is.
     */
    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visible, invokeInResumeOrPause);
        if (visible) {
            //通知列表是否处于顶部
            EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(listView)));
            //上报page统计
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            //根据pageid 离开page
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_company_case;
    }

    /**
     * Order matters here. loadData reads params, so initParams must run before initData. loadData
     * also touches refreshLayout, which must already have been set by initView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initData();
    }

    private void initParams() {
        params = new HashMap<>();
        // company_id is added only when the arguments carry it. Without it, the request goes out
        // with just paging keys.
        if (getArguments() != null && getArguments().get("company_id") != null) {
            companyId = getArguments().getString("company_id");
            params.put("company_id", companyId);
        }
        // A page size of 24 decides when "load more" is turned off in loadData, together with the
        // server's total.
        params.put("page_size", "24");
        params.put("page", "1");
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_cases);
        // The header is added before setAdapter. The header row sits at list position 0, although
        // the adapter's own click positions below are used unshifted.
        initHeader();
        caseAdapter = new CaseListAdapter2(mContext.getApplicationContext());
        emptyView = new EmptyView(mContext);
        caseAdapter.setEmptyView(emptyView);
        listView.setAdapter(caseAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //通知列表是否处于顶部
                EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(view)));
            }
        });

        // One listener serves several child views of a row, and the tapped view's id picks the
        // action. In edit mode, tapping the cover toggles that case's selection instead of opening
        // the case detail page.
        caseAdapter.setOnItemClickListener(new CaseItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (v.getId() == R.id.iv_title) {
                    if (caseAdapter.isEditMode()) {
                        caseAdapter.toggleSelection(caseAdapter.getItem(position).getId());
                    } else {
                        CaseDetailActivity3.start(getActivity(),
                                caseAdapter.getItem(position).getId(),
                                caseAdapter.getItem(position).getIs_recommended(),
                                caseAdapter.getItem(position).getRecommend_algorithm());
                    }
                } else if (v.getId() == R.id.iv_designer_photo) {
                    // The designer page opens only when the case has a designer with a non-empty
                    // id. Otherwise the tap does nothing.
                    if (caseAdapter.getItem(position).designer != null && !TextUtils.isEmpty(caseAdapter.getItem(position).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), caseAdapter.getItem(position).designer.getId());
                    }
                } else if (v.getId() == R.id.iv_like) {
                    // Liking requires a logged-in user. Otherwise the login screen opens and the
                    // favourite state is left unchanged.
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.start(getActivity());
                    } else {
                        UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(), v, caseAdapter, position, getPageId());
                    }
                }
            }
        });

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        // Pulling down passes TOP and reloads page 1. Pulling up (allowed only while the direction
        // is BOTH) loads the next page.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadData(direction);
            }
        });
    }

    private void initHeader() {
        // The cast requires the host to be CompanyDetailActivity. Any other host throws
        // ClassCastException.
        final CompanyInfo companyInfo = ((CompanyDetailActivity) getActivity()).getCompanyInfo();

        View header = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.view_company_detail_top, null);
        SimpleDraweeView companyPhoto = (SimpleDraweeView) header.findViewById(R.id.iv_company_photo);
        TextView companyName = (TextView) header.findViewById(R.id.tv_compnay_name);
        TextView companyLocation = (TextView) header.findViewById(R.id.tv_compnay_location);

        // A recreated screen builds this page before the company detail has arrived.
        if (companyInfo != null) {
            companyLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompanyLocationActivity.start(getActivity(), companyInfo);
                }
            });

            if (!TextUtils.isEmpty(companyInfo.getLogo())) {
                companyPhoto.setImageURI(Uri.parse(companyInfo.getLogo()));
            }
            companyName.setText(companyInfo.getShort_name());
            companyLocation.setText(companyInfo.getAddress());
        }

        listView.addHeaderView(header);
    }

    @Override
    protected void initData() {
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Advances or resets "page" before the request is sent, so the request carries the target
     * page. For example, with page "2" a BOTTOM pull sends page 3. TOP always sends page 1, and
     * its result replaces the rows.
     */
    private void loadData(final SwipyRefreshLayoutDirection direction) {
        // Skipped if the spinner is already running, for example when this load was started by the
        // user's own pull gesture.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        DecorationBiz.getInstance(mContext).getSubjectList(params, new Subscriber<BaseResponse<CaseBaseAttrsList<DecorationCase>>>() {
            @Override
            public void onNext(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                // "1000" is the only code treated as success. Any other code keeps the current
                // rows, undoes the page advance and shows the server's description.
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        caseAdapter.setData(response.getData().getList());
                    } else {
                        caseAdapter.addData(response.getData().getList());
                    }
                    // Once every row the server reports exists is loaded, pull-up is disabled.
                    // With a total of 30, page 1 gives 24 rows (BOTH); page 2 adds 6, making 30
                    // (TOP).
                    if (caseAdapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    emptyView.setNoDataError();
                } else {
                    rollbackPage();
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }

            @Override
            public void onCompleted() {
                // Clears the spinner after a normal completion. The error path clears it itself in
                // onError.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                rollbackPage();
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }
        });
    }

    /**
     * Undoes the advance made in loadData after a failed request, so the next pull-up asks for the
     * same page again. For example, "3" goes back to "2". "1" is left as is, so the page never
     * drops below 1.
     */
    private void rollbackPage() {
        if (!"1".equals(params.get("page"))) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows already loaded when the page returns to the foreground, so anything the
        // adapter reads at bind time is shown current. It is skipped before the first data
        // arrives.
        if (listView != null && caseAdapter != null && caseAdapter.getDataCount() > 0) {
            caseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so onUserFavChanged can receive events even
        // while the view is gone. It checks caseAdapter for null for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(ParamMap paramMap) {
        if (caseAdapter != null) {
            caseAdapter.updateFavState(paramMap.getValues());
        }
    }
}
