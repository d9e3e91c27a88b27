/*
 * Settings screen that reads and writes local preferences, clears the app's image caches and local
 * thumbnail and download folders, and sends device commands (reboot, read WAN IP, set WAN IP)
 * through a Sardine client. Device requests run in AsyncTask subclasses: each constructor replaces
 * the shared sardine field, doInBackground stores the reply headers in a task field, and
 * onPostExecute, on the UI thread, reads a "Status" header and shows a toast or a dialog. Cache
 * clearing runs on a plain thread and reports back through mHandler. Switch states are restored
 * with setCheckedNoEvent so that loading them does not write them back.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.kyleduo.switchbutton.SwitchButton;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseFragmentActivity;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.ip.IPSetDialog;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.GlideCacheUtil;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.ZloadUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * Function: 系统设置界面
 */

public class SystemSetActivity extends BaseFragmentActivity implements View.OnClickListener {
    private FrameLayout mBack;
    private TextView mSSID;
    private TextView mTitle;
    private SwitchButton mSwitch_videoplayer, photooplayer;
    private CustomDialog mRebootDialog;
    private SwitchButton mSwitch_flow_protect;
    private IPSetDialog mSetIpDialog;
    private RelativeLayout mRl_set_ip;
    /**
     * Client shared by all three task types; each task constructor assigns a fresh one from
     * SardineFactory.begin(), and each doInBackground reads this field.
     */
    private Sardine sardine;
    private TextView tv_size;
    /**
     * Last netmask and gateway read by SearchIpTask, used to prefill the IP dialog; gateway starts
     * empty while netmask starts null, and both keep their old values when a search fails.
     */
    private String gateway = "";
    private String netmask;

