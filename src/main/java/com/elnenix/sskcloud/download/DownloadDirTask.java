/*
 * Runs one Sardine download in the background while a waiting dialog is shown. onPreExecute shows
 * the dialog, makes sure the local save folder exists and creates the Sardine client, so
 * doInBackground depends on it running first; onPostExecute then closes the dialog whether or not
 * the download threw.
 */
package com.elnenix.sskcloud.download;

import android.content.Context;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;

import java.io.File;

import org.apache.http.StatusLine;

/**
 * 文件下载异步线程
 */
public class DownloadDirTask extends BaseAsyncTask<Object, Object, Object> {

    private Context context;
    private String mDownloadUrl;
    private Sardine mSardine;
    private String path;
    private String src;

    public DownloadDirTask(String src,Context context) {
        this.context = context;
        this.src = src;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        showWaitingDialog(context);

        //本地保存路径
        File file = new File( RequestConstant.mUrl+RequestConstant.mFile);
        if ( !file.exists() ) {
            file.mkdirs();
        }
        mDownloadUrl = file.getPath();

        mSardine = SardineFactory.begin();

    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Download errors are only printed, so the task still ends normally and the dialog is
            // dismissed; the listener ignores the returned status line.
            mSardine.downloadFile( new GetResourceListen() {
                @Override
                public void getResponse(StatusLine sl) {
                }
            },RequestConstant.SuccessUrl,src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        dismissWaitingDialog();

    }
}
