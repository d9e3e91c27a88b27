/*
 * Sends one local file to its remote URL with a single streaming Sardine PUT and watches the
 * progress callback. When the callback reports 100 percent, it checks whether the local path
 * equals one of the shared temporary paths in RequestConstant (photo, movie, contact card). A
 * match deletes that file and clears the path. A contact-card match also posts VcardFinish on
 * EventBus. The volatile isWorking flag is shared by run, the callback and stopTask, so another
 * thread can stop the work.
 */
package com.elnenix.sskcloud.upload;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.VcardFinish;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.UploadProgress;
import com.elnenix.sskcloud.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传文件
 */

class UploadTaskNoLog implements Runnable{


    private Sardine sardine;

    private UploadInfo uploadFile;

    /**
     * Volatile so that a stopTask call from another thread is seen by run and by the progress
     * callback.
     */
    private volatile boolean isWorking = false;


    public UploadTaskNoLog(Context context, UploadInfo uploadInfo) {


        this.uploadFile = uploadInfo;
        // Set here so the loop in run can start; if stopTask is called before run begins, run
        // opens the file but sends nothing.
        isWorking = true;
        sardine = SardineFactory.begin();
    }

    public void stopTask() {
        isWorking = false;

    }



    @Override
    public void run() {

        String uUrl = uploadFile.getUpUrl();
        final long fileLength = uploadFile.getFileLength();

        InputStream fis = null;

        try {
            fis = new FileInputStream(new File(uploadFile.getLocalUrl()));
            // The body runs at most once: stopTask after put clears the flag whether or not
            // progress reached 100.
            while (isWorking) {

                sardine.put(uUrl, fis, "application/octet-stream", false,fileLength, new UploadProgress() {
                    @Override
                    public void getProgress(long progress) {
                        // Integer percent, e.g. 512 of 1024 bytes gives 50; the cleanup below runs
                        // only when the full length has been reported.
                        int rs = (int) ((progress * 100 ) / fileLength);
                        if(isWorking&&rs==100){
                            // Clearing a shared path to "" after deleting its file means a later
                            // upload of the same local path no longer matches.
                            if(RequestConstant.PhotoUrl.equals(uploadFile.getLocalUrl())){
                                //相册删除
                                FileUtils.delete(new File(RequestConstant.PhotoUrl));
                                RequestConstant.PhotoUrl="";
                            }
                            if(RequestConstant.movieUrl.equals(uploadFile.getLocalUrl())){
                                //视频删除
                                FileUtils.delete(new File(RequestConstant.movieUrl));
                                RequestConstant.movieUrl="";
                            }

                            if(RequestConstant.LocalVcard.equals(uploadFile.getLocalUrl())){
                                XLog.d("-------通讯录");
                                //通讯录删除
                                FileUtils.delete(new File(RequestConstant.LocalVcard));
                                RequestConstant.LocalVcard="";
                                // Tells EventBus subscribers that the contact-card upload has
                                // finished.
                                EventBus.getDefault().post(new VcardFinish());
                            }
                            stopTask();
                        }
                    }
                });
                stopTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, after success or after an exception.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
