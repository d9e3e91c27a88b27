/*
 * Queues a batch of local files for WebDAV upload into a chosen remote folder, then closes the
 * calling Activity and opens the upload list. onPreExecute sets up the client, the local
 * .Thumbnails folder and an empty uploadInfos list. doInBackground creates the remote folder,
 * turns each non-empty file into an UploadInfo and passes the whole list to the UploadManager at
 * once. onPostExecute decides what to do from the size of uploadInfos alone. filtrUpload and
 * titleNameIsExists form a separate helper that renames selected files whose names already exist
 * in a remote listing.
 */
package com.elnenix.sskcloud.upload.task;

import android.app.Activity;
import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestUploadUrlAsyncTask extends BaseAsyncTask<Object, Object, Object> {

    private final String phone_model;
    private final Context context;
    private String path = "";
    private Sardine sardine;
    /**
     * Remote resources keyed by name, filled by filtrUpload for the duplicate-name check.
     */
    private HashMap<String, DavResource> tempMap;
    private String name;
    private String mUploadPath;
    private UploadManager uploadManager;
    private List<String> data;
    private List<String> tempList;
    private boolean isSample;
    private List<UploadInfo> uploadInfos;


    public RequestUploadUrlAsyncTask(Context context, List<String> data, String mUploadPath, String phone_model) {
        this.context = context;
        this.mUploadPath = mUploadPath;
        this.data = data;
        this.phone_model = phone_model;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
        sardine = SardineFactory.begin();
        File file = new File(RequestConstant.mUrl + RequestConstant.mFile + "/" + ".Thumbnails");
        if (!file.exists()) {
            file.mkdirs();
        }
        uploadManager = UploadService.getUploadManager(context);
        uploadInfos = new ArrayList<>();
    }


    @Override
    protected Object doInBackground(Object... params) {
        try {
            // For firmware below 81, the base URL and /sda1 are added first and each level is
            // created with exists/createDirectory. Otherwise the relative path goes to
            // createDirPath and the prefix is added afterwards.
            if (Integer.valueOf(getNum(RequestConstant.CurFirmwareVer)) < 81) {
                mUploadPath = RequestConstant.SuccessUrl + "/sda1" + mUploadPath;
                if (!sardine.exists(mUploadPath)) {
                    sardine.createDirectory(mUploadPath);
                }
                // Paths inside /.PrivateFolder get no phone-model subfolder.
                if (!mUploadPath.contains("/.PrivateFolder")) {
                    mUploadPath = mUploadPath + FileActionsUtils.getUploadPath(phone_model, false);
                    if (!sardine.exists(mUploadPath)) {
                        sardine.createDirectory(mUploadPath);
                    }
                }
            } else {
                if (!mUploadPath.contains("/.PrivateFolder")) {
                    mUploadPath = mUploadPath + FileActionsUtils.getUploadPath(phone_model, false);
                }
                try {
                    sardine.createDirPath(RequestConstant.SuccessUrl, mUploadPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mUploadPath = RequestConstant.SuccessUrl + "/sda1" + mUploadPath;
            }

            // One thumbnail base URL serves every file, since all files share one upload folder.
            String thumbUrl = FileUtils.getThumbnailUrl(mUploadPath);
            try {
                for (int i = 0; i < data.size(); i++) {
                    File file = new File(data.get(i));
                    path = file.getPath();
                    name = file.getName();
                    long fileLength = file.length();
                    // Zero-length files are skipped, and so are paths that do not exist, because
                    // File.length returns 0 for them.
                    if (fileLength > 0) {
                        name = FileUtils.uploadFilename(name);
                        UploadInfo uploadInfo = new UploadInfo();
                        uploadInfo.setFileLength(fileLength);
                        uploadInfo.setFileName(name);
                        uploadInfo.setLocalUrl(path);
                        uploadInfo.setUpUrl(mUploadPath + "/" + name);
                        uploadInfo.setThumbnailUrl(thumbUrl + "/" + name);
                        uploadInfos.add(uploadInfo);
                    }
                }
                // If this throws, the files already collected stay in uploadInfos, so
                // onPostExecute still treats the batch as queued.
                uploadManager.addAllFile(uploadInfos);

            } catch (Exception e) {
                XLog.e("---RequestUploadAsyncTask---taskMap----" + e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object aVoid) {
        super.onPostExecute(aVoid);
        dismissWaitingDialog();
        // An empty list covers two cases: no usable files, or a failure before the loop. In both
        // cases the Activity stays open.
        if (uploadInfos.size() == 0) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.filenull));
            return;
        }
        if (!mUploadPath.contains("PrivateFolder")) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.localupload) + phone_model + "/");
        }
        ((Activity) context).finish();
        SPUtils.setParam(context, "isUploadStop", false);
        JumpLogic.intoloadList((Activity) context);
    }


    /**
     * Maps each selected local path to its upload name. A path whose file name matches a remote
     * resource gets a numbered name. For example, with a.jpg and a(1).jpg on the server,
     * "/x/a.jpg" gives the title "a(1)", which is taken, so titleNameIsExists moves on to
     * a(2).jpg. Other paths keep their own name. Both kinds of name are passed through
     * FileUtils.uploadFilename.
     */
    public HashMap<String, String> filtrUpload(Context context, List<DavResource> list, List<String> listSelect) {
        tempMap = new HashMap<>(list.size() + listSelect.size());
        HashMap<String, String> uploadHashMap = new HashMap<>(listSelect.size());
        for (int i = 0; i < list.size(); i++) {
            DavResource res = list.get(i);
            tempMap.put(res.getName(), res);
        }
        tempList = new ArrayList<>();
        for (int i = 0; i < listSelect.size(); i++) {
            String path = listSelect.get(i);
            // The text after the last "/" is the file name; with no "/", lastIndexOf is -1 and the
            // whole path is used.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            if (tempMap.get(fileName) != null) {
                tempList.add(path);
                int lastIndexOf = fileName.lastIndexOf(".");
                // With no dot, the suffix is empty and the whole name is the title.
                if (lastIndexOf < 0) {
                    lastIndexOf = fileName.length();
                }
                String suffix = fileName.substring(lastIndexOf);//后缀名
                String title = fileName.substring(0, lastIndexOf);//不包括后缀名
                if (!title.contains("(")) {
                    //存不存在同名文件 后边添加(1)
                    title = title + "(1)";
                }
                String uploadName = titleNameIsExists(tempMap, title, suffix);
                fileName = FileUtils.getFileName(uploadName);
                fileName = FileUtils.uploadFilename(fileName);
                uploadHashMap.put(path, fileName);
                isSample = true;
            }
        }
        // removeAll changes the caller's list, leaving only the paths with no remote name clash.
        listSelect.removeAll(tempList);
        for (int j = 0; j < listSelect.size(); j++) {
            String path = listSelect.get(j);
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            fileName = FileUtils.uploadFilename(fileName);
            uploadHashMap.put(path, fileName);
        }
        return uploadHashMap;
    }

    /**
     * 判断当前文件名称是否存在，不存在直接返回名称，存在则添加(1)去重
     */
    private String titleNameIsExists(HashMap<String, DavResource> mFileNamesMap, String title, String suffix) {
        // Recursion ends at the first title + suffix that is missing from the map.
        if (mFileNamesMap.get(title + suffix) == null) {
            return title + suffix;
        }
        if (title.contains("(")) {
            // The counter is read from a trailing "(n)". A title without one gets "(1)" appended.
            // Example: "a(1)" gives 1, then "a(2)".
            Matcher counter = Pattern.compile("\\((\\d+)\\)$").matcher(title);
            if (counter.find()) {
                int num = Integer.valueOf(counter.group(1)) + 1;
                title = title.substring(0, counter.start()) + "(" + num + ")";
            } else {
                title = title + "(1)";
            }
        }
        // Each round only changes titles that contain "(", so filtrUpload appends "(1)" to other
        // titles before calling.
        return titleNameIsExists(mFileNamesMap, title, suffix);

    }

    @Override
    public String getNum(String realVersion) {
        // 查找数字串
        String str = "[^0-9]";
        // 正则表达式
        Pattern p = Pattern.compile(str);
        // Strips every non-digit and keeps the last two digits. For example, "V1.0.81" gives
        // "1081" and then "81", which doInBackground compares with 81. A string with fewer than
        // two digits makes substring throw StringIndexOutOfBoundsException, which doInBackground's
        // outer catch logs.
        Matcher m = p.matcher(realVersion);
        String realReplace = m.replaceAll("").trim();
        return realReplace.substring(realReplace.length() - 2);
    }
}
