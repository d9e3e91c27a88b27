/*
 * Shows an update prompt built from dialog_update_version. The constructor inflates the layout
 * once, keeps references to its title, version, message and two button views, and installs it
 * through super.setContentView, while the overridden setContentView methods ignore later calls so
 * that layout stays in place. Callers fill the texts with the setters and attach click handlers;
 * neither button dismisses the dialog unless a listener does so.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

public class UpdateVersionDialog extends Dialog {

    private TextView title;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView new_version;
    private TextView update_message;
    private Context mContext;

    public UpdateVersionDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_version, null);
        title = (TextView) mView.findViewById(R.id.dialog_info);
        new_version = (TextView) mView.findViewById(R.id.new_version);
        positiveButton = (TextView) mView.findViewById(R.id.dialog_confirm);
        negativeButton = (TextView) mView.findViewById(R.id.dialog_cancel);
        update_message = (TextView) mView.findViewById(R.id.update_message);
        super.setContentView(mView);
    }

    public void setOnPositiveListener(View.OnClickListener listener){
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener){
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Default cancel behavior: installs a listener that only dismisses. Calling the overload with
     * a listener afterwards replaces it, since a view holds one click listener.
     */
    public void setOnNegativeListener(){
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateVersionDialog.this.dismiss();
            }
        });
    }

    /**
     * Overloads rather than overrides Dialog.setTitle, so a String argument writes into the
     * dialog_info text view, not the window title.
     */
    public void setTitle(String msg){
        title.setText(msg);
    }

    public void setMessage(String msg){
        update_message.setText(msg);
    }

    public void setUpdateVersion(String msg){
        new_version.setText(msg);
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
