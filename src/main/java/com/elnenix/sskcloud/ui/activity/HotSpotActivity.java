/*
 * Shows the Wi-Fi networks a connected device can see, lets the user send a network name and
 * password so the device joins it as its upstream link, and lets the user switch that link off.
 * SsidScanTask reads the device's uplink state and scan list, hides the network already in use
 * from the list and shows it as a header row. A positive click in the password dialog starts
 * SetHotspotConnectAsyncTask, which sends the credentials and then checks three times, through
 * scanWifi, GetHotspotSelectedAsyncTask or WifiInformationAsyncTask, whether the uplink now
 * matches. The tasks share wifi_names, isAllSameWIfi, SSIDConn and the static RequestConstant
 * fields.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.WiFiBean;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.elnenix.sskcloud.ui.adapter.HotspotAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.RecyclerViewUtils;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.dialog.Custom_input_dialog;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.PullXML;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.StringUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.ZloadUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.HotspotViewHeader;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class HotSpotActivity extends BaseActivity {
    boolean isWhile;
    private FrameLayout mBack;
    private TextView mTitle;
    private FrameLayout mDelete;
    private RecyclerView mRecyclerView;
    private HotspotAdapter mRecycleAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Name of the network in the most recent connect request; set by SetHotspotConnectAsyncTask
     * and compared with the device's uplink name by GetHotspotSelectedAsyncTask and the polling
     * loop.
     */
    private String wifi_names = "";
    private EditText editText;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private Custom_input_dialog mDialog;
    private String name;
    private String pwd;
    /**
     * Becomes true once a poll confirms the uplink matches wifi_names; the connect task's worker
     * thread reads it between sleeps to skip the remaining checks, and each positive dialog click
     * resets it.
     */
    private boolean isAllSameWIfi;
    private List<WiFiBean> mList;
    private WiFiBean wifiBean;
    /**
     * Last non-empty uplink name reported by the device; once set, a scan result shows the delete
     * button and a header row with this name.
     */
    private String SSIDConn = "";

    @Override
    public void findView() {
        setContentView(R.layout.activity_hot_spot);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mDelete = (FrameLayout) findViewById(R.id.hotspot_delete);
        /*蒲公英崩溃上报注册*/
        PgyCrashManager.register(this);
        if (LunarUtils.isArSetting(this)) {
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
        // Stays hidden until a scan reports a non-empty uplink and a parsed network list.
        mDelete.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Without a known device address nothing can be scanned, so the screen shows a message and
        // closes. Otherwise RequestConstant.SSID is saved as "hotspot_ssid", which
        // WifiInformationAsyncTask later compares with to recognise the same device after it is
        // found again. The first scan passes true so a waiting dialog is shown.
        if (!"".equals(RequestConstant.SuccessUrl)) {
            SPUtils.setParam(HotSpotActivity.this, "hotspot_ssid", RequestConstant.SSID);
            SsidScanTask mScanTask = new SsidScanTask(RequestConstant.SuccessUrl, true);
            mScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.find_no_device));
            finish();
        }
    }

    @Override
    public void initView() {
        mTitle.setText(getResources().getString(R.string.hotspot_title));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getResources().getDrawable(R.drawable.divider)));
        mList = new ArrayList<>();
        mRecycleAdapter = new HotspotAdapter(HotSpotActivity.this, mList);
        mRecyclerView.setAdapter(mRecycleAdapter);
        // The wrapper is set after the plain adapter and replaces it, so the list can carry the
        // header row added in SsidScanTask; mRecycleAdapter stays the holder of the item data.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mRecycleAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleAdapter.setOnClickItemListener(new OnItemListener<WiFiBean>() {
            @Override
            public void onClickItem(WiFiBean dataBean, int position) {
                wifiBean = dataBean;
                // The security value comes as a string and is parsed here, so a non-numeric value
                // would throw inside the click handler.
                Integer security = Integer.valueOf(wifiBean.getSecurity());
                mDialog = new Custom_input_dialog(HotSpotActivity.this);
                editText = (EditText) mDialog.getEditText();
                editText.setHint(getResources().getString(R.string.hotspot_password));
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setText(null);
                // For security 0 the password field is hidden and filled with a fixed non-blank
                // value, so the blank check in the positive button does not stop the request.
                if (security == 0) {
                    editText.setVisibility(View.GONE);
                    editText.setText("12345678");
                }
                mDialog.setTitle(wifiBean.getSsid_name());
                mDialog.setOnNegativeListener();
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        name = wifiBean.getSsid_name();
                        pwd = editText.getText().toString();
                        // Cleared before each new request so a success from an earlier request
                        // does not end the new polling loop early.
                        isAllSameWIfi = false;
                        // A blank password only shows a message; no request is sent and the dialog
                        // is already closed.
                        if (new StringUtils().checkBlank(pwd)) {
                            ToastUtils.showShort(HotSpotActivity.this, R.string.setfrag_wifi_trim_admin);
                            return;
                        }
                        new SetHotspotConnectAsyncTask(RequestConstant.SuccessUrl, name, pwd)
                                .execute();
                    }
                });
                mDialog.show();
            }

            @Override
            public void onLongClickItem(WiFiBean dataBean, int position) {
            }
        });
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });/*断开热点连接*/
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog mDeteleDialog = new CustomDialog(HotSpotActivity.this);
                mDeteleDialog.setTitle(getResources().getString(R.string.sure_wif_off));
                mDeteleDialog.setOnNegativeListener();
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OFF request needs a known device address; the confirmation dialog is
                        // closed on both branches.
                        if (!"".equals(RequestConstant.SuccessUrl)) {
                            showWaitingDialog(HotSpotActivity.this);
                            HotspotSetTask mTask = new HotspotSetTask(RequestConstant.SuccessUrl, "OFF");
                            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.find_no_device));
                        }
                        mDeteleDialog.dismiss();
                    }
                });
                mDeteleDialog.show();
            }

        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh scans with isShow false, so no waiting dialog is shown. When no
                // task is started, the refresh indicator must be stopped here because only the
                // scan task would otherwise stop it.
                if (!"".equals(RequestConstant.SuccessUrl)) {
                    new SsidScanTask(RequestConstant.SuccessUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.find_no_device));
                    refreshlayout.finishRefresh();
                }
            }

        });
    }

    /*停止Activity时注销蒲公英监听*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*蒲公英崩溃上报注销*/
        PgyCrashManager.unregister();
    }

    private void showUI(boolean isShowBill) {
    }

    /*断开热点异步*/
    class HotspotSetTask extends AsyncTask<Object, Object, Object> {
        private String url;
        private String hotspot;
        private Header[] headers;

        public HotspotSetTask(String url, String hotspot) {
            this.hotspot = hotspot;
            this.url = url;
        }

        /**
         * Sends the OFF value through hotspotSet; an IOException leaves headers null, so
         * onPostExecute only closes the waiting dialog.
         */
        @Override
        protected Object doInBackground(Object... params) {
            try {
                headers = SardineFactory.begin().hotspotSet(url, hotspot);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Reads the outcome from the second header, named "Status". "Success" clears the
            // stored uplink name, closes the screen and posts SetHotspotNet. "sda1_remove" shows
            // the exit_hard message. Any other value shows nothing.
            if (headers != null) {
                if (headers[1].getName().equals("Status")) {
                    if (headers[1].getValue().equals("Success")) {
                        mDelete.setVisibility(View.GONE);
                        RequestConstant.UP_SSI = "";
                        ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.setfrag_setssid_successs));
                        finish();
                        EventBus.getDefault().post(new NetworkState.SetHotspotNet());
                    } else if (headers[1].getValue().equals("sda1_remove")) {
                        ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.exit_hard));
                    }
                }
            }
            // Runs on every path, including a failed request, so the dialog opened by the delete
            // confirmation is always closed.
            dismissWaitingDialog();
        }
    }

    /*获取选中的设备信息*/
    class GetHotspotSelectedAsyncTask extends AsyncTask {
        private final boolean nofirst;
        private final int step;
        private String url;
        private Sardine sardine;
        private Header[] headers;

        /**
         * The nofirst flag picks between checking the result of a connect request (true) and only
         * reading the current uplink (false). The step value tells which poll this is; only step 4
         * reports failure.
         */
        public GetHotspotSelectedAsyncTask(String url, boolean nofirst, int step) {
            this.step = step;
            this.url = url;
            this.nofirst = nofirst;
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                headers = sardine.getUplevestate(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            mDelete.setVisibility(View.GONE);
            // The second header carries the status and the fourth the uplink name; the code reads
            // these positions without checking the header count.
            if (headers != null) {
                if ("Status".equals(headers[1].getName())) {
                    if (headers[1].getValue().equals("sda1_remove")) {
                        ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.exit_hard));
                        dismissWaitingDialog();
                        showUI(false);
                        mRefreshLayout.finishRefresh();
                        return;
                    }
                }
                // When checking a connect request, a match between the fourth header's value and
                // wifi_names confirms it. The uplink name is then stored, isAllSameWIfi is set so
                // the polling loop stops, a fresh scan is started without a dialog and
                // SetHotspotNet is posted.
                if (nofirst) {
                    if (wifi_names.equals(headers[3].getValue())) {
                        showUI(true);
                        SSIDConn = headers[3].getValue();
                        RequestConstant.UP_SSI = SSIDConn;
                        isAllSameWIfi = true;
                        ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.hotspot_success));
                        new SsidScanTask(RequestConstant.SuccessUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        EventBus.getDefault().post(new NetworkState.SetHotspotNet());
                    } else {
                        // A mismatch on polls 2 and 3 stays silent; only the last poll, step 4,
                        // shows the failure message.
                        if (step == 4) {
                            ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.hotspot_failure));
                            showUI(false);
                        }
                    }
                } else {
                    // In plain read mode an empty UP_SSID value means no uplink. A non-empty value
                    // is stored in SSIDConn and RequestConstant.UP_SSI and announced through
                    // SetHotspotNet.
                    if ("UP_SSID".equals(headers[3].getName())) {
                        if ("".equals(headers[3].getValue())) {
                            showUI(false);
                        } else {
                            showUI(true);
                            SSIDConn = headers[3].getValue();
                            RequestConstant.UP_SSI = SSIDConn;
                            EventBus.getDefault().post(new NetworkState.SetHotspotNet());
                        }
                    }
                }
                mRefreshLayout.finishRefresh();
                dismissWaitingDialog();
            }
        }
    }

    /**
     * Used by scanWifi when no device address is known: it reads the device's Wi-Fi information
     * from a freshly found address. If the reported SSID matches the saved "hotspot_ssid", it
     * adopts that address and hands over to GetHotspotSelectedAsyncTask with the same step.
     */
    public class WifiInformationAsyncTask extends AsyncTask {
        private final int step;
        private String url;
        private final Sardine sardine;
        private Header[] headers;
        private String ssid;

        public WifiInformationAsyncTask(String url, int step) {
            this.url = url;
            this.step = step;
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                headers = sardine.getWifiInformation(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (headers != null) {
                // Every header is checked in turn, so a "Status" header with "sda1_remove" stops
                // processing as soon as it is reached, even if an SSID header appears earlier.
                for (int i = 0; i < headers.length; i++) {
                    Header mHeader = headers[i];
                    if ("Status".equals(mHeader.getName())) {
                        if (mHeader.getValue().equals("sda1_remove")) {
                            ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.exit_hard));
                            dismissWaitingDialog();
                            return;
                        }
                    }

                    if (mHeader.getName().equals("SSID")) {
                        if (mHeader.getValue() != null) {
                            // With no saved "hotspot_ssid" (empty string) the SSID header is
                            // ignored and neither the dialog nor the refresh indicator is touched
                            // here.
                            ssid = (String) SPUtils.getParam(HotSpotActivity.this, "hotspot_ssid", "");
                            if (!"".equals(ssid)) {
                                if (mHeader.getValue().equals(ssid)) {
                                    // The address stored here already ends in "/webdav" (added in
                                    // scanWifi), and later tasks use it as it is.
                                    RequestConstant.SuccessUrl = url;
                                    new GetHotspotSelectedAsyncTask(RequestConstant.SuccessUrl, true, step).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    dismissWaitingDialog();
                                    mRefreshLayout.finishRefresh();
                                }
                            }
                        }
                    }
                }
            } else {
                // A failed read closes the dialogs and reports no device only on the last poll; on
                // steps 2 and 3 the next poll retries.
                if (step == 4) {
                    dismissWaitingDialog();
                    mRefreshLayout.finishRefresh();
                    EventBus.getDefault().post(new NetworkState.SetHotspotNet());
                    ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.find_no_device));
                }
            }
        }
    }

    /**
     * Sends the chosen network name and password to the device, then polls for the result on its
     * worker thread. It waits 20 s and then 10 s twice, checking at about 20 s, 30 s and 40 s as
     * steps 2, 3 and 4, until isAllSameWIfi or RequestConstant.UP_SSI shows the new network.
     */
    class SetHotspotConnectAsyncTask extends AsyncTask {
        private String url;
        private String wifi_name;
        private String wifi_pwd;
        private Header[] mHeaders;
        private Sardine sardine;
        private String SuccessUrl;

        public SetHotspotConnectAsyncTask(String url, String wifi_name, String wifi_pwd) {
            this.wifi_name = wifi_name;
            this.wifi_pwd = wifi_pwd;
            this.url = url;
            sardine = SardineFactory.begin();
            isWhile = true;
            // Publishing the target name here, before execution, lets GetHotspotSelectedAsyncTask
            // compare the device's uplink with it.
            wifi_names = this.wifi_name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ZloadUtils.showDialog(HotSpotActivity.this, getResources().getString(R.string.dialog_waiting));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                mHeaders = sardine.ssidConn(url, wifi_name, wifi_pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On the "sda1_remove" status the polling is skipped. The message runs on the UI
            // thread because doInBackground runs on the worker thread.
            if (mHeaders != null) {
                if ("Status".equals(mHeaders[1].getName())) {
                    if (mHeaders[1].getValue().equals("sda1_remove")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.exit_hard));
                                dismissWaitingDialog();
                            }
                        });
                        return null;
                    }
                }
            }
            try {
                Thread.sleep(20000);
                // The check is repeated before each poll because an earlier poll's result,
                // delivered on the UI thread, may already have set isAllSameWIfi or UP_SSI. For
                // example, if the step 2 poll confirms the match, steps 3 and 4 are skipped.
                if (!(isAllSameWIfi || RequestConstant.UP_SSI.equals(wifi_names))) {
                    scanWifi(2);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(10000);
                if (!(isAllSameWIfi || RequestConstant.UP_SSI.equals(wifi_names))) {
                    scanWifi(3);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(10000);
                if (!(isAllSameWIfi || RequestConstant.UP_SSI.equals(wifi_names))) {
                    scanWifi(4);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The progress dialog from onPreExecute is closed only after all waits finish, about 40 s
         * after the request when nothing interrupts them.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            ZloadUtils.dismissDialog();
        }

        /**
         * Called from doInBackground, so the no-device message is posted with runOnUiThread. With
         * a known address it starts a direct uplink check. Otherwise it looks the device up again
         * through FileUtils.getWifi_Way and stores the result in RequestConstant.SuccessUrl even
         * when it is empty.
         */
        private void scanWifi(int step) {
            if (!"".equals(RequestConstant.SuccessUrl)) {
                new GetHotspotSelectedAsyncTask(RequestConstant.SuccessUrl, true, step).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                SuccessUrl = RequestConstant.SuccessUrl = FileUtils.getWifi_Way(HotSpotActivity.this);
                if (!"".equals(SuccessUrl)) {
                    String webdavUrl = SuccessUrl + "/webdav";
                    new WifiInformationAsyncTask(webdavUrl, step).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.find_no_device));
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the uplink state and the list of visible networks, then refreshes the list, the
     * header row and the delete button.
     */
    class SsidScanTask extends AsyncTask<Object, Object, Object> {
        private List<WiFiBean> lists;
        private boolean isShow;
        private String url;
        private Sardine sardine;
        private Header[] headers;
        /**
         * This mList belongs to the task and hides the activity's field of the same name; it stays
         * null when the scan returns an empty string or fails.
         */
        private List<WiFiBean> mList;

        public SsidScanTask(String url, boolean isShow) {
            this.url = url;
            this.isShow = isShow;
            sardine = SardineFactory.begin();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The waiting dialog is shown only for the first scan from initData; refreshes and
            // post-connect rescans pass false.
            if (isShow) {
                showOrUpdateWaitingDialog(HotSpotActivity.this, getResources().getString(R.string.hotspot_scan));
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The uplink read and the scan are tried separately, so a failed uplink read still
            // lets the list load.
            try {
                headers = sardine.getUplevestate(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String data = sardine.ssidScan(url);
                if (!"".equals(data)) {
                    mList = PullXML.serverValidateParser(data);
                }
            } catch (IOException e) {
                PgyCrashManager.reportCaughtException(HotSpotActivity.this, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            mDelete.setVisibility(View.GONE);
            // On "sda1_remove" the method stops before updating the list, and only closes the
            // dialog and the refresh indicator.
            if (headers != null) {
                if ("Status".equals(headers[1].getName())) {
                    if (headers[1].getValue().equals("sda1_remove")) {
                        ToastUtils.showShort(HotSpotActivity.this, getResources().getString(R.string.exit_hard));
                        dismissWaitingDialog();
                        mRefreshLayout.finishRefresh();
                        return;
                    }
                }
                if ("UP_SSID".equals(headers[3].getName())) {
                    if ("".equals(headers[3].getValue())) {
                        showUI(false);
                    } else {
                        showUI(true);
                        SSIDConn = headers[3].getValue();
                        RequestConstant.UP_SSI = SSIDConn;
                    }
                }
            }
            try {
                if (mList != null) {
                    lists = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        // The network currently used as uplink is removed from the list. For
                        // example, a scan of A, B and C with UP_SSI equal to B leaves A and C.
                        if (!mList.get(i).getSsid_name().equals(RequestConstant.UP_SSI)) {
                            lists.add(mList.get(i));
                        }
                    }
                    // SSIDConn keeps its last non-empty value across scans, so an empty UP_SSID in
                    // a later scan does not hide the header row or the delete button again.
                    if (!"".equals(SSIDConn)) {
                        mDelete.setVisibility(View.VISIBLE);
                        RecyclerViewUtils.addHearView(mRecyclerView, new HotspotViewHeader(HotSpotActivity.this, SSIDConn));
                    }
                    // Reuses the existing adapter when there is one and gives it the filtered list
                    // through SetData; an exception anywhere in this block is reported to the
                    // crash manager instead of being thrown.
                    if (mRecycleAdapter == null) {
                        mRecycleAdapter = new HotspotAdapter(HotSpotActivity.this, lists);
                        mRecyclerView.setAdapter(mRecycleAdapter);
                    } else {
                        mRecycleAdapter.SetData(lists);
                    }
                }
            } catch (Exception e) {
                PgyCrashManager.reportCaughtException(HotSpotActivity.this, e);
            }
            dismissWaitingDialog();
            mRefreshLayout.finishRefresh();
        }
    }

    public class HotSpot {
    }
}
