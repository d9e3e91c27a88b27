/*
 * Queues one local file for upload. On the UI thread it shows a waiting dialog, creates the local
 * thumbnail folder and gets the UploadManager. In the background it makes the remote folder (base
 * path plus the per-phone subfolder) and calls AddUpLoad with the local path, remote URL, upload
 * name, thumbnail URL and file length. The remote folder is built level by level with exists and
 * createDirectory below firmware 81, or in one createDirPath call from 81 on. An exception is
 * returned as the result, so onPostExecute shows an error toast. Otherwise it clears the
 * "isUploadStop" preference and opens the upload list.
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

/**
 * 通过异步任务上传单个文件
 */
public class RequestUploadPhotoAsyncTask extends BaseAsyncTask<Object, Object, Object> {
    private String mUploadPath;//上传路径

    private final Context context;

    private final String srcPath;
    private Sardine sardine;


    private UploadManager uploadManager;

    public RequestUploadPhotoAsyncTask(Context context, String path, String mUploadPath) {
        this.context = context;
        this.mUploadPath = mUploadPath;
        this.srcPath = path;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
        sardine = SardineFactory.begin();
        File fileFolder = new File(RequestConstant.mUrl + RequestConstant.mFile + "/" + ".Thumbnails");
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        uploadManager = UploadService.getUploadManager(context);
    }


    @Override
    protected Object doInBackground(Object... params) {
        try {


            Integer curversion = Integer.valueOf(getNum(RequestConstant.CurFirmwareVer));
            if (curversion < 81) {

                // Below firmware 81 the full URL is built first, then the base folder and the
                // per-phone subfolder are each checked and created in turn.
                mUploadPath = RequestConstant.SuccessUrl + "/sda1" + mUploadPath;

                if (! sardine.exists(mUploadPath)) {
                    sardine.createDirectory(mUploadPath);
                }

                mUploadPath = mUploadPath + FileActionsUtils.getUploadPath(UploadUtils.getphoneMode(context),false);
                if (! sardine.exists(mUploadPath)) {
                    sardine.createDirectory(mUploadPath);
                }
            } else {
                // From firmware 81 on, createDirPath takes the relative path, so the server prefix
                // is added only afterwards, for the URLs passed to AddUpLoad. A failed
                // createDirPath is printed and queuing goes on.
                mUploadPath = mUploadPath + FileActionsUtils.getUploadPath(UploadUtils.getphoneMode(context),false);
                try {
                    sardine.createDirPath(RequestConstant.SuccessUrl, mUploadPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mUploadPath = RequestConstant.SuccessUrl + "/sda1" + mUploadPath;
            }

            // Thumbnail URL derived from the final remote folder, so the thumbnail path matches
            // the file's folder.
            String mThumbnail = FileUtils.getThumbnailUrl(mUploadPath);
            String name = FileUtils.getFileName(srcPath);
            // The same upload name is used in the remote URL, the name field and the thumbnail
            // URL.
            String uploadname = FileUtils.uploadFilename(name);
            uploadManager.AddUpLoad(srcPath, mUploadPath +"/"+ uploadname, uploadname, mThumbnail + "/" + uploadname, new File(srcPath).length());

        } catch (Exception e) {
            e.printStackTrace();
            // Returning the exception carries the failure to onPostExecute on the UI thread.
            return e;
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        dismissWaitingDialog();
        if (o instanceof Exception) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.file_upload) + context.getResources().getString(R.string.Error));
            return;
        }

        // Cleared only after a successful queue; the error path returns before this.
        SPUtils.setParam(context, "isUploadStop", false);
        // context must be an Activity for this cast.
        JumpLogic.intoloadList((Activity) context);


    }


}
