// Stand-in for the base library's ObservableScrollView
// (com.haopinjia.base.common.widget.ObservableScrollView), written from the app's callers.
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its listener.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnObservableScrollViewScrollChanged {
        void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnObservableScrollViewScrollChanged listener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnObservableScrollViewScrollChanged(OnObservableScrollViewScrollChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onObservableScrollViewScrollChanged(l, t, oldl, oldt);
        }
    }
}
