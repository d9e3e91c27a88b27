/*
 * Abstract activity base: onCreate hides the title, creates the waiting dialog, runs the four
 * subclass hooks in order and registers with AppManager, which onDestroy undoes. The dialog
 * helpers always build the dialog on this activity; the context argument is used only to look up
 * the waiting text in showWaitingDialog. isWaitingDialogShowing lets subclasses check the dialog
 * before showing it again.
 */
package com.elnenix.sskcloud.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.manager.AppManager;

public abstract class BaseMainActivity extends AppCompatActivity {
    private ZWaitLoadingDialog mWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mWaitingDialog = new ZWaitLoadingDialog(this);
        findView();
        initView();
        initData();
        initListener();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    public void showWaitingDialog(Context context) {
        if(mWaitingDialog == null) {
            mWaitingDialog = new ZWaitLoadingDialog(this);
        }
        mWaitingDialog.setHintText(context.getResources().getString(R.string.waiting));
        mWaitingDialog.show();
    }


    public void showOrUpdateWaitingDialog(Context context,String showText) {
        if(mWaitingDialog == null) {
            mWaitingDialog = new ZWaitLoadingDialog(this);
        }
        mWaitingDialog.setHintText(showText);
        mWaitingDialog.show();
    }

    /**
     * Clears the field only after dismissing a dialog that is showing, so the next show call
     * recreates it on this activity.
     */
    public void dismissWaitingDialog() {
        if(mWaitingDialog != null) {
            if(mWaitingDialog.isShow()) {
                mWaitingDialog.dismiss();
                mWaitingDialog = null;
            }
        }
    }

    public boolean isWaitingDialogShowing() {
        if(mWaitingDialog != null) {
            if(mWaitingDialog.isShow()) {
                return true;
            }
        }
        return false;
    }


    public abstract void findView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

}
