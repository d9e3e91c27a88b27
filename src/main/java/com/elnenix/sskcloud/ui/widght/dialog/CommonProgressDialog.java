/*
 * Shows a horizontal progress bar with a bold percent label and a message text. Values given
 * before onCreate are cached in fields and replayed once the views exist. Progress reaches the bar
 * only while the dialog is started, so setProgress, onCreate and onStart share mProgressVal and
 * mHasStarted. Each change sends a message to a handler that rebuilds the percent label from the
 * bar itself.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

import java.text.NumberFormat;

public class CommonProgressDialog extends AlertDialog {

    private String TAG = "CommonProgressDialog";

    private ProgressBar mProgress;
    private TextView mProgressPercent;
    private TextView mProgressMessage;
    /**
     * Created in onCreate, so onProgressChanged may only run after that; setMax calls it only once
     * the bar exists for this reason.
     */
    private Handler mViewUpdateHandler;
    private NumberFormat mProgressPercentFormat;

    private int mMax;
    private int mProgressVal;
    private String mProgressNumberFormat;
    private CharSequence mMessage;
    private boolean mHasStarted;


    public CommonProgressDialog(Context context) {
        super(context);
        initFormats();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horizontal_progress);
        mProgress = findViewById(R.id.progress);
        mProgressPercent = findViewById(R.id.progress_percent);
        mProgressMessage = findViewById(R.id.progress_message);
        // The message content is ignored: the label is recomputed from the bar's current progress
        // and max, e.g. 50 of 200 gives 0.25, which the percent format shows as "25%".
        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = mProgress.getProgress();
                int max = mProgress.getMax();
                double percent = (double) progress / (double) max;

                if (mProgressPercentFormat != null) {
                    String formatted = mProgressPercentFormat.format(percent);
                    SpannableString tmp = new SpannableString(formatted);
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mProgressPercent.setText(tmp);
                } else {
                    mProgressPercent.setText("");
                }
            }
        };
        // Needs the handler created just above. The cached message, max and progress are then
        // replayed, but a max or progress of 0 is not, so the bar keeps its layout values.
        onProgressChanged();
        if (mMessage != null) {
            setMessage(mMessage);
        }
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }

    }

    /**
     * The percent instance multiplies by 100 and adds the sign for the default locale; zero
     * fraction digits keeps the label to whole numbers.
     */
    private void initFormats() {
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    private void onProgressChanged() {
        mViewUpdateHandler.sendEmptyMessage(0);
    }

    /**
     * Before onCreate this returns the cached value, afterwards the bar's own maximum.
     */
    public int getMax() {
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    /**
     * Before onCreate the call has no effect, because nothing is cached for it.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        }
    }

    /**
     * The value is applied only between onStart and onStop. Otherwise it is kept in mProgressVal
     * and applied at the next onStart.
     */
    public void setProgress(int value) {
        if (mHasStarted) {
            mProgressVal = value;
            mProgress.setProgress(value);
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    /**
     * Sends text to the layout's own message view instead of the AlertDialog message, or keeps it
     * in mMessage until onCreate.
     */
    @Override
    public void setMessage(CharSequence message) {
        if (mProgressMessage != null) {
            mProgressMessage.setText(message);
        } else {
            mMessage = message;
        }
    }

    /**
     * The flag is set before the replay so the nested setProgress call takes the started branch
     * and reaches the bar.
     */
    protected void onStart() {
        super.onStart();
        mHasStarted = true;
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
    }

    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    public void setProgressStyle(int style) {
    }

}
