/*
 * Shows photos in a two-column staggered grid, loaded 24 per page through
 * `DecorationBiz.getPhotoList` using one shared `params` map. A top pull or the first load resets
 * the page to 1 and replaces the grid. A bottom pull advances the page and appends; if the request
 * fails or returns a code other than "1000", the page is stepped back. Filters come back from
 * `FilterActivity` under request code 514, are merged into `params` and reload from page 1. The
 * same values are mirrored into `analyEvent`, which is reported at each page start and end.
 * EventBus, registered from attach to detach, delivers favorite counts and filter-reset events.
 */
package android.decorate.baike.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.CaseBaseAttrsList;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.bean.TypeBean;
import android.decorate.baike.jiajuol.com.bean.TypeIndex;
import android.decorate.baike.jiajuol.com.bean.TypeList;
import android.decorate.baike.jiajuol.com.callback.CountMap;
import android.decorate.baike.jiajuol.com.callback.StringPairAlt;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.PhotoPageActivity;
import android.decorate.baike.jiajuol.com.pages.adapter.PhotoListAdapter;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.LoginUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.decorate.baike.jiajuol.com.utils.sputil.TypeSPUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.haopinjia.base.common.utils.JsonConverter;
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

public class LabelPhotoListPageFragment extends AppBaseFragment {

    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private EmptyView emptyView;
    /**
     * Maps each cached photo type key to that type's position and to the index of every entry id
     * in it, where index 0 is the prepended "all" entry.
     */
    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();
    /**
     * Query sent with every photo request. "page" is kept as a decimal string that `loadPhotos`
     * advances, resets or rolls back.
     */
    private HashMap<String, String> params;
    private PhotoListAdapter adapter;
    /**
     * Analytics payload sent to `onPageEnd` and `onCustomEvent`. It holds page_index, one "0" per
     * type key and any applied filter values.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();
    /**
     * Filters currently in force. Once this is non-empty, `openFilter` sends it as "filterMap" and
     * no longer touches `pendingFilters`.
     */
    private Map<String, String> appliedFilters = new HashMap<>();
    /**
     * Collects key/value pairs given to `openFilter` while no filter is applied; they are sent as
     * the "filter" extra.
     */
    private Map<String, String> pendingFilters = new HashMap<>();

    @Override
    public String getPageId() {
        return "page_main_tab_photo_list";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Each visible stretch counts as one analytics page session; hiding the fragment reports
        // it together with the current `analyEvent`.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(
                    getPageId(), analyEvent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_gallery;
    }

