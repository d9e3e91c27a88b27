/*
 * Queues one local file for WebDAV upload behind a waiting dialog, then opens the upload list.
 * onPreExecute prepares the client, the upload name and a local thumbnail folder. doInBackground
 * makes sure the remote Upload folder exists, builds the remote and thumbnail URLs and hands them
 * to the UploadManager. onPostExecute reads its Boolean.TRUE or null result to choose between the
 * upload list and an error toast. The context must be an Activity, since onPostExecute casts it.
 */
package com.elnenix.sskcloud.upload.task;

import android.app.Activity;
import android.content.Context;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class RequestUploadSingleAsyncTask extends BaseAsyncTask<Object, Object, Object> {

    private final Context context;
    private String mPath;
    private Sardine sardine;
    private String mUploadUrl;
    private String mThumbnail = "";
    private UploadManager uploadManager;
    private String name;

    public RequestUploadSingleAsyncTask(Context context, String path) {
        this.context = context;
        mPath = path;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
        RequestConstant.action_path = "";
        sardine = SardineFactory.begin();
        name = FileUtils.getFileName(mPath);
        name = FileUtils.uploadFilename(name);
        // Local thumbnail cache folder for this phone mode; mkdirs also builds any missing parent
        // folders.
        File file = new File(RequestConstant.mUrl + RequestConstant.mFile + "/" + ".Thumbnails" + "/sda1" + "/Upload" + "/" + UploadUtils.getphoneMode(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        uploadManager = UploadService.getUploadManager(context);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Firmware below 81 creates each remote level with exists/createDirectory, while newer
            // firmware builds the whole relative path in one createDirPath call.
            if (Integer.valueOf(getNum(RequestConstant.CurFirmwareVer)) < 81) {
                mUploadUrl = RequestConstant.SuccessUrl + "/sda1" + "/Upload/";
                if (!sardine.exists(mUploadUrl)) {
                    sardine.createDirectory(mUploadUrl);
                }
                mUploadUrl = mUploadUrl + FileActionsUtils.getUploadPath(UploadUtils.getphoneMode(context), false);
                if (!sardine.exists(mUploadUrl)) {
                    sardine.createDirectory(mUploadUrl);
                }
            } else {
                mUploadUrl = "/Upload/" + FileActionsUtils.getUploadPath(UploadUtils.getphoneMode(context), false);
                // A failure here is only logged, so the task still queues the upload and can
                // return TRUE.
                try {
                    sardine.createDirPath(RequestConstant.SuccessUrl, mUploadUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mUploadUrl = RequestConstant.SuccessUrl + "/sda1" + mUploadUrl;
            }
            // mThumbnail stays empty for non-pictures, so the thumbnail argument below becomes "/"
            // + name.
            if (FileUtils.isPicture(name)) {
                mThumbnail = FileUtils.getThumbnailUrl(mUploadUrl);
            }
            uploadManager.AddUpLoad(mPath, mUploadUrl + "/" + name, name, mThumbnail + "/" + name, new File(mPath).length());
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object aVoid) {
        super.onPostExecute(aVoid);
        dismissWaitingDialog();
        // The share flags and the isUploadStop preference are reset before the result is checked,
        // so they are cleared on failure too.
        RequestConstant.share_file = false;
        RequestConstant.share_file_null = false;
        SPUtils.setParam(context, "isUploadStop", false);
        if (aVoid == null) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.file_upload) + context.getResources().getString(R.string.Error));
            return;
        }
        JumpLogic.intoloadList((Activity) context);
    }
}
