/*
 * Offers two ways to connect, inflated in onCreate from dialog_select. The first choice opens the
 * system Wi-Fi settings. The second sets RequestConstant.isScanning, logs it and hands off to
 * JumpLogic.intoRemote. Each click path ends by dismissing the dialog.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.utils.LogUtils;

public class ConnectDialog extends Dialog {
    /**
     * Used to start activities and, on the remote path, cast to Activity, so that choice needs the
     * dialog to be created with an Activity.
     */
    private Context context;
    private TextView connectWifi, connecRemote;

    public ConnectDialog(Context context) {
        super(context, R.style.dialog_connect);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        connectWifi = (TextView) findViewById(R.id.connect_hand);
        connecRemote = (TextView) findViewById(R.id.connect_auto);
        // The labels come from string resources here and replace whatever text the shared layout
        // carries.
        connectWifi.setText(context.getResources().getString(R.string.wifi_connection));
        connecRemote.setText(context.getResources().getString(R.string.remote_connection));
        connectWifi.setOnClickListener(onClickListener);
        connecRemote.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.connect_hand: {/* 打开 WLAN 设置 */
                    context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    dismiss();
                    break;
                }
                case R.id.connect_auto: {
                    // The static flag is set before the jump and this dialog never resets it.
                    RequestConstant.isScanning=true;
                    LogUtils.d("TAG","--远程访问--- ---"+RequestConstant.isScanning);
                    JumpLogic.intoRemote((Activity) context);
                    dismiss();
                    break;
                }
                default:
                    dismiss();
                    break;

            }
            dismiss();
        }
    };
}
