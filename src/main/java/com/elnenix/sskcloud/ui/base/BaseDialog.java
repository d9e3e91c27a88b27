package com.elnenix.sskcloud.ui.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the loading dialogs; the subclass passes the theme and sets its own content.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
