/*
 * Copies a list of remote paths to a destination on a background thread while a waiting dialog is
 * shown, then shows a success toast and closes the file-picking screen. onPreExecute fetches the
 * upload manager on the UI thread before doInBackground hands it, the sources and the destination
 * to EnterFileUtils.SSK2Copy. onPostExecute inspects no result, since doInBackground always
 * returns null.
 */
package com.elnenix.sskcloud.task;

import android.content.Context;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.activity.RemoveFileActivity;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.EnterFileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.util.List;

public class CopyFileAsyncTask extends BaseAsyncTask<Object, Object, Object> {

    private final Context context;
    private List<String> srcList;
    private String dest;
    private UploadManager uploadManager;

    public CopyFileAsyncTask(Context context, List<String> srcList, String dest) {
        this.context = context;
        this.srcList = srcList;
        this.dest = dest;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
        // The manager is resolved here because doInBackground reads it and runs only after
        // onPreExecute has finished.
        uploadManager = UploadService.getUploadManager(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        EnterFileUtils.SSK2Copy(context, uploadManager, srcList, dest);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        ToastUtils.showShort(context, context.getResources().getString(R.string.copy_ok));

        // Closes the screen held in RemoveFileActivity's static instac field, so that activity
        // must still exist when the copy ends.
        RemoveFileActivity.instac.finish();
        dismissWaitingDialog();
    }
}
