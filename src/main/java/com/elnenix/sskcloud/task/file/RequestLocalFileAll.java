/*
 * Reads a local folder in the background and hands a grouped, sorted list of its visible entries
 * to one of two local-file screens. orderByName lists and sorts the folder, doInBackground wraps
 * each entry whose name does not start with a dot in a LocalFileBean and puts it in a bucket by
 * kind, then concatenates the buckets into mFilelist. onPostExecute gives that list to LocalFile
 * for type 0 or UploadFileLocalActivity otherwise.
 */
package com.elnenix.sskcloud.task.file;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.LocalFileBean;
import com.elnenix.sskcloud.ui.activity.LocalFile;
import com.elnenix.sskcloud.ui.activity.UploadFileLocalActivity;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.FileUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RequestLocalFileAll extends BaseAsyncTask {

    private Context context;
    private String url;
    private boolean isRefresh;
    /**
     * Chinese-locale collator that orderByName uses to compare names of entries of the same kind.
     */
    Collator collator = Collator.getInstance(Locale.CHINA);
    private List<LocalFileBean> mFilelist;
    private List<LocalFileBean> mDir;
    private List<LocalFileBean> mMusic;
    private List<LocalFileBean> mPhote;
    private List<LocalFileBean> mVideo;
    private int type;
    private List<LocalFileBean> mDoc;
    private List<LocalFileBean> mOther;

    public RequestLocalFileAll(Context context, int type, String url, boolean isRefresh) {
        this.context = context;
        this.type = type;
        this.url = url;
        this.isRefresh = isRefresh;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            mFilelist = new ArrayList<>();
            // orderByName already puts folders before files and sorts each group by name;
            // appending to the buckets in loop order keeps that order inside each bucket.
            List<File> list = orderByName(url);
            mDir = new ArrayList<>();
            mMusic = new ArrayList<>();
            mPhote = new ArrayList<>();
            mVideo = new ArrayList<>();
            mDoc = new ArrayList<>();
            mOther = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                File file = list.get(i);
                String name = file.getName();
                // Names starting with a dot are treated as hidden and left out of every bucket.
                if (!name.substring(0, 1).equals(".")) {
                    LocalFileBean localFileBean = new LocalFileBean();
                    localFileBean.setFile(file);
                    // SSK_Download and DCIM folders are inserted at the front of mDir, so the one
                    // met later ends up first: if DCIM is met before SSK_Download, mDir starts
                    // SSK_Download, DCIM, then the other folders.
                    if (file.isDirectory() && (file.getName().equals("SSK_Download") || file.getName().equals("DCIM"))){
                        mDir.add(0, localFileBean);
                    }else if (file.isDirectory()){
                        mDir.add(localFileBean);
                    }else if (FileUtils.isDocument(name)){
                        mDoc.add(localFileBean);
                    } else if (FileUtils.isMusic(name)){
                        mMusic.add(localFileBean);
                    } else if (FileUtils.isMedia(name)){
                        mVideo.add(localFileBean);
                    } else if (FileUtils.isPicture(name)){
                        mPhote.add(localFileBean);
                    } else {
                        mOther.add(localFileBean);
                    }

                }
            }
            // Final order is folders, video (isMedia), music, pictures, documents and the rest,
            // which differs from the order of the checks above.
            mFilelist.addAll(mDir);
            mFilelist.addAll(mVideo);
            mFilelist.addAll(mMusic);
            mFilelist.addAll(mPhote);
            mFilelist.addAll(mDoc);
            mFilelist.addAll(mOther);

        } catch (Exception e) {
            // Buckets are copied only after the loop, so a failure inside it leaves mFilelist
            // empty and the screen gets an empty list.
            XLog.e("-文件目录读取--" + e.toString());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Type 0 refreshes LocalFile, any other value UploadFileLocalActivity, unless that screen
        // was closed while the folder was read.
        if (type == 0) {
            if (LocalFile.instac != null) {
                LocalFile.instac.refreshUI(url, mFilelist);
            }
        } else if (UploadFileLocalActivity.instac != null) {
            UploadFileLocalActivity.instac.refreshUI(url, mFilelist);
        }
    }

    public List<File> orderByName(String inputPath) {
        // listFiles returns null when the path is not a readable folder; that case yields an empty
        // ArrayList instead.
        File[] filelist = new File(inputPath).listFiles();
        List<File> filelists = filelist != null ? Arrays.asList(filelist) : null;
        if (filelists != null) {
            // Arrays.asList is backed by the listFiles array, so sorting works in place but the
            // returned list cannot grow or shrink.
            Collections.sort(filelists, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // A folder compared with a file is decided by kind alone; only two entries of
                    // the same kind reach the collator.
                    if (o1.isDirectory() && o2.isFile())
                        return -1;
                    if (o1.isFile() && o2.isDirectory())
                        return 1;
                    return collator.compare(o1.getName(), o2.getName());
                }
            });
        } else {
            filelists = new ArrayList<>();
        }
        return filelists;
    }
}
