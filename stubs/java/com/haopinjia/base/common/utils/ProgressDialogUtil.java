// Stand-in for the base library's ProgressDialogUtil (com.haopinjia.base.common.utils.ProgressDialogUtil),
// written from the app's callers: one loading dialog at a time.
package com.haopinjia.base.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    /**
     * Replaces any dialog already shown. The context must be an activity.
     */
    public static void showLoadingDialog(Context context, int messageId) {
        dismissLoadingDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissLoadingDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The dialog's activity has already gone.
            }
            dialog = null;
        }
    }
}
