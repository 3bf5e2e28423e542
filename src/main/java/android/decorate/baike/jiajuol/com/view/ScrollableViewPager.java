/*
 * Swipes like a plain ViewPager while its flag, true by default and set through setScanScroll,
 * allows it; with the flag off the pager ignores all touches.
 */
package android.decorate.baike.jiajuol.com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still works.
 */
public class ScrollableViewPager extends ViewPager {

    private boolean scanScroll = true;

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With the flag off, the && short-circuits, so the pager neither intercepts nor handles
        // drags and its child views get the touches.
        return scanScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scanScroll && super.onTouchEvent(event);
    }
}
