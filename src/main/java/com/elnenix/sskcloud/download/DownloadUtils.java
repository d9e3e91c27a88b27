/*
 * Turns WebDAV resources and local file lists into download, copy and move jobs. Downloads go
 * through the DownloadManager obtained from DownloadService, after a free local name is picked by
 * probing the target folder for both the file and its .temp partial. Copy and remote move strip
 * the server prefix from each href and hand the relative paths to background tasks on AsyncTask's
 * shared thread pool. Local moves map each source path to a new name when it clashes with an
 * existing entry, and ask for confirmation through a dialog whenever any rename is needed.
 */
package com.elnenix.sskcloud.download;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.task.CopyFileAsyncTask;
import com.elnenix.sskcloud.task.MoveFileAsyncTask;
import com.elnenix.sskcloud.task.MoveLocalFileAsyncTask;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.utils.FileUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtils {
    /**
     * Static, so the extension last parsed by downloadTask is shared by every instance and
     * overwritten on each call.
     */
    private static String nameType = "";
    private String path, name, fileType;
    /**
     * Kept as a field so the positive-button listener can dismiss the same dialog after starting
     * the move.
     */
    private CustomDialog mDialog;
    private boolean isContains, isSample;

    private HashMap<String, DavResource> tempMap;
    private HashMap<String, String> taskMap;

    /**
     * 下载多个
     *
     * @param resources
     * @param fileDlocal
     */
    public void downloadAllTask(Context mContext, List<DavResource> resources, String fileDlocal) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();

        for (int i = 0; i < resources.size(); i++) {
            DavResource resource = resources.get(i);

            // Each entry uses the resource href as its URL, the resource name as its label and the
            // same fileDlocal folder, and is marked STARTED before submission.
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(resource.getHref().toString());//重点
            downloadInfo.setAutoRename(false);
            downloadInfo.setAutoResume(true);
            downloadInfo.setLabel(resource.getName());
            downloadInfo.setFileSavePath(fileDlocal);
            downloadInfo.setThumbnailsPath(FileUtils.getThumbnailsPath(resource.getHref().toString()));

            downloadInfo.setState(DownloadState.STARTED);
            downloadInfos.add(downloadInfo);
        }
        // The whole batch is handed over in one call; any failure is only printed, so callers get
        // no signal.
        try {
            DownloadService.getDownloadManager(mContext).addNewAllDownload(mContext, downloadInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载一个
     *
     * @param mContext
     * @param fileLocal
     * @param downUrl
     * @param name
     */
    public void downloadTask(Context mContext, String fileLocal, String downUrl, String name) {
        try {
            // URL-decodes the name and keeps only its last path component, so a%2Fb.txt ends up as
            // b.txt; empty, dot and dot-dot results are rejected.
            name = new File(URLDecoder.decode(name, "UTF-8")).getName();
            if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                throw new IllegalArgumentException("Invalid file name: " + name);
            }
            // The last dot splits title from extension: report.v2.pdf gives the title report.v2
            // and the extension .pdf.
            int index = name.lastIndexOf(".");
            String currentName = name.substring(0, index);
            nameType = name.substring(index, name.length());

            // A partial download appears as title plus .temp, so both the finished file and the
            // partial count as taken before a new name is sought.
            if (fileIsExists(fileLocal + "/" + name) || fileIsExists(fileLocal + "/" + currentName + ".temp")) {
                currentName = fileNameIsExists(fileLocal, currentName, nameType);
            }
            // fileType is the final file name and also the key into the manager's loading map.
            fileType = currentName + nameType;
            DownloadManager downloadManager = DownloadService.getDownloadManager(mContext);
            Map<String, DownloadInfo> downloadMap = downloadManager.getLoadingMap();
            // If nothing is loading under that name, a new download is queued to
            // fileLocal/fileType; otherwise the existing entry is restarted instead of being added
            // twice.
            if (downloadMap.get(fileType) == null) {
                DownloadService.DOWNLOAD_MANAGER.addNewDownload(mContext, downUrl, fileType, fileLocal + "/" + fileType, true, false, null);
            } else {
                DownloadInfo info = downloadMap.get(fileType);
                downloadManager.startOne(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when File.exists succeeds; a null path makes the File constructor throw,
     * which ends up as false.
     */
    public boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 文件命名判断
     *
     * @param fileLocal
     * @return
     */
    private String fileNameIsExists(String fileLocal, String currentName, String nameType) {
        // Recurses until neither name plus extension nor name plus .temp exists. Example: with
        // report.pdf present, report becomes report(1); if report(1).pdf also exists, the digit
        // before ')' is bumped, giving report(2).
        boolean fileIsExists = fileIsExists(fileLocal + "/" + currentName + nameType);
        boolean fileTempIsExists = fileIsExists(fileLocal + "/" + currentName + ".temp");
        if (fileIsExists || fileTempIsExists) {
            String str = "(1)";
            int currentLenth = currentName.length();
            // Only a one-digit counter of the form (d) at the very end is incremented; any other
            // trailing parenthesis gets (1) appended.
            if (currentName.charAt(currentName.length() - 1) == ')') {
                if (currentName.charAt(currentName.length() - 3) == '(' && Character.isDigit(currentName.charAt(currentLenth - 2))) {
                    String result = String.valueOf(currentName.charAt(currentLenth - 2));
                    int intResult = Integer.valueOf(result);
                    intResult += 1;
                    currentName = currentName.substring(0, currentLenth - 3) + "(" + intResult + ")";
                } else {
                    currentName += str;
                }
            } else {
                currentName += str;
            }
            return fileNameIsExists(fileLocal, currentName, nameType);
        }
        return currentName;
    }


    /**
     * 进行复制的时候进行的文件夹过滤
     *
     * @param mContext
     * @param putType
     * @param destinationResources
     * @param selectResources
     */
    public void CopyFiltration(Context mContext, String putType, List<DavResource> destinationResources, List<DavResource> selectResources, String dest) {
        final String destPath = dest;
        List<String> srcList = new ArrayList<>();
        for (int select = 0; select < selectResources.size(); select++) {
            String hrefUrl = selectResources.get(select).getHref().toString();
            // split treats RequestConstant.SuccessUrl as a regular expression; element 1 is the
            // part of the href after the first match, the server-relative path given to the copy
            // task.
            String[] subPath = hrefUrl.split(RequestConstant.SuccessUrl);
            srcList.add(subPath[1]);
        }
        // The copy task runs on AsyncTask's shared thread pool without any confirmation, unlike
        // the move paths below.
        new CopyFileAsyncTask(mContext, srcList, destPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 进行移动的时候对有的文件夹进行过滤
     *
     * @param mContext
     * @param putType
     * @param destinationResources
     * @param selectResources
     */
    public void MoveFiltration(final Context mContext, final String putType, List<DavResource> destinationResources, List<DavResource> selectResources, String dest) {
        final String destPath = dest;
        final List<String> srcList = new ArrayList<>();

        // Builds the relative source paths the same way as CopyFiltration.
        for (int select = 0; select < selectResources.size(); select++) {
            String hrefUrl = selectResources.get(select).getHref().toString();
            String[] subPath = hrefUrl.split(RequestConstant.SuccessUrl);
            srcList.add(subPath[1]);
        }

        // With isSample set, the move task is created only in the positive-button handler, so
        // nothing moves until the user confirms; otherwise it starts at once.
        if (isSample) {
            mDialog = new CustomDialog(mContext);
            mDialog.setTitle(mContext.getResources().getString(R.string.sure_move));
            mDialog.setOnNegativeListener();
            mDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MoveFileAsyncTask(mContext, putType, isContains, destPath, srcList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        } else {
            new MoveFileAsyncTask(mContext, putType, isContains, destPath, srcList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 本地文件移动过滤
     *
     * @param inFileList
     * @param inDirectory
     */
    public void filtrationLocal(final Context mContext, List<File> inFileList, List<String> inDirectory, String dest) {
        final String destPath = dest;
        // fileMap indexes the existing files by bare name, so clashes are detected by name alone,
        // whatever folder a source lives in.
        final HashMap<String, File> fileMap = new HashMap<>(inFileList.size() + inDirectory.size());
        // hashMap maps each source path to its new name, or to an empty string when the name is
        // free; this map is what the move task receives.
        final HashMap<String, String> hashMap = new HashMap<>(inDirectory.size());
        boolean isName = false;
        for (int i = 0; i < inFileList.size(); i++) {
            File file = inFileList.get(i);
            fileMap.put(file.getName(), file);
        }
        List<String> remove = new ArrayList<>();

        for (int j = 0; j < inDirectory.size(); j++) {
            String str = inDirectory.get(j);
            // The segment after the last '/' is the name compared against fileMap; a path without
            // '/' is used whole.
            String fileName = str.substring(str.lastIndexOf("/") + 1);
            File file = fileMap.get(fileName);

            if (file != null) {
                String currentName;
                isName = true;
                remove.add(str);
                if (file.isDirectory()) {
                    // A clashing directory gets (1) unless its name already contains '(', then
                    // titleIsExists bumps the counter until the name is free.
                    if (!fileName.contains("(")) {
                        fileName += "(1)";
                    }
                    currentName = titleIsExists(fileMap, fileName, "");
                } else {
                    // Files split at the last dot; with no dot the whole name is the title and the
                    // extension is empty.
                    int index = fileName.lastIndexOf(".");
                    if (index < 0) {
                        index = fileName.length();
                    }
                    String currentExt = fileName.substring(index);
                    String currentTitle = fileName.substring(0, index);
                    if (!currentTitle.contains("(")) {
                        currentTitle += "(1)";
                    }
                    currentName = titleIsExists(fileMap, currentTitle, currentExt);
                }
                hashMap.put(str, currentName);
            }
        }

        // Clashing paths are removed from inDirectory, which changes the caller's list, and the
        // remaining paths are mapped to empty strings.
        inDirectory.removeAll(remove);
        for (int i = 0; i < inDirectory.size(); i++) {
            hashMap.put(inDirectory.get(i), "");
        }

        // Any rename makes the move wait for confirmation; a batch with no clashes moves
        // immediately.
        if (isName) {//对文件夹移动进行提示
            mDialog = new CustomDialog(mContext);
            mDialog.setTitle(mContext.getResources().getString(R.string.sure_move));
            mDialog.setOnNegativeListener();
            mDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MoveLocalFileAsyncTask(mContext, hashMap, destPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        } else {
            new MoveLocalFileAsyncTask(mContext, hashMap, destPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String titleNameIsExists(HashMap<String, DavResource> fileMap, String currentTitle, String currentExt) {
        DavResource file = fileMap.get(currentTitle + currentExt);
        if (file != null) {
            if (currentTitle.contains("(")) {
                String temp = currentTitle.substring(currentTitle.length() - 3, currentTitle.length());//取出 （1）
                int index = temp.indexOf("(");
                int indexLast = temp.indexOf(")");
                String num = temp.substring(index + 1, indexLast);
                int intNum = Integer.valueOf(num);
                int result = 1 + intNum;
                currentTitle = currentTitle.replace("(" + num + ")", "(" + result + ")");//对文件夹名称进行更新
            }
            return titleNameIsExists(fileMap, currentTitle, currentExt);
        } else {
            return currentTitle + currentExt;
        }
    }

    /**
     * Example: with a.txt and a(1).txt present, title a(1) is found, matches the trailing counter
     * pattern, becomes a(2), and a(2).txt is returned. Titles without that suffix get (1)
     * appended. Only names in fileMap are checked.
     */
    private String titleIsExists(HashMap<String, File> fileMap, String currentTitle, String currentExt) {
        File file = fileMap.get(currentTitle + currentExt);
        if (file != null) {
            // Accepting at most nine digits keeps Integer.valueOf within int range.
            if (currentTitle.matches("(?s).*\\(\\d{1,9}\\)")) {
                int index = currentTitle.lastIndexOf("(");
                String num = currentTitle.substring(index + 1, currentTitle.length() - 1);//取出 （1）
                int intNum = Integer.valueOf(num);
                int result = 1 + intNum;
                currentTitle = currentTitle.substring(0, index) + "(" + result + ")";//对文件夹名称进行更新
            } else {
                currentTitle += "(1)";
            }
            return titleIsExists(fileMap, currentTitle, currentExt);
        } else {
            return currentTitle + currentExt;
        }
    }

}
