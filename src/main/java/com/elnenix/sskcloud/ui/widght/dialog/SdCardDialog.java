package com.elnenix.sskcloud.ui.widght.dialog;

import android.content.Context;

/**
 * Asks the user to grant access to the SD card before a change there: the confirm dialog whose
 * confirm button leads to the system's folder-access screen. The caller sets the explanation.
 */
public class SdCardDialog extends CustomDialog {

    public SdCardDialog(Context context) {
        super(context);
        positiveButton.setText("去授权");
    }
}
