/*
 * Shows the About screen with the app and device firmware versions, and lets the user update
 * either one. findView builds the screen and registers with EventBus, and initData works out from
 * the RequestConstant strings whether the firmware needs an update. Tapping the app row starts an
 * SDK update check, fetches a description with NoHttp, and opens the download dialog once storage
 * permission is granted. Tapping the device row starts a firmware update task, a hotspot thread or
 * an upload of firmware bundled in the assets. Progress and results come back as EventBus events
 * on the main thread; they drive the shared progress dialog mPd and the APK install for jobs
 * tagged "about".
 */
package com.elnenix.sskcloud.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.task.device.FirWareUpdateAsyncTask;
import com.elnenix.sskcloud.task.device.HotspotSetThread;
import com.elnenix.sskcloud.ui.base.BaseFragmentActivity;
import com.elnenix.sskcloud.ui.widght.dialog.CommonProgressDialog;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.dialog.UpdateVersionDialog;
import com.elnenix.sskcloud.upload.task.UploadFirRunnable;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.UpdateVersoinUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//关于界面
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView mTitle;
    private FrameLayout mBack;
    private TextView mSSID;
    private TextView mDev;
    private CustomDialog mDialog;
    private TextView mTx_name;
    private ImageView mIv_pic;
    private TextView mTv_weixin;
    Button tv_dnf;
    private TextView tv_privacy;
    private TextView tv_Permission;
    private RelativeLayout mRl_about_app;
    private RelativeLayout mRr_about_dev;
    private ImageView mPoint;
    /**
     * True when the device row should offer an update. initData sets it, and the device-row click
     * reads it both for the dialog title and for whether the positive button does anything.
     */
    private boolean isFirmwareUpdate;
    /**
     * Set only when the user confirms the app-update dialog, so that onRequestPermissionsResult
     * can still start the download after the permission prompt returns.
     */
    private AppBean bean;
    private RequestQueue mRequestQueue;
    /**
     * Progress dialog shared by the bundled-firmware upload and the later update task. It stays
     * null until requestPer runs, which is why some handlers check it before use.
     */
    private CommonProgressDialog mPd;
    /**
     * 外部存储权限申请码
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * 申请权限
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Root layout; only the IT-CEO branding (version 2) gives it a background image.
     */
    private RelativeLayout mRl;
    /**
     * Set in initData when a V10 firmware string has a low version number. It lets
     * isFirmwareUpdate be true even when the current and new version strings are equal.
     */
    private boolean mNewVersion;
    /**
     * The last APK reported with the "about" tag, kept so onActivityResult can pass the same file
     * to installProcess again.
     */
    private File apk;
    /**
     * Boxed copy of RequestConstant.dev_number, read only by the V10 version check.
     */
    private Integer number;

    @Override
    public void findView() {
        setContentView(R.layout.activity_about);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mSSID = (TextView) findViewById(R.id.about_ssid);
        mDev = (TextView) findViewById(R.id.about_dev);
        mPoint = (ImageView) findViewById(R.id.about_point);
        mRl_about_app = (RelativeLayout) findViewById(R.id.rl_about_app);
        mRr_about_dev = (RelativeLayout) findViewById(R.id.rl_about_dev);
        mTx_name = (TextView) findViewById(R.id.tx_name);
        mIv_pic = (ImageView) findViewById(R.id.iv_pic);
        mTv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_dnf = (Button) findViewById(R.id.tv_dnf);
        // Only one of ll_view and the tv_dnf button is visible at a time; the LunarUtils branch
        // below chooses which.
        tv_privacy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                JumpLogic.intoPrivate(AboutActivity.this);
            }
        });

        tv_Permission = (TextView) findViewById(R.id.tv_Permission);
        tv_Permission.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                JumpLogic.intoPermissione(AboutActivity.this);
            }
        });
        tv_dnf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpLogic.intoPDF(AboutActivity.this);
            }
        });
        LinearLayout ll_view = (LinearLayout) findViewById(R.id.ll_view);
        if ( LunarUtils.isLunarSetting()) {
            ll_view.setVisibility(View.VISIBLE);
            tv_dnf.setVisibility(View.GONE);
        } else {
            ll_view.setVisibility(View.GONE);
            tv_dnf.setVisibility(View.VISIBLE);
        }

        // Must run before initData, which sets this view's background for version 2.
        mRl = (RelativeLayout) findViewById(R.id.rl);
        // 判断：是否是AR版本定制.
        if (LunarUtils.isArSetting(this)) {
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }

        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitle.setText(getResources().getString(R.string.title_about));
        //判断是否需要升级最新版本
        String[] split = RequestConstant.CurFirmwareVer.split("_");
        if (split.length > 2 && split[0].contains("V10")) {
            number = RequestConstant.dev_number;
            if (number >= 0 && getNum(split[1]) < 6) {
                mNewVersion = true;
            } else if (getNum(split[2]) < 81) {
                mNewVersion = true;
            }
        }

        // NoHttp must be initialised before the queue is created; the queue is used later by the
        // app-update check.
        NoHttp.init(getApplication());
        mRequestQueue = NoHttp.newRequestQueue(3);

        int version = RequestConstant.version;

        // Chooses branding by RequestConstant.version. Values other than 0, 1 and 2 leave the
        // layout's defaults in place.
        switch (version) {
            case 0:
                mSSID.setText("SSKCloud  V" + getVersionName());
                mTx_name.setText(getResources().getString(R.string.about_logoSSK));
                mIv_pic.setImageResource(R.mipmap.about_logo);
                mTv_weixin.setVisibility(View.VISIBLE);
                mTv_weixin.setText(getResources().getString(R.string.weixin));
                break;
            case 1:
                mSSID.setText("aircloud  V" + getVersionName());
                mTx_name.setText(getResources().getString(R.string.about_logoAir));
                mIv_pic.setImageResource(R.mipmap.ic_air_launcher);
                mTv_weixin.setVisibility(View.GONE);
                break;
            case 2:
                mIv_pic.setVisibility(View.GONE);
                mSSID.setText("IT-CEO" + "  V" + getVersionName());
                mTx_name.setVisibility(View.GONE);
                mTv_weixin.setVisibility(View.GONE);
                mRl.setBackgroundResource(R.mipmap.it_ceo_logo);
                break;
        }

        // If any of the three firmware strings is empty, the device label and red point are left
        // as laid out and isFirmwareUpdate stays false.
        if(!"".equals(RequestConstant.SuccessUrl) && !"".equals(RequestConstant.CurFirmwareVer) && !"".equals(RequestConstant.NewFirmwareVer)){
            String newFirmwareVer = RequestConstant.NewFirmwareVer;
            String curFirmwareVer = RequestConstant.CurFirmwareVer;
            // Equal version strings hide the point, but a flagged V10 firmware (mNewVersion) still
            // marks the device as updatable.
            if (newFirmwareVer.equals(curFirmwareVer)) {
                mPoint.setVisibility(View.INVISIBLE);
                isFirmwareUpdate = false;
                if (mNewVersion) {
                    isFirmwareUpdate = true;
                }
            } else {
                mPoint.setVisibility(View.VISIBLE);
                isFirmwareUpdate = true;
            }
            mDev.setText(curFirmwareVer);
        }


    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        mRl_about_app.setOnClickListener(this);
        mRr_about_dev.setOnClickListener(this);

    }

    // 获取APK的版本号名称
    private String getVersionName() {
        // Stays "" if the package lookup throws, so the header then shows only the name and "V".
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about_app:
                //蒲公英SDK检查更新
                PgyUpdateManager.register(this, new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(String newVersionCode) {
                        // newVersionCode 即为库中拉取到的最新的版本信息的json格式字符串数据
                        final AppBean appBean = getAppBeanFromString(newVersionCode);
                        Request request = NoHttp.createJsonObjectRequest("http://www.vendor.example/sskversion/ssk.json", RequestMethod.GET);
                        mRequestQueue.add(0, request, new OnResponseListener<JSONObject>() {

                            @Override
                            public void onStart(int what) {

                            }

                            @Override
                            public void onSucceed(int what, Response<JSONObject> response) {
                                // The description is read from the "Chinese" or "English" key of
                                // the JSON, by the same LunarUtils setting that chooses the
                                // visible layout in findView. A missing key throws JSONException,
                                // so no dialog is shown.
                                JSONObject responsed = response.get();
                                try {
                                    String description;
                                    if (LunarUtils.isLunarSetting()) {
                                        description = responsed.getString("Chinese");
                                    } else {
                                        description = responsed.getString("English");
                                    }

                                    final UpdateVersionDialog dialog = new UpdateVersionDialog(AboutActivity.this);
                                    dialog.setTitle(AboutActivity.this.getResources().getString(R.string.dialog_refresh));
                                    dialog.setMessage(description);
                                    dialog.setUpdateVersion(AboutActivity.this.getResources().getString(R.string.dialog_latest_update) + ":" + appBean.getVersionName());
                                    dialog.setOnNegativeListener();
                                    dialog.setOnPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The bean is stored before the permission check
                                            // because, if the system prompt appears, the download
                                            // continues later in onRequestPermissionsResult.
                                            bean = appBean;
                                            verifyStoragePermissions(AboutActivity.this, REQUEST_EXTERNAL_STORAGE);
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(int what, Response<JSONObject> response) {
                            }

                            @Override
                            public void onFinish(int what) {

                            }
                        });

                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        ToastUtils.showShort(AboutActivity.this, getResources().getString(R.string.about_app_current));
                    }
                });
                break;
            case R.id.rl_about_dev:
                // Returns early when showNoNetUI reports true, before any dialog is built.
                if (showNoNetUI(this, true)) {
                    return;
                }
                String updateFir = AboutActivity.this.getResources().getString(R.string.about_current);
                if (isFirmwareUpdate) {
                    updateFir = AboutActivity.this.getResources().getString(R.string.about_new);
                }
                mDialog = new CustomDialog(AboutActivity.this);
                mDialog.setTitle(updateFir);
                mDialog.setOnNegativeListener();
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // The positive button acts only when an update is flagged. The checks run
                        // in order: differing versions start the update task with no progress
                        // dialog, a non-empty WANIP only shows a toast, and a non-empty UP_SSI
                        // starts the hotspot thread. Otherwise the bundled firmware is uploaded.
                        if (isFirmwareUpdate) {
                            if (!RequestConstant.NewFirmwareVer.equals(RequestConstant.CurFirmwareVer)) {

                                new FirWareUpdateAsyncTask(RequestConstant.SuccessUrl, AboutActivity.this, null).execute(null, null, null);
                            } else if(!"".equals(RequestConstant.WANIP)){
                                ToastUtils.showShortCenter(AboutActivity.this, getResources().getString(R.string.wifi_not_need));
                            } else if(!"".equals(RequestConstant.UP_SSI)){
                                new HotspotSetThread(RequestConstant.SuccessUrl, "about").start();
                            } else {
                                AboutActivity.this.updateFir();
                            }
                        }
                    }
                });
                mDialog.show();

                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in findView; without it EventBus would keep delivering
        // events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes every non-digit and parses what is left, so "V10" gives 10 and "81a" gives 81. A
     * string with no digits leaves "", and Integer.valueOf then throws NumberFormatException.
     */
    public int getNum(String num) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(num);
        String resule = m.replaceAll("").trim();
        int anInt = Integer.valueOf(resule);
        return anInt;
    }

    /**
     * 申请SD卡读写权限
     *
     * @param activity    当前activity
     * @param requestCode 申请码
     */
    public void verifyStoragePermissions(Activity activity, int requestCode) {
        try {
            // 检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Asks for both read and write storage together when write is missing. The answer
            // arrives in onRequestPermissionsResult with the same request code.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, requestCode);
            } else {
                // The "about" tag is the one iniUpdate checks when the downloaded APK is reported
                // back.
                new UpdateVersoinUtils(this, bean.getDownloadURL(), bean.getVersionName()).showDownloadDialog("about");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调函数
     *
     * @param requestCode  申请码
     * @param permissions  申请权限
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // 如果请求被取消，那么结果数组将为空。
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 申请SD卡读写权限成功，显示下载对话框
                    if (bean == null) {
                        return;
                    }
                    new UpdateVersoinUtils(this, bean.getDownloadURL(), bean.getVersionName()).showDownloadDialog("about");

                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void iniUpdate(UpdateData.AppUpdate updata) {
        // Only events tagged "about" are handled, so downloads started with other tags are ignored
        // here.
        if (updata.getMsg().equals("about")){
            apk = updata.getApkFile();
            installProcess(this, apk,10086);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 10086 returns RESULT_OK, installProcess is
        // called again with the same stored apk.
        if (resultCode==RESULT_OK&&requestCode==10086){
            installProcess(this, apk,10086);
        }
    }

    private void updateFir() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                int writeSD = ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without write permission the user sees a toast and an UploadFir event is posted
                // on EventBus instead of uploading from here.
                if (writeSD != PackageManager.PERMISSION_GRANTED) {
                    // 弹框提示
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_storge), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();


                    EventBus.getDefault().post(new UpdateData.UploadFir());

                } else {
                    AboutActivity.this.requestPer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below Android 6 the storage permission is granted at install.
            requestPer();
        }
    }

    private void requestPer() {
        //显示进度条
        mPd = new CommonProgressDialog(AboutActivity.this);
        mPd.setMessage(this.getResources().getString(R.string.firware_waiting));
        mPd.setMax(100);
        mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPd.setProgress(0);
        mPd.setCancelable(false);
        mPd.setCanceledOnTouchOutside(false);
        mPd.setIndeterminate(false);

        mPd.show();
        //获取assets资源
        AssetManager assets = this.getResources().getAssets();
        InputStream fileInputStream = null;
        String fileName = "";

        try {
            // Only the firmware family decides which bundled file is used. V10 is tested first,
            // and any other family shows a toast and returns.
            if (RequestConstant.CurFirmwareVer.contains("CloudageV10")) {
                fileName = "CloudageV10_6_81.bin";
            } else if (RequestConstant.CurFirmwareVer.contains("CloudageV11")) {
                fileName = "CloudageV11_6_80.bin";
            } else if (RequestConstant.CurFirmwareVer.contains("CloudageV13")) {
                fileName = "CloudageV13_6_80.bin";
            } else {
                ToastUtils.showShort(AboutActivity.this, AboutActivity.this.getResources().getString(R.string.find_no_device));
                return;
            }
            fileInputStream = assets.open(fileName);
            // The opened asset stream is handed to the upload runnable on its own thread and is
            // not closed in this method. Progress returns through AboutFirWareUpdateSize events.
            new Thread(new UploadFirRunnable(AboutActivity.this, "about", fileInputStream, fileName)).start();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort(AboutActivity.this, AboutActivity.this.getResources().getString(R.string.local_no_file));
        }
    }


    //更新固件进度条
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateSize(UpdateData.AboutFirWareUpdateSize size) {
        if (mPd != null) {
            mPd.setProgress(size.getSize());
            // An empty message falls back to the default waiting text, and a size of exactly 100
            // closes the dialog.
            if (!"".equals(size.getMsg())) {
                mPd.setMessage(size.getMsg());
            } else {
                mPd.setMessage(AboutActivity.this.getResources().getString(R.string.firware_waiting));
            }
            if (size.getSize() == 100) {
                mPd.dismiss();
            }
        }
    }

    //固件更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdate(UpdateData.AboutFirWareUpdate success) {

        // After the upload succeeds, the update task starts 3 s (3 * 1000 ms) later and receives
        // mPd so it can keep using the same progress dialog.
        if (!"".equals(RequestConstant.SuccessUrl)) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //更新版本
                    new FirWareUpdateAsyncTask(RequestConstant.SuccessUrl, AboutActivity.this, mPd).execute(null, null, null);
                }
            }, 3*1000);
        } else {
            mPd.dismiss();
            ToastUtils.showShort(AboutActivity.this, AboutActivity.this.getResources().getString(R.string.about_dev_update_failure));
        }
    }

    //更新固件错误
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateError(UpdateData.AboutFirWareUpdateError error) {

        // Joins two string resources into a single toast text.
        ToastUtils.showShort(AboutActivity.this, AboutActivity.this.getResources().getString(R.string.file_upload) + AboutActivity.this.getResources().getString(R.string.Error));

        // HotspotSetThread can report here when no upload has created mPd.
        if (mPd != null) {
            mPd.dismiss();
        }
    }
}
