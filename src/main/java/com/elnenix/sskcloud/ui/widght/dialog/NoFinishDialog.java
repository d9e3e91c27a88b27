package com.elnenix.sskcloud.ui.widght.dialog;

import android.content.Context;

/**
 * Asks whether the unfinished uploads should be resumed: the confirm dialog with "resume" and
 * "not now" buttons. The caller sets the message and both actions.
 */
public class NoFinishDialog extends CustomDialog {

    public NoFinishDialog(Context context) {
        super(context);
        positiveButton.setText("继续上传");
        negativeButton.setText("暂不");
    }
}
