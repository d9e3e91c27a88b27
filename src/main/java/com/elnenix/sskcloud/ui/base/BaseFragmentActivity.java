/*
 * Abstract base for activities locked to portrait: onCreate hides the title, fixes the
 * orientation, creates the waiting dialog, runs the four subclass hooks in order and registers
 * with AppManager, which onDestroy undoes. Besides the waiting-dialog and reachability helpers, it
 * adds runtime permission requests and an APK install flow. installProcess checks on API 26 and up
 * whether the app may install packages. If it may, or on older versions, installApk starts the
 * installer; otherwise a dialog leads the user to the unknown-sources settings page, and the
 * result returns under the caller's code.
 */
package com.elnenix.sskcloud.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;

public abstract class BaseFragmentActivity extends AppCompatActivity {
    private ZWaitLoadingDialog mZLoadingDialog;

    //读写权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA ,
            Manifest.permission.READ_PHONE_STATE};
    //请求状态码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Request code used by verifyCameraPermissions, so onRequestPermissionsResult can tell it
     * apart from the storage request.
     */
    private static final int REQUEST_EXTERNAL_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before super.onCreate and before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //强制竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mZLoadingDialog = new ZWaitLoadingDialog(this);
        // The hooks run in this fixed order after the dialog exists, so any of them may show it.
        findView();
        initView();
        initData();
        initListener();
        AppManager.getInstance().addActivity(this);
    }

    public abstract void findView();
    public abstract void initView();
    public abstract void initData();
    public abstract void initListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    public void showWaitingDialog(Context context) {
        if(mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(context.getResources().getString(R.string.waiting));
        mZLoadingDialog.show();
    }

    public void showOrUpdateWaitingDialog(Context context,String showText) {
        if(mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(showText);
        mZLoadingDialog.show();
    }

    public void dismissWaitingDialog() {
        if(mZLoadingDialog != null) {
            if(mZLoadingDialog.isShow()) {
                mZLoadingDialog.dismiss();
                mZLoadingDialog = null;
            }
        }
    }



    /**
     * If write storage, camera or phone state is not granted, the whole four-permission set is
     * requested under code 1. Errors are printed, not thrown.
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

    /**
     * Only camera is checked, but camera and write storage are requested together under code 2.
     */
    public static void verifyCameraPermissions(Activity activity) {
        try {
            //检测是否有相机的权限
            int permission2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA);
            if (permission2 != PackageManager.PERMISSION_GRANTED) {
                // 没有相机的权限，去申请权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_EXTERNAL_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //网络状态查看
    public boolean showNoNetUI(Context context, boolean Show){
        if(RequestConstant.UpdateFir && Show){
            //固件版本太低
            ToastUtils.showShort(context,getResources().getString(R.string.need_new_fir));
            return true;
        }
        if ("".equals(RequestConstant.SuccessUrl) && Show){
            //局域网wifi未连接上
            ToastUtils.showShort(context, getResources().getString(R.string.find_no_device));
            return true;
        }
        if (RequestConstant.isV10_Version && RequestConstant.sda1_status.equals("err")){
            //本地磁盘已丢失
            ToastUtils.showShort(context, getResources().getString(R.string.dev_broken));
            return true;
        }
        if (RequestConstant.EXIT_KEY || (RequestConstant.isV10_Version && RequestConstant.dev_null)){
            //硬件已拔出wifi已断开
            ToastUtils.showShort(context, getResources().getString(R.string.exit_hard));
            return true;
        }
        return false;
    }


    /**
     * Above API 23 the URI comes from FileProvider with the package name plus ".fileProvider" as
     * authority, which has to match the provider declared in the manifest. Older versions get a
     * plain file URI.
     */
    public Uri getUriFromFile(File file) {
        if (Build.VERSION.SDK_INT > 23) {
            return FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
    private void installApk(File apkFile){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Below Android 7.0 a file URI can go straight to the installer. From 7.0 on, a file URI
        // passed to another app raises FileUriExposedException, so the content URI is used and
        // read access is granted to the receiving app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        } else {
            Uri uriForFile = getUriFromFile(apkFile);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Needed because the intent is started from the base context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getBaseContext().startActivity(intent);
    }

    /**
     * Kept in a field so the positive button's listener can dismiss it.
     */
    private CustomDialog mDialog;
    /**
     * On API 26 and up without install permission, file is not installed here: the dialog's
     * positive button opens the settings page, and the outcome arrives in onActivityResult under
     * code.
     */
    public void installProcess(Context context, File file, int code) {
        boolean haveInstallPermission;
        //兼容android 8.0
        if (Build.VERSION.SDK_INT >= 26) {
            //先获取是否有安装未知来源应用的权限
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();

            if(!haveInstallPermission){
                //弹框
                mDialog = new CustomDialog(context);
                mDialog.setTitle(context.getResources().getString(R.string.set_apk_require));
                mDialog.setOnNegativeListener();
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        //此方法需要API>=26才能使用
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startInstallPermissionSettingActivity(code);
                        }
                    }
                });
                mDialog.show();
            }else {
                installApk(file);
            }
        } else {
            installApk(file);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(int code) {
        // The package: URI scopes the unknown-sources settings page to this app.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, code);
    }

}