    /**
     * Created on the activity's thread with no explicit Looper, so handleMessage runs there; the
     * cache-clearing thread posts here because it must not touch views. Any message, whatever its
     * what value, hides the loading dialog and refreshes the cache size label.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZloadUtils.dismissDialog();
            tv_size.setText(GlideCacheUtil.getInstance().getCacheSize(SystemSetActivity.this));
        }
    };

    @Override
    public void findView() {
        setContentView(R.layout.activity_system_set);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mSSID = (TextView) findViewById(R.id.system_set_ssid);
        mSwitch_videoplayer = (SwitchButton) findViewById(R.id.videoplayer);
        photooplayer = (SwitchButton) findViewById(R.id.photooplayer);
        mSwitch_flow_protect = (SwitchButton) findViewById(R.id.flow_protect);
        mRl_set_ip = (RelativeLayout) findViewById(R.id.rl_set_ip);
        tv_size = (TextView) findViewById(R.id.tv_size);
        // Alternate icon set used only when LunarUtils.isArSetting is true; otherwise the layout's
        // own images stay.
        if(LunarUtils.isArSetting(this)){
            mBack.setBackgroundResource(R.mipmap.ico_break);
            ((ImageView)findViewById(R.id.iv_show1)).setImageResource(R.mipmap.fileshow);
            ((ImageView)findViewById(R.id.iv_show2)).setImageResource(R.mipmap.fileshow);
            ((ImageView)findViewById(R.id.iv_show4)).setImageResource(R.mipmap.fileshow);
            ((ImageView)findViewById(R.id.iv_show5)).setImageResource(R.mipmap.fileshow);
            ((ImageView)findViewById(R.id.iv_show6)).setImageResource(R.mipmap.fileshow);
            ((ImageView)findViewById(R.id.iv_show7)).setImageResource(R.mipmap.fileshow);
            ((ImageView)findViewById(R.id.iv_show8)).setImageResource(R.mipmap.fileshow);
        }
        // The third underscore-separated part is read below, so CurFirmwareVer needs at least two
        // underscores; with fewer, ss[2] throws ArrayIndexOutOfBoundsException.
        String[] ss = RequestConstant.CurFirmwareVer.split("_");

        //有WAN口ip且镜像版本不小于81时，才显示设置ip地址功能
        if ("".equals(RequestConstant.WANIP)) {
            mRl_set_ip.setVisibility(View.GONE);
        }
        else if(getNum(ss[2])<81){
            // Reached only with a non-empty WAN IP; getNum keeps just the digits, so a part such
            // as "v80" gives 80 and hides the entry, while "v81" gives 81 and shows it.
            mRl_set_ip.setVisibility(View.GONE);
        }
        else{
            mRl_set_ip.setVisibility(View.VISIBLE);
        }
        // Initial cache size; mHandler refreshes this label after a clear.
        tv_size.setText(GlideCacheUtil.getInstance().getCacheSize(this));
    }

    @Override
    public void initData() {
        // setCheckedNoEvent keeps the change listeners from firing, so restoring does not rewrite
        // the stored values. Defaults: both player switches off, flow protection on.
        mSwitch_videoplayer.setCheckedNoEvent((Boolean) SPUtils.getParam(this, "Videoplayer",  false));
        photooplayer.setCheckedNoEvent((Boolean) SPUtils.getParam(this, "Photoplayer", false));
        mSwitch_flow_protect.setCheckedNoEvent((Boolean) SPUtils.getParam(this, "startWifi", true));
    }

    @Override
    public void initView() {
        mTitle.setText(getResources().getString(R.string.equipment));
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These rows share the activity's onClick, which dispatches on view id.
        findViewById(R.id.rl_modify_ssid).setOnClickListener(this);
        findViewById(R.id.rl_reboot).setOnClickListener(this);
        findViewById(R.id.rl_modify_password).setOnClickListener(this);
        findViewById(R.id.rl_format).setOnClickListener(this);
        mRl_set_ip.setOnClickListener(this);
        //点击清除缓存
        findViewById(R.id.rl_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog mDeteleDialog = new CustomDialog(SystemSetActivity.this);
                mDeteleDialog.setTitle(getResources().getString(R.string.sure_clear));
                mDeteleDialog.setOnNegativeListener();
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog stays up until mHandler handles the message sent at
                        // the end of the thread, even though the confirm dialog is dismissed right
                        // after the thread starts.
                        ZloadUtils.showDialog(SystemSetActivity.this,"");
                        // Clearing runs off the UI thread; Glide's cache, Fresco's memory and disk
                        // caches, the .Thumbnails folder under the local file path and the cache
                        // download folder are removed in turn.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GlideCacheUtil.getInstance().clearImageAllCache(SystemSetActivity.this);
                                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                imagePipeline.clearMemoryCaches();//清缓存
                                imagePipeline.clearDiskCaches();
                                imagePipeline.clearCaches();
                                FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mFile+ "/.Thumbnails/"));
                                FileUtils.delete(new File(RequestConstant.mUrl + RequestConstant.mCacheDown));
                                // Sent last so the size label is read only after every delete has
                                // returned.
                                mHandler.sendEmptyMessage(0);
                            }
                        }).start();
                        mDeteleDialog.dismiss();
                    }
                });
                mDeteleDialog.show();
            }
        });

        mSwitch_flow_protect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning protection on is stored at once with no prompt.
                    SPUtils.setParam(SystemSetActivity.this, "startWifi", isChecked);
                } else {
                    // Turning it off needs confirmation: the switch goes back on and "startWifi"
                    // is stored as true right away, and only the dialog's positive button turns it
                    // off and stores false; cancelling leaves it on.
                    mSwitch_flow_protect.setCheckedNoEvent(true);
                    SPUtils.setParam(SystemSetActivity.this, "startWifi", true);
                    final CustomDialog mDeteleDialog = new CustomDialog(SystemSetActivity.this);
                    mDeteleDialog.setTitle(getResources().getString(R.string.flow_protection));
                    mDeteleDialog.setOnNegativeListener();
                    mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSwitch_flow_protect.setCheckedNoEvent(false);
                            SPUtils.setParam(SystemSetActivity.this, "startWifi", false);
                            mDeteleDialog.dismiss();
                        }
                    });
                    mDeteleDialog.show();
                }
            }
        });
        //电影播放器切换
        mSwitch_videoplayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new checked state under "Videoplayer"; the photo switch below does
                // the same under "Photoplayer".
                if (isChecked) {
                    SPUtils.setParam(SystemSetActivity.this, "Videoplayer", true);
                } else {
                    SPUtils.setParam(SystemSetActivity.this, "Videoplayer", false);
                }
            }
        });
        photooplayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.setParam(SystemSetActivity.this, "Photoplayer", true);
                } else {
                    SPUtils.setParam(SystemSetActivity.this, "Photoplayer", false);
                }
            }
        });
        findViewById(R.id.rl_picture_quality).setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        // Reading "quality_picture" on every resume, not once in initData, lets the label pick up
        // a change made on the quality screen opened from rl_picture_quality; true shows the
        // high-quality string.
        super.onResume();
        ((TextView)findViewById(R.id.tv_quality)).setText(getResources().getString((boolean)SPUtils.getParam(this, "quality_picture", false)
                ? R.string.activity_quality_high : R.string.activity_quality_quality));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_modify_ssid:
                JumpLogic.intoModifySsid(this);
                break;
            case R.id.rl_reboot:
                // A new dialog is built on every tap and kept in mRebootDialog so the positive
                // listener can dismiss it.
                mRebootDialog = new CustomDialog(this);
                mRebootDialog.setTitle(getResources().getString(R.string.sure_reboot));
                mRebootDialog.setOnNegativeListener();
                mRebootDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an empty SuccessUrl no request is sent and the dialog simply
                        // closes; otherwise the waiting dialog shown here is hidden in
                        // RestartAsyncTask.onPostExecute.
                        if (!"".equals(RequestConstant.SuccessUrl)) {
                            showOrUpdateWaitingDialog(SystemSetActivity.this, getString(R.string.waiting));
                            new RestartAsyncTask(RequestConstant.SuccessUrl).execute();//路由器重启指令
                        }
                        mRebootDialog.dismiss();
                    }
                });
                mRebootDialog.show();
                break;
            case R.id.rl_modify_password:
                JumpLogic.intoModifyWifi(this);
                break;
            case R.id.rl_format://格式化
                JumpLogic.intoFormat(this);
                break;
            case R.id.rl_set_ip:
                // Runs on the thread pool executor, so it does not wait behind other AsyncTasks
                // queued on the default serial executor.
                new SearchIpTask(RequestConstant.SuccessUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.rl_picture_quality://图片质量调整
                JumpLogic.intoQuality(this);
                break;
            default:
                break;
        }

    }

    /**
     * Builds picker options that show only the time picker; the Boolean in the returned pair is
     * always true.
     */
    Pair<Boolean, SublimeOptions> getOptions() {
        SublimeOptions options = new SublimeOptions();
        options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER);

