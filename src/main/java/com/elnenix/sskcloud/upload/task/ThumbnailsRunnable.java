/*
 * Uploads a preview of one UploadInfo to the WebDAV server on whatever thread runs it. Files over
 * 15 KB are scaled into a local bitmap under .Thumbnails and sent to the thumbnail URL. Smaller
 * files are sent unchanged to their upload URL. The upload runs in a loop that ends when the
 * progress callback reports 100 percent or stopTask is called by another holder of the runnable.
 */
package com.elnenix.sskcloud.upload.task;

import android.graphics.Bitmap;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.UploadProgress;
import com.elnenix.sskcloud.upload.BitmapAndStringUtils;
import com.elnenix.sskcloud.upload.ImageFactory;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缩略图任务
 */

public class ThumbnailsRunnable implements Runnable {

    private UploadInfo uploadFile;

    private String uploadUrl;
    private String thumbnailLocal;
    private boolean isSmall;
    private File thumbnailFile;
    private Sardine sardine;

    /**
     * Set to true in the constructor and cleared by stopTask, which ends the upload loop.
     */
    private boolean isWorking = false;

    public ThumbnailsRunnable(UploadInfo uploadItem) {
        uploadFile = uploadItem;
        isWorking = true;
        sardine = SardineFactory.begin();
    }

    public void stopTask() {
        this.isWorking = false;
    }

    @Override
    public void run() {
        //判断是否生成缩略图
        if (uploadFile.getFileLength() > 15 * 1024) {
            Bitmap bitmap = ImageFactory.getimage(uploadFile.getLocalUrl(), 150f, 150f, 5);
            thumbnailLocal = RequestConstant.mUrl + RequestConstant.mFile + "/" + ".Thumbnails" + FileUtils.getLocalThumbnailsPath(uploadFile.getUpUrl());
            // The parent folder of the thumbnail path is created so that saveBitmapFile can write
            // the file.
            File thumFile = new File(thumbnailLocal).getParentFile();
            if (!thumFile.exists()) {
                thumFile.mkdirs();
            }
            BitmapAndStringUtils.saveBitmapFile(bitmap, thumbnailLocal, 80);
            uploadUrl = uploadFile.getThumbnailUrl();
        } else {
            thumbnailLocal = uploadFile.getLocalUrl();
            uploadUrl = uploadFile.getUpUrl();
            isSmall = true;
        }

        InputStream is = null;
        try {
            thumbnailFile = new File(thumbnailLocal);
            is = new FileInputStream(thumbnailFile);
            // put repeats until isWorking turns false, which happens at 100 percent progress or on
            // an outside stopTask call.
            while (isWorking) {
                sardine.put(uploadUrl, is, "application/octet-stream", false, thumbnailFile.length(), new UploadProgress() {
                    @Override
                    public void getProgress(long fileLength) {
                        // Multiplying as a long first keeps large sizes from overflowing; integer
                        // division then gives, for example, 10240 of 20480 bytes → 50.
                        int progress = (int) (fileLength * 100L / thumbnailFile.length());
                        if (progress == 100) {
                            LogUtils.d("TAG", thumbnailFile.length() + "----fileLength-" + "缩略图完成   Thumbnails:" + uploadUrl);
                            // A file recorded in PhotoUrl is deleted, and PhotoUrl cleared, once
                            // its preview is fully sent.
                            if (RequestConstant.PhotoUrl.equals(uploadFile.getLocalUrl())) {
                                FileUtils.delete(new File(RequestConstant.PhotoUrl));
                                RequestConstant.PhotoUrl = "";
                            }
                            stopTask();
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.d("TAG", "---缩略图-手动上传-ERROR-" + e.toString() + thumbnailLocal);
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
