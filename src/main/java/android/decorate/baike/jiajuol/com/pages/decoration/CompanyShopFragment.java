/*
 * Lists one company's stores under a header that shows its logo, short name and address, 24 stores
 * a page. A pull at the top reloads and a pull at the bottom loads more. initParams fills the
 * params map with the company id and page 1; loadData advances or resets "page" before each
 * request, and rollbackPage undoes an advance when a request fails. The stores list is cleared on
 * a top refresh, appended to on success, and feeds both the adapter and the footer empty view. On
 * every scroll, and whenever the page becomes visible, a BooleanHolder carrying AttachUtil's
 * answer for the list is posted to the default EventBus.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CompanyInfo;
import android.decorate.baike.jiajuol.com.bean.Store;
import android.decorate.baike.jiajuol.com.callback.BooleanHolder;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import github.chenupt.dragtoplayout.AttachUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 公司门店
 */
public class CompanyShopFragment extends AppBaseFragment {
    private ListView listView;
    private List<Store> stores = new ArrayList<>();
    private StoreAddressAdapter storeAdapter;
    private EmptyView emptyView;
    private SwipyRefreshLayout refreshLayout;
    private HashMap<String, String> params;

    @Override
    public String getPageId() {
        return "page_company_detail_store";
    }

    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visible, invokeInResumeOrPause);
        if (visible) {
            // Posting here as well as on scroll means a subscriber gets this page's current state
            // as soon as it is shown, before any scrolling.
            EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(listView)));
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_company_shop;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initParams must run before initData, because loadData reads and rewrites the "page"
        // entry of params.
        initParams();
        initData();
    }

    private void initParams() {
        params = new HashMap<>();
        // Without a "company_id" argument the request is sent with no company id at all.
        if (getArguments() != null && getArguments().get("company_id") != null) {
            params.put("company_id", getArguments().getString("company_id"));
        }
        params.put("page_size", "24");
        params.put("page", "1");
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_shop);
        initHeader();
        emptyView = new EmptyView(mContext);
        emptyView.setVisibility(View.GONE);
        // The empty view is a non-selectable footer, kept GONE until a response or an error leaves
        // stores empty.
        listView.addFooterView(emptyView, null, false);
        storeAdapter = new StoreAddressAdapter(mContext, stores);
        listView.setAdapter(storeAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback, not just on state changes, so subscribers always
                // see the latest value.
                EventBus.getDefault().post(new BooleanHolder(AttachUtil.isAdapterViewAttach(view)));
            }
        });
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadData(direction);
            }
        });
    }

    private void initHeader() {
        // The host must be CompanyDetailActivity; in any other activity this cast throws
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

        // Added before initView calls setAdapter, which older Android versions require for header
        // views. The header is added even when companyInfo is null, and then shows only its layout
        // defaults.
        listView.addHeaderView(header);
    }

    @Override
    protected void initData() {
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    private void loadData(final SwipyRefreshLayoutDirection direction) {
        // Avoids restarting the spinner when a pull gesture has already shown it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // TOP resets to page 1; any other direction advances one page. For example, "2" becomes
        // "3", and a later failure brings it back to "2".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        DecorationBiz.getInstance(mContext).getCompanyStoreList(params, new Subscriber<BaseResponse<BaseListResponseData<Store>>>() {
            @Override
            public void onNext(BaseResponse<BaseListResponseData<Store>> response) {
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        stores.clear();
                    }
                    if (response.getData().getList() != null) {
                        stores.addAll(response.getData().getList());
                    }
                    storeAdapter.notifyDataSetChanged();
                    // Once every store is loaded, only a top pull stays enabled; otherwise BOTH
                    // allows a bottom pull for the next page. With a total of 30, the first page
                    // gives 24 < 30, so BOTH is set; the second page adds 6, making 30 >= 30, so
                    // only TOP remains.
                    if (stores.size() >= response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // These run on every successful response, so the footer is always set to the
                    // no-data state before its visibility is decided below.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("暂时还没有门店信息");
                } else {
                    // A failed response keeps whatever stores were already shown and only reverts
                    // the page counter.
                    rollbackPage();
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
                // Visibility depends only on whether stores is empty, so a failed refresh over a
                // filled list leaves the footer hidden.
                emptyView.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCompleted() {
                // RxJava ends a subscription with either onCompleted or onError, so the spinner is
                // stopped in both.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                rollbackPage();
                emptyView.setFetchError();
                emptyView.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }
        });
    }

    private void rollbackPage() {
        // Page 1 is never decremented. A failed top refresh leaves "1", and a failed load of page
        // "3" goes back to "2".
        if (!"1".equals(params.get("page"))) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }
}
