package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

/**
 * One-line text input dialog (folder names, renames, passwords, UIDs) with a title, cancel and
 * confirm. The layout is fixed at construction; later setContentView calls are ignored.
 */
public class Custom_input_dialog extends Dialog {

    private TextView title;
    private EditText editText;
    private TextView negativeButton;
    private TextView positiveButton;

    public Custom_input_dialog(Context context) {
        super(context, R.style.dialog);
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_input, null);
        title = (TextView) mView.findViewById(R.id.dialog_info);
        editText = (EditText) mView.findViewById(R.id.dialog_edit);
        positiveButton = (TextView) mView.findViewById(R.id.dialog_confirm);
        negativeButton = (TextView) mView.findViewById(R.id.dialog_cancel);
        super.setContentView(mView);
    }

    /**
     * Typed as View, so reading the text needs a cast to EditText.
     */
    public View getEditText() {
        return editText;
    }

    public void setTitle(String msg) {
        title.setText(msg);
    }

    /**
     * The listener decides whether the dialog closes.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Cancel only dismisses the dialog.
     */
    public void setOnNegativeListener() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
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
