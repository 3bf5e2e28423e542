// Stand-in for the base library's MyWebView (com.haopinjia.base.common.widget.MyWebView), written
// from the app's callers: a plain WebView.
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
