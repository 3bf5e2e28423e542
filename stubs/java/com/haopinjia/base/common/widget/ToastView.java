// Stand-in for the base library's ToastView (com.haopinjia.base.common.widget.ToastView), written
// from the app's callers: short toasts.
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastView {

    public static final String NETWORK_EXCEPTION_TEXT = "网络连接失败，请检查网络设置";

    public static void showAutoDismiss(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the network-failure text whatever the error; the error goes to the log.
     */
    public static void showNetWorkExceptionAutoDissmiss(Context context, Throwable throwable) {
        Log.w("ToastView", "network exception", throwable);
        showAutoDismiss(context, NETWORK_EXCEPTION_TEXT);
    }
}
