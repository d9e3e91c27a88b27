/*
 * Passes clicks through to a wrapped OnLimitClickListener, dropping any click that comes within
 * LIMIT_TIME milliseconds of the last one that was passed on, so a quick double tap fires only
 * once.
 */
package com.elnenix.sskcloud.ui.listener;

import android.view.View;

import java.util.Calendar;

public class OnLimitClickHelper implements View.OnClickListener {
    public static final int LIMIT_TIME = 300;
    private long lastClickTime = 0;
    private OnLimitClickListener onLimitClickListener = null;

    public OnLimitClickHelper(OnLimitClickListener onLimitClickListener) {
        super();
        this.onLimitClickListener = onLimitClickListener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only accepted clicks move lastClickTime forward: with clicks at 1000, 1200 and 1350 ms,
        // the second is dropped (200 is not over 300) and the third passes (350 over 300); the
        // first click always passes because lastClickTime starts at 0.
        if (currentTime - lastClickTime > LIMIT_TIME) {
            lastClickTime = currentTime;
            if (onLimitClickListener != null) {
                onLimitClickListener.onClick(v);
            }
        }

    }
}
