/*
 * Manages two upload queues of local files, each sent through a Sardine client's put call. The
 * manual queue lives in a static list backed by a database table, and the automatic backup queue
 * is the list last handed to count_task. Manual uploads run on a one-thread executor; openTheTask
 * submits one ready entry at a time, and each UploadTask calls it again when it completes or
 * fails. Completed manual uploads reach the Handler, which moves them into the finished list and
 * table. Auto backup works through autoTaskList one entry at a time, each finished upload calling
 * count_task for the next. Lists, task maps and executors are static and shared by every instance,
 * and changes are announced through EventBus.
 */
package com.elnenix.sskcloud.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elvishew.xlog.XLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.AutUploadTask;
import com.elnenix.sskcloud.bean.eventbus.VcardFinish;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.UploadProgress;
import com.elnenix.sskcloud.upload.task.ThumbnailsRunnable;
import com.elnenix.sskcloud.upload.task.UploadAutoTask;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * @category 上传线程管理类
 */
public class UploadManager {
    /**
     * Pending manual uploads, in display order; duplicates are rejected through UploadInfo.equals
     * before anything is added. autoTaskList is the very list object passed to count_task, not a
     * copy.
     */
    private static List<UploadInfo> handTaskList = new ArrayList<>(), autoTaskList = new ArrayList<>();//正在上传的任务列表

