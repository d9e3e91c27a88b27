/*
 * Collects an IP address, netmask and gateway in three IPEditText fields of the dialog_set_ip
 * layout, alongside a step image and confirm and cancel buttons. The constructor inflates and
 * installs that layout via super.setContentView, and the no-op setContentView overrides keep it
 * from being replaced. Getters and setters pass straight through to the matching field, so reading
 * values after confirm returns whatever the fields hold at that moment.
 */
package com.elnenix.sskcloud.ui.widght.ip;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

public class IPSetDialog extends Dialog {

    private TextView mTitle;
    private TextView dialog_cancel;
    private TextView dialog_confirm;
    private ImageView img_steps;
    private IPEditText mIPEditText;
    private IPEditText mNetmaskEditText;
    private IPEditText mGatewayEditText;

    public IPSetDialog(Context context) {
        super(context, R.style.dialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_set_ip, null);
        mIPEditText = (IPEditText) mView.findViewById(R.id.set_ip);
        // The netmask field is the view with id set_wan.
        mNetmaskEditText = (IPEditText) mView.findViewById(R.id.set_wan);
        mGatewayEditText = (IPEditText) mView.findViewById(R.id.set_gateway);
        dialog_cancel = (TextView) mView.findViewById(R.id.dialog_cancel);
        dialog_confirm = (TextView) mView.findViewById(R.id.dialog_confirm);
        img_steps = (ImageView) mView.findViewById(R.id.img_steps);

        super.setContentView(mView);
    }

    public void setViewImg(int resId){
        img_steps.setImageResource(resId);
    }


    /**
     * Delegates to IPEditText.getText, passing along the caller's context as that method requires.
     */
    public String getIpText(Context context) {
        return mIPEditText.getText(context);
    }

    public String getNetmaskText(Context context) {
        return mNetmaskEditText.getText(context);
    }

    public String getGatewayText(Context context){
        return mGatewayEditText.getText(context);
    }

    public void setIpText(String text){
        mIPEditText.setText(text);
    }

    public void setNetmaskText(String text){
        mNetmaskEditText.setText(text);
    }

    public void setGatewayText(String text){
        mGatewayEditText.setText(text);
    }

    public void setOnPositiveListener(View.OnClickListener listener){
        dialog_confirm.setOnClickListener(listener);
    }

    /**
     * The cancel button does nothing until this is called; afterwards a tap only dismisses the
     * dialog, and the confirm listener is left to dismiss on its own.
     */
    public void setOnNegativeListener(){
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IPSetDialog.this.dismiss();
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
