/*
 * Lists a WebDAV folder in the background and hands the entries to one of two cloud file screens.
 * onPreExecute creates empty lists and a Sardine client, doInBackground fills mResources from
 * listFile for url, and onPostExecute drops the first entry of the listing, optionally builds a
 * PrivateFolder entry, converts the rest with FileActionsUtils.addThumbnail and calls refreshUI on
 * SSKCloudFile for type 0 or SSKCloudDirFile otherwise.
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

public class RequestFileAll extends BaseAsyncTask<Object, Object, Object> {
    private final Context context;
    private int type;
    private Sardine sardine;
    private List<DavResource> mResources;
    private String url;
    private List<DavResource> mList;
    public RequestFileAll(Context context,int type, String url) {
        this.url = url;
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mResources = new ArrayList<>();
        mList = new ArrayList<>();
        sardine = SardineFactory.begin();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // The status callback is empty; on an exception mResources keeps the empty list made
            // in onPreExecute.
            mResources = sardine.listFile(new GetResourceListen() {
                @Override
                public void getResponse(StatusLine response) {

                }
            }, url);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(url + "-------全部----异常----"  +  e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // The first listed entry is removed before use; if listing failed, the empty list from
            // onPreExecute makes this throw, the catch logs it and the screen gets the empty
            // mList.
            mResources.remove(0);
            if (mResources.size() > 0) {
                DavResource space=null;
                // Only the root listing SuccessUrl + "/sda1" with isPrivacySpace set gets the
                // fixed PrivateFolder directory entry; otherwise space stays null for
                // addThumbnail.
                if(url.equals(RequestConstant.SuccessUrl+"/sda1") && RequestConstant.isPrivacySpace){
                    //保险柜文件夹
                     space = new DavResource(RequestConstant.SuccessUrl + "/sda1/PrivateFolder","Tue Dec 12 12:13:55 GMT+08:00 2017","Tue Dec 12 12:13:55 GMT+08:00 2017","httpd/unix-directory",0L);
                }
                mList = new FileActionsUtils().addThumbnail(context,space, mResources);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(url + "---------请求all----" +  e.toString() + "-=-" + mResources.size());
        }
        // Runs even after a failure, so the screen receives mList, still the empty list from
        // onPreExecute if listing or conversion failed.
        if(type == 0){
            SSKCloudFile.instac.refreshUI(url, mList);
        }else{
            SSKCloudDirFile.instac.refreshUI(url, mList);
        }
    }
}
