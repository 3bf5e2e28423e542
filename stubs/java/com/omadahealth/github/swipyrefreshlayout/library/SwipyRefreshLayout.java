// Stand-in for the pull-to-refresh library's layout
// (com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout), written from the app's
// callers, over support-v4's SwipeRefreshLayout.
package com.omadahealth.github.swipyrefreshlayout.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pulling down at the top (TOP or BOTH) is SwipeRefreshLayout's own gesture; TOP is reported as
 * soon as the released pull starts the spinner. Pulling up while the content cannot scroll further
 * down (BOTTOM or BOTH) shows the spinner and reports BOTTOM once the finger has travelled
 * {@link #BOTTOM_PULL_DP} dp.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public static final int BOTTOM_PULL_DP = 64;

    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.BOTH;
    private OnRefreshListener listener;
    private float bottomStartY = Float.NaN;
    private boolean bottomTriggered;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public SwipyRefreshLayoutDirection getDirection() {
        return direction;
    }

    @Override
    public boolean canChildScrollUp() {
        return direction == SwipyRefreshLayoutDirection.BOTTOM || super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                bottomStartY = Float.NaN;
                bottomTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkBottomPull(event.getY());
                break;
            default:
                break;
        }
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(event);
        if (!wasRefreshing && isRefreshing() && listener != null) {
            listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
        }
        return handled;
    }

    private void checkBottomPull(float y) {
        View target = getTarget();
        if (bottomTriggered || direction == SwipyRefreshLayoutDirection.TOP || !isEnabled() || isRefreshing()
                || target == null || target.canScrollVertically(1)) {
            bottomStartY = Float.NaN;
            return;
        }
        if (Float.isNaN(bottomStartY)) {
            bottomStartY = y;
        } else if (bottomStartY - y > BOTTOM_PULL_DP * getResources().getDisplayMetrics().density) {
            bottomTriggered = true;
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }
    }

    /**
     * The content: the first child that is not SwipeRefreshLayout's spinner.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                return child;
            }
        }
        return null;
    }
}
