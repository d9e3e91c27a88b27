// Stand-in for DialogV3's MessageDialog (com.kongzue.dialog, not served here): a title, a message and
// an OK button, shown as an android.app.AlertDialog.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {

    private final AppCompatActivity mActivity;
    private boolean mCancelable = true;
    private DialogSettings.THEME mTheme;
    private String mTitle;
    private String mMessage;
    private String mOkText;
    private OnDialogButtonClickListener mOkListener;

    private MessageDialog(AppCompatActivity activity) {
        mActivity = activity;
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    public MessageDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /** Only the platform dialog look exists here. */
    public MessageDialog setStyle(DialogSettings.STYLE style) {
        // The style argument is ignored here, unlike DialogV3, where STYLE_IOS gives the dialog
        // its iOS-like look.
        return this;
    }

    public MessageDialog setTheme(DialogSettings.THEME theme) {
        mTheme = theme;
        return this;
    }

    public MessageDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MessageDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        mOkText = text;
        mOkListener = listener;
        return this;
    }

    public void show() {
        int theme = mTheme == DialogSettings.THEME.LIGHT
                ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : 0;
        final AlertDialog dialog = new AlertDialog.Builder(mActivity, theme)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setCancelable(mCancelable)
                .setPositiveButton(mOkText, (DialogInterface.OnClickListener) null)
                .create();
        dialog.show();
        // Set after show so a listener returning true can keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOkListener == null || !mOkListener.onClick(MessageDialog.this, v)) {
                    dialog.dismiss();
                }
            }
        });
    }
}
