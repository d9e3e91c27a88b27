package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

/**
 * Confirm dialog: a message with cancel and confirm. The layout is fixed at construction; the
 * setContentView overrides below ignore any later replacement.
 */
public class CustomDialog extends Dialog {

    protected TextView title;
    protected TextView negativeButton;
    protected TextView positiveButton;

    public CustomDialog(Context context) {
        super(context, R.style.dialog);
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null);
        title = (TextView) mView.findViewById(R.id.dialog_info);
        positiveButton = (TextView) mView.findViewById(R.id.dialog_confirm);
        negativeButton = (TextView) mView.findViewById(R.id.dialog_cancel);
        super.setContentView(mView);
    }

    /**
     * The listener decides whether the dialog closes.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Cancel then only dismisses the dialog.
     */
    public void setOnNegativeListener() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This overload takes a String, so it fills the message view. A CharSequence argument still
     * reaches Dialog's own setTitle instead.
     */
    public void setTitle(String msg) {
        title.setText(msg);
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }
}
