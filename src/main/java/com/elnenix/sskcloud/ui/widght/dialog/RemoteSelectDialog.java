/*
 * Shows a two-option dialog inflated from dialog_select in the constructor. It adds no behavior of
 * its own: callers set both labels through SetText, attach a listener to each option, or take the
 * TextViews through the getters. The empty setContentView overrides keep the layout fixed.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

public class RemoteSelectDialog extends Dialog {

    private TextView connect_hand, connect_auto;
    private ImageView img;

    public RemoteSelectDialog(Context context) {
        super(context, R.style.dialog);
        setCustomDialog();
    }

    /**
     * 此处将默认的布局文件去掉,替换成自己的自定义的布局文件
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select, null);
        connect_hand = mView.findViewById(R.id.connect_hand);
        connect_auto = mView.findViewById(R.id.connect_auto);

        super.setContentView(mView);
    }

    public TextView getFirstText() {
        return connect_hand;
    }

    /**
     * Sets both labels in one call: hand goes to the first option and auto to the second.
     */
    public void SetText(String hand, String auto) {
        connect_hand.setText(hand);
        connect_auto.setText(auto);
    }

    public TextView getSecondText() {
        return connect_auto;
    }

    public void setOnHandClickListener(View.OnClickListener listener) {
        connect_hand.setOnClickListener(listener);

    }

    public void setOnCodeClickListener(View.OnClickListener listener) {
        connect_auto.setOnClickListener(listener);
    }

    /**
     * Left empty so outside calls cannot replace the inflated layout.
     */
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
