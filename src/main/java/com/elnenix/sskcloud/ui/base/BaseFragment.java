/*
 * Abstract base for the app's fragments. onCreateView ignores the inflater and container, takes
 * the root view from the subclass's findView and stores it in mView, then runs initView, initData
 * and initListener in that order. getView returns that stored view. The class also carries
 * waiting-dialog helpers, a reachability check that toasts and returns true when a request should
 * not go ahead, and a static runtime-permission request.
 */
package com.elnenix.sskcloud.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.ToastUtils;

public abstract class BaseFragment extends Fragment {

    private ZWaitLoadingDialog mZLoadingDialog;
    /**
     * Root view returned by findView; getView hands back this field rather than the framework's
     * own reference.
     */
    protected View mView;

    //读写权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA ,
            Manifest.permission.READ_PHONE_STATE};
    //请求状态码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_EXTERNAL_CAMERA = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findView has to build and return the root view, since nothing is inflated here.
        mView = findView();
        initView();
        initData();
        initListener();

        return mView;
    }

    @Override
    public View getView(){
        return mView;
    }
    public void showWaitingDialog(Context context) {
        if(mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(context.getResources().getString(R.string.waiting));
        mZLoadingDialog.show();
    }

    public void showOrUpdateWaitingDialog(String showText,Context context) {
        if(mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(showText);
        mZLoadingDialog.show();
    }

    /**
     * Dismisses and drops the dialog only when it is showing, so a later show call creates it
     * again on the given context.
     */
    public void dismissWaitingDialog() {
        if(mZLoadingDialog != null) {
            if(mZLoadingDialog.isShow()) {
                mZLoadingDialog.dismiss();
                mZLoadingDialog = null;
            }
        }
    }

    public boolean isWaitingDialogShowing() {
        if (mZLoadingDialog != null) {
            if (mZLoadingDialog.isShow()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract View findView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public void onEvent(Object event) {

    }

    /**
     * Unlike the activity versions, this checks the unplugged state first and has no firmware or
     * disk check. An exit flag gives exit_hard; otherwise an empty SuccessUrl gives
     * find_no_device. True means the caller should stop.
     */
    public boolean showNoNetUI(Context context){
        if(RequestConstant.EXIT_KEY || (RequestConstant.isV10_Version && RequestConstant.dev_null)){
            //wiFi网络未连接
            ToastUtils.showShort(context,getResources().getString(R.string.exit_hard));
            return true;
        }else if ("".equals(RequestConstant.SuccessUrl)){
            //找不到设备
            ToastUtils.showShort(context,getResources().getString(R.string.find_no_device));
            return true;
        }else {
            return false;
        }
    }

    /**
     * Checks write storage, camera and phone state. If any is not granted, it asks for all of
     * PERMISSIONS_STORAGE under request code 1, and the answer arrives in the activity's
     * onRequestPermissionsResult. Exceptions are printed and swallowed.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            int permission2 = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.CAMERA");
            int permission3 = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.READ_PHONE_STATE");
            if (permission != PackageManager.PERMISSION_GRANTED
                    || permission2 != PackageManager.PERMISSION_GRANTED
                    || permission3 != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
