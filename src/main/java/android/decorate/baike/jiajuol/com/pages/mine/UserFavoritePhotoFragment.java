/*
 * Shows the user's favourite photos in a two-column staggered grid, with pull-to-refresh and a
 * multi-delete edit mode. Selection lives here in selectedIds. The SelectionMask decoration reads
 * it together with editMode to draw a mask over chosen photos, so every change to either is
 * followed by invalidateItemDecorations. deleteSelected copies the selection, and deleteNext
 * deletes one id per request, pruning the adapter data and the selection as each succeeds.
 * showEmptyView keeps the empty view in step with the adapter count after loads and deletes.
 */
package android.decorate.baike.jiajuol.com.pages.mine;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.bean.BaseListResponseData;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.decorate.baike.jiajuol.com.pages.PhotoPageActivity;
import android.decorate.baike.jiajuol.com.pages.adapter.PhotoListAdapter;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.utils.PhotoLoveSPUtil;
import android.decorate.baike.jiajuol.com.utils.UserLoveModuleUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;

/**
 * The user's favourite photos (tab 1 of UserFavoriteActivity). In edit mode a tap selects a photo,
 * drawn with a mask over it, and the delete bar removes the selected ones from the favourites.
 */
public class UserFavoritePhotoFragment extends AppBaseFragment {

    private SwipyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView deleteButton;
    private EmptyView emptyView;
    private PhotoListAdapter adapter;

    /**
     * Read by the click listener and by SelectionMask; only setEditMode changes it.
     */
    private boolean editMode;
    /**
     * Photo ids picked in edit mode. It is emptied on every setEditMode call and pruned by
     * successful deletes.
     */
    private final Set<String> selectedIds = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_favorite_photo;
    }

    @Override
    public String getPageId() {
        return "page_user_favorite_photo";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisible, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisible, invokeInResumeOrPause);
        if (isVisible) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        emptyView = (EmptyView) v.findViewById(R.id.empty_view);
        refreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadData();
            }
        });
        deleteButton = (TextView) v.findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelected();
            }
        });

        adapter = new PhotoListAdapter(mContext);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Added once here; the mask it draws depends on editMode and selectedIds, which it reads
        // on each draw.
        recyclerView.addItemDecoration(new SelectionMask());
        adapter.setOnItemClickListener(new PhotoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (editMode) {
                    String id = adapter.getData().get(position).getId();
                    // remove returns false when the id was absent, so one call both unselects and
                    // selects: tapping photo X twice leaves it unselected.
                    if (!selectedIds.remove(id)) {
                        selectedIds.add(id);
                    }
                    // The item views do not change, so only a decoration pass is requested to
                    // redraw the mask.
                    recyclerView.invalidateItemDecorations();
                } else if (view.getId() == R.id.iv_cover) {
                    PhotoPageActivity.start(mContext, adapter.getData(), position);
                } else if (view.getId() == R.id.iv_user_fav) {
                    UserLoveModuleUtil.operatePhotoFav(mContext, view, adapter, position, getPageId());
                }
            }
        });
        loadData();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode always starts with an empty selection.
        selectedIds.clear();
        recyclerView.invalidateItemDecorations();
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        refreshLayout.setEnabled(!editMode);
    }

    private void loadData() {
        refreshLayout.setRefreshing(true);
        DecorationBiz.getInstance(mContext).getUserPhotoList(new Subscriber<BaseResponse<BaseListResponseData<ImageModel>>>() {
            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                emptyView.setFetchError();
                showEmptyView();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ImageModel>> response) {
                if ("1000".equals(response.getCode())) {
                    // clear, addData and notifyDataSetChanged together replace the whole grid with
                    // the new list.
                    adapter.clear();
                    adapter.addData(response.getData().getList());
                    adapter.notifyDataSetChanged();
                    // Set after the data, so an empty result shows the no-data message.
                    emptyView.setNoDataError();
                } else if ("1004".equals(response.getCode())) {
                    // Both pages load at once; the first expired answer opens the login and closes
                    // the screen, as the profile screen does.
                    if (!getActivity().isFinishing()) {
                        LoginActivity.startReLogin(getActivity());
                        getActivity().finish();
                    }
                } else {
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
                // Runs for every answer, including 1004 and failures, so the empty view matches
                // whatever the adapter now holds.
                showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        // Visibility depends only on the count; the message was chosen by the caller.
        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void deleteSelected() {
        // Copied so that deleteNext can consume the list while selectedIds shrinks.
        List<String> ids = new ArrayList<>(selectedIds);
        if (ids.isEmpty()) {
            ToastView.showAutoDismiss(mContext.getApplicationContext(), getString(R.string.user_favorite_none_selected));
            return;
        }
        // Disabled until the chain ends, whether by finishing, a failed answer or an error.
        deleteButton.setEnabled(false);
        deleteNext(ids);
    }

    /**
     * Removes the favourites one by one; the first failure stops the rest.
     */
    private void deleteNext(final List<String> ids) {
        if (ids.isEmpty()) {
            deleteButton.setEnabled(true);
            // Deleting the last photos can empty the grid, so the empty view is checked again.
            showEmptyView();
            ToastView.showAutoDismiss(mContext.getApplicationContext(), getString(R.string.user_favorite_deleted));
            return;
        }
        final String id = ids.remove(0);
        Map<String, String> params = new HashMap<>();
        params.put("action", "del");
        // type 2 marks a photo favourite.
        params.put("type", "2");
        params.put("collect_id", id);
        DecorationBiz.getInstance(mContext).operateUserFavoriteList(params, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                deleteButton.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    PhotoLoveSPUtil.removeOnePhoto(mContext, id);
                    // Removes every row with this id before the notify below redraws the grid.
                    for (Iterator<ImageModel> it = adapter.getData().iterator(); it.hasNext(); ) {
                        if (id.equals(it.next().getId())) {
                            it.remove();
                        }
                    }
                    // Keeps the mask off photos already deleted, and leaves the unsent ids
                    // selected if a later delete fails.
                    selectedIds.remove(id);
                    adapter.notifyDataSetChanged();
                    deleteNext(ids);
                } else {
                    deleteButton.setEnabled(true);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before initView has built the adapter and when the grid is empty.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws a translucent mask over each selected photo while in edit mode.
     */
    private class SelectionMask extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();

        SelectionMask() {
            // The colour is read once, when the decoration is built in initView.
            paint.setColor(ContextCompat.getColor(mContext, R.color.user_selected_mask));
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // No mask is drawn outside edit mode.
            if (!editMode) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // This can be -1 for a child being removed, and it can exceed the data after a
                // delete; the check below skips both cases.
                int position = parent.getChildAdapterPosition(child);
                if (position >= 0 && position < adapter.getDataCount()
                        && selectedIds.contains(adapter.getData().get(position).getId())) {
                    canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
                }
            }
        }
    }
}
