// Stand-in for the base library's InputMethodUtils (com.haopinjia.base.common.utils.InputMethodUtils),
// written from the app's callers.
package com.haopinjia.base.common.utils;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

public class InputMethodUtils {

    /**
     * Focuses the field and asks for the soft keyboard to show with the window.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
