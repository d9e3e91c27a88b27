package com.elnenix.sskcloud.utils;

import android.content.Context;

import com.elnenix.sskcloud.ui.base.ZWaitLoadingDialog;

/**
 * One app-wide loading dialog.
 */
public class ZloadUtils {
    private static ZWaitLoadingDialog dialog;

    /** Shows the loading dialog with text, replacing one already shown. */
    public static void showDialog(Context context, String text) {
        dismissDialog();
        dialog = new ZWaitLoadingDialog(context);
        dialog.setHintText(text);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShow()) dialog.dismiss();
            dialog = null;
        }
    }
}
