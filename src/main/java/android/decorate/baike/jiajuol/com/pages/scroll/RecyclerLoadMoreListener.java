/*
 * Calls the handler when a RecyclerView settles to idle with its last adapter item visible and no
 * load flagged by setLoading. It supports grid, linear and staggered layout managers, taking the
 * furthest visible position from each. Callers set loading while fetching and clear it afterwards
 * to avoid repeated triggers.
 */
package android.decorate.baike.jiajuol.com.pages.scroll;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.lorlaren.callback.Handler;

public class RecyclerLoadMoreListener {

    private boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void attach(RecyclerView recyclerView, final Handler handler) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // This default stays -1 for other layout managers. With an empty adapter,
                    // count minus 1 is also -1, so an idle empty list calls the handler too.
                    int lastVisibleItemPosition = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so it must be checked first;
                    // both branches call the same method.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // Staggered layouts report one last position per span, and the largest one
                        // is used; for example, span ends of 17 and 19 give 19.
                        int[] lastPositions = new int[((StaggeredGridLayoutManager)layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager)layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                    }

                    // For example, with 20 items the handler runs when position 19 is the last
                    // visible.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        handler.handle();
                    }
                }
            }

            // Reads element 0 first, so it relies on the span count being at least one.
            private int findMax(int[] lastPositions) {
                int max = lastPositions[0];
                for (int value : lastPositions) {
                    if (value > max) {
                        max = value;
                    }
                }
                return max;
            }
        });
    }

}