    /**
     * Newest first: the constructor reverses the stored rows and the Handler inserts new records
     * at index 0.
     */
    private static List<UploadFinishInfo> mFinishList = new ArrayList<>();//上传完成的任务列表
    /**
     * Raw pending rows read by the constructor; handTaskList is built from them.
     */
    private static List<UploadInfo> mList = new ArrayList<UploadInfo>();//正在上传的任务列表
    /**
     * Maps each submitted manual UploadTask's Future to the task, so the stop methods can abort
     * and cancel it and isQueued can find it.
     */
    private static ConcurrentMap<Future, UploadTask> taskMap = null;
    /**
     * Same role as taskMap, for auto backup tasks on executorServiceAut.
     */
    private static ConcurrentMap<Future, UploadTaskAut> taskMapAut = null;
    /**
     * One thread, so manual uploads, including those submitted by AddUpLoadNoLog, run strictly one
     * after another in submission order.
     */
    private static ExecutorService executorService = null;
    /**
     * Single-thread executor for auto backup, so a thumbnail queued before its original is
     * uploaded first.
     */
    private static ExecutorService executorServiceAut = null;
    /**
     * Holds UploadFinishInfo rows; handdb holds the pending UploadInfo rows.
     */
    private DbUtils finishDb;
    private DbUtils handdb;//正在上传Db数据库
    private String thumbnailPath, mUploadPath;
    /**
     * uploadTaskSize is only ever set to 0. mUploadTaskAllSize is the count of auto entries still
     * to upload, reset by count_task and decremented as uploads finish.
     */
    private int uploadTaskSize = 0, mUploadTaskAllSize = 0;
    /**
     * Kept by count_task so upload threads can call it again for the next entry.
     */
    private Context context;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the manager; upload threads send it messages so the database writes below happen there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An upload finished: its pending row is deleted and a finished record is built
                // from its fields.
                case 0:
                    UploadInfo uploadInfo = (UploadInfo) msg.obj;
                    try {
                        handdb.delete(uploadInfo);
                        UploadFinishInfo mUploadFinishInfo = new UploadFinishInfo();
                        mUploadFinishInfo.setUploadCurrent(System.currentTimeMillis());
                        mUploadFinishInfo.setLocalUrl(uploadInfo.getLocalUrl());
                        mUploadFinishInfo.setFileLength(uploadInfo.getFileLength());
                        mUploadFinishInfo.setFileName(uploadInfo.getFileName());
                        mUploadFinishInfo.setUploadUrl(uploadInfo.getUpUrl());
                        mUploadFinishInfo.setUploadThumbnail(uploadInfo.getThumbnailUrl());
                        mUploadFinishInfo.setLocalThumbnailsPath(FileUtils.getLocalThumbnailsPath(uploadInfo.getUpUrl()));
                        // The in-memory list is updated and EventUploadFinish posted before the
                        // save, so a DbException leaves the record in the list but not in the
                        // table.
                        mFinishList.add(0, mUploadFinishInfo);
                        EventBus.getDefault().post(new EventUploadFinish());
                        finishDb.saveOrUpdate(mUploadFinishInfo);
                        if (FileUtils.isPicture(mUploadFinishInfo.getFileName())) {
                            // Only pictures get a ThumbnailsRunnable, on its own new thread.
                            new Thread(new ThumbnailsRunnable(uploadInfo)).start();
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by AddUpLoad to store a newly added manual task.
                case 3:
                    UploadInfo loadInfo = (UploadInfo) msg.obj;
                    try {
                        handdb.saveOrUpdate(loadInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * While true, progress callbacks of running UploadTasks return at once and their error path
     * leaves the lists alone; set by removeUploadAll and cleared whenever tasks are added or
     * resumed.
     */
    private boolean isClearAll;

    /**
     * Loads the finished list and the pending list from the database. A DbException is swallowed,
     * leaving the lists as they were.
     */
    public UploadManager(Context context) {
        this.isClearAll = false;
        // The static maps and executors are created by the first instance only and reused by later
        // ones.
        if (taskMapAut == null) {
            taskMapAut = new ConcurrentHashMap<>();
        }
        if (executorServiceAut == null) {
            executorServiceAut = Executors.newSingleThreadExecutor();
        }

        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(1);
        }
        if (taskMap == null) {
            taskMap = new ConcurrentHashMap<>();
        }
        // These are instance fields, so both checks always pass here and every instance opens its
        // own DbUtils.
        if (finishDb == null) {
            finishDb = DbUtils.create(context);
        }
        if (handdb == null) {
            handdb = DbUtils.create(context);
        }
        try {
            mFinishList = finishDb.findAll(Selector.from(UploadFinishInfo.class));
            if (mFinishList == null) {
                mFinishList = new ArrayList<>();
            }
            // The stored order is reversed so the list matches the newest-first order the Handler
            // keeps.
            Collections.reverse(mFinishList);
            mList = handdb.findAll(Selector.from(UploadInfo.class));
            if (mList == null)
                mList = new ArrayList<UploadInfo>();

            handTaskList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                UploadInfo info = mList.get(i);
                // An entry also held in RequestConstant.tempUpload under its upload URL is
                // replaced by that in-memory instance, so its current state is kept instead of the
                // stored row.
                UploadInfo tempInfo = RequestConstant.tempUpload.get(info.getUpUrl());
                if (tempInfo != null) {
                    handTaskList.add(tempInfo);
                } else {
                    handTaskList.add(info);
                }
            }
        } catch (DbException e) {
        }
    }

    /**
     * Sets the auto total used for progress events and by MessageBuckup.
     */
    public void setAutoTaskAllSize(int status) {
        this.mUploadTaskAllSize = status;
    }

    /**
     * Any running auto backup is stopped first. When UploadUtils.CheckNet returns true, nothing
     * starts: event code 3 is posted, and a toast shown unless b is true.
     */
    public synchronized void startAotUpload(Context context, boolean b, String autobackup_path) {
        stopAutUpload();
        if (UploadUtils.CheckNet(context)) {
            if (!b) {
                ToastUtils.showShort(context, context.getResources().getString(R.string.cancel_download_flag));
            }
            EventBus.getDefault().post(new AutUploadTask(3));
        } else {
            // The HD folder is created here because picture_quality saves its copies into it.
            File allFile = new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails/HD");
            if (!allFile.exists()) {
                allFile.mkdirs();
            }
            if (RequestConstant.isOpenVideo || RequestConstant.isOpenPhoto) {
                // With photo or video backup on and a non-empty SuccessUrl, code 0 is posted and
                // UploadAutoTask runs on the shared AsyncTask pool; with both options off, code 7
                // is posted.
                if (!RequestConstant.SuccessUrl.equals("")) {
                    EventBus.getDefault().post(new AutUploadTask(0));
                    new UploadAutoTask(context, autobackup_path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else
                EventBus.getDefault().post(new AutUploadTask(7));
        }
    }

    /**
     * 自动上传文件
     *
     * @param upLoadInfo
     */
    public void AutUpLoad(UploadInfo upLoadInfo) {
        // Only queued while isAutStop is true; stopAutUpload clears it, so after a stop nothing is
        // queued until it is set again.
        if (RequestConstant.isAutStop) {
            UploadTaskAut uploadTask = new UploadTaskAut(upLoadInfo);
            taskMapAut.put(executorServiceAut.submit(uploadTask), uploadTask);
        }
    }

    /**
     * 上传多个文件
     * 其他文件夹内同步使用
     *
     * @param fileInfoList
     */
    public synchronized void addAllFile(List<UploadInfo> fileInfoList) {
        // Drops entries already pending or repeated within this batch. Example: batch [A, A, B]
        // with A already pending gives newList [B].
        List<UploadInfo> newList = new ArrayList<>();
        for (UploadInfo upLoadInfo : fileInfoList) {
            if (!handTaskList.contains(upLoadInfo) && !newList.contains(upLoadInfo)) {
                newList.add(upLoadInfo);
            }
        }
        try {
            // Only entries not already pending are stored, and they join the list once saved.
            // The check relies on UploadInfo.equals.
            handdb.saveBindingIdAll(newList);
            handTaskList.addAll(newList);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        LogUtils.d("TAG", handTaskList.size() + "-------addAllFile --------");
        isClearAll = false;
        EventBus.getDefault().post(new EventUploadProgress());
        // Runs even when the save failed, so existing pending entries still get started.
        openTheTask(handTaskList);
    }


    /**
     * 自动上传 缩略图的处理
     *
     * @param uploadInfo
     * @param mDirectory
     */
    public void thumbnail(UploadInfo uploadInfo, String mDirectory) {
        // Names of 60 or more characters are cut to their last 40. Example: a 70-character name
        // gives length 30 and substring(30, 70).
        String name = uploadInfo.getFileName();
        int length = name.length();
        if (length >= 60) {
            length = length - 40;
            name = name.substring(length, length + 40);
        }

        String directory = mDirectory + "/" + name;
        UploadInfo info = new UploadInfo();

        // Files over 15 KB (15360 bytes) are shrunk to a 150 by 150 bitmap saved under mDirectory;
        // smaller files are uploaded as they are.
        if (uploadInfo.getFileLength() > 15 * 1024) {
            try {
                Bitmap bitmap = ImageFactory.getimage(uploadInfo.getLocalUrl(), 150, 150, 5);
                File fileFolder = new File(mDirectory);
                if (!fileFolder.exists()) {//如果不存在，那就建立这个文件夹
                    fileFolder.mkdirs();
                }//end of if
                // The saved file's path and size become the upload source below. If saving fails,
                // the exception is logged and info is queued without these fields.
                BitmapAndStringUtils.saveBitmapFile(bitmap, directory, 80);
                //设置原大小
                info.setOriginalUrl(directory);
                info.setFileLength(new File(directory).length());
                info.setLocalUrl(directory);
            } catch (Exception e) {
                XLog.e("thumbnail-----" + e.toString());
            }
        } else {
            info.setOriginalUrl(uploadInfo.getOriginalUrl());
            info.setFileLength(uploadInfo.getFileLength());
            info.setLocalUrl(uploadInfo.getLocalUrl());
        }
        info.setFileName(uploadInfo.getFileName());
        // The upload target is the source entry's thumbnail URL, and the thumbnail flag keeps
        // UploadTaskAut from posting progress or touching autoTaskList for it.
        info.setUpUrl(uploadInfo.getThumbnailUrl());
        info.setUploadThumbnail(true);
        AutUpLoad(info);
    }

    /**
     * 自动上传 视频/照片的处理
     *
     * @param localUrl
     * @param mUploadPath
     * @param fileName
     */
    public void picture_quality(String localUrl, String mUploadPath, String fileName) {
        // Decodes the picture and saves a copy, passing 50, into the HD folder created by
        // startAotUpload, under the original file name.
        Bitmap bitmap = ImageFactory.getimage(localUrl, 1);
        String directory = RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails/HD/" + fileName;
        BitmapAndStringUtils.saveBitmapFile(bitmap, directory, 50);
        long length = new File(directory).length();
        // The copy is what gets uploaded, to mUploadPath/fileName; OriginalUrl keeps the source
        // path for progress events, and the length is that of the saved copy.
        UploadInfo info = new UploadInfo();
        info.setOriginalUrl(localUrl);
        info.setFileLength(length);
        info.setFileName(fileName);
        info.setLocalUrl(directory);
        info.setUpUrl(mUploadPath + "/" + fileName);
        AutUpLoad(info);
        LogUtils.d("TAG", mUploadPath + "~~~picture_quality~~~~" + autoTaskList.size());
    }

    /**
     * 单独添加手动上传
     *
     * @param localUrl
     * @param upUrl
     * @param fileName
     * @param thumbnailUrl
     * @param length
     */
    public synchronized void AddUpLoad(String localUrl, String upUrl, String fileName, String thumbnailUrl, long length) {
        // The new entry is persisted through the Handler's message 3, so the database write
        // happens on the Handler's thread after this method returns.
        UploadInfo info = new UploadInfo();
        isClearAll = false;

        info.setFileLength(length);
        info.setFileName(fileName);
        info.setLocalUrl(localUrl);
        info.setUpUrl(upUrl);
        info.setThumbnailUrl(thumbnailUrl);

        // Duplicates by UploadInfo.equals are ignored, with no event or task start.
        if (!handTaskList.contains(info)) {
            LogUtils.d("TAG", "单独添加-----------" + upUrl);
            handTaskList.add(info);
            Message msg = new Message();
            msg.obj = info;
            msg.what = 3;
            handler.sendMessage(msg);
            EventBus.getDefault().post(new EventUploadProgress());
            openTheTask(handTaskList);
        }
    }

    /**
     * 文件自动上传处理
     *
     * @param context
     * @param localUrl
     * @param upUrl
     * @param fileName
     * @param length
     */
    public void AddUpLoadNoLog(Context context, String localUrl, String upUrl, String fileName, long length) {
        // Empty files are skipped, although isClearAll has already been reset.
        isClearAll = false;

        if (length == 0) {
            return;
        }
        UploadInfo info = new UploadInfo();

        info.setFileLength(length);
        info.setFileName(fileName);
        info.setLocalUrl(localUrl);
        info.setUpUrl(upUrl);
        // This task is neither added to handTaskList nor kept in taskMap, so none of the stop or
        // remove methods here reach it; it shares the manual executor and waits behind any queued
        // UploadTask.
        UploadTaskNoLog uploadTaskStop = new UploadTaskNoLog(context, info);
        executorService.submit(uploadTaskStop);
    }

    /**
     * Only the first task that is neither stopped nor in a state other than 0 is submitted. State
     * 1 is set while a task runs and 2 after a failed run. The next task is started when this one
     * finishes or fails. A copy is walked, since upload threads change the list meanwhile.
     */
    private void openTheTask(List<UploadInfo> tempList) {
        for (UploadInfo info : new ArrayList<>(tempList)) {
            LogUtils.d("TAG", info.isStop() + "--------openTheTask-----------" + info.getUploadState());
            if (info.isStop() || info.getUploadState() != 0) {
                continue;
            }
            // A task already waiting in the executor is not submitted again.
            if (isQueued(info)) {
                break;
            }
            LogUtils.d("TAG", info.isStop() + "--------UploadTask-----------" + info.getUploadState());
            UploadTask uploadTask = new UploadTask(info);
            // The Future is kept so the stop methods can cancel it and isQueued can see it is
            // still pending.
            taskMap.put(executorService.submit(uploadTask), uploadTask);
            break;
        }
    }

    /**
     * True while a submitted task for an equal entry has a Future that is not done yet, whether
     * queued or running.
     */
    private boolean isQueued(UploadInfo info) {
        for (Map.Entry<Future, UploadTask> entry : taskMap.entrySet()) {
            if (!entry.getKey().isDone() && info.equals(entry.getValue().uploadFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call counts one more tick in lastTime and turns the bytes sent so far into a rate.
     * Because lastTime is first raised by one, the zero check only returns its text if the
     * addition wraps to 0.
     */
    public String getRate(UploadInfo info) {
        long time = 0;
        time = info.getLastTime() + 1;
        info.setLastTime(time);
        if (time == 0) {
            return " 0b/s";
        }
        // Integer division happens before the multiply. Example: fileSize 1000000 and time 4 give
        // 250000, then 500, then 500000 bytes, shown by getSpeed as "488.28Kb/s".
        long fileSize = (info.getFileSize() / time / 500) * 1000;
        return getSpeed((double) fileSize);
    }

    /**
     * 更新Info数据
     *
     * @param info
     */
    public synchronized void refreshData(UploadInfo info) {
        // Replaces the stored element equal to info with this instance at the same index. Example:
        // [a, b, c] with info equal to b becomes [a, info, c]. An entry not in the list is
        // ignored.
        if (handTaskList.contains(info)) {
            int index = handTaskList.indexOf(info);
            handTaskList.remove(info);
            handTaskList.add(index, info);
        }
    }

    /**
     * Chooses the largest unit that keeps the value at 1 or more. Example: 2048.0 gives 2048 /
     * 1024 = 2, not under 1, while 2048 / 1024 / 1024 is, so the result is "2.00Kb/s". Only the
     * bytes unit has a leading space.
     */
    public String getSpeed(Double size) {
        if (size / 1024 < 1)
            return formatSize(size) + " b/s";
        else if (size / 1024 / 1024 < 1)
            return formatSize(size / 1024) + "Kb/s";
        else if (size / 1024 / 1024 / 1024 < 1)
            return formatSize(size / 1024 / 1024) + "Mb/s";
        else
            return formatSize(size / 1024 / 1024 / 1024) + "Gb/s";
    }

    /**
     * Going through Double.toString keeps the printed decimal digits, so 1.005 rounds half-up to
     * "1.01".
     */
    private String formatSize(Double size) {
        BigDecimal b = new BigDecimal(Double.toString(size));
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();//四舍五入保留两位小数
    }

    /**
     * 默认路径
     *
     * @param mUploadPath
     */
    public void setPath(String thumbnailPath, String mUploadPath, String shell_mkdir) {
        // count_task passes these two fields on, thumbnailPath to thumbnail and mUploadPath to
        // picture_quality.
        this.thumbnailPath = thumbnailPath;
        this.mUploadPath = mUploadPath;
    }

    /**
     * 返回数据
     *
     * @return
     */
    public List<UploadInfo> getLocalAutoList() {
        // Returns the shared list itself; changes made by the caller affect the running backup.
        return autoTaskList;
    }

    /**
     * 自动备份
     *
     * @param context
     * @param autoTaskList
     */
    public void count_task(Context context, List<UploadInfo> autoTaskList) {
        this.context = context;
        // Stores the caller's list itself, so the upload threads and stopAutUpload change the
        // caller's list.
        UploadManager.autoTaskList = autoTaskList;
        // The total is reset to the remaining entries on every call. Example: three entries; the
        // first finishes, is removed and the total drops to 2, then this call sets it to 2 again
        // from the list size.
        setAutoTaskAllSize(autoTaskList.size());

        // When this preference is true, pictures are uploaded as HD copies made by picture_quality
        // rather than as originals.
        boolean quality_picture = (boolean) SPUtils.getParam(context, "quality_picture", false);
        if (RequestConstant.isAutStop) {
            // Only the first entry is handled, because the loop always breaks after it. A picture
            // queues its thumbnail and then its original or HD copy; other media queue just the
            // file. The next entry starts when UploadTaskAut removes this one and calls count_task
            // again.
            for (UploadInfo uploadInfo : UploadManager.autoTaskList) {
                if (FileUtils.isPicture(uploadInfo.getFileName())) {
                    thumbnail(uploadInfo, thumbnailPath);
                    if (!quality_picture) {
                        AutUpLoad(uploadInfo);
                    } else {
                        picture_quality(uploadInfo.getLocalUrl(), mUploadPath, uploadInfo.getFileName());
                    }
                } else if (FileUtils.isMedia(uploadInfo.getFileName())) {
                    AutUpLoad(uploadInfo);
                }
                break;
            }
        } else {
            // With backup no longer running, everything queued is stopped; code 7 is posted only
            // if both photo and video backup are off.
            stopAutUpload();
            if (!RequestConstant.isOpenPhoto && !RequestConstant.isOpenVideo) {
                EventBus.getDefault().post(new AutUploadTask(7));
            }
        }


    }

    /**
     * 删除全部任务
     */
    public void removeUploadAll() {
        // Set first, so callbacks of tasks still running return early and their error path leaves
        // the lists alone once aborted.
        isClearAll = true;
        for (Map.Entry<Future, UploadTask> entry : taskMap.entrySet()) { //暂停任务
            UploadTask task = entry.getValue();
            // Each task's transfer is aborted and its Future cancelled with interruption, which
            // also drops tasks still waiting in the executor.
            task.sardine.abort();
            task.stopTask();
            entry.getKey().cancel(true);
        }
        taskMap.clear();
        handTaskList.clear();
        // The in-memory map is cleared too, so the constructor cannot bring these entries back.
        RequestConstant.tempUpload.clear();

        try {
            // Dropping the whole table removes every stored pending row.
            handdb.dropTable(UploadInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EventUploadProgress());
    }


    /**
     * 删除 完成的任务
     */
    public void removeUploadFinishAll() {
        // The in-memory list and the table are both emptied, then listeners are told.
        mFinishList.clear();
        try {
            finishDb.dropTable(UploadFinishInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EventUploadFinish());
    }

    /**
     * Returns the live shared list, not a copy; callers that change it change the queue.
     */
    public static List<UploadInfo> getUploadingList() {
        if (handTaskList == null) {
            handTaskList = new ArrayList<>();
        }
        return handTaskList;
    }

    /**
     * 提示信息
     *
     * @return
     */
    public boolean MessageBuckup() {
        // Since uploadTaskSize is only ever 0, this is true exactly when the auto total is
        // positive. Example: total 3 gives 3 - 0 > 0, true.
        boolean is_autoTask = false;
        if ((mUploadTaskAllSize - uploadTaskSize) > 0) {
            is_autoTask = true;
        }
        return is_autoTask;
    }

    public static List<UploadFinishInfo> getFinishList() {
        return mFinishList;
    }

    /**
     * 停止自动上传
     */
    public void stopAutUpload() {
        // Cleared first so AutUpLoad and count_task queue nothing further while tasks are being
        // stopped.
        RequestConstant.isAutStop = false;

        // Both the running transfer and queued tasks must be handled: abort stops a put in
        // progress, and cancel(true) removes tasks not yet started.
        for (UploadTaskAut task : taskMapAut.values()) {
            task.stopTask();
            task.sardine.abort(); // 取消执行的中的task , 因为有可能已经在执行中
        }
        for (Future key : taskMapAut.keySet()) { //暂停任务,有用从队列里删除任务
            key.cancel(true);
        }
        uploadTaskSize = 0;
        taskMapAut.clear();
        if (autoTaskList != null) {
            // Empties the caller's list as well, since autoTaskList is that same object.
            autoTaskList.clear();
        }
    }

    /**
     * 停止进度条
     */
    public void stopUpload() {
        // Same as stopAutUpload but keeps isAutStop, the totals and autoTaskList, so the backup
        // can be picked up again by count_task.
        for (UploadTaskAut task : taskMapAut.values()) {
            task.stopTask();
            task.sardine.abort(); // 取消执行的中的task , 因为有可能已经在执行中
        }
        for (Future key : taskMapAut.keySet()) { //暂停任务,有用从队列里删除任务
            key.cancel(true);
        }
        taskMapAut.clear();
    }

    /**
     * 暂停全部任务
     */
    public void stopUploadAll(List<UploadInfo> temp) {
        // Every given entry is marked stopped with state 0 before any transfer is aborted, so the
        // aborted task's error path leaves its state at 0 instead of 2 and openTheTask skips these
        // entries.
        List<UploadInfo> datalist = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            UploadInfo info = temp.get(i);
            info.setUploadState(0);
            info.setStop(true);
            datalist.add(info);
            refreshData(info);
        }
        for (Map.Entry<Future, UploadTask> entry : taskMap.entrySet()) { //暂停任务
            UploadTask task = entry.getValue();
            task.sardine.abort(); // 取消执行的中的task , 因为有可能已经在执行中
            task.stopTask();
            entry.getKey().cancel(true);
            // Removing while iterating is allowed here because ConcurrentHashMap iterators are
            // weakly consistent and do not throw ConcurrentModificationException.
            taskMap.remove(entry.getKey());
        }
        try {
            // The stopped state is written in one batch so it survives a restart.
            handdb.saveOrUpdateAll(datalist);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 暂停上传任务
     *
     * @param uploadInfo
     */
    public void stopUpload(UploadInfo uploadInfo) {
        // Running tasks are matched by local path, not by UploadInfo.equals; isFile records
        // whether one was stopped.
        boolean isFile = false;
        for (Map.Entry<Future, UploadTask> entry : taskMap.entrySet()) { //暂停任务
            UploadTask task = entry.getValue();
            if (task.uploadFile.getLocalUrl().equals(uploadInfo.getLocalUrl())) {
                LogUtils.d("TAG", task.uploadFile.getLocalUrl() + "------暂停-temp---- " + uploadInfo.getLocalUrl());
                isFile = true;
                task.sardine.abort(); // 取消执行的中的task , 因为有可能已经在执行中
                task.stopTask();
                entry.getKey().cancel(true);
                taskMap.remove(entry.getKey());
            }
        }

        try {
            // For a pending entry, state 0 with the stop flag keeps openTheTask from restarting
            // it. If a running task was stopped, the next ready entry is started in its place.
            if (handTaskList.contains(uploadInfo)) {
                uploadInfo.setStop(true);
                uploadInfo.setUploadState(0);
                refreshData(uploadInfo);
                LogUtils.d("TAG", "------暂停-temp---- " + uploadInfo.getUpUrl());
                handdb.saveOrUpdate(uploadInfo);
                if (isFile) {
                    openTheTask(handTaskList);
                }
            } else {
                // An entry not in the pending list only gets its stop flag saved.
                LogUtils.d("TAG", "------暂停---uploadInfo-- " + uploadInfo.getUpUrl());
                uploadInfo.setStop(true);
                handdb.saveOrUpdate(uploadInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复上传任务
     *
     * @param uploadInfo
     */
    public void resumeUpload(UploadInfo uploadInfo) {
        // Counters are reset so progress starts again from zero, and the state is saved before the
        // task is submitted.
        isClearAll = false;
        if (handTaskList.contains(uploadInfo)) {
            uploadInfo.setStop(false);
            uploadInfo.setFileSize(0);
            uploadInfo.setUploadState(0);
            uploadInfo.setProgressSize(0);
            uploadInfo.setLastSize(0);
            refreshData(uploadInfo);
            try {
                handdb.saveOrUpdate(uploadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Submits directly rather than through openTheTask; with one executor thread it runs
            // after whatever is already running or queued.
            UploadTask uploadTask = new UploadTask(uploadInfo);
            taskMap.put(executorService.submit(uploadTask), uploadTask);
            LogUtils.d("TAG", "------resumeUpload----- " + uploadInfo.getUpUrl());
        }

    }

    /**
     * 恢复所有进度
     *
     * @param temp
     */
    public void resumeUploadAll(Map<String, UploadInfo> temp) {
        // Only entries that are still pending and stopped are reset; the map's keys are not used.
        // openTheTask then starts the first ready entry.
        isClearAll = false;
        List<UploadInfo> dataInfo = new ArrayList<>();
        for (Map.Entry<String, UploadInfo> entry : temp.entrySet()) {
            UploadInfo info = entry.getValue();
            if (handTaskList.contains(info)) {
                if (info.isStop()) {
                    info.setFileSize(0);
                    info.setUploadState(0);
                    info.setProgressSize(0);
                    info.setLastSize(0);
                    info.setStop(false);
                    dataInfo.add(info);
                }
                refreshData(info);
            }
        }
        openTheTask(handTaskList);
    }

    /**
     * 自动上传任务线程
     */
    class UploadTaskAut implements Runnable {
        /**
         * key holds the last progress percentage posted, so equal values are not posted twice;
         * each task has its own Sardine client so it can be aborted on its own.
         */
        private boolean isWorking, isFinish;
        private UploadInfo uploadFile;
        private int key;
        private Sardine sardine;

        public UploadTaskAut(UploadInfo uploadFile) {
            this.isFinish = false;
            this.uploadFile = uploadFile;
            this.sardine = SardineFactory.begin();
            isWorking = true;
        }

        public void stopTask() {
            isWorking = false;
        }

        @Override
        public void run() {
            // Thumbnail uploads post no progress; other files post a start event at 0 with their
            // local path.
            if (!uploadFile.isThumbnailUpload()) {
                EventBus.getDefault().post(new AutUploadTask(1, 0, mUploadTaskAllSize, uploadFile.getLocalUrl()));
            }
            InputStream inputStream = null;
            try {
                File file = new File(uploadFile.getLocalUrl());
                final long fileLength = file.length();
                LogUtils.d("TAG", file.length() + "---自动备份开启:--" + uploadFile.getUpUrl());
                inputStream = new FileInputStream(file);

                sardine.put(uploadFile.getUpUrl(), inputStream, "application/octet-stream", false, fileLength, new UploadProgress() {
                    @Override
                    public void getProgress(long uploadSize) {
                        // Percentage of the file sent, in integer math. Example: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        int progress = ((int) ((uploadSize * 100L) / fileLength));
                        // At 100 the task leaves taskMapAut. A thumbnail stops there; a regular
                        // file is removed from autoTaskList by local path and the total is
                        // decremented.
                        if (progress == 100) {
                            taskMapAut.values().remove(UploadTaskAut.this);
                            stopTask();
                            if (uploadFile.isThumbnailUpload()) {
                                return;
                            }
                            isFinish = true;
                            for (int i = 0; i < autoTaskList.size(); i++) {
                                if (uploadFile.getLocalUrl().equals(autoTaskList.get(i).getLocalUrl())) {
                                    LogUtils.d("TAG", autoTaskList.size() + "---------" + uploadFile.getLocalUrl() + "---删除 ------" + autoTaskList.get(i).getLocalUrl());
                                    autoTaskList.remove(i);

                                    if (mUploadTaskAllSize > 0) {
                                        mUploadTaskAllSize--;
                                    }
                                    // With entries left, count_task starts the next; otherwise
                                    // event code 2 reports the backup done.
                                    if (mUploadTaskAllSize > 0) {
                                        count_task(context, autoTaskList);
                                    } else {
                                        EventBus.getDefault().post(new AutUploadTask(2, 100, mUploadTaskAllSize, uploadFile.getOriginalUrl()));
                                    }
                                }
                            }
                        } else {
                            if (uploadFile.isThumbnailUpload()) {
                                return;
                            }
                            // Example: callbacks at 25, 25 and 26 percent post two events, at 25
                            // and 26.
                            if (key != progress) {
                                key = progress;
                                EventBus.getDefault().post(new AutUploadTask(1, progress, mUploadTaskAllSize, uploadFile.getOriginalUrl()));
                            }
                        }
                    }
                });
            } catch (Exception e) {
                String message = e.toString();
                XLog.e(autoTaskList.size() + "------------auto-ERROR-" + message + "--------------" + uploadFile.getFileName());
                // On failure the transfer is aborted; for a regular file the entry is taken off
                // autoTaskList and count_task moves on to the next.
                sardine.abort();////取消任务
                isWorking = false;

                if (autoTaskList.size() > 0 && !uploadFile.isThumbnailUpload()) {
                    if (autoTaskList.contains(uploadFile)) {
                        autoTaskList.remove(uploadFile);
                        // The entry is put back at the end for another try only if it had not
                        // finished, the message names ClientProtocolException or
                        // FileNotFoundException and is not a NullPointerException, and the list
                        // after removal does not hold exactly one entry. Example: [A, B, C] with A
                        // failing becomes [B, C, A]; [A, B] becomes [B].
                        if (!isFinish && !message.contains("java.lang.NullPointerException") && (message.contains("org.apache.http.client.ClientProtocolException") || message.contains("java.io.FileNotFoundException"))) {
                            if (autoTaskList.size() != 1) {
                                autoTaskList.add(uploadFile);
                            }
                        }
                        LogUtils.d("TAG", autoTaskList.size() + "---备份----Exception:" + isFinish + "------" + uploadFile.getFileName());
                    }
                    count_task(context, autoTaskList);
                }

                // 处理异常信息
                if (message.contains("org.apache.http.conn.ConnectTimeoutException") || message.contains("java.net.SocketException: Socket closed")) {
                    RequestConstant.shutdown = true;
                } else if (message.contains("java.io.IOException: Connection already shutdown")) {
                    RequestConstant.shutdown = true;
                } else if (message.contains("java.net.SocketException: Software caused connection abort")) {
                    RequestConstant.shutdown = true;
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 手动上传进度线程
     */
    class UploadTask implements Runnable {
        /**
         * isFinish becomes true once the whole file is reported sent, so an exception raised
         * afterwards removes the entry rather than marking it failed.
         */
        private boolean isWorking = false, isFinish;
        private UploadInfo uploadFile;
        private Sardine sardine;

        public UploadTask(UploadInfo uploadFile) {
            this.uploadFile = uploadFile;
            isWorking = true;
            sardine = SardineFactory.begin();
        }

        public void stopTask() {
            isWorking = false;
        }

        @Override
        public void run() {
            InputStream inputStream = null;
            final String mUploadPath = uploadFile.getUpUrl();//服务器地址
            isFinish = false;
            RequestConstant.isUploadRefresh = true;
            // State 1 marks the entry as running so openTheTask will not submit it again; lastTime
            // and lastSize are reset because getRate counts ticks from lastTime.
            if (handTaskList.contains(uploadFile)) {
                uploadFile.setUploadState(1);

                uploadFile.setLastTime(0);
                uploadFile.setLastSize(0);
                refreshData(uploadFile);
                EventBus.getDefault().post(new EventUploadProgress());
            }

            try {
                LogUtils.d("TAG", "-----上传任务---1-" + uploadFile.getLocalUrl());
                File file = new File(uploadFile.getLocalUrl());
                final long fileLength = file.length();
                inputStream = new FileInputStream(file);

                sardine.put(mUploadPath, inputStream, "application/octet-stream", false, fileLength, new UploadProgress() {
                    @Override
                    public void getProgress(long uploadSize) {
                        if (isClearAll) {
                            return;
                        }
                        // Below full size only progress is recorded. Example: 300 of 1200 bytes
                        // gives 30000 / 1200 = 25 percent.
                        if (uploadSize != fileLength) {
                            uploadFile.setUploadState(1);
                            int mProgress = (int) (uploadSize * 100 / fileLength);
                            uploadFile.setProgressSize(mProgress);
                            uploadFile.setFileSize(uploadSize);
                            refreshData(uploadFile);
                        } else {
                            // If this upload was the temporary vcard or movie file, the local copy
                            // is deleted and its static path cleared; a VcardFinish event is
                            // posted for the vcard.
                            if (RequestConstant.LocalVcard.equals(uploadFile.getLocalUrl())) {
                                FileUtils.delete(new File(RequestConstant.LocalVcard));
                                RequestConstant.LocalVcard = "";
                                EventBus.getDefault().post(new VcardFinish());
                            }
                            if (RequestConstant.movieUrl.equals(uploadFile.getLocalUrl())) {
                                FileUtils.delete(new File(RequestConstant.movieUrl));
                                RequestConstant.movieUrl = "";
                            }
                            stopTask();
                            isFinish = true;
                            // The UI thread adds to this list meanwhile: one thread at a time.
                            synchronized (UploadManager.this) {
                                if (handTaskList.contains(uploadFile)) {
                                    LogUtils.d("TAG", handTaskList.size() + "-----上传完成---contains-" + uploadFile.getFileName());
                                    handTaskList.remove(uploadFile);
                                    // The next entry is started before the Handler records the
                                    // finished one, all under the manager's lock so it does not
                                    // interleave with addAllFile or AddUpLoad.
                                    openTheTask(handTaskList);

                                    Message msg = new Message();
                                    msg.obj = uploadFile;
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else {
                                    LogUtils.d("TAG", handTaskList.size() + "-----上传完成---contains-----not---");
                                    // When no equal entry is found, entries are removed by local
                                    // path instead, and no finished record is made.
                                    for (int i = 0; i < handTaskList.size(); i++) {
                                        if (uploadFile.getLocalUrl().equals(handTaskList.get(i).getLocalUrl())) {
                                            handTaskList.remove(i);
                                        }
                                    }
                                }
                            }
                            //文件上传完成，移除任务
                            taskMap.values().remove(UploadTask.this);
                            // The in-memory copy kept under the upload URL is dropped so the
                            // constructor no longer prefers it.
                            if (RequestConstant.tempUpload.get(uploadFile.getUpUrl()) != null) {
                                RequestConstant.tempUpload.remove(uploadFile.getUpUrl());
                            }
                        }
                    }
                });
            } catch (Exception e) {
                XLog.e("------------upload--" + e.toString() + "--------------" + uploadFile.getFileName());
                // Holds the manager's lock because openTheTask and the list changes below race
                // with the UI thread.
                synchronized (UploadManager.this) {
                    if (handTaskList.contains(uploadFile)) {
                        // After removeUploadAll nothing is changed here, so cleared entries are
                        // not restarted.
                        if (!isClearAll) {
                            if (isFinish) {
                                handTaskList.remove(uploadFile);
                            } else {
                                // Entries stopped by the user keep state 0; others get state 2,
                                // which openTheTask skips, so the next ready entry is started
                                // instead of retrying this one.
                                if (!uploadFile.isStop()) {
                                    uploadFile.setUploadState(2);
                                }
                                refreshData(uploadFile);
                            }
                            openTheTask(handTaskList);
                        }
                    }
                }
                EventBus.getDefault().post(new EventUploadProgress());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Posted after mFinishList changes; it carries no data.
     */
    public class EventUploadFinish {
    }

    /**
     * Posted after the pending list or its progress changes; it carries no data.
     */
    public class EventUploadProgress {
    }
}
