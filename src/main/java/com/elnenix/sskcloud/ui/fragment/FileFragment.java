/*
 * Runs the home screen: a tabbed pager with a status banner, plus the logic that finds the storage
 * box over the network and reacts to what it reports. A broadcast receiver watches Wi-Fi and
 * connectivity changes. When the network is lost it clears shared state, stops transfers and shows
 * the no-network banner. When the network comes back it starts a box scan through
 * ScanBoxIdAsyncTask. When an EventBus NetSuccess event arrives, its HTTP headers are copied into
 * static RequestConstant fields, and those fields then decide firmware upgrade, first-time setup,
 * login, auto-upload and remote service connection. The views bound in findView are used by the
 * other methods, and findView also sets up the receiver and EventBus registration that onDestroy
 * releases.
 */
package com.elnenix.sskcloud.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.Dao.Dao;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.UidInfo;
import com.elnenix.sskcloud.bean.eventbus.AutUploadTask;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.bean.eventbus.updateSet;
import com.elnenix.sskcloud.download.DownloadManager;
import com.elnenix.sskcloud.download.DownloadService;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.task.device.FirWareUpdateAsyncTask;
import com.elnenix.sskcloud.task.device.RequestInitializeAsyncTask;
import com.elnenix.sskcloud.task.device.ScanBoxIdAsyncTask;
import com.elnenix.sskcloud.ui.activity.AboutActivity;
import com.elnenix.sskcloud.ui.activity.HotSpotActivity;
import com.elnenix.sskcloud.ui.activity.LoginActivity;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.activity.SetWifiActivity;
import com.elnenix.sskcloud.ui.adapter.TabPageIndicatorAdapter;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.widght.Anticlockwise;
import com.elnenix.sskcloud.ui.widght.CustomViewPager;
import com.elnenix.sskcloud.ui.widght.astuetz.PagerTitleView;
import com.elnenix.sskcloud.ui.widght.astuetz.TransitionPagerTitleView;
import com.elnenix.sskcloud.ui.widght.dialog.CommonProgressDialog;
import com.elnenix.sskcloud.ui.widght.dialog.ConnectDialog;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.dialog.TimerProgressDialog;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.upload.task.RequestUploadSingleAsyncTask;
import com.elnenix.sskcloud.upload.task.UploadFirRunnable;
import com.elnenix.sskcloud.utils.ACache;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribes to network, disk and firmware events and keeps most connection state in
 * RequestConstant statics rather than in the fragment.
 */
public class FileFragment extends BaseFragment {

    /**
     * Static so other code and the static setTabGone can reach the pager; every findView call
     * replaces it with the newest instance's view.
     */
    public static CustomViewPager mViewPager;
    private TextView mTv_warning,mTv_set;
    private RelativeLayout mRl_warning;
    private ImageView mIv_warning;
    /**
     * isNormalUpdate starts true and is set false only when NetSuccess forces a firmware upgrade;
     * nothing here sets it back, so later NetSuccess events on this instance skip the setup, login
     * and auto-upload branch.
     */
    private boolean isUpLoad,isNormalUpdate=true;
    private String mWifiway;
    /**
     * Holds the latest box-scan task so that requestNet and removeTask can cancel it before a new
     * scan starts.
     */
    private AsyncTask mAsyncTask;
    private CustomDialog mDialog;
    private EventBus mBus;
    /**
     * Static because the static setTabGone needs it; it refers to the indicator of the last
     * inflated instance.
     */
    private static MagicIndicator mMagicIndicator;
    /**
     * One-shot guard for setAutUpload, cleared once a scan of the auto-upload folders has been
     * attempted.
     */
    private boolean startUpload=true;
    private NetworkConnectChangedReceiver mReceiver;
    private TabPageIndicatorAdapter mAdapter;
    /**
     * Set by the receiver after it calls requestNet and reset at the end of every UpdateNetStat
     * call, so no second scan starts until the banner has been updated again.
     */
    private boolean isInitialize;
    /**
     * Carries a USDAEXIST=YES seen earlier in the header loop over to the USDASPACE header, so USB
     * sizes are read only when USDAEXIST comes first.
     */
    private boolean isExist;
    /**
     * Debounce timestamps for the receiver: exitTime for the disconnected branch and exitTimes for
     * the connected branch, each needing more than 3000 ms between runs.
     */
    private long exitTime = 0;
    private long exitTimes = 0;
    /**
     * Firmware progress dialog created by requestPer; FirWareUpdate and FirWareUpdateError dismiss
     * it directly, so they expect requestPer to have run first.
     */
    private CommonProgressDialog mPd;

