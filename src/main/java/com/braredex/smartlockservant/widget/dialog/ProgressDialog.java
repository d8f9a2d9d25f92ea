package com.braredex.smartlockservant.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * One waiting dialog for the whole app: showing a new one closes the last.
 */
public class ProgressDialog {
    public static Dialog dialog;

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String msg) {
        disMiss();
        android.app.ProgressDialog progress = new android.app.ProgressDialog(context);
        progress.setMessage(msg);
        dialog = progress;
        dialog.show();
    }

    public static void disMiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
