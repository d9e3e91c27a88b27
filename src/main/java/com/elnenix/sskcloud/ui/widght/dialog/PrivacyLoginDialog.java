package com.elnenix.sskcloud.ui.widght.dialog;

import android.content.Context;

/**
 * Shown when the privacy space has no password yet: offers to set one now.
 */
public class PrivacyLoginDialog extends CustomDialog {

    public PrivacyLoginDialog(Context context) {
        super(context);
        setTitle("私密空间还没有设置密码，是否现在设置？");
        positiveButton.setText("去设置");
    }
}
