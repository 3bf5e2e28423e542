// Stand-in for the base library's DensityUtil (com.haopinjia.base.common.utils.DensityUtil),
// written from the app's callers.
package com.haopinjia.base.common.utils;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
