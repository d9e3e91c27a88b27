/*
 * Shows a password login dialog for remote access, built from dialog_login in the constructor. It
 * exposes the password field and two check icons and leaves every decision to the caller. The
 * caller registers listeners on the login text and on the remember and show-password frames, then
 * reports the chosen state back through the two background setters. The dialog itself stores no
 * checked state.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

/**
 * 自定义远程访问 --> 登录 Dailog
 */
public class LoginDialog extends Dialog {
    private final Context context;
    private TextView remote_login;
    /**
     * These are only images; clicks are taken by the surrounding frames remember_password and
     * show_password.
     */
    private ImageView img_show_password, img_remember_password;
    private TextView remote_uid_name;
    private FrameLayout remember_password, show_password;
    private EditText editText;

    public LoginDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setCustomDialog();
    }

    /**
     * 此处将默认的布局文件去掉,替换成自己的自定义的布局文件
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login, null);
        editText = mView.findViewById(R.id.dialog_remote_pwd);
        remote_uid_name = mView.findViewById(R.id.dialog_remote_name);
        remote_login = mView.findViewById(R.id.remote_login);
        remember_password = mView.findViewById(R.id.remember_password);
        show_password = mView.findViewById(R.id.show_password);
        img_remember_password = mView.findViewById(R.id.ico_remember_password);
        img_show_password = mView.findViewById(R.id.ico_show_password);

        super.setContentView(mView);
    }

    /**
     * Returned as a View, so callers cast it to EditText to read the typed password.
     */
    public View getEditText() {
        return editText;
    }

    public ImageView getShow_password() {
        return img_show_password;
    }

    public ImageView getRemember_password() {
        return img_remember_password;
    }

    /**
     * true shows pwd_checked and false shows pwd_uncheck; the icon is the only place this state is
     * visible.
     */
    public void setRemember_passwordBackgroud(boolean selected) {
        img_remember_password.setBackgroundResource(selected ? R.mipmap.pwd_checked : R.mipmap.pwd_uncheck);
    }

    /**
     * Both branches keep TYPE_CLASS_TEXT and only swap the variation, so the field switches
     * between plain and masked characters without changing the input class.
     */
    public void setShow_passwordBackgroud(boolean selected) {
        if (selected) {
            img_show_password.setBackgroundResource(R.mipmap.pwd_checked);// 设置明文显示
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            img_show_password.setBackgroundResource(R.mipmap.pwd_uncheck);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        remote_login.setOnClickListener(listener);

    }

    /**
     * Writes into the remote_uid_name label, not into the window title of the base Dialog.
     */
    public void setTitle(String title) {
        remote_uid_name.setText(title);

    }

    public void setOnRememberClickListener(View.OnClickListener listener) {
        remember_password.setOnClickListener(listener);
    }

    public void setOnShowClickListener(View.OnClickListener listener) {
        show_password.setOnClickListener(listener);
    }


    /**
     * Left empty so the layout installed by setCustomDialog cannot be replaced from outside.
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
