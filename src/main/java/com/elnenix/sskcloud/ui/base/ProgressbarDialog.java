/*
 * Dialog showing a round progress bar and a hint line; it does not close on an outside touch, and
 * its two views are looked up once and then updated through setProHintStr and setProgress.
 */
package com.elnenix.sskcloud.ui.base;

import android.content.Context;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.widght.RoundProgressBar;

/**
 * Unified Loading View Dialog
 */
public class ProgressbarDialog extends BaseDialog {

    private RoundProgressBar mRoundProgressBar;
    private TextView mProHint;

    public ProgressbarDialog(Context context) {
        super(context, R.style.unified_loading_dialog);
        setContentView(R.layout.progressbarloading_view);
        setCanceledOnTouchOutside(false);
        // Must follow setContentView, since both views are found in that layout.
        initUI();
    }

    public void setProHintStr(String hint) {
        mProHint.setText(hint);
    }

    public void setProgress(int progress) {
        mRoundProgressBar.setProgress(progress);
    }

    private void initUI() {
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        mProHint = (TextView) findViewById(R.id.unified_loading_view_text);
    }
}
