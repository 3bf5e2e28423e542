/*
 * Calls the handler on each scroll change while the content's bottom is near the viewport and no
 * load is flagged, so it can fire repeatedly unless callers set loading first.
 */
package android.decorate.baike.jiajuol.com.pages.scroll;

import android.support.v4.widget.NestedScrollView;

import com.lorlaren.callback.Handler;

public class NestedScrollLoadMoreListener {

    private boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void attach(NestedScrollView nestedScrollView, final Handler handler) {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // fires once the content is scrolled to within 100px of its end
                if (!loading && scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight() - scrollY <= 100) {
                    // Example: content 2000px tall, view 800px, scrollY 1150 gives 2000 - 800 -
                    // 1150 = 50, which is at most 100, so the handler runs.
                    handler.handle();
                }
            }
        });
    }

}
