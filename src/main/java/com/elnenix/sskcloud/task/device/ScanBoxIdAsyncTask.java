/*
 * Finds a storage device over WebDAV. It first asks the given url for its info headers; if that
 * fails or returns 10 or fewer, it takes the first three parts of the Wi-Fi address and probes
 * hosts 0 to 254 on that subnet, each on its own thread. A match goes through setRequestData,
 * which reads the privacy-space headers unless RequestConstant.dev_null is set, writes the results
 * to RequestConstant static fields and posts a NetSuccess event. isScanning and scanCount are
 * shared by the probe threads to limit how many matches are reported, and onPostExecute ends any
 * pull-to-refresh.
 */
package com.elnenix.sskcloud.task.device;

import android.content.Context;
import android.os.AsyncTask;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class ScanBoxIdAsyncTask extends AsyncTask {
    private Header[] headers;
    private Header[] mHeaders;
    private String url;
    private UpdateData.DiskMove moveDisk;
    private Context context;
    private RefreshLayout refreshLayout;
    private String mWifiway;
    private String[] strings;
    /**
     * Probe threads check this before sending. It is cleared after a match, or when the 5-second
     * wait ends with SuccessUrl still empty, so threads that have not run yet skip their request.
     */
    private boolean isScanning = true ;
    /**
     * Counts local matches under synchronized(this); only the first local match gets past the
     * check in setRequestData.
     */
    private int scanCount = 0 ;

    public ScanBoxIdAsyncTask(Context context, String url, RefreshLayout refreshLayout,boolean reset, UpdateData.DiskMove moveDisk) {
        this.url = url;
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.moveDisk = moveDisk;
        // Resets the shared connection state in RequestConstant when the task is built, before any
        // probe runs.
        RequestConstant.isConnect = true ;
        RequestConstant.currentUID = "";
        LogUtils.d("TAG", "----------ScanBoxIdAsyncTask-----doInBackground--1-");

    }


    @Override
    protected Object doInBackground(Object[] params) {
        LogUtils.d("TAG", "----------ScanBoxIdAsyncTask-----doInBackground--2-");

        if (isCancelled()) return null ;

        try {
            // If this call throws, RequestConstant.setdelete() runs and mHeaders stays null, which
            // sends control to the subnet scan.
            mHeaders = SardineFactory.begin(null).GetSSKInfo(url);
        } catch (Exception e) {
            e.printStackTrace();
            RequestConstant.setdelete();
        }

        if (mHeaders != null && mHeaders.length > 10) {

            setRequestData(mHeaders ,url,url.contains("127.0.0.1:"),false, moveDisk);

        }else {
            LanReaqust();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object o) {
        if(refreshLayout != null) {
                refreshLayout.finishRefresh();
        }
    }

    private void LanReaqust() {
        LogUtils.d("TAG", "----------ScanBoxIdAsyncTask-----doInBackground--2---scan---");

        EventBus.getDefault().post(new NetworkState.NetWifiUI(4));
        mWifiway = FileUtils.getWifi_Way(context);
        // A dotted address a.b.c.d splits into four parts. The loop below builds "a.b.c.0/webdav"
        // through "a.b.c.254/webdav", because i runs from 0 to 254.
        strings = mWifiway.split("\\.");
        Sardine sardine = SardineFactory.begin();

        /**
         * 本机ip地址扫描局域网内盒子
         */
        if (strings.length > 2) {
            // No more threads start once the task is cancelled. The url declared in each pass is
            // the value that pass's Runnable captures.
            for (int i = 0; i < 255 && !isCancelled(); i++) {
                String url = strings[0] + "." + strings[1] + "." + strings[2] + "." + i + "/webdav";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(isScanning) {
                            try {
                                Header[] headers = sardine.GetSSKInfo(url);
                                if (null != headers && headers.length > 10) {
                                    setRequestData(headers, url, false, true, moveDisk);
                                    isScanning = false;

                                }
                            } catch (IOException e) {
                            }
                        }
                    }

                }).start();
            }
        }


        // When cancelled, the task returns without waiting and posts NetWifiUI(0) if no SuccessUrl
        // has been set, or NetWifiUI(3) if one has.
        if (isCancelled()) {
            if("".equals(RequestConstant.SuccessUrl)) {
                EventBus.getDefault().post(new NetworkState.NetWifiUI(0));
            }else{
                EventBus.getDefault().post(new NetworkState.NetWifiUI(3));
            }
            LogUtils.d("TAG", "----------isCancelled-----return---");
            return;
        }
        try {
            // Gives the probe threads 5 seconds. doInBackground returns only after this, so
            // onPostExecute ends the refresh at that point.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //扫描完成，还是没有链接
        if(RequestConstant.SuccessUrl.equals("")){
            isScanning = false;
        }

    }


    /**
     * Local calls raise scanCount inside the lock, so the second and later local matches return at
     * the check below. Remote calls pass isLocal as false and never raise the count.
     */
    public void setRequestData(Header[] headers ,String s ,boolean isRemote ,boolean isLocal, UpdateData.DiskMove moveDisk){
        LogUtils.d("TAG", "----------ScanBoxIdAsyncTask-----doInBackground--3-");

        if (isCancelled()) return;
        synchronized (this) {
            if(isLocal){
                scanCount= scanCount+1;
            }

            if(scanCount>1) return;
        }

        if (!RequestConstant.dev_null){
            try {
                // Privacy headers come from the same url s. A header named "pwd" stores its value
                // in privacy_pwd, and a null or empty result clears isPrivacySpace.
                this.headers = SardineFactory.begin().getPrivacyInfo(s);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (this.headers != null && this.headers.length>0){
                RequestConstant.isPrivacySpace = true;
                for (int i = 0; i < this.headers.length; i++) {
                    if ("pwd".equals(this.headers[i].getName())) {
                        RequestConstant.privacy_pwd = this.headers[i].getValue();
                    }
                }

            }else {
                RequestConstant.isPrivacySpace = false;
            }


        }
        LogUtils.d("TAG", "----------ScanBoxIdAsyncTask-----doInBackground--4-");
        RequestConstant.isRemote = isRemote ;
        // The parameter headers shadows the field, so the event carries the device-info headers
        // that were passed in, together with moveDisk and the url.
        EventBus.getDefault().post(new NetworkState.NetSuccess(headers,moveDisk ,s ,false));

    }
}
