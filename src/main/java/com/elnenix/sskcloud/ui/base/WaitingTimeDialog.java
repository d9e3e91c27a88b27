/*
 * Modal countdown dialog. start loads a time into the Anticlockwise view and starts it, and a
 * caller-supplied listener hears when the countdown completes. The back key only shows a wait
 * message, because the dialog cannot be cancelled.
 */
package com.elnenix.sskcloud.ui.base;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.widght.Anticlockwise;
import com.elnenix.sskcloud.utils.ToastUtils;

/**
 * Unified Loading View Dialog
 */
public class WaitingTimeDialog extends BaseDialog {
    public static final String TAG = WaitingTimeDialog.class.getSimpleName();

    private TextView mProHint;
    /**
     * Kept for the back-key toast.
     */
    private Context context;
    private Anticlockwise mChronometer;

    public WaitingTimeDialog(Context context) {
        super(context, R.style.unified_loading_dialog);
        this.context = context;
        setContentView(R.layout.comm_loading_view_time);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initUI();
    }

    public void setProHintStr(String hint) {
        mProHint.setText(hint);
    }

    private void initUI() {
        mProHint = (TextView) findViewById(R.id.unified_loading_view_text);
        mChronometer = (Anticlockwise) findViewById(R.id.chronometer);
    }

    public void setOnTimeCompleteListener(Anticlockwise.OnTimeCompleteListener listener) {
        mChronometer.setOnTimeCompleteListener(listener);
    }

    public void start(int time) {
        mChronometer.initTime(time);
        mChronometer.start();
        // Repeats the constructor's setting, so the dialog stays non-cancelable for the countdown
        // even if a caller changed it.
        setCancelable(false);
    }

    public void stop() {
        mChronometer.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Because the dialog is not cancelable, passing the key on to the superclass does not
            // close it.
            ToastUtils.showShort(context, context.getString(R.string.exit_wait));
        }
        return super.onKeyDown(keyCode, event);
    }
}
