package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elnenix.sskcloud.R;

/**
 * Shows the box's QR code above its UID. The caller fills both views and may make the UID
 * copyable; a tap outside closes the dialog.
 */
public class RemoteCodeDialog extends Dialog {

    private View imageView;
    private View textView;

    public RemoteCodeDialog(Context context) {
        super(context, R.style.dialog);
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_remote_code, null);
        imageView = mView.findViewById(R.id.iv_remote_code);
        textView = mView.findViewById(R.id.tv_remote_code);
        setContentView(mView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The QR code's ImageView, typed as View.
     */
    public View getImageView() {
        return imageView;
    }

    /**
     * The UID's TextView, typed as View.
     */
    public View getTextView() {
        return textView;
    }
}
