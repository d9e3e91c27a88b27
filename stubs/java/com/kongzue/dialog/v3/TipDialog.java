// Stand-in for DialogV3's TipDialog (com.kongzue.dialog, not served here): a short popup with a
// success or error icon and a text, closing itself after 1.5 s.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TipDialog {

    public enum TYPE {
        SUCCESS, ERROR
    }

    private TipDialog() {
    }

    public static void show(AppCompatActivity activity, String message, TYPE type) {
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (20 * dp);
        content.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(type == TYPE.SUCCESS
                ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_delete);
        content.addView(icon, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        if (message != null && !message.isEmpty()) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setGravity(Gravity.CENTER);
            content.addView(text);
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.show();
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1500);
    }
}
