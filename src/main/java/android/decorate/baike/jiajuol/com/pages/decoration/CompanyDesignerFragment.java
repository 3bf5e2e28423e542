/*
 * Shows a company's designers as a paged list, under the same company header card used by the case
 * tab, with 10dp of extra top padding. The flow matches the case list: initView builds the views,
 * onViewCreated fills params and starts the first load, and loadData/rollbackPage keep the "page"
 * entry of params in step with each request's outcome. Scrolling posts the top-of-list state on
 * EventBus, and tapping a row opens that designer's detail page. The fragment does not subscribe
 * to any events itself.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.bean.DesignerDetail;
import android.decorate.baike.jiajuol.com.callback.BooleanHolder;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.DesignerAdapter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import github.chenupt.dragtoplayout.AttachUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class CompanyDesignerFragment extends AppBaseFragment {
    private ListView listView;
    private DesignerAdapter designerAdapter;
    private EmptyView emptyView;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Request query for getDesignerList: optional company_id, page_size 24 and page, kept as a
     * decimal string that never drops below 1.
     */
    private HashMap<String, String> params;
    private String companyId;

    @Override
    public String getPageId() {
        return "page_company_detail_designer";
    }

    /**
     * Reports page start and end to analytics as the tab is shown or hidden. On show, it re-posts
     * whether this list is at its top.
     */
    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visible, invokeInResumeOrPause);
        if (visible) {
            EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(listView)));
            //上报page统计
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            //根据pageid离开page
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_company_designer;
    }

    /**
     * initParams must run before initData, because loadData reads params and expects refreshLayout
     * to have been created in initView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initData();
    }

    private void initParams() {
        params = new HashMap<>();
        if (getArguments() != null && getArguments().get("company_id") != null) {
            companyId = getArguments().getString("company_id");
            params.put("company_id", companyId);
        }
        params.put("page_size", "24");
        params.put("page", "1");
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_designer);
        // Adding the header shifts every adapter row down by one list position, which the item
        // click handler corrects.
        initHeader();
        designerAdapter = new DesignerAdapter(mContext.getApplicationContext());
        // The empty view gets the application context here, while the header card's image and text
        // come from initHeader.
        emptyView = new EmptyView(mContext.getApplicationContext());
        designerAdapter.setEmptyView(emptyView);
        listView.setAdapter(designerAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(view)));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第0项是头部视图
                if (position > 0) {
                    DesignerDetailActivity.start(getActivity(), designerAdapter.getItem(position - 1).getId());
                }
            }
        });
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        // TOP reloads from page 1. Other directions load the next page, and pull-up is possible
        // only while the direction is BOTH.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadData(direction);
            }
        });
    }

    private void initHeader() {

        // Requires the host to be CompanyDetailActivity. It may return null, in which case the
        // header keeps its layout defaults.
        final CompanyInfo companyInfo = ((CompanyDetailActivity) getActivity()).getCompanyInfo();
        LayoutInflater inflater = LayoutInflater.from(mContext.getApplicationContext());
        View header = inflater.inflate(R.layout.view_company_detail_top, null);
        SimpleDraweeView companyPhoto = (SimpleDraweeView) header.findViewById(R.id.iv_company_photo);
        TextView companyName = (TextView) header.findViewById(R.id.tv_compnay_name);
        TextView companyLocation = (TextView) header.findViewById(R.id.tv_compnay_location);
        RelativeLayout topView = (RelativeLayout) header.findViewById(R.id.top_view);

        // Adds 10dp of space above the header content in this tab only. The case tab inflates the
        // same layout without it.
        topView.setPadding(0, DensityUtil.dp2px(mContext, 10.0F), 0, 0);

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
     * Sets "page" before sending, so a failure must undo it through rollbackPage. For example,
     * page "1" becomes "2" on a pull-up, then goes back to "1" if that request fails.
     */
    private void loadData(final SwipyRefreshLayoutDirection direction) {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        DecorationBiz.getInstance(mContext).getDesignerList(params, new Subscriber<BaseResponse<BaseListResponseData<DesignerDetail>>>() {
            @Override
            public void onNext(BaseResponse<BaseListResponseData<DesignerDetail>> response) {
                // Only code "1000" counts as success. Other codes leave the loaded rows untouched
                // and show the server's description.
                if ("1000".equals(response.getCode())) {

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        designerAdapter.setData(response.getData().getList());
                    } else {
                        designerAdapter.addData(response.getData().getList());
                    }
                    // Pull-up is turned off once the loaded count equals the server total. With a
                    // total of 24, the first page already fills the list, so the direction becomes
                    // TOP straight away.
                    if (designerAdapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // Puts the empty view in its no-data state after a successful load, replacing
                    // any earlier fetch-error state.
                    emptyView.setNoDataError();
                } else {
                    rollbackPage();
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // The error path clears the spinner itself, since onCompleted does not run after
                // onError.
                refreshLayout.setRefreshing(false);
                rollbackPage();
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }
        });
    }

    /**
     * Steps "page" back by one after a failed load. It leaves "1" unchanged, so a failed first
     * page or refresh stays on page 1.
     */
    private void rollbackPage() {
        if (!"1".equals(params.get("page"))) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }
}
