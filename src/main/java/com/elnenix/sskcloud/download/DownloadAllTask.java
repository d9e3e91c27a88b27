/*
 * Downloads every non-directory resource in a list as one background job. onPreExecute shows a
 * waiting dialog and creates the target folder. doInBackground passes each file's href and name to
 * DownloadUtils.downloadTask in list order. onPostExecute saves a preference value, closes the
 * dialog and opens the download list.
 */
package com.elnenix.sskcloud.download;

import android.app.Activity;
import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.SPUtils;

import java.io.File;
import java.util.List;

public class DownloadAllTask extends BaseAsyncTask<Object, Object, Object> {
    private List<DavResource> resList;
    private String mDownloadUrl;
    private DavResource resource;
    private Context context;

    public DownloadAllTask(List<DavResource> resList, Context context) {
        this.resList = resList;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
        File file = new File(RequestConstant.mUrl + RequestConstant.mFile);
        if (!file.exists()) {
            file.mkdirs();
        }
        // onPreExecute runs before doInBackground, so the loop finds this path already set.
        mDownloadUrl = file.getPath();
        XLog.d("标签页下载开始");
    }

    @Override
    protected Object doInBackground(Object... objects) {
        DownloadUtils utils = new DownloadUtils();
        for (int i = 0; i < resList.size(); i++) {
            resource = resList.get(i);
            // Directories are skipped rather than descended into, so only files at the top level
            // of the list are fetched.
            if (!resource.isDirectory()) {
                utils.downloadTask(context, mDownloadUrl, resource.getHref().toString(), resource.getName());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        SPUtils.setParam(context, "download_file", "download_tag");
        dismissWaitingDialog();
        // The cast requires the context passed to the constructor to be an Activity.
        JumpLogic.intoDownloadList((Activity) context);
    }
}
