/*
 * Probes the device, records its privacy-space state and announces a successful connection. The
 * constructor sets RequestConstant.isConnect. onPreExecute swaps url for the Wi-Fi address plus
 * "/webdav" when no SuccessUrl is stored, then calls setdelete. doInBackground fetches device
 * info, retrying once if nothing came back and SuccessUrl is still empty, and then fetches privacy
 * info unless dev_null is set. onPostExecute treats more than ten info headers as a live device
 * and posts NetSuccess, otherwise NetWifiUI(0), and ends any pull-to-refresh.
 */
package com.elnenix.sskcloud.task.device;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class RequestInitializeAsyncTask extends BaseAsyncTask {
    private Context context;
    private String url;
    private Header[] headers;
    private Sardine sardine;
    private RefreshLayout refreshLayout;
    /**
     * A true value makes onPostExecute show result toasts; on failure it also clears SuccessUrl.
     */
    private final boolean HandConnect;
    /**
     * Passed through unchanged inside the NetSuccess event.
     */
    private UpdateData.DiskMove moveDisk;
    private Header[] mHeaders;

    public RequestInitializeAsyncTask(Context context, String url, RefreshLayout refreshLayout, boolean HandConnect, UpdateData.DiskMove moveDisk) {
        this.url = url;
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.HandConnect = HandConnect;
        this.moveDisk = moveDisk;
        RequestConstant.isConnect = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With no known SuccessUrl, the caller's url is discarded and the probe goes to the
        // address built from FileUtils.getWifi_Way.
        if ("".equals(RequestConstant.SuccessUrl)) {
            url = FileUtils.getWifi_Way(context) + "/webdav";
        }
        sardine = SardineFactory.begin();
        LogUtils.d("TAG", "------------onPreExecute--------" + RequestConstant.SuccessUrl);
        RequestConstant.setdelete();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            mHeaders = sardine.GetSSKInfo(url);
        } catch (Exception e) {
            XLog.e("  ---wifi 直连--    "+e.toString());
            e.printStackTrace();
            LogUtils.d("TAG", "------------wifi 直连---" + e.toString());
        }
        LogUtils.d("TAG", "----------RequestInitializeAsyncTask-----doInBackground--1-" + url);
        // The single retry uses the same url; its exception is swallowed, so a second failure just
        // leaves mHeaders null.
        if (mHeaders == null) {
            if ("".equals(RequestConstant.SuccessUrl)) {
                try {
                    mHeaders = sardine.GetSSKInfo(url);
                } catch (Exception e) {
                }
            }
        }

        if (!RequestConstant.dev_null) {
            // More than ten headers is the test for a real device answer, here and in
            // onPostExecute: eleven headers pass, ten fail.
            if (mHeaders != null && mHeaders.length > 10) {
                try {
                    headers = sardine.getPrivacyInfo(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.d("TAG", "-----------headers---" + e.toString());
                }
                // Any non-empty privacy response marks the privacy space present, and a "pwd"
                // header's value becomes privacy_pwd; if several appear, the last one wins.
                if (headers != null && headers.length > 0) {
                    RequestConstant.isPrivacySpace = true;
                    for (int i = 0; i < headers.length; i++) {
                        if ("pwd".equals(headers[i].getName())) {
                            RequestConstant.privacy_pwd = headers[i].getValue();
                        }
                    }
                } else {
                    // A failed or empty privacy request marks the space absent. isPrivacySpace
                    // keeps its old value when there were too few info headers or dev_null is set.
                    RequestConstant.isPrivacySpace = false;
                }
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object o) {
        if (mHeaders != null && mHeaders.length > 10) {
            LogUtils.d("TAG", "----------RequestInitializeAsyncTask-----doInBackground--2-");
            setRequestData(mHeaders, url, moveDisk);
            if (HandConnect) {
                ToastUtils.showShort(context, context.getResources().getString(R.string.remote_connect_success));
            }
        } else {
            EventBus.getDefault().post(new NetworkState.NetWifiUI(0));
            if (HandConnect) {
                ToastUtils.showShort(context, context.getResources().getString(R.string.remote_connect_failure));
                RequestConstant.SuccessUrl = "";
            }
        }
        // When a layout was given, the refresh indicator and isDownRefresh are reset on both
        // outcomes.
        if (refreshLayout != null) {
            RequestConstant.isDownRefresh = false;
            refreshLayout.finishRefresh();
        }

    }

    /**
     * 标记是否远程连接，并发送连接成功事件
     */
    public void setRequestData(Header[] headers, String url, UpdateData.DiskMove moveDisk) {
        // Any other url leaves isRemote at its previous value; it is never cleared here.
        if (url.contains("127.0.0.1:")) {
            RequestConstant.isRemote = true;
        }
        EventBus.getDefault().post(new NetworkState.NetSuccess(headers, moveDisk, url, true));


    }
}
