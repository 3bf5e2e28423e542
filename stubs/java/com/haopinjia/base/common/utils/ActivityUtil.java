// Stand-in for the base library's ActivityUtil (com.haopinjia.base.common.utils.ActivityUtil),
// written from the app's callers.
package com.haopinjia.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtil {

    /**
     * Hides the soft keyboard of the activity's focused view, if any.
     */
    public static void hideSoft(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
