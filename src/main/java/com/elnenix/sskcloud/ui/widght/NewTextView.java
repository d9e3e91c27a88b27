package com.elnenix.sskcloud.ui.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label of the bound device's UID on the remote-access screen; it behaves as a plain TextView.
 */
public class NewTextView extends TextView {

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
