/*
 * Builds a centered, lightly dimmed progress dialog from the timer_progress_custom layout through
 * the static show factory. The factory themes the dialog, fills or hides its message line, applies
 * the caller's cancel policy and returns it unshown, so the caller must still call show() on the
 * result.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.widght.Anticlockwise;

public class TimerProgressDialog extends Dialog {

    private Context context;
    private TextView message;
    private TextView message_hint;
    private Anticlockwise chronometer;

    public TimerProgressDialog(Context context) {
        super(context);
    }

    /**
     * Starts out non-cancelable both by back press and by outside touch; show later overrides only
     * the back-press setting with its cancelable argument.
     */
    public TimerProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Looks up the hint, message and countdown views in a freshly inflated copy of the layout.
     */
    private void intUI() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timer_progress_custom, null);
        message_hint = (TextView) view.findViewById(R.id.message_hint);
        message = (TextView) view.findViewById(R.id.message);
        chronometer = (Anticlockwise) view.findViewById(R.id.chronometer);
    }

    public static TimerProgressDialog show(Context context, CharSequence message,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        TimerProgressDialog dialog = new TimerProgressDialog(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.timer_progress_custom);
        // A null or zero-length message collapses the message view with GONE so it takes no space,
        // rather than leaving a blank line.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // getAttributes returns the same params object whose gravity was just set, so
        // setAttributes below pushes both the centering and the 0.2 dim to the window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }


}