    @Override
    public View findView() {
        View rootView = View.inflate(getActivity(), R.layout.home_activity, null);
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.vp_content);
        mRl_warning = (RelativeLayout) rootView.findViewById(R.id.rl_warning);
        mTv_warning = (TextView) rootView.findViewById(R.id.tv_warning);
        mTv_set = (TextView) rootView.findViewById(R.id.tv_set);
        mTv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpLogic.intoHotspot(getActivity());
            }
        });
        mIv_warning = (ImageView) rootView.findViewById(R.id.iv_warning);
        mMagicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        // Registers the receiver and the EventBus subscription here, when the view is built;
        // onDestroy undoes both.
        registerReceiver();
        mBus = EventBus.getDefault();
        mBus.register(this);
        return rootView;
    }

    @Override
    public void initView() {
        mRl_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConnectDialog(getActivity()).show();
            }
        });
    }

    @Override
    public void initData() {
        String[] mTitles = getResources().getStringArray(R.array.tiele_name);
        // Reuses the adapter so the pager keeps the same child fragments across repeated initData
        // calls.
        if (mAdapter==null){
            mAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), mTitles);// 实例化
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Each call adds another page-change listener to the same static pager.
        setTabsValue();
    }
    @Override
    public void initListener() {

    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter!=null){
            // 通知页面更新
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setTabsValue() {
        // Forwards pager scroll and selection callbacks to the indicator, and keeps the warning
        // banner visible only while the first tab is shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mMagicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                mMagicIndicator.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mMagicIndicator.onPageSelected(position);
                // The banner is visible on page 0 only; any other page hides it.
                if (position==0){
                    mRl_warning.setVisibility(View.VISIBLE);
                }else {
                    mRl_warning.setVisibility(View.GONE);
                }
            }
        });

        mMagicIndicator.setBackgroundColor(Color.parseColor("#12b7f5"));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Sets where a selected title settles when the title strip scrolls; 0.8 of the width.
        commonNavigator.setScrollPivotX(0.8f);
        // Reads the same string array as the adapter, so the title count matches the page count.
        final List<String> mDataList = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.tiele_name)));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                PagerTitleView simplePagerTitleView = new TransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                // Normal and selected colours are the same, so titles do not change colour when
                // selected.
                simplePagerTitleView.setNormalColor(Color.parseColor("#f5f5f5"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#f5f5f5"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager and sets the banner itself, matching
                        // onPageSelected.
                        mViewPager.setCurrentItem(index);
                        if (index==0){
                            mRl_warning.setVisibility(View.VISIBLE);
                        }else {
                            mRl_warning.setVisibility(View.GONE);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator shape is drawn under the titles.
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    //自动上传
    public void setAutUpload() {
        // Runs only while startUpload is true and a box URL is known. The early return below
        // leaves startUpload true, so a later NetSuccess can try again; otherwise startUpload
        // becomes false after one pass.
        if (startUpload && !"".equals(RequestConstant.SuccessUrl)){
            //如果连上云帆
            if (RequestConstant.isV10_Version&&RequestConstant.dev_null){
                return;
            }
            // Replaces the shared map on each pass, so files queued by an earlier pass are
            // dropped.
            RequestConstant.AutoUpMap = new HashMap<>();
            // Each cached entry is a directory. Only its direct children are looked at, and
            // subfolders are skipped by the isFile check.
            List<File> auto_path = ACache.get(getActivity()).getPathList("auto_path");
            if (auto_path != null) {
                for (int i = 0; i < auto_path.size(); i++) {
                    // listFiles returns null for a path that is not a directory or cannot be read;
                    // such entries are skipped.
                    File[] loca_file = auto_path.get(i).listFiles();
                    if (loca_file != null) {
                        for (int j = 0; j < loca_file.length; j++) {
                            File file = loca_file[j];
                            // Zero-length files are never queued.
                            if (file.exists() && file.isFile() && file.length() > 0) {
                                // Keyed by path, so the same folder listed twice still queues each
                                // file once.
                                if (RequestConstant.AutoUpMap.get(file.getPath()) == null) {
                                    // One media file is enough to turn on the video upload flag
                                    // for the whole batch.
                                    if (FileUtils.isMedia(file.getName())){
                                        RequestConstant.isOpenVideo=true;
                                    }
                                    RequestConstant.AutoUpMap.put(file.getPath(), file);
                                }
                            }
                        }
                    }
                }
                if ((boolean) SPUtils.getParam(getActivity(), "auto_backup_photo", false)) {
                    RequestConstant.isOpenPhoto = true;
                }
                // Posted only when the cache had a folder list, even if no files were queued.
                EventBus.getDefault().post(new UpdateData.UploadAut(true));
            }
            startUpload=false;
        }
    }
    //关闭上传下载
    private void setSTopUplaod(){
       // Snapshot of the active uploads, taken on the calling thread before the stop work is
       // handed to a background thread.
       final List infoList = UploadManager.getUploadingList();
        if (infoList != null && infoList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UploadService.getUploadManager(getActivity()).stopUploadAll(infoList);
                    // When MessageBuckup reports true, the automatic backup is stopped too and
                    // AutUploadTask(6) is posted so listeners can react.
                    if (UploadService.getUploadManager(getActivity()).MessageBuckup()) {
                        UploadService.getUploadManager(getActivity()).stopAutUpload();
                        EventBus.getDefault().post(new AutUploadTask(6));
                    }
                }
            }).start();
        }
        // The first call after isFirstDownload is set only clears the flag; from the second call
        // on, all downloads are stopped on a background thread.
        if (RequestConstant.isFirstDownload){
            RequestConstant.isFirstDownload=false;
        }else {
            final DownloadManager downloadManager = DownloadService.getDownloadManager(getActivity());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Errors from stopping downloads are ignored so the thread always ends
                        // quietly.
                        downloadManager.stopAllDownload();
                    }catch (Exception e){

                    }
                }
            }).start();

        }
        //帮助
        Activity activity = AppManager.getInstance().getActivity(HotSpotActivity.class);
        // A hotspot help screen left open is closed and the user is told no device was found.
        if (activity!=null){
            AppManager.getInstance().finishActivity(activity);
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.find_no_device));
        }
    }

    //设置刷网请求样式
    private void requestNet() {
        // Clears the box URL first so setAutUpload, setHostspotShow and FirWareUpdate treat the
        // box as disconnected until NetSuccess sets it again.
        RequestConstant.SuccessUrl = "";
        //设置设备
        Activity setDevActivity = AppManager.getInstance().getActivity(SetWifiActivity.class);
        if (setDevActivity != null) {
            AppManager.getInstance().finishActivity(setDevActivity);
        }
        //登录
        Activity loginActivity = AppManager.getInstance().getActivity(LoginActivity.class);
        if (loginActivity != null) {
            AppManager.getInstance().finishActivity(loginActivity);
        }
        // Cancels a running scan so at most one scan task is in progress from this fragment.
        if (mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAsyncTask.cancel(true);
        }
        // No scan starts while a firmware update is in progress; the timer dialog's dismiss
        // listener clears this flag.
        if (!RequestConstant.mFirmwareVerUpdate) {
            // getNetState result 1 starts a scan, 2 shows the no-network banner, and any other
            // value leaves the banner and state unchanged.
            int netWorkTypes = FileUtils.getNetState(getActivity());
            switch (netWorkTypes) {
                case 1:
                    UpdateNetStat(1);
                    mWifiway = FileUtils.getWifi_Way(getActivity()) + "/webdav";
                    // THREAD_POOL_EXECUTOR lets the scan run in parallel with other AsyncTasks
                    // instead of waiting in the default serial queue.
                    mAsyncTask = new ScanBoxIdAsyncTask(getActivity(), mWifiway, null, false, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case 2:
                    NetExceptionShow();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeTask(NetworkState.RemoveRemote removeRemote){
        // Lets other screens stop a running local scan.
        if (mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAsyncTask.cancel(true);
        }
    }

    //连上本地连接后得到返回数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NetSuccess(NetworkState.NetSuccess success) {
        // Each header name selects one field to store. Later headers overwrite earlier ones, and
        // unknown names are ignored.
        Header[] mHeaders = success.getHeaders();
        // USB is assumed absent until USDAEXIST=YES is followed by USDASPACE in this same header
        // list.
        RequestConstant.isUSB=false;
        for (int i = 0; i < mHeaders.length; i++) {
            Log.i("mHeaders", mHeaders[i].getName() + ":" + mHeaders[i].getValue());
            switch (mHeaders[i].getName()) {
                case "USDAEXIST":
                    if (mHeaders[i].getValue().equals("YES")) {
                        isExist = true;
                    }
                    break;

                case "USDASPACE":
                    String[] value2 = mHeaders[i].getValue().split(" ");
                    if (value2.length > 0) {
                        if (isExist) {
                            // Cleared at once so a second USDASPACE header is not read as USB
                            // sizes.
                            isExist = false;
                            RequestConstant.isUSB = true;
                            String[] usbvalue2 = mHeaders[i].getValue().split(" ");
                            // Fields 0 and 2 of the space-separated value are name:number pairs.
                            // For example, parts {"a:10","b:4","c:6"} give total 10 and remaining
                            // 6.
                            String totalspace = spaceField(usbvalue2, 0);//usb_total
                            String remaindersize = spaceField(usbvalue2, 2);//usb_remain
                            if (totalspace != null && remaindersize != null) {
                                RequestConstant.USBTotalsize =FileUtils.FormetFileLength(FileUtils.getNumStirng(totalspace));
                                RequestConstant.USBRemainSize =FileUtils.FormetFileLength(FileUtils.getNumStirng(remaindersize));
                            }
                        }
                    }
                    break;
                case "SDASPACE"://内存大小
                    String[] value = mHeaders[i].getValue().split(" ");
                    // Needs at least two parts; if part 2 is missing, spaceField returns null and
                    // the sizes are left as they were.
                    if (value.length>1) {
                            String totalspace = spaceField(value, 0);//磁盘总大小
                            String remaindersize = spaceField(value, 2);//磁盘剩余大小
                        if (totalspace != null && remaindersize != null) {
                            RequestConstant.SSKTotalsize =FileUtils.FormetFileLength(FileUtils.getNumStirng(totalspace));
                            RequestConstant.SSKRemainSize =FileUtils.FormetFileLength(FileUtils.getNumStirng(remaindersize));
                        }
                    }
                    break;
                case "SSID"://SSID
                    RequestConstant.SSID = mHeaders[i].getValue();
                    break;
                case "UID"://UID
                    RequestConstant.UID = mHeaders[i].getValue();
                    // An empty UID writes nothing to the database. The SSID stored with it is
                    // whatever SSID header came earlier in this loop, or the previous value.
                    if (!RequestConstant.UID.equals("")){
                        Dao  dao=new Dao(getActivity());
                        // When isHasUid returns true a new record with an empty password is added;
                        // otherwise only the stored SSID for that UID is updated.
                        if (dao.isHasUid(RequestConstant.UID)){
                            UidInfo uidinfo=new UidInfo.Builder()
                                    .setUid(RequestConstant.UID)
                                    .setUidName(RequestConstant.SSID)
                                    .setUidPassword("")
                                    .build();
                            dao.addUidInfos(uidinfo);
                        }else {
                            dao.updataUidSsid(RequestConstant.UID,RequestConstant.SSID);
                        }
                    }
                    break;

                case "MANAGEPWD"://管理平台密码
                    RequestConstant.ADMIN = mHeaders[i].getValue();
                    break;
                case "FIRSTUSE"://第一次为true,否则为false
                    // Only a YES value changes the flag, and this method never sets it back to
                    // false.
                    if (mHeaders[i].getValue().equals("YES")) {
                        RequestConstant.isFirstInitialize = true;
                    }
                    break;
                case "UP_SSID"://UP_SSID
                    RequestConstant.UP_SSI = mHeaders[i].getValue();
                    break;

                case "WANIP"://WANIP
                    RequestConstant.WANIP = mHeaders[i].getValue();
                    break;
                case "LANIP"://LANIP
                    RequestConstant.LANIP = mHeaders[i].getValue();
                    break;
                case "WIFIIP"://WIFIIP
                    RequestConstant.WIFIIP = mHeaders[i].getValue();
                    break;
                case "SAMBASTATUS"://SAMBA OFF:关, On：开
                    // Only the exact value On sets the switch; this method never turns it off.
                    if (mHeaders[i].getValue().equals("On")) {
                        RequestConstant.isSambaSwitch=true;
                    }
                    break;
                case "dev_type"://dev_type
                    RequestConstant.DVT_TYPE = mHeaders[i].getValue();
                    break;
                case "MAC"://APMAC
                    RequestConstant.MAC = mHeaders[i].getValue();
                    break;
                case "CurFirmwareVer"://CurFirmwareVer
                    RequestConstant.CurFirmwareVer = mHeaders[i].getValue();
                    break;
                case "NewFirmwareVer"://NewFirmwareVer
                    RequestConstant.NewFirmwareVer = mHeaders[i].getValue();
                    break;
                case "RMSTATUS"://RMSTATUS
                    RequestConstant.RMSTATUS = mHeaders[i].getValue();
                    break;
                case "chip_type"://chip_type
                    RequestConstant.chip_type = mHeaders[i].getValue();
                    break;
                case "channel"://wifi 信道
                    if (!mHeaders[i].getValue().isEmpty()) {
                        // Empty values are skipped, but a non-numeric value makes Integer.valueOf
                        // throw NumberFormatException.
                        RequestConstant.wifiChennel= Integer.valueOf(mHeaders[i].getValue());
                    }
                    break;
                case "dev_number"://硬盘盒数
                    if (!mHeaders[i].getValue().isEmpty()) {
                        RequestConstant.dev_number= Integer.valueOf(mHeaders[i].getValue());
                        // Derives dev_null from the count. For example, "2" gives dev_number 2 and
                        // dev_null false, and "0" gives dev_null true.
                        if (RequestConstant.dev_number!=0){
                            RequestConstant.dev_null=false;
                        }else {
                            RequestConstant.dev_null=true;
                        }
                    }
                    break;
                case "dev_num_space"://对应盒子大小
                    if (!mHeaders[i].getValue().isEmpty()) {
                        RequestConstant.dev_num_space=mHeaders[i].getValue();
                    }
                    break;
                case "sda1_status"://sda1_status
                    if (!mHeaders[i].getValue().isEmpty()) {
                        RequestConstant.sda1_status=mHeaders[i].getValue();
                    }
                    break;
            }
        }
        // Cleared for every event and set again only when the event reports a disk removal.
        RequestConstant.EXIT_KEY=false;
        // A move object means this result came from a disk add or remove. Disk removal overrides
        // the header values, zeroing the disk count and clearing USB.
        if (success.getMove()!=null){
            RequestConstant.isFirstConfig=false;
            if (success.getMove().isMove()){
                ToastUtils.showShort(getActivity(),getActivity().getResources().getString(R.string.exit_hard));
                RequestConstant.EXIT_KEY = true;
                RequestConstant.dev_null=true;
                RequestConstant.dev_number=0;
                RequestConstant.isUSB=false;
            }else {
                ToastUtils.showShort(getActivity(),getActivity().getResources().getString(R.string.add_hard));
            }
        }
        // Shows the connected banner. For a local connection this also starts the internet
        // reachability check.
        UpdateNetStat(3);
        FileUtils.getHDiskInfo(getActivity());
        // Set only after all headers are stored, so the auto-upload and service steps below see
        // the new values.
        RequestConstant.SuccessUrl = success.getSuccessUrl();
        LogUtils.d("TAG","----------NetSuccess-------end-");
        EventBus.getDefault().post(new updateSet());
        if (!RequestConstant.dev_null){
            // When disks are attached, a version folder on sda1 is created over WebDAV on a
            // background thread if it does not exist; any failure is ignored.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String versionPath = RequestConstant.SuccessUrl + "/sda1/.system_dont_del/.version/";
                    Sardine sardine = SardineFactory.begin();
                    try {
                        if (!sardine.exists(versionPath)) {
                            sardine.createDirectory(versionPath);
                        }
                    } catch (Exception ex) {
                    }
                }
            }).start();
        }
        // For example, a version with at least three underscore-separated parts whose third part
        // gives 87 through getNum is below 88 and forces the upgrade, while 88 or more does not.
        String[] mVersions = RequestConstant.CurFirmwareVer.split("_");
        XLog.tag("chip_type").i("version:"+RequestConstant.CurFirmwareVer);
        XLog.tag("chip_type").i("chip_type:"+RequestConstant.chip_type);
        if (RequestConstant.chip_type.equals("7628")&&RequestConstant.CurFirmwareVer.contains("V11")&&mVersions.length>2){
            int l = FileUtils.getNum(mVersions[2]);
            if (l<88){
                XLog.tag("chip_type").i(FileUtils.getNum(mVersions[2])+"要升级");
                // Turning this off skips the whole setup and login branch below on this event and
                // on later events for this instance.
                isNormalUpdate=false;
                updateFir();
            }else {
                XLog.tag("chip_type").i(FileUtils.getNum(mVersions[2])+"不升级");
            }
        }
        verifyStoragePermissions(getActivity());
        if (isNormalUpdate){
            //如果是第一次使用并且第一次配置
            if (RequestConstant.isFirstInitialize&&RequestConstant.isFirstConfig){
                Activity setWifiActivity = AppManager.getInstance().getActivity(SetWifiActivity.class);
                if (setWifiActivity!=null){
                    AppManager.getInstance().finishActivity(setWifiActivity);
                }
                JumpLogic.intoSetWIFI(getActivity(),RequestConstant.SSID);
                RequestConstant.isFirstConfig=false;
            }else {
                String uid=(String) SPUtils.getParam(getActivity(), "UID_Name", "");
                //如果参数不需要显示而且没登录过而且登录的时候选择不记住用户名密码并没有登录才显示登录界面
                if (!success.isShowUI()&&!RequestConstant.isLogin&&("".equals(uid)||RequestConstant.UID.equals(uid)) && !(boolean) SPUtils.getParam(getActivity(), "isremember", false) ){
                    RequestConstant.isLogin=true;
                    Activity loginActivities = AppManager.getInstance().getActivity(LoginActivity.class);
                    if (loginActivities!=null){
                        AppManager.getInstance().finishActivity(loginActivities);
                    }
                    JumpLogic.intoLogin(getActivity());
                }
                setAutUpload();
                // The service connection is made only for a local result that is not a disk
                // change, with SSID and UID known, on a V10 box, and only when the UID differs
                // from the one already connected.
                if (success.getMove()==null&&(!RequestConstant.isRemote)&&(!"".equals(RequestConstant.SSID))&&(!"".equals(RequestConstant.UID))) {
                    //成功链接云帆盒子
                    if (RequestConstant.isV10_Version) {
                        if (("").equals(RequestConstant.currentUID)||!RequestConstant.currentUID.equals(RequestConstant.UID)){
                            RequestConstant.currentUID = RequestConstant.UID;
                            MainACtivity.instanc.service_connection();
                        }
                    }
                }
                // A pending shared file is uploaded only when a path is present and both share
                // flags are set. execute uses the default serial executor.
                if (!"".equals(RequestConstant.action_path)) {
                    if (RequestConstant.share_file) {
                        if (RequestConstant.share_file_null) {
                            RequestUploadSingleAsyncTask upload_task = new RequestUploadSingleAsyncTask(getActivity(), RequestConstant.action_path);
                            upload_task.execute(null, null, null);
                        }
                    }
                }
            }
        }
        //更新UI
        if (mAdapter==null){
            // Any NetSuccess puts the pager back on the first tab and shows the banner, whatever
            // page was open before.
            String[] mTitles = getResources().getStringArray(R.array.tiele_name);
            mAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), mTitles);// 实例化
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mRl_warning.setVisibility(View.VISIBLE);
    }
    /**
     * Returns the text after the first colon of parts[index]. An index out of range or a part with
     * no colon gives null, and "a:b:c" gives only "b".
     */
    private static String spaceField(String[] parts, int index) {
        if (index >= parts.length) {
            return null;
        }
        String[] pair = parts[index].split(":");
        return pair.length > 1 ? pair[1] : null;
    }
    private void updateFir() {
        // Below API 23 nothing happens. With storage permission the upload starts at once; without
        // it a toast shows and UploadFir is posted, which asks for the permission with request
        // code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                int storagePermission = ActivityCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
                if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                    requestPer();
                } else {
                    final Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.need_storge), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    EventBus.getDefault().post(new UpdateData.UploadFir());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateNet(UpdateData.FirWareUpdateNet updateNet){
        updateFir();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateSize(UpdateData.FirWareUpdateSize firWareUpdateSize) {
        // Ignored when no progress dialog exists. An empty message falls back to the waiting text,
        // and a value of exactly 100 closes the dialog.
        if (mPd!=null){
            mPd.setProgress(firWareUpdateSize.getSize());
            if (!"".equals(firWareUpdateSize.getMsg())){
                mPd.setMessage(firWareUpdateSize.getMsg());
            }else {
                mPd.setMessage(getResources().getString(R.string.firware_waiting));
            }
            if (firWareUpdateSize.getSize()==100){
                mPd.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateUI(UpdateData.UploadFir uploadFir) {
        // Asked through the fragment, so the result comes to this fragment's
        // onRequestPermissionsResult with code 1.
        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdate(UpdateData.FirWareUpdate firWareUpdate) {
        isUpLoad=false;
        // Waits 3000 ms on the main thread before starting the update task, and reads SuccessUrl
        // when the delay ends, not when the event arrives.
        if (!"".equals(RequestConstant.SuccessUrl)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirWareUpdateAsyncTask firmVerUpdateAsyncTask = new FirWareUpdateAsyncTask(RequestConstant.SuccessUrl, getActivity(),mPd);
                    firmVerUpdateAsyncTask.execute(null, null, null);
                }
            }, 3000);
        } else {
            // Expects mPd to exist; this branch dismisses it without a null check.
            mPd.dismiss();
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.about_dev_update_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateError(UpdateData.FirWareUpdateError firWareUpdate) {
        isUpLoad=false;
        ToastUtils.showShort(getActivity(),getResources().getString(R.string.file_upload)+getResources().getString(R.string.Error));
        // Same expectation as FirWareUpdate: mPd must have been created by requestPer.
        mPd.dismiss();
    }

    //设置网络改变界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NetWifiUI(NetworkState.NetWifiUI wifiUI) {
        UpdateNetStat(wifiUI.getI());
    }
    //用户点击云存储刷新连接
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remoteconnection(NetworkState.NetRemote networknet) {
        // Stops transfers, then re-reads the box state with the remote flag set to true.
        setSTopUplaod();
        RequestInitializeAsyncTask requestInitializeAsyncTask = new RequestInitializeAsyncTask(getActivity(), RequestConstant.SuccessUrl, null, true, null);
        requestInitializeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshconnection(NetworkState.NetRefresh networknet) {
        requestNet();
    }
    //删除推送硬盘改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MoveDiskShow(UpdateData.DiskMove diskMove){
        setSTopUplaod();
        // Unlike the other callers, passes the disk-change event on to the initialize task instead
        // of null.
        RequestInitializeAsyncTask requestInitializeAsyncTask = new RequestInitializeAsyncTask(getActivity(), RequestConstant.SuccessUrl, null, false,diskMove);
        requestInitializeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //设置页面改变硬盘信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setHostspotShow(NetworkState.SetHotspotNet net) {
        // Refreshes disk details only while a box URL is known.
        if (!"".equals(RequestConstant.SuccessUrl)) {
            RequestInitializeAsyncTask requestInitializeAsyncTask = new RequestInitializeAsyncTask(getActivity(), RequestConstant.SuccessUrl, null, false, null);
            requestInitializeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    //远程连接不通界面刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remoteLink(NetworkState.RequestRemote remote) {
        NetExceptionShow();
    }

    //更改动态界面
    public void UpdateNetStat(int i) {
        // Code 0 shows no network and resets the pager, 1 and 2 show connecting text, 3 shows
        // connected, and 4 shows scanning; other codes only reset isInitialize.
        switch (i) {
            case 0:
                mIv_warning.setImageResource(R.mipmap.ico_err);
                mTv_set.setVisibility(View.GONE);
                mTv_warning.setTextColor(Color.parseColor("#ef5555"));
                mTv_warning.setText(getActivity().getResources().getString(R.string.NoNet));
                RequestConstant.isConnect = false;
                if (mAdapter==null){
                    String[] mTitles = getResources().getStringArray(R.array.tiele_name);
                    mAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), mTitles);// 实例化
                }
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(0);
                mRl_warning.setVisibility(View.VISIBLE);

                break;
            case 1:
                mIv_warning.setImageResource(R.mipmap.ico_err);
                mTv_set.setVisibility(View.GONE);
                mTv_warning.setTextColor(Color.parseColor("#ef5555"));
                mTv_warning.setText(getActivity().getResources().getString(R.string.wifi_Neting));
                break;
            case 2:
                mIv_warning.setImageResource(R.mipmap.ico_err);
                mTv_set.setVisibility(View.GONE);
                mTv_warning.setTextColor(Color.parseColor("#ef5555"));
                mTv_warning.setText(getActivity().getResources().getString(R.string.memote_Neting));
                break;
            case 3:
                mIv_warning.setImageResource(R.mipmap.ico_connect);
                mTv_warning.setTextColor(Color.parseColor("#1296db"));
                if (RequestConstant.isRemote) {
                    mTv_set.setVisibility(View.GONE);
                    mTv_warning.setText(getActivity().getResources().getString(R.string.memote_oknet) + " " + RequestConstant.SSID);
                } else {
                    mTv_warning.setText(getActivity().getResources().getString(R.string.wifi_okNet) + " " + RequestConstant.SSID);
                    isOnline();
                }
                // isConnect is false after state 3 as well as after state 0.
                RequestConstant.isConnect = false;
                break;
            case 4:
                mIv_warning.setVisibility(View.VISIBLE);
                mTv_warning.setTextColor(Color.parseColor("#ef5555"));
                mTv_warning.setText(getActivity().getResources().getString(R.string.scaning));
                break;
        }
        // Reset on every call, which lets the receiver start a new scan once its 3000 ms debounce
        // has passed.
        isInitialize=false;
    }
    public void isOnline() {
        // Opens a fixed public URL on a background thread. Success returns silently, while a
        // malformed-URL or I/O failure sends message 0 so mHandler shows the set button and the
        // no-internet text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://www.baidu.com");
                    InputStream in = url.openStream();
                    in.close();
                    return;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }
    //没网处理
    public void NetExceptionShow() {
        UpdateNetStat(0);
    }

    /**
     * 注册网络监听器
     */
    private void registerReceiver() {
        // Listens for Wi-Fi state, Wi-Fi enabled state and connectivity changes on the host
        // activity; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        mReceiver = new NetworkConnectChangedReceiver();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Created with the looper of the thread that builds the fragment and handles only the
     * no-internet result from isOnline, whatever the message code.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTv_set.setVisibility(View.VISIBLE);
            mTv_warning.setText(RequestConstant.SSID + ":" + getActivity().getResources().getString(R.string.no_net));
        }
    };
    /**
     * 监听网络
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取wifi连接状态
            ConnectivityManager  connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int pos = wifiManager.getWifiState();//获取当前wifi状态
            SPUtils.setParam(getActivity(), "privacy_key", "");
            RequestConstant.EXIT_KEY = false;
            RequestConstant.isEnable = false;
            // Treated as disconnected only when both network infos exist and neither is connected.
            // A null info, as on a device without mobile data, falls to the connected branch.
            if ((wifiNetInfo != null && mobNetInfo != null) && !mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                if ((System.currentTimeMillis() - exitTime) > 3 * 1000) {
                    RequestConstant.setdelete();
                    setSTopUplaod();
                    UpdateNetStat(0);
                    exitTime = System.currentTimeMillis();
                }
            } else {
                // requestNet may call UpdateNetStat, which clears isInitialize, so setting it true
                // afterwards keeps it true until the next banner update, such as the one from
                // NetSuccess.
                if (!isInitialize&&(System.currentTimeMillis() - exitTimes) > 3 * 1000) {
                    RequestConstant.setdelete();
                    setSTopUplaod();
                    requestNet();
                    isInitialize = true;
                    exitTimes = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration and receiver registration made in findView.
        mBus.unregister(this);
        getActivity().unregisterReceiver(mReceiver);
    }
    public static void setTabGone(boolean b) {
        // Works on the indicator of the most recently created instance, so findView must have run.
        if (b) {
            mMagicIndicator.setVisibility(View.GONE);
        } else {
            mMagicIndicator.setVisibility(View.VISIBLE);
        }
    }
    private void requestPer() {
            // The dialog cannot be cancelled by back or an outside touch, and its maximum of 100
            // matches the value at which FirWareUpdateSize closes it.
            mPd = new CommonProgressDialog(getActivity());
            mPd.setMessage(getResources().getString(R.string.firware_waiting));
            mPd.setMax(100);
            mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mPd.setProgress(0);
            mPd.setCancelable(false);//设置进度条不能由返回键取消
            mPd.setCanceledOnTouchOutside(false);//触摸取消
            mPd.setIndeterminate(false);//设置进度条是否形象的显示进度
            mPd.show();
            AssetManager am = getResources().getAssets();
            try {
                // The bundled firmware asset is uploaded only when the current version contains
                // CloudageV11; UploadFirRunnable reads the stream on its own thread.
                if (RequestConstant.CurFirmwareVer.contains("CloudageV11")){
                    InputStream  mInputStream = am.open("SSK_UPDATE_FM_F200_6_88_7628.tar");
                    new Thread(new UploadFirRunnable(getActivity(),"main",mInputStream,"SSK_UPDATE_FM_F200_6_88_7628.tar")).start();
                }
            } catch (IOException e) {
                // A missing asset only shows a toast.
                e.printStackTrace();
                ToastUtils.showShort(getActivity(),getActivity().getResources().getString(R.string.local_no_file));
            }

    }
    public void showTimerDialog(Context content){
        new TimerProgressDialog(content);
        //创建等待dialog，不能取消
        final TimerProgressDialog timerdialog = TimerProgressDialog.show(content, "xxxx", false,null);
        // 加载布局文件
        View view = LayoutInflater.from(content).inflate(R.layout.timer_progress_custom, null);
        // 获取布局中的控件
        final Anticlockwise chronometer = (Anticlockwise) view.findViewById(R.id.chronometer);
        // 初始化倒计时的总时长
        chronometer.initTime(120);
        // 调用Anticlockwise的start()方法，显示倒计时
        chronometer.start();
        // 倒计时完成时间的回调
        chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                timerdialog.dismiss();
                RequestConstant.MewVersion = false;
                ToastUtils.showShort(content, content.getResources().getString(R.string.about_dev_update_success));
                Activity activity = AppManager.getInstance().getActivity(AboutActivity.class);
                if (activity != null) {
                    AppManager.getInstance().finishActivity(activity);
                }
            }
        });
        timerdialog.setContentView(view);
        timerdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal stops the countdown and clears mFirmwareVerUpdate, which lets
                // requestNet scan again.
                chronometer.stop();
                timerdialog.dismiss();
                RequestConstant.mFirmwareVerUpdate=false;
            }
        });
        timerdialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes only from FirWareUpdateUI. A grant starts the firmware upload and ignores
        // any exception; a denial or an empty result only clears isUpLoad.
        switch (requestCode){
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission Granted
                    try {
                        requestPer();
                    } catch (Exception e) {
                    }
                } else {// Permission Denied
                    isUpLoad=false;
                }
                break;
        }
    }
}
