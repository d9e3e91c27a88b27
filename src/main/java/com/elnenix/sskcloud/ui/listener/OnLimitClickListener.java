/*
 * Callback invoked by OnLimitClickHelper for clicks that pass its throttle.
 */
package com.elnenix.sskcloud.ui.listener;

import android.view.View;

public interface OnLimitClickListener {
    void onClick(View v);
}
