/*
 * Hosts the main screen: a bottom radio-group tab bar switches among three lazily created
 * fragments that share one container, and a badge on the tab bar shows the upload queue length. At
 * startup initData resolves the storage volumes and checks connectivity. When the network is
 * reachable and storage writing is granted, it registers for update checks that fetch localized
 * release notes into an update dialog. It also picks the download folder from
 * RequestConstant.version, marks leftover uploads as stopped on first login and stops all
 * downloads. onResume reads RequestConstant flags to start automatic or shared-file uploads,
 * EventBus handlers switch tabs, update the badge and start APK installs, and two back presses
 * within two seconds exit the app.
 */
package com.elnenix.sskcloud.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.elvishew.xlog.XLog;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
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
import com.elnenix.sskcloud.bean.StorageList;
import com.elnenix.sskcloud.bean.USBBean.InitMain;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.bean.eventbus.UploadSize;
import com.elnenix.sskcloud.download.DownloadService;
import com.elnenix.sskcloud.service.UInfoService;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.base.BaseFragmentActivity;
import com.elnenix.sskcloud.ui.fragment.BackUpFragment;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.fragment.SetFragment;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.pager.DocFragment;
import com.elnenix.sskcloud.ui.pager.MovieFragment;
import com.elnenix.sskcloud.ui.pager.MusicFragment;
import com.elnenix.sskcloud.ui.pager.PhotoAllFragment;
import com.elnenix.sskcloud.ui.pager.music.play.MusicService;
import com.elnenix.sskcloud.ui.widght.dialog.UpdateVersionDialog;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.upload.task.RequestUploadSingleAsyncTask;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.NetWorkUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ScreenUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.UpdateVersoinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainACtivity extends BaseFragmentActivity {

    /**
     * Static handle to the running screen, set in initData; onDestroy clears it only while it
     * still points at the instance being destroyed, so an older instance being torn down cannot
     * null out a newer one.
     */
    public static MainACtivity instanc;
    /**
     * Slots by tab index: 0 holds FileFragment, 1 holds BackUpFragment and 2 holds SetFragment,
     * each created on first use by refreshFragments and then kept for reuse.
     */
    private BaseFragment[] mFragments;
    private FragmentManager mFragmentManager;
    /**
     * Tab that refreshFragments and showFragment act on; callers set it before refreshing, and it
     * must stay within 0..2 for showFragment's array lookup.
     */
    private int mCurrentIndex;
    /**
     * Static like the bar fields below; all of them are nulled in onDestroy together with instanc.
     */
    private static BadgeView mBadgeView;
    private RadioButton mHome_tab_file;
    /**
     * Runs background jobs one at a time in submission order; shut down in onDestroy.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private RadioButton mHome_back_up;
    /**
     * Static so the static setTabGone can hide or show the bottom bar while a pager is in edit
     * mode.
     */
    private static RelativeLayout mRl_rb_button;
    private static RadioGroup mRg_home_tab;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint instead of exiting.
     */
    private long exitTime = 0;
    /**
     * Carries the release-notes request; cancelled and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;
    /**
     * Kept so onActivityResult can retry installing the same file after iniUpdate first tries.
     */
    private File apk;

    @Override
    public void findView() {
        // The layout must be inflated before the findViewById calls below, otherwise they return
        // null.
        setContentView(R.layout.main_activity);

        mRl_rb_button = (RelativeLayout) findViewById(R.id.rl_rb_button);
        mRg_home_tab = (RadioGroup) findViewById(R.id.rg_home_tab);
        mHome_tab_file = (RadioButton) findViewById(R.id.home_tab_file);
        mHome_back_up = (RadioButton) findViewById(R.id.home_back_up);

        // The badge is attached to the tab group and styled once here; setUoloadSize later only
        // changes its count and visibility.
        mBadgeView = new BadgeView(this);
        mBadgeView.setHeight(ScreenUtils.getValue("dp", 16, 720, MainACtivity.this));
        mBadgeView.setTargetView(mRg_home_tab);
        mBadgeView.setBackground(12, Color.parseColor("#12b7f5"));
        mBadgeView.setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        mBadgeView.setTextColor(Color.parseColor("#f5f5f5"));
        mBadgeView.setBadgeMargin(25, 0, 0, 0);

        // NoHttp is initialized before its queue is created, and the queue must exist before
        // initData's update callback adds a request to it.
        NoHttp.init(getApplication());
        mRequestQueue = NoHttp.newRequestQueue(3);

        //注册EventBus
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        // Does nothing until SuccessUrl is non-empty, meaning a device connection succeeded; after
        // that it runs its checks on every resume.
        super.onResume();
        /**
         * 如果当前账号成功连接服务器才开始上传和执行远程上传的操作
         */
        if (!"".equals(RequestConstant.SuccessUrl)) {
            // 若启动时检测到有新版本则不执行上传操作
            if (RequestConstant.UpdateFir) {
                // A pending app update found at launch suppresses all uploads on this resume.
                return;
            } else {
                /**
                 * 当 RequestConstant.filechange = true时 表示文件有所增减
                 */
                if (RequestConstant.filechange && !RequestConstant.share_file) {

                    // Returning here leaves filechange set, so the auto-upload is tried again on a
                    // later resume once these flags change.
                    if (RequestConstant.isV10_Version && RequestConstant.dev_null) {
                        return;
                    }
                    // Posts a single auto-upload request and then clears the flag, so one file
                    // change triggers one upload and not one per resume.
                    EventBus.getDefault().post(new UpdateData.UploadAut(false));
                    RequestConstant.filechange = false;
                }

                /**
                 * 从外部分享到软件，自动上传
                 */
                if (!"".equals(RequestConstant.action_path) && RequestConstant.share_file &&
                        !RequestConstant.share_file_null) {
                    // A path shared from another app is uploaded as a single file when share_file
                    // is set and share_file_null is not.
                    LogUtils.d("TAG", "------onResume-----" + RequestConstant.share_file);
                    new RequestUploadSingleAsyncTask(MainACtivity.this, RequestConstant.action_path).execute(null, null, null);
                }

            }
        }
    }

    @Override
    public void initData() {
        // The volume paths found here are stored in RequestConstant for other screens to read.
        StorageList storageList = new StorageList(MainACtivity.this);
        RequestConstant.volumePaths = storageList.getVolumePaths(MainACtivity.this);

        // The Comparable serves as a callback: compareTo receives whether the host resolved, and
        // the update check runs only on true.
        NetWorkUtils.isNetWorkAvailableOfDNS("www.baidu.com", new Comparable<Boolean>() {
            @Override
            public int compareTo(Boolean aBoolean) {
                if (aBoolean) {
                    try {
                        // The update check is registered only when storage writing is already
                        // granted; otherwise it is skipped silently, and any exception is printed.
                        if (ActivityCompat.checkSelfPermission(MainACtivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            PgyUpdateManager.register(MainACtivity.this,
                                    new UpdateManagerListener() {
                                        @Override
                                        public void onUpdateAvailable(final String s) {
                                            // The update payload is parsed once, and both the
                                            // dialog text and the download button read it later.
                                            AppBean appBean = getAppBeanFromString(s);
                                            // Fetches a JSON object whose "Chinese" and "English"
                                            // keys hold the release notes.
                                            final Request<org.json.JSONObject> request = NoHttp.createJsonObjectRequest("http://update.example/version/app.json", RequestMethod.GET);
                                            mRequestQueue.add(0, request, new OnResponseListener<org.json.JSONObject>() {
                                                @Override
                                                public void onStart(int what) {
                                                }

                                                @Override
                                                public void onSucceed(int i, Response<org.json.JSONObject> response) {
                                                    org.json.JSONObject data = response.get();
                                                    String updateContent = "";
                                                    try {
                                                        // Picks the key by LunarUtils.isLunarSetting: true
                                                        // gives "Chinese", false gives "English".
                                                        if (LunarUtils.isLunarSetting()) {
                                                            updateContent = data.getString("Chinese");
                                                        } else {
                                                            updateContent = data.getString("English");
                                                        }
                                                        final UpdateVersionDialog dialog = new UpdateVersionDialog(MainACtivity.this);
                                                        dialog.setTitle(getResources().getString(R.string.dialog_refresh));
                                                        dialog.setMessage(updateContent);
                                                        dialog.setUpdateVersion(getResources().getString(R.string.dialog_latest_update) + ":" + appBean.getVersionName());
                                                        dialog.setOnNegativeListener();
                                                        dialog.setOnPositiveListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Passes the download URL and version to the
                                                                // downloader with the tag "main"; iniUpdate only
                                                                // reacts to AppUpdate events whose message is
                                                                // "main", which links the finished download back to
                                                                // this screen.
                                                                UpdateVersoinUtils updateTool = new UpdateVersoinUtils(MainACtivity.this, appBean.getDownloadURL(), appBean.getVersionName());
                                                                updateTool.showDownloadDialog("main");
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        dialog.show();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Failed requests and the no-update case are
                                                // ignored, so the user sees nothing.
                                                @Override
                                                public void onFailed(int what, Response<org.json.JSONObject> response) {
                                                }

                                                @Override
                                                public void onFinish(int what) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onNoUpdateAvailable() {

                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return 0;
            }
        });

        instanc = this;

        /**
         * 切换外壳
         */
        int version = RequestConstant.version;

        // Versions 0, 1 and 2 each set their own download folder name; any other value leaves
        // RequestConstant.mFile unchanged.
        switch (version) {
            //SSKCloud外壳
            case 0:
                RequestConstant.mFile = "/SSK_Download";
                break;
            //AirCloud外壳
            case 1:
                RequestConstant.mFile = "/Air_Download";
                break;
            case 2:
                RequestConstant.mFile = "/IT_Download";
                break;
        }

        // Makes sure the hidden thumbnail directory exists under the download folder; the result
        // of mkdirs is not checked.
        File file1 = new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails");
        if (!file1.exists()) {
            file1.mkdirs();
        }

        /**
         * 登录时判断上传队列是否存在任务
         */
        if (RequestConstant.isfirst) {
            // The flag is cleared before the work starts, so later calls skip the upload-queue
            // reset.
            RequestConstant.isfirst = false;
            // The database is read and written on a plain background thread so that this work
            // stays off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DbUtils dbUtils = DbUtils.create(MainACtivity.this);
                    List<UploadInfo> upLoadInfos = null;
                    try {
                        upLoadInfos = dbUtils.findAll(Selector.from(UploadInfo.class));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // Every stored upload gets state 0 and stop=true and is registered in
                    // tempUpload by its upload URL, so a duplicate URL keeps the last record. The
                    // isUploadStop preference records that the queue is paused, and the updated
                    // records are written back in one call.
                    if (upLoadInfos != null && upLoadInfos.size() > 0) {
                        List<UploadInfo> infos = new ArrayList<>();
                        for (int i = 0; i < upLoadInfos.size(); i++) {
                            UploadInfo info = upLoadInfos.get(i);
                            info.setUploadState(0);
                            info.setStop(true);
                            infos.add(info);
                            RequestConstant.tempUpload.put(info.getUpUrl(), info);
                        }
                        SPUtils.setParam(MainACtivity.this, "isUploadStop", true);
                        try {
                            dbUtils.saveOrUpdateAll(infos);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        /**
         * 初始化下载
         */
        RequestConstant.mDownloadManager = DownloadService.getDownloadManager(this);
        // Stopping all downloads runs on the single-thread executor; failures are only logged.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestConstant.mDownloadManager.stopAllDownload();
                } catch (Exception e) {
                    XLog.d("TAG", e.toString());
                }
            }
        });
    }

    @Override
    public void initView() {
        // Creates tab 1 first and then tab 0, so BackUpFragment is created and registered with
        // EventBus at launch while FileFragment ends up visible. Trace: index 1 adds and shows the
        // backup tab, then index 0 adds the file tab, hides both and shows the file tab.
        mFragments = new BaseFragment[3];
        mFragmentManager = getSupportFragmentManager();
        mCurrentIndex = 1;
        refreshFragments();
        mCurrentIndex = 0;
        refreshFragments();
    }

    @Override
    public void initListener() {
        // Maps each radio button id to a tab index; any other id changes nothing.
        mRg_home_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.home_back_up:
                        mCurrentIndex = 1;
                        refreshFragments();
                        break;
                    case R.id.home_tab_file:
                        mCurrentIndex = 0;
                        refreshFragments();
                        break;
                    case R.id.home_tab_mine:
                        mCurrentIndex = 2;
                        refreshFragments();
                        break;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases everything this screen registered or started: the EventBus subscription, the
        // update listener, the executor and the request queue.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PgyUpdateManager.unregister();
        singleThreadExecutor.shutdown();
        mRequestQueue.cancelAll();
        mRequestQueue.stop();
        if (instanc == this) {
            instanc = null;
            mBadgeView = null;
            mRl_rb_button = null;
            mRg_home_tab = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first leaves edit mode in the first editing pager, checked in the order photo,
        // movie, music, document. Each branch clears the selection, restores the bottom bar, the
        // file tabs and swiping, resets the pager's editor flag and consumes the press.
        if (PhotoAllFragment.isEditor) {
            PhotoAllFragment.instac.setAllSelect(false);
            PhotoAllFragment.setUIEditor(false);
            setTabGone(false);
            FileFragment.setTabGone(false);
            FileFragment.mViewPager.setPagingEnabled(true);

            PhotoAllFragment.instac.setAllSelect(false);
            PhotoAllFragment.instac.isFlag = true;
            PhotoAllFragment.isEditor = false;
            return true;
        } else if (MovieFragment.isEditor) {
            MovieFragment.instac.setAllSelectUI();
            MovieFragment.setUIEditor(false);
            setTabGone(false);
            FileFragment.setTabGone(false);
            FileFragment.mViewPager.setPagingEnabled(true);
            MovieFragment.isEditor = false;
            return true;
        } else if (MusicFragment.isEditor) {
            MusicFragment.instac.setAllSelectUI();
            MusicFragment.setUIEditor(false);
            setTabGone(false);
            FileFragment.setTabGone(false);
            FileFragment.mViewPager.setPagingEnabled(true);
            MusicFragment.isEditor = false;
            return true;
        } else if (DocFragment.isEditor) {
            DocFragment.instac.setAllSelectUI();
            DocFragment.setUIEditor(false);
            setTabGone(false);
            FileFragment.setTabGone(false);
            FileFragment.mViewPager.setPagingEnabled(true);
            DocFragment.isEditor = false;
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                LogUtils.d("TAG", "------exitTime-----");
                // The hint text depends on the version; other values show no hint but still record
                // the press time.
                int version = RequestConstant.version;
                //切换外壳
                switch (version) {
                    //SSKCloud外壳
                    case 0:
                        ToastUtils.showShort(this, getResources().getString(R.string.SSKCloudquit));
                        break;
                    //AirCloud外壳
                    case 1:
                        ToastUtils.showShort(this, getResources().getString(R.string.AirCloudquit));
                        break;
                    case 2:
                        ToastUtils.showShort(this, getResources().getString(R.string.ITCEOquit));
                        break;
                }
                exitTime = System.currentTimeMillis();
            } else {
                //通知移除远程状态
                EventBus.getDefault().post(new NetworkState.RemoveRemote());
                if (MusicService.ms != null) {
                    if (MusicService.manager != null) {
                        /**移除通知*/
                        MusicService.manager.cancel(123321456);
                    }
                }
                SPUtils.setParam(this, "privacy_key", "");
                UploadService.getUploadManager(this).stopAutUpload();
                AppManager.getInstance().appExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 底部Fragment
     */
    private void refreshFragments() {
        // Creates and adds the selected tab's fragment only on first use, then hides all tabs and
        // shows the selected one.
        switch (mCurrentIndex) {
            case 0:
                if (mFragments[0] == null) {
                    // 若集合对应下标的数据为空，则new出来并add到Fragment管理器和集合中
                    mFragments[0] = new FileFragment();
                    mFragmentManager.beginTransaction().add(R.id.fl_home_content, mFragments[0]).commit();
                }
                break;
            case 1:
                if (mFragments[1] == null) {
                    // 若集合对应下标的数据为空，则new出来并add到Fragment管理器和集合中
                    mFragments[1] = new BackUpFragment();
                    mFragmentManager.beginTransaction().add(R.id.fl_home_content, mFragments[1]).commit();
                    // The activity registers only BackUpFragment with EventBus, and does so once,
                    // when it is created.
                    EventBus.getDefault().register(mFragments[1]);
                }
                break;
            case 2:
                if (mFragments[2] == null) {
                    mFragments[2] = new SetFragment();
                    mFragmentManager.beginTransaction().add(R.id.fl_home_content, mFragments[2]).commit();
                }

                break;
        }
        showFragment();
    }

    /**
     * true hides the bottom bar and false shows it, using the static bar reference found in
     * findView.
     */
    public static void setTabGone(boolean isShow) {
        if (isShow) {
            mRl_rb_button.setVisibility(View.GONE);
        } else {
            mRl_rb_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 换界面时调用
     *
     * @param index
     */
    public void setFragment(int index) {
        // Public way to change tabs without the radio group; index must be 0, 1 or 2.
        mCurrentIndex = index;
        refreshFragments();
    }

    /**
     * 将选择的fragment界面显示出来，其他的对应隐藏掉
     */
    private void showFragment() {
        // 隐藏所有的
        for (int i = 0; i < mFragments.length; i++) {
            // Each hide and show is its own transaction committed with commitAllowingStateLoss, so
            // switching does not throw after the state is saved.
            if (null != mFragments[i]) {
                mFragmentManager.beginTransaction().hide(mFragments[i]).commitAllowingStateLoss();
            }
        }
        mFragmentManager.beginTransaction().show(mFragments[mCurrentIndex]).commitAllowingStateLoss();

    }

    /**
     * 切回文件界面
     *
     * @param str
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initMain(InitMain str) {
        // Hides the settings tab and shows the file tab. Checking the file button then fires the
        // group listener, which sets index 0 and refreshes the tabs.
        if (null != mFragments[2]) {
            mFragmentManager.beginTransaction().hide(mFragments[2]).commitAllowingStateLoss();
        }
        mFragmentManager.beginTransaction().show(mFragments[0]).commitAllowingStateLoss();
        mHome_tab_file.setChecked(true);
    }

    /**
     * 更新上传队列的大小
     *
     * @param uploadSize
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUoloadSize(UploadSize uploadSize) {
        // A count above zero is shown on the badge, and zero or below hides it.
        mBadgeView.setVisibility(View.VISIBLE);
        if (uploadSize.getUploadSize() > 0) {
            mBadgeView.setBadgeCount(uploadSize.getUploadSize());
        } else {
            mBadgeView.setVisibility(View.GONE);
        }
    }

    public void service_connection() {
        // Starts UInfoService only while RequestConstant.isEnable is false; Android 8.0 and later
        // require startForegroundService for this.
        if (!RequestConstant.isEnable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, UInfoService.class));
            } else {
                Intent intent = new Intent(this, UInfoService.class);
                startService(intent);
            }
        }
    }

    /**
     * 更新应用
     *
     * @param appUpdate
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void iniUpdate(final UpdateData.AppUpdate appUpdate) {
        // Only downloads tagged "main" are installed here; the file is kept for a retry.
        if (appUpdate.getMsg().equals("main")) {
            apk = appUpdate.getApkFile();
            installProcess(this, apk, 10087);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request code 10087 comes back OK, installation is tried again with
        // the stored APK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10087) {
                installProcess(this, apk, 10087);
            }
        }
    }
}