        options.setDisplayOptions(SublimeOptions.ACTIVATE_TIME_PICKER);

        return new Pair<>(true, options);
    }


    //重新启动异步任务callback
    class RestartAsyncTask extends AsyncTask {
        private String url;
        /**
         * Reply headers written by doInBackground and read by onPostExecute; they stay null when
         * restart throws.
         */
        private Header[] headers;

        public RestartAsyncTask(String url) {
            this.url = url;
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                headers = sardine.restart(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Null or empty headers, as after a failed request, mean the device was not reached.
            // Otherwise only the first header named "Status" is used: "Success" and "sda1_remove"
            // get their own toasts and any other value reports failure; with no Status header no
            // toast appears. The waiting dialog is hidden in every case.
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    if (header.getName().equals("Status")) {
                        if (header.getValue().equals("Success")) {//已经重启
                            ToastUtils.showLong(SystemSetActivity.this, SystemSetActivity.this.getString(R.string.reboot_success));
                        } else if (header.getValue().equals("sda1_remove")) {//已经退出硬盘
                            ToastUtils.showShort(SystemSetActivity.this, getResources().getString(R.string.exit_hard));
                        } else {
                            ToastUtils.showLong(SystemSetActivity.this, SystemSetActivity.this.getString(R.string.reboot_failure));
                        }
                        break;
                    }
                }
            } else {
                ToastUtils.showLong(SystemSetActivity.this, SystemSetActivity.this.getString(R.string.find_no_device));
            }
            dismissWaitingDialog();
        }
    }

    //搜索ip地址
    class SearchIpTask extends AsyncTask<Object, Object, Object> {
        private String url;
        /**
         * Reply headers; the code expects the WAN IP, netmask, gateway and status at indexes 1 to
         * 4.
         */
        private Header[] headers;

        public SearchIpTask(String url) {
            this.url = url;
            sardine = SardineFactory.begin();
        }


        @Override
        protected Object doInBackground(Object... params) {
            try {
                headers = sardine.SearchWanIP(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // Positions are fixed: index 4 must be a "Status" header equal to "Success" before
                // indexes 1, 2 and 3 are taken as IP, netmask and gateway. With fewer than five
                // headers the index throws, the catch swallows it, and the dialog below opens with
                // the earlier values.
                if (null != headers && headers[4].getName().equals("Status") && headers[4].getValue().equals("Success")) {
                    // Writes the shared WANIP that findView checks to decide whether the IP entry
                    // is shown.
                    RequestConstant.WANIP = headers[1].getValue();
                    netmask = headers[2].getValue();
                    gateway = headers[3].getValue();
                }
            }catch (Exception e){

            }
            // The dialog opens whether or not the search succeeded.
            mSetIpDialog = new IPSetDialog(SystemSetActivity.this);
            mSetIpDialog.setIpText(RequestConstant.WANIP);
            mSetIpDialog.setNetmaskText(netmask);
            mSetIpDialog.setGatewayText(gateway);
            mSetIpDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These locals shadow the netmask and gateway fields, so the values typed here
                    // are not stored back in the fields.
                    final String ip = mSetIpDialog.getIpText(SystemSetActivity.this);
                    final String netmask = mSetIpDialog.getNetmaskText(SystemSetActivity.this);
                    final String gateway = mSetIpDialog.getGatewayText(SystemSetActivity.this);
                    // All three values must be non-empty; otherwise the dialog stays open.
                    if (!"".equals(ip) && !"".equals(netmask) && !"".equals(gateway)) {
                        // Runs on the default serial executor, unlike SearchIpTask.
                        new SetIpTask(RequestConstant.SuccessUrl, ip, netmask, gateway).execute();
                        mSetIpDialog.dismiss();
                    } else {
                        ToastUtils.showShort(SystemSetActivity.this, "null");
                    }
                }
            });
            mSetIpDialog.setOnNegativeListener();
            mSetIpDialog.show();
        }
    }

    //设置ip地址异步任务callback
    class SetIpTask extends AsyncTask<Object, Object, Object> {
        private String url;
        private String ip;
        private String netmask;
        private String gateway;
        /**
         * Reply headers; the status is expected at index 1.
         */
        private Header[] headersSetPwd;

        public SetIpTask(String url, String ip, String netmask, String gateway) {
            this.ip = ip;
            this.url = url;
            this.netmask = netmask;
            this.gateway = gateway;
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                headersSetPwd = sardine.wifiSetIp(url, ip, netmask, gateway);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The length check guards index 1. "Success" and "sda1_remove" each show a toast; any
            // other status, or no reply, shows nothing.
            if (headersSetPwd != null && headersSetPwd.length > 1 && headersSetPwd[1].getName().equals("Status")) {
                if (headersSetPwd[1].getValue().equals("Success")) {
                    ToastUtils.showShort(SystemSetActivity.this, getResources().getString(R.string.setfrag_setssid_successs));
                } else if (headersSetPwd[1].getValue().equals("sda1_remove")) {
                    ToastUtils.showShort(SystemSetActivity.this, getResources().getString(R.string.exit_hard));
                }
            }
        }
    }

    /**
     * Drops every non-digit and parses the rest, e.g. "v81" becomes 81. A string with no digits
     * leaves "" and Integer.valueOf throws NumberFormatException, as does a number beyond int
     * range.
     */
    public int getNum(String str) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        str = m.replaceAll("").trim();
       return Integer.valueOf(str);
    }
}
