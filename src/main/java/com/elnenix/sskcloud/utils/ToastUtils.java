/*
 * Shows toasts from any thread. Every public show method goes through the private show, which uses
 * the application context and runs the toast on the main looper: directly when already there,
 * otherwise posted through a Handler. showNoNetUI checks the box state kept in RequestConstant
 * and, when the box is unusable, reports the reason with a short toast.
 */
package com.elnenix.sskcloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;

/**
 * Short and long toasts. Callable from any thread: the toast is shown on the main thread.
 */
public class ToastUtils {

    public static void show(final Context context, final CharSequence text, final int duration) {
        show(context, text, duration, false);
    }

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT, false);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG, false);
    }

    public static void showShortCenter(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, true);
    }

    private static void show(final Context context, final CharSequence text, final int duration, final boolean center) {
        if (context == null) return;
        // The runnable captures only this context, so a toast posted from a background thread
        // keeps no Activity alive while it waits.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, text, duration);
                if (center) toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        // A Toast needs a thread with a Looper, and posting to the main looper covers worker
        // threads that have none.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * True when the box cannot be used now (firmware too old, no box found, disk lost or removed);
     * then a toast says why (the first two only when show is true).
     */
    public static boolean showNoNetUI(Context context, boolean show) {
        // The checks run in this order and the first match wins. When show is false, the firmware
        // and no-device checks are skipped, so only the disk checks can return true.
        if (RequestConstant.UpdateFir && show) {
            showShort(context, context.getString(R.string.need_new_fir));
            return true;
        }
        if ("".equals(RequestConstant.SuccessUrl) && show) {
            showShort(context, context.getString(R.string.find_no_device));
            return true;
        }
        if (RequestConstant.isV10_Version && "err".equals(RequestConstant.sda1_status)) {
            showShort(context, context.getString(R.string.dev_broken));
            return true;
        }
        if (RequestConstant.EXIT_KEY || (RequestConstant.isV10_Version && RequestConstant.dev_null)) {
            showShort(context, context.getString(R.string.exit_hard));
            return true;
        }
        return false;
    }
}
