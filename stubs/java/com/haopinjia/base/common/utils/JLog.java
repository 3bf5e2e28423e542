// Stand-in for the base library's JLog (com.haopinjia.base.common.utils.JLog), written from the
// app's callers: a thin layer over android.util.Log.
package com.haopinjia.base.common.utils;

import android.util.Log;

public class JLog {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
