/*
 * Loads the first page of a WebDAV folder in the background and passes it to a cloud file screen's
 * first-page refresh. onPreExecute prepares empty lists, a Sardine client and a start time;
 * doInBackground calls listFirstPageFile with url and dir and pads fast requests with a pause;
 * onPostExecute adds a PrivateFolder entry when dir is "sda1" and isPrivacySpace is set, runs
 * addThumbnail, then calls refreshFirstPageUI on SSKCloudFile for type 0 or SSKCloudDirFile
 * otherwise. Unlike the full listing task, no entry is removed from the result.
 */
package com.elnenix.sskcloud.task.file;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.FileActionsUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.StatusLine;

public class RequestFirstPagerFile extends BaseAsyncTask<Object, Object, Object> {

    private Sardine sardine;
    private List<DavResource> mList;

    private Context context;
    private String url;
    private String dir;
    private int type;
    private List<DavResource> mResources;
    private long timeMillis;

    public RequestFirstPagerFile(Context context, String url, int type, String dir) {
        this.url = url;
        this.context = context;
        this.dir = dir;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mList = new ArrayList<>();
        mResources = new ArrayList<>();
        sardine = SardineFactory.begin();
        // Start time, read in doInBackground to decide whether the request gets padded.
        timeMillis = System.currentTimeMillis();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // A failure leaves mResources as the empty list made in onPreExecute, so onPostExecute
            // skips conversion.
            mResources = sardine.listFirstPageFile(new GetResourceListen() {
                @Override
                public void getResponse(StatusLine response) {

                }
            }, url, dir);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e("异常--first--" + e.toString());
        }
        // wait a little longer when the request returned quickly
        if (System.currentTimeMillis() - timeMillis < 500) {
            try {
                // The pad is a fixed 300 ms, not the gap to 500 ms: a request finished at 120 ms
                // returns after about 420 ms, one at 480 ms after about 780 ms, and one at 600 ms
                // without sleeping.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interrupt is printed and ends the pause early; the method still returns null.
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // An empty first page skips conversion, leaving mList as the empty list from
            // onPreExecute.
            if (mResources.size() > 0) {
                DavResource space = null;
                // This task checks dir rather than url, so the PrivateFolder entry is built only
                // for dir "sda1" with isPrivacySpace on.
                if (dir.equals("sda1") && RequestConstant.isPrivacySpace) {
                    //保险柜文件夹
                    space = new DavResource(RequestConstant.SuccessUrl + "/sda1/PrivateFolder", "Tue Dec 12 12:13:55 GMT+08:00 2017", "Tue Dec 12 12:13:55 GMT+08:00 2017", "httpd/unix-directory", 0L);
                }
                mList = new FileActionsUtils().addThumbnail(context,space, mResources);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(url + "-----first----请求数据----" + e.toString() + "-=-" + mResources.size());
        }
        // Type 0 selects SSKCloudFile, any other value SSKCloudDirFile; both receive mList even
        // after a failure.
        if (type == 0) {
            SSKCloudFile.instac.refreshFirstPageUI(mList);
        } else {
            SSKCloudDirFile.instac.refreshFirstPageUI(mList);
        }
    }
}
