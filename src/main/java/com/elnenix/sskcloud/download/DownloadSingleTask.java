/*
 * AsyncTask that turns one remote path into a queued download. onPreExecute shows a waiting dialog
 * and creates the download folder, and doInBackground derives a free file name in that folder and
 * hands it to the shared DownloadManager. onPostExecute dismisses the dialog and, on success,
 * opens the download list.
 */
package com.elnenix.sskcloud.download;

import android.app.Activity;
import android.content.Context;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 功能描述：处理单个文件的下载任务
 */
public class DownloadSingleTask extends BaseAsyncTask<Object,Object,Object>{
    private Context context;
    private String path;
    private String mDownloadUrl;
    private String nameType;
    private String fileType;

    public DownloadSingleTask(Context context,String mPath){
        this.context = context;
        this.path = mPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);

        // The folder path joins RequestConstant.mUrl and mFile; mkdirs creates any missing parent
        // folders too.
        File downLoadFile = new File(RequestConstant.mUrl+RequestConstant.mFile);
        if (!downLoadFile.exists()){
            downLoadFile.mkdirs();
        }
        mDownloadUrl = downLoadFile.getPath();
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            String name = FileUtils.getFileName(path);
            // The name is URL-decoded and backslashes become slashes, so getName keeps only the
            // last segment, e.g. "dir\sub\a.mp4" gives "a.mp4".
            name = URLDecoder.decode(name,"UTF-8");
            name = new File(name.replace('\\', '/')).getName();
            // Splits at the last dot, e.g. "a.b.mp4" gives "a.b" and ".mp4". A name with no dot
            // makes substring throw; the catch then returns null and nothing is navigated.
            int start = name.lastIndexOf(".");
            String nameS = name.substring(0,start);
            nameType = name.substring(start,name.length());
            String mFileUrls = mDownloadUrl+"/"+name;
            String mFileUrls2 = mDownloadUrl+"/"+nameS+".temp";
            // A matching ".temp" file also counts as taken, so a name already being downloaded is
            // not reused.
            if(fileIsExists(mFileUrls) || fileIsExists(mFileUrls2)){
                nameS = fileNameIsExists(mDownloadUrl,nameS,nameType);
            }
            fileType = nameS+nameType;
            // Both paths are canonical, so a name such as ".." that resolves outside the folder
            // fails the prefix test and is rejected.
            String baseDir = new File(mDownloadUrl).getCanonicalPath();
            String savePath = new File(mDownloadUrl, fileType).getCanonicalPath();
            if (!savePath.startsWith(baseDir + File.separator)) {
                throw new IOException("Invalid file name: " + fileType);
            }
            // 已在下载集合中的任务直接启动, 否则新增
            DownloadManager downloadManager = DownloadService.getDownloadManager(context);
            Map<String,DownloadInfo> downloadInfoMap = downloadManager.getLoadingMap();

            // The map is keyed by label, and fileType is the label used here. A new label is
            // recorded with auto-resume on and auto-rename off; a known one is restarted through
            // startOne.
            if (downloadInfoMap.get(fileType)==null){
                downloadManager.addNewDownload(context, path,
                        fileType, mDownloadUrl+"/"+fileType,
                        true , false, null);
            }else {
                downloadManager.startOne(downloadInfoMap.get(fileType));
            }
            return Boolean.TRUE;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        dismissWaitingDialog();
        // Only a TRUE result leads on; null means the background step failed.
        if (!Boolean.TRUE.equals(object)) {
            return;
        }
        // The context must be an Activity for this cast.
        SPUtils.setParam(context,"download_file","download_tag");
        JumpLogic.intoDownloadList((Activity)context);
    }

    /**
     * 查找文件是否存在
     */
    public  boolean  fileIsExists(String strFile) {
        // Gives the result of File.exists, or false if checking throws.
        boolean isBoolean;
        try {
            File f=new File(strFile);
            if(!f.exists()) {
                isBoolean = false;
            }else {
                isBoolean = true;
            }
        }
        catch (Exception e) {
            return false;
        }
        return isBoolean;
    }


    // 文件已存在时在名称后追加或递增 "(n)", 直到不重名
    private String  fileNameIsExists(String fileUrl ,String name ,String type){
        // Recurses until neither the file nor its ".temp" counterpart exists. "report" becomes
        // "report(1)" and "report(1)" becomes "report(2)". Only a single digit before ")" is
        // bumped, so "report(9)" becomes "report(10)" and then "report(10)(1)".
        String mFileUrls;
        String mFileUrls2;
        mFileUrls = fileUrl+"/"+name+type;
        mFileUrls2 = fileUrl+"/"+name+".temp";
        if(fileIsExists(mFileUrls) || fileIsExists(mFileUrls2)){
            int size = name.length();
            if(name.charAt(name.length()-1) == ')'){
                if(name.charAt(name.length()-3) == '(' && Character.isDigit(name.charAt(size-2))){
                    String indexStr = String.valueOf(name.charAt(size-2));
                    int indexInt = Integer.valueOf(indexStr);
                    indexInt += 1;
                    name = name.substring(0,size-3) + "("+indexInt+")";
                }else {
                    name = name+"(1)";
                }
            }else {
                name = name+"(1)";
            }
            return fileNameIsExists(fileUrl,name,type);
        }else {
            return name;
        }
    }

}