    @Override
    protected void initView(View view) {
        // Must run before the first `loadPhotos`, which reads and writes `params`.
        initParams();
        emptyView = new EmptyView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emptyView.setLayoutParams(layoutParams);
        ((ViewGroup) view).addView(emptyView);

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the current analytics session and opens a new one before
                // reloading; bottom pulls do the same inside `loadPhotos` after the page changes.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(
                            getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadPhotos(direction);
            }
        });
        adapter = new PhotoListAdapter(mContext);
        recyclerView = (RecyclerView) view.findViewById(R.id.grid_view);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PhotoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // A tap on the cover opens the photo pager with the whole adapter list and the
                // tapped index. A tap on the favorite icon sends logged-out users to login first.
                if (view.getId() == R.id.iv_cover) {
                    PhotoPageActivity.start(
                            mContext, adapter.getData(), position);
                } else if (view.getId() == R.id.iv_user_fav) {
                    // favorite
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.start(getActivity());
                    } else {
                        UserLoveModuleUtil.operatePhotoFav(
                                mContext, view, adapter, position, getPageId());
                    }
                }
            }
        });
        initData();
        // Starts the first page fetch. Type indexing runs right after it starts, without waiting
        // for the response.
        loadPhotos(SwipyRefreshLayoutDirection.TOP);
        loadPhotoTypes();

    }

    @Override
    protected void initData() {
    }

    private void initParams() {

        params = new HashMap<>();
        params.put("page", "1");
        params.put("page_size", "24");
        if (getArguments() != null) {
            // The optional argument pair ("key" names the parameter, "id" gives its value) becomes
            // one extra query parameter on every request.
            params.put(getArguments().getString("key"), getArguments().getString("id"));
        }
        analyEvent.put("page_index", "1");
    }

    private void loadPhotoTypes() {
        // Returns null when nothing is cached, in which case no indexing happens and
        // `onArgumentsReceived` is not called.
        List<TypeBean> types = TypeSPUtils.getPhotoType(mContext);
        if (types != null) {
            TypeBean typeBean;
            TypeIndex typeIndex;
            for (int i = 0; i < types.size(); i++) {
                typeBean = types.get(i);

                // prepend an "all" entry to each type list
                TypeList typeList = new TypeList();
                // An entry with an empty id is inserted at position 0 of each type's list, so the
                // type's first real entry moves to index 1.
                typeList.setName("全部");
                typeList.setId("");
                typeList.setIcon("assets://bg_all_type.png");
                typeBean.getList().add(0, typeList);

                typeIndex = new TypeIndex();
                typeIndex.setPos(i);
                for (int j = 0; j < typeBean.getList().size(); j++) {
                    // Records each entry's id against its index in the list. With "all" at 0, a
                    // type with three real entries yields the indexes 1, 2 and 3.
                    typeIndex.setSub_index(typeBean.getList().get(j).getId(), j);
                }
                typeIndexMap.put(typeBean.getKey(), typeIndex);
                // "0" marks each type as sitting on its "all" entry in the analytics payload.
                analyEvent.put(typeBean.getKey(), "0");
            }

            if (getArguments() != null) {
                onArgumentsReceived(getArguments().getString("key"), getArguments().getString("id"));
            }
        }
    }

    /**
     * Called with the argument key and id once types are indexed; the body here is empty.
     */
    public void onArgumentsReceived(String key, String value) {

    }

    private void loadPhotos(final SwipyRefreshLayoutDirection direction) {
        // The spinner stays on until `onCompleted` or `onError` turns it off.
        refreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // Example: a page of "2" becomes "3". A missing or non-numeric page falls back to
                // "1".
                int page = Integer.parseInt(params.get("page")) + 1;
                params.put("page", String.valueOf(page));
            } catch (Exception e) {
                params.put("page", "1");
            }
            // The session for the previous page ends before page_index changes, so the ended
            // session still reports the old index.
            AnalyzeAgent.getInstance().onPageEnd(
                    getPageId(), analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", params.get("page"));
        } else {
            // Every non-bottom load restarts at page 1.
            params.put("page", "1");
            analyEvent.put("page_index", params.get("page"));
        }
        DecorationBiz.getInstance(mContext.getApplicationContext()).getPhotoList(params, new Subscriber<BaseResponse<CaseBaseAttrsList<ImageModel>>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                // Undoes the page advance so that the next bottom pull asks for the same page
                // again. Example: a failed request for page 3 leaves the page at "2".
                rollbackPage(direction);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setFetchError();
                refreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<CaseBaseAttrsList<ImageModel>> response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse<CaseBaseAttrsList<ImageModel>> response) {
                // Only the code "1000" counts as success; any other code takes the error branch
                // below.
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        // The count is taken before adding, so the insert range covers just the
                        // new rows. Example: with 24 shown and 24 added, the call is (24, 24).
                        int start = adapter.getItemCount();
                        adapter.addData(response.getData().getList());
                        adapter.notifyItemRangeInserted(start, adapter.getDataCount() - start);
                    } else {
                        adapter.clear();
                        adapter.addData(response.getData().getList());
                        adapter.notifyDataSetChanged();
                    }

                    // Once the loaded count equals the server total, only top pulls are allowed.
                    // Example: with a total of 50, 48 items leave BOTH directions open and 50
                    // leaves only TOP.
                    if (adapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty view is hidden whenever at least one item is shown; otherwise it
                    // shows the no-data message.
                    if (adapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoDataError();
                        emptyView.setEmptyViewTitle("很抱歉，暂时还没有装修效果图");
                    }

                } else {
                    rollbackPage(direction);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }

            }
        });
    }

    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        // Only bottom loads advanced the page, so only they are undone; top loads already set "1".
        // The parse succeeds because `loadPhotos` wrote a number.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the existing items when returning to the fragment, only when the grid already
        // holds data.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subscriptions last from attach to detach, so events can arrive before `initView` creates
        // the adapter; `onUserFavChanged` checks for null because of this.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMap countMap) {
        if (adapter != null) {
            // Passes the changed favorite counts to the adapter, which updates its own items.
            adapter.updateFavState(countMap.getCounts());
        }
    }

    @Subscribe
    public void onRefreshImageEvent(StringPairAlt event) {
        appliedFilters.clear();
        // Everything is wiped, including "page" and the argument pair from `initParams`; only
        // page_size is restored. No reload happens here, so "page" is set again by the next
        // `loadPhotos`.
        params.clear();
        analyEvent.getMap().clear();
        params.put("page_size", "24");
        // The event's second field is used as the key and its first field as the value.
        appliedFilters.put(event.second, event.first);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 514 is the request code used by `openFilter`. `resultCode` is not checked, so any
        // returned intent with data applies.
        if (requestCode == 514 && data != null) {
            String json = data.getStringExtra("filter");
            // `putAll` merges the result into `appliedFilters`, so earlier keys that are missing
            // from the new result stay applied.
            appliedFilters.putAll(JsonConverter.parseObjectFromJsonString(json, HashMap.class));
            for (String key : appliedFilters.keySet()) {
                // Each applied filter goes into both the query and the analytics payload,
                // overwriting any earlier value for the same key.
                params.put(key, appliedFilters.get(key));
                analyEvent.put(key, appliedFilters.get(key));
            }
            analyEvent.put("page_index", "1");
            AnalyzeAgent.getInstance().onCustomEvent(
                    "filter_photo_list", getPageId(), analyEvent);
            // Filtered results always load from page 1, replacing the grid.
            loadPhotos(SwipyRefreshLayoutDirection.TOP);
        }
    }

    public void openFilter(String key, String value) {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        // If filters are already applied, all of them are sent. Otherwise the given pair is added
        // to the pending pairs, and those are sent under a different extra name.
        if (appliedFilters != null && appliedFilters.size() > 0) {
            intent.putExtra("filterMap", JsonConverter.toJsonString(appliedFilters));
        } else {
            pendingFilters.put(key, value);
            intent.putExtra("filter", JsonConverter.toJsonString(pendingFilters));
        }
        intent.putExtra("isFrom", "photo");
        // The result comes back in `onActivityResult` under the same code, 514.
        startActivityForResult(intent, 514);
    }


}
