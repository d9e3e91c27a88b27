package com.elnenix.sskcloud.ui.widght;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A count-down label: initTime sets the seconds left, start() makes them fall once a second
 * (shown as mm:ss) until stop() or zero, and at zero the listener is told once. It ticks on the
 * main thread whether or not the label is on screen.
 */
public class Anticlockwise extends TextView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTime;
    private OnTimeCompleteListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mTime > 0) {
                mTime--;
            }
            showTime();
            if (mTime > 0) {
                mHandler.postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.onTimeComplete();
            }
        }
    };

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the seconds left and shows them; a running count goes on from the new value.
     */
    public void initTime(long seconds) {
        mTime = seconds;
        showTime();
    }

    public void start() {
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    private void showTime() {
        setText(String.format(Locale.US, "%02d:%02d", mTime / 60, mTime % 60));
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
