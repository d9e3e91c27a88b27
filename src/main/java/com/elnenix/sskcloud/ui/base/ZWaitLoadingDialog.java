/*
 * Builder-style wrapper around a loading Dialog. The setters record appearance and cancel options,
 * and create builds a fresh Dialog with a ZLoadingView and hint text from those values. show
 * reuses the built Dialog or creates one. The context is held weakly, so create throws once the
 * context has been collected, and cancel or dismiss drop the Dialog so the next show builds a new
 * one.
 */
package com.elnenix.sskcloud.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.zyao89.view.zloading.ZLoadingView;
import com.zyao89.view.zloading.Z_TYPE;

import java.lang.ref.WeakReference;

public class ZWaitLoadingDialog {
    /**
     * Weak, so this wrapper does not keep an activity alive; every build checks it first.
     */
    private final WeakReference<Context> mContext;
    private final int mThemeResId;

    private Z_TYPE mLoadingBuilderType = Z_TYPE.SINGLE_CIRCLE;
    private int mLoadingBuilderColor = Color.parseColor("#12b7f5");
    private String mHintText;
    private float mHintTextSize = 16;
    private int mHintTextColor = Color.GRAY;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    /**
     * Zero means no background resource is applied.
     */
    private int mResId;

    private Dialog mZLoadingDialog;

    public ZWaitLoadingDialog(Context context, int themeResId) {
        mContext = new WeakReference<>(context);
        mThemeResId = themeResId;
    }

    public ZWaitLoadingDialog(Context context) {
        this(context, R.style.z_loading_dialog);
    }

    /**
     * Setters only change values read by create, so they have no effect on an already-built Dialog
     * until it is rebuilt.
     */
    public ZWaitLoadingDialog setLoadingBuilder(Z_TYPE type) {
        mLoadingBuilderType = type;
        return this;
    }

    public ZWaitLoadingDialog setLoadingColor(int color) {
        mLoadingBuilderColor = color;
        return this;
    }

    public ZWaitLoadingDialog setHintText(String hint) {
        mHintText = hint;
        return this;
    }

    public ZWaitLoadingDialog setHintTextSize(float size) {
        mHintTextSize = size;
        return this;
    }

    public ZWaitLoadingDialog setHintTextColor(int color) {
        mHintTextColor = color;
        return this;
    }

    public ZWaitLoadingDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public ZWaitLoadingDialog setCanceledOnTouchOutside(boolean cancelable) {
        mCanceledOnTouchOutside = cancelable;
        return this;
    }

    public ZWaitLoadingDialog setBackgroundDrawableResource(int resId) {
        mResId = resId;
        return this;
    }

    private View createContentView() {
        if (isContextNotExist()) {
            throw new RuntimeException("Context is null...");
        }
        return View.inflate(mContext.get(), R.layout.dialog_z_loading, null);
    }

    public Dialog create() {
        if (isContextNotExist()) {
            throw new RuntimeException("Context is null...");
        }
        // Cancels any earlier Dialog, so only the newest one built by this wrapper is kept.
        if (mZLoadingDialog != null) {
            cancel();
        }
        mZLoadingDialog = new Dialog(mContext.get(), mThemeResId);
        // Overwritten below by mCanceledOnTouchOutside, which defaults to true.
        mZLoadingDialog.setCanceledOnTouchOutside(false);

        View view = createContentView();
        ZLoadingView zLoadingView = view.findViewById(R.id.z_loading_view);
        TextView tvMsg = view.findViewById(R.id.z_custom_text_view);

        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.setText(mHintText);
        tvMsg.setTextSize(mHintTextSize);
        // A hint colour of -1 makes the text use the loading colour instead; with the defaults,
        // setHintTextColor(-1) gives #12b7f5 text.
        tvMsg.setTextColor(mHintTextColor == -1 ? mLoadingBuilderColor : mHintTextColor);
        zLoadingView.setLoadingBuilder(mLoadingBuilderType);

        zLoadingView.setColorFilter(mLoadingBuilderColor);

        if (mResId != 0) {
            view.setBackgroundResource(mResId);
        }
        mZLoadingDialog.setContentView(view);
        mZLoadingDialog.setCancelable(mCancelable);
        mZLoadingDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return mZLoadingDialog;
    }

    public void show() {
        if (mZLoadingDialog != null) {
            mZLoadingDialog.show();
        } else {
            create().show();
        }
    }

    /**
     * Unlike dismiss, Dialog.cancel also notifies any cancel listener before dismissing.
     */
    public void cancel() {
        if (mZLoadingDialog != null) {
            mZLoadingDialog.cancel();
        }
        mZLoadingDialog = null;
    }

    public void dismiss() {
        if (mZLoadingDialog != null) {
            mZLoadingDialog.dismiss();
        }
        mZLoadingDialog = null;
    }

    /**
     * False both when no Dialog is built and when a built one is hidden, for example after the
     * user cancelled it.
     */
    public boolean isShow() {
        if (mZLoadingDialog != null) {
            return mZLoadingDialog.isShowing();
        }
        return false;
    }

    private boolean isContextNotExist() {
        return mContext.get() == null;
    }
}
