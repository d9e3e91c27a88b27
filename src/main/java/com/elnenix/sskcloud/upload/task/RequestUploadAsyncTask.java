/*
 * Turns a picked set of local files and folders into queued uploads. On the UI thread it shows a
 * waiting dialog, creates the local thumbnail folder and gets the UploadManager. In the background
 * it builds the remote base URL and walks the selection recursively, putting non-empty, non-hidden
 * files into taskMap and recording folders for remote creation in mPathList. It then creates
 * remote directories, one path per folder on firmware 81 or later and only the base folder
 * otherwise. Last, it builds one UploadInfo per file and hands the whole list to addAllFile.
 * onPostExecute reports an overflowing or empty selection, or else opens the upload list.
 */
package com.elnenix.sskcloud.upload.task;

import android.app.Activity;
import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.activity.UploadFileLocalActivity;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通过异步任务来完成大容量的文件监测
 * 需要进行操作的列表进行统计检查
 */
public class RequestUploadAsyncTask extends BaseAsyncTask<Object, Object, Object> {
    private final Context context;
    private final int type;
    private final List<File> files;
    private final String phone_model;
    private Sardine sardine;
    /**
     * Starts as the caller's relative path; doInBackground rewrites it into the full remote URL
     * used for every entry.
     */
    private String mUploadPath;//上传路径
    /**
     * Remote path relative to SuccessUrl, passed to createDirPath.
     */
    private String device;
    /**
     * path and name are scratch fields shared with countListFile and overwritten for each file
     * visited.
     */
    private String path = "";//实际上传的路径
    private String name;//上传的文件名称
    /**
     * Parent of the first selected item. Every relative path is taken as the text after this
     * prefix, so all selected items are expected to share this parent.
     */
    private String mCurrentDir = "";//当前上传目录
    private UploadManager uploadManager;
    private List<String> mPathList;
    /**
     * Maps each local path to its upload name; a file listed twice yields one entry.
     */
    private HashMap<String, String> taskMap;
    private String mThumbnail;
    /**
     * Set when more than 2000 files are collected; it makes onPostExecute show task_over instead
     * of continuing.
     */
    private boolean isOvershoot;


    public RequestUploadAsyncTask(Context context, int type, List<File> files, String mUploadPath, String phone_model) {
        this.context = context;
        this.mUploadPath = mUploadPath;
        this.type = type;
        this.files = files;
        this.phone_model = phone_model;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
        sardine = SardineFactory.begin();
        // Created on the UI thread before the background work starts.
        File fileFolder = new File(RequestConstant.mUrl + RequestConstant.mFile + "/" + ".Thumbnails");
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        uploadManager = UploadService.getUploadManager(context);


    }


    @Override
    protected Object doInBackground(Object... params) {

        // E.g. "/Docs" becomes SuccessUrl + "/sda1/Docs".
        mUploadPath = RequestConstant.SuccessUrl + "/sda1" + mUploadPath;

        // Firmware version reduced to a number by getNum; compared against 81 below to choose how
        // remote folders are made.
        Integer curversion = Integer.valueOf(getNum(RequestConstant.CurFirmwareVer));

        // Uploads into the private folder go straight into it, with no per-phone subfolder.
        if (mUploadPath.contains("/.PrivateFolder")) {
            //是加密目录上传取消创建目录
            device = "/.PrivateFolder";

        } else {
            //非加密目录上传创建目录
            device = "/Upload/" + FileActionsUtils.getUploadPath(phone_model, false);
            // Other uploads get the per-phone folder appended to both the relative device path and
            // the full URL, so the two stay in step.
            mUploadPath = mUploadPath  + FileActionsUtils.getUploadPath(phone_model, false);
        }

        mThumbnail = FileUtils.getThumbnailUrl(mUploadPath);

        taskMap = new HashMap<String, String>(files.size());
        mPathList = new ArrayList<String>();

        //记录当前路径
        mCurrentDir = files.get(0).getParent();

        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            path = file.getPath();
            //上传名称
            name = file.getName();

            //过滤掉隐藏文件和文件夹
            if(name.substring(0, 1).equals(".")){
                continue;
            }

            if (file.isDirectory()) {
                File[] fileSum = file.listFiles();
                if (fileSum != null) {
                    if (fileSum.length == 0) {
                        //空文件夹直接创建
                        mPathList.add(path.split(Pattern.quote(mCurrentDir))[1]);
                    } else {
                        //有效文件加入队列中
                        countListFile(fileSum);
                    }
                }
            } else {


                long fileLength = file.length();
                // Zero-length files never enter taskMap, so they are never uploaded.
                if (fileLength > 0) {//无效文件判断

                    taskMap.put(path, FileUtils.uploadFilename(FileUtils.getFileName(name)));
                }
            }
        }
        // The cap is checked before any remote directory is created, so an oversized selection
        // changes nothing on the server.
        if(taskMap.size()>2000){
            isOvershoot=true;
            return null;
        }


