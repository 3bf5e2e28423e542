/*
 * Calls the handler when a ListView stops scrolling with its last position visible, unless
 * setLoading(true) flags a load in progress. Callers clear the flag once their load finishes.
 */
package android.decorate.baike.jiajuol.com.pages.scroll;

import android.widget.AbsListView;
import android.widget.ListView;

import com.lorlaren.callback.Handler;

public class ListLoadMoreListener {

    private boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void attach(ListView listView, final Handler handler) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes header and footer views; for example, with 20 positions
                    // the handler runs when position 19 is visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        handler.handle();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

}
