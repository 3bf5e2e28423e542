/*
 * Shows a pull-to-refresh list of recommended ad photos, fetched page by page, 24 at a time.
 * initView builds the query parameters, wires the list and refresh layout, then loads page 1. A
 * top pull reloads page 1 and replaces the list; a pull in any other direction asks for the next
 * page and appends it. The shared params map holds the current page number, and analyEventMap
 * mirrors it as page_index so analytics page events report which page was shown. Tapping an item
 * opens its native page or a web view and logs a click event.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.Photo;
import android.decorate.baike.jiajuol.com.net.IntegratedServiceBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.adapter.PhotoAdapter;
import android.decorate.baike.jiajuol.com.pages.decoration.InsertAdWebViewActivity;
import android.decorate.baike.jiajuol.com.utils.ModularJumpUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class AdRecommendFragment extends AppBaseFragment {

    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private PhotoAdapter adapter;
    /**
     * Query sent with every request; its page entry is the last page requested, kept as a string.
     */
    private Map<String, String> params;
    /**
     * Extra data sent with each analytics page end; its page_index follows the page entry of
     * params.
     */
    private AnalyEventMap analyEventMap = new AnalyEventMap();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like_user_list;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View v) {
        // initParams must run before loadData, which reads and rewrites params.
        initParams();
        initViews(v);
        loadData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisible, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisible, invokeInResumeOrPause);
        if (isVisible) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
        }
    }

    private void initViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_user_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layout);
        refreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext,R.color.color_theme));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top refresh closes the current analytics page here. Other directions close it
                // inside loadData, before page_index changes.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadData(direction);
            }
        });
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Photo photo = AdRecommendFragment.this.adapter.getData().get(position);
                String url = "";
                // A native page link wins over a click URL; when both are empty nothing opens, but
                // the click is still logged with an empty url.
                if (!TextUtils.isEmpty(photo.getNative_page())) {
                    url = photo.getNative_page();
                    ModularJumpUtil.modularJump(mContext, url);
                } else if (!TextUtils.isEmpty(photo.getClickurl())) {
                    url = photo.getClickurl();

                    Intent intent = new Intent(mContext,InsertAdWebViewActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title",photo.getName());
                    mContext.startActivity(intent);
                }

                AnalyEventMap map = new AnalyEventMap();
                map.put("id", photo.getAd_id());
                map.put("title", photo.getName());
                map.put("url", url);
                AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_click_advertisement", getPageId(), map);
            }
        });

        // Shown by the adapter while it holds no items; its texts are set later by the response
        // and error paths.
        emptyView = new EmptyView(getActivity());
        adapter.setEmptyView(emptyView);
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("page", "1");
        params.put("page_size", "24");
        analyEventMap.put("page_index", "1");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            refreshLayout.setRefreshing(true);
            params.put("page", "1");
            analyEventMap.put("page_index", params.get("page"));
        } else {
            // Next page is the stored page plus one, e.g. page "2" becomes "3"; if the stored
            // value does not parse, the request falls back to page 1.
            int page = 1;
            try {
                page = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception err) {
                // ignore
            }
            // The analytics page for the previous page_index ends before params changes, and a new
            // one starts for the page being requested.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
            AnalyzeAgent.getInstance().onPageStart();
            params.put("page", Integer.toString(page));
            analyEventMap.put("page_index", params.get("page"));
        }
        IntegratedServiceBiz.getInstance(mContext).getRecommendAdList(params, new Subscriber<BaseResponse<List<Photo>>>() {
            @Override
            public void onNext(BaseResponse<List<Photo>> listBaseResponse) {
                handleResponse(listBaseResponse);
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the page step of a failed load-more so the next attempt asks for the same
                // page again.
                rollbackPage(direction);
                try {
                    refreshLayout.setRefreshing(false);
                    adapter.loadMoreFail();
                    // The failure texts go in the empty view only when the list has nothing to
                    // show, while the toast appears either way; any exception in this block is
                    // logged and dropped.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                        emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                } catch (Exception err) {
                    JLog.e("onError", err.toString());
                }
            }

            public void handleResponse(BaseResponse<List<Photo>> listBaseResponse) {
                // Only a response code of "1000" updates the list: a top load replaces all items
                // and scrolls back to the top, and any other load appends. A null data list
                // changes nothing but still ends load-more.
                if ("1000".equals(listBaseResponse.getCode())) {
                    List<Photo> list = listBaseResponse.getData();
                    if (list != null) {
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            adapter.setNewData(list);
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            adapter.addData(list);
                        }

                    }
                    adapter.loadMoreComplete();
                    // If the adapter still has no items after this, the empty view shows the
                    // no-data title without a subtitle.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.filter_no_data));
                        emptyView.setEmptyViewSubTitleGone();
                    }
                } else {
                    // Any other code rolls back the page like a network error; the server
                    // description goes in the empty view when the list is empty, or in a toast
                    // otherwise.
                    rollbackPage(direction);
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(listBaseResponse.getDescription());
                        emptyView.setEmptyViewSubTitleGone();
                    } else {
                        ToastView.showAutoDismiss(getContext(), listBaseResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Only non-top loads moved the page forward, so only they step back by one, e.g. "3" to "2"; a
     * top load already reset the page to "1".
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
        }
    }
}