        // On firmware 81 or later each recorded folder is created by its full path under device; a
        // failure on one folder is printed and the rest still run.
        if (curversion >= 81&&mPathList.size()>0) {
            for (int i = 0; i < mPathList.size(); i++) {
                try {
                    sardine.createDirPath(RequestConstant.SuccessUrl, device + encodePath(mPathList.get(i)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {
            try {

                // Older firmware creates only the base folder; files from subfolders then go flat
                // into it, as chosen at the check further down.
                if (curversion < 81) {
                    if (! sardine.exists(mUploadPath)) {
                        sardine.createDirectory(mUploadPath);
                    }
                }else {
                    // Firmware 81 or later with no recorded folders still needs the device path
                    // itself.
                    sardine.createDirPath(RequestConstant.SuccessUrl, device);
                }


            } catch (Exception e) {

                XLog.e("---RequestUploadAsyncTask-------"+e.toString());
                e.printStackTrace();

            }

        }


        try {
            List<UploadInfo> data = new ArrayList<UploadInfo>();

            for (Map.Entry<String, String> entry : taskMap.entrySet()) {
                UploadInfo uploadInfo = new UploadInfo();
                File file = new File(entry.getKey());
                uploadInfo.setFileLength(file.length());//大小
                uploadInfo.setFileName(entry.getValue());
                uploadInfo.setLocalUrl(entry.getKey());

                // On firmware 81 or later, files below mCurrentDir keep their relative folder in
                // both URLs. Files directly in it, or on older firmware, go straight into
                // mUploadPath.
                if (curversion >= 81
                        && file.getParent().contains(mCurrentDir)
                        && !file.getParent().equals(mCurrentDir)) {

                    // e.g. base "/a", parent "/a/b c/d" gives "/b c/d", encoded to "/b%20c/d".
                    String s = encodePath(file.getParent().split(Pattern.quote(mCurrentDir))[1]);

                    uploadInfo.setUpUrl(mUploadPath +s+ "/" + entry.getValue());
                    uploadInfo.setThumbnailUrl(mThumbnail +s+ "/" + entry.getValue());


                } else {
                    uploadInfo.setUpUrl(mUploadPath + "/" + entry.getValue());
                    uploadInfo.setThumbnailUrl(mThumbnail + "/" + entry.getValue());
                }
                data.add(uploadInfo);
            }
            // All entries go in one call; an exception while building them is logged and nothing
            // is queued.
            uploadManager.addAllFile(data);

        } catch (Exception e) {

            XLog.e("---RequestUploadAsyncTask---taskMap----"+e.toString());
        }

        return null;
    }

    /**
     * Splits on "/", skips element 0 (the text before the leading slash) and URL-encodes each
     * segment. Input without a slash contributes no segments. A segment whose encoding throws is
     * dropped.
     */
    private String encodePath(String path) {
        String s = "";
        if (path.contains("/")){
            String[] split = path.split("\\/");
            for (int i = 1; i < split.length; i++) {
                try {
                    // URLEncoder uses form encoding, turning a space into "+"; replacing it with
                    // %20 keeps "b c" as "b%20c" in a URL path.
                    s+="/"+URLEncoder.encode(split[i],"UTF-8").replace("+","%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }else {
            try {
                s=URLEncoder.encode("","UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return  s;
    }


    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        dismissWaitingDialog();
        // Checked before the empty test because taskMap is still full when the cap stopped the
        // work.
        if (isOvershoot) {

            ToastUtils.showShort(context, context.getResources().getString(R.string.task_over));
            return;
        }


        if (taskMap.size() == 0) {
            //如果是有效的文件任务list为空
            ToastUtils.showShort(context, context.getResources().getString(R.string.filenull));
            return;


        }
        // context must be an Activity for this cast.
        JumpLogic.intoloadList((Activity) context);
        // Type 0 also tells the open local file picker screen, if any, to run its upload step.
        if (type==0 && UploadFileLocalActivity.instac != null){
            //android系统文件
            UploadFileLocalActivity.instac.upload();
        }

        // The per-phone folder is named in the toast only when one was added to the path.
        if(!mUploadPath.contains("PrivateFolder")){
        ToastUtils.showShort(context,context.getResources().getString(R.string.localupload)+phone_model+"/");
        }

    }




    /**
     * 遍历文件夹
     *
     * @param fileSum
     */
    private void countListFile(File[] fileSum) {
        // Counts visible subfolders at this level; zero means the folder holds only files.
        int num = 0;
        for (int j = 0; j < fileSum.length; j++) {
            File file = fileSum[j];
            path = file.getPath();
            name = file.getName();

            //过滤掉隐藏文件和文件夹
            if(name.substring(0, 1).equals(".")){
                continue;
            }


            //连接地址
            if (file.isDirectory()) {
                //文件夹 空文件
                num++;
                // A subfolder that is empty is recorded for creation; one with contents is walked
                // recursively.
                File[] fileSum1 = file.listFiles();
                if (fileSum1 != null) {
                    if (fileSum1.length == 0) {
                        //空文件夹一次创建
                        mPathList.add(path.split(Pattern.quote(mCurrentDir))[1]);
                    } else {
                        //找出空文件
                        countListFile(fileSum1);
                    }
                }
            } else {
                //判断文件无效
                long fileLength = file.length();
                if (fileLength > 0) {
                    taskMap.put(path, FileUtils.uploadFilename(FileUtils.getFileName(name)));
                }
            }
            // After the last entry, if no visible subfolder was seen, the folder's own relative
            // path is recorded. On firmware 81 or later, this creates a folder that holds only
            // files before its files are queued.
            if (fileSum.length == j + 1 && num == 0) {
                //找出无子目录的空文件夹
                mPathList.add(file.getParent().split(Pattern.quote(mCurrentDir))[1]);
            }
        }
    }

}
