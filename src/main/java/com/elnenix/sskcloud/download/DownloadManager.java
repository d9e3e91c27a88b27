/*
 * Keeps the app's download queue: tasks are saved through an xUtils DbManager in the "download"
 * database and mirrored in downloadInfoMap under url+label keys. startOne marks a task started,
 * saves it and calls startDownload, which runs an HTTP GET on a one-thread executor and records
 * its DownloadCallback in callbackMap. stopDownload cancels that callback and calls startNewTask,
 * which launches the next waiting task only when none is running. Finished tasks become
 * DownloadFinish rows, and their keys in deleletInfoMap make getLoadingList and getList prune them
 * from the map.
 */
package com.elnenix.sskcloud.download;

import android.content.Context;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
* 下载管理
*/
public final class DownloadManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile DownloadManager instance;
    private final DbManager loadingDb;
    /**
     * Sizes the shared executor to one thread, so every request queued through it shares that
     * single thread.
     */
    private static final int MAX_DOWNLOAD_THREAD = 1;
    /**
     * Static and insertion-ordered, so getList returns waiting tasks in the order they were added
     * and startNewTask picks the earliest. The key is url followed by label, e.g. url "u" and
     * label "a.mp4" give "ua.mp4".
     */
    private static HashMap<String, DownloadInfo> downloadInfoMap = new LinkedHashMap<String, DownloadInfo>();  //下载集合
    private PriorityExecutor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    /**
     * Holds the url+label keys of tasks passed to updateFinishDownloadInfo; startDownload will not
     * put such a key back, and getLoadingList and getList drop it from downloadInfoMap.
     */
    private Map<String, DownloadInfo> deleletInfoMap = new HashMap<>();  //删除状态下载
    /**
     * One shared list that getAllLoading and getLoadingList clear and refill, so earlier callers
     * see its contents change.
     */
    private List<DownloadInfo> downloadingList = new ArrayList<>();     //下载中
    /**
     * In-memory copy of the DownloadFinish rows, appended as tasks finish; getFinishList reads it
     * in reverse.
     */
    private List<DownloadFinish> downloadFinishList = new ArrayList<>(); //下载结束

    static {
        // Runs before any instance exists, so the constructor's DbManager can already read and
        // write DownloadState columns as integers.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    /**
     * Maps each task to its live callback. stopDownload and deleteDownloadLoadingAll use the
     * callback as a Callback.Cancelable to abort the request.
     */
    private final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap =
            new ConcurrentHashMap<DownloadInfo, DownloadCallback>(5);

    /**
     * 初始化下载的数据库
     */
    public DownloadManager(){
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("download")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets SQLite readers go on while a write is in
                        // progress.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
        try {
            loadingDb = x.getDb(daoConfig);
        } catch (DbException e) {
            // loadingDb is final and every method needs it, so a failed open aborts construction
            // instead of leaving a half-built manager.
            throw new IllegalStateException(e);
        }
        try {
            // Every saved task comes back as STOPPED with its stop flag set, so nothing restarts
            // by itself after a restart; getList skips stop-flagged tasks until startOne or
            // resumeAllDownload clears the flag.
            List<DownloadInfo> downloadInfos = loadingDb.selector(DownloadInfo.class).findAll();
            if(downloadInfos!=null){
                for (DownloadInfo downloadInfo :downloadInfos){
                    downloadInfo.setState(DownloadState.STOPPED);
                    downloadInfo.setStopFlag(true);
                    downloadInfoMap.put(downloadInfo.getUrl()+downloadInfo.getLabel(),downloadInfo);
                    downloadingList.add(downloadInfo);
                }
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }

        try {
            List<DownloadFinish> downloadFinish = loadingDb.selector(DownloadFinish.class).findAll();
            if(downloadFinish!=null){
                downloadFinishList.addAll(downloadFinish);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 界面和服务共用同一个数据库和缓存
     */
    public static DownloadManager getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加单个下载任务
     * @param label  文件名
     * @param isAutoResume  是否自动恢复
     * @param isAutoRename  是否自动重命名
     */
    public synchronized void addNewDownload(Context context, String url, String label, String fileSavePath,
                                            boolean isAutoResume, boolean isAutoRename, DownloadViewHolder viewHolder)
                                            throws DbException {
        // Paths are made absolute so that this lookup matches rows that startDownload saved. A row
        // is matched by label and save path, not by url.
        File saveFile = new File(fileSavePath);
        fileSavePath = saveFile.getAbsolutePath();
        DownloadInfo downloadInfo = loadingDb.selector(DownloadInfo.class).where("label", "=", label).and("fileSavePath",
                "=", fileSavePath).findFirst();
        // Only a new row takes the auto-resume and auto-rename flags; an existing row keeps its
        // own flags but gets the new url, thumbnail and STARTED state.
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(url);
            downloadInfo.setAutoRename(isAutoRename);
            downloadInfo.setAutoResume(isAutoResume);
            downloadInfo.setLabel(label);
            downloadInfo.setFileSavePath(fileSavePath);
            downloadInfo.setThumbnailsPath(FileUtils.getThumbnailsPath(url));
            downloadInfo.setState(DownloadState.STARTED);
            loadingDb.saveBindingId(downloadInfo);
        }else {
            downloadInfo.setUrl(url);
            downloadInfo.setLabel(label);
            downloadInfo.setFileSavePath(fileSavePath);
            downloadInfo.setThumbnailsPath(FileUtils.getThumbnailsPath(url));
            downloadInfo.setState(DownloadState.STARTED);
            loadingDb.saveOrUpdate(downloadInfo);
        }
        // Only records the task as STARTED; no request is sent here, so it waits until a later
        // startOne or startNewTask picks it up.
        downloadInfoMap.put(url+label,downloadInfo);
    }

    /**
     * 启动下载任务
     *
     * @param url          任务的下载地址
     * @param label        任务的名字
     * @param fileSavePath 文件保存的路径
     * @param isAutoResume 断点下载时, 是否自动以文件末尾作为断点.
     * @param isAutoRename 下载完成后, 是否根据请求头自动重命名文件
     */
    public synchronized void startDownload(String url, String label, String fileSavePath,
                                           boolean isAutoResume, boolean isAutoRename,
                                           DownloadViewHolder viewHolder) throws DbException {
        File saveFile = new File(fileSavePath);
        fileSavePath = saveFile.getAbsolutePath();
        // 查询数据库中是否已经存在要添加的下载任务, 不存在则在数据库中创建
        DownloadInfo downloadInfo = loadingDb.selector(DownloadInfo.class).where("label", "=", label).and("fileSavePath",
                "=", fileSavePath).findFirst();

        // If a callback already exists and switchViewHolder accepts the new holder, the request is
        // still queued and only the view is rebound. Otherwise the old request is cancelled and a
        // new one is built below.
        if (downloadInfo != null) {
            DownloadCallback callback = callbackMap.get(downloadInfo);
            if (callback != null) {
                if (viewHolder == null) {
                    viewHolder = new DefaultDownloadViewHolder(null, downloadInfo);
                }
                if (callback.switchViewHolder(viewHolder)) {
                    return; //已加入下载队列
                } else {
                    callback.cancel();
                }

            }
        }

        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(url);
            downloadInfo.setAutoRename(isAutoRename);
            downloadInfo.setAutoResume(isAutoResume);
            downloadInfo.setLabel(label);
            downloadInfo.setFileSavePath(fileSavePath);
            downloadInfo.setThumbnailsPath(FileUtils.getThumbnailsPath(url));
            loadingDb.saveBindingId(downloadInfo);
        }

        // A default holder is used when none is given, so the callback always has a view to report
        // to.
        if (viewHolder == null) {
            viewHolder = new DefaultDownloadViewHolder(null, downloadInfo);
        } else {
            viewHolder.update(downloadInfo); // 更新最新状态到ViewHolder
        }

        DownloadCallback downloadCallback = new DownloadCallback(viewHolder);
        downloadCallback.setDownloadManager(this);
        downloadCallback.switchViewHolder(viewHolder);

        // Auto-resume continues from the end of any partial file. The shared executor queues this
        // request behind any download already running on its one thread.
        RequestParams params = new RequestParams(url);
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        // The GET runs asynchronously. Its Cancelable is kept in the callback so that cancelling
        // the callback can abort the request.
        Callback.Cancelable cancelable = x.http().get(params, downloadCallback);
        downloadCallback.setCancelable(cancelable);

        callbackMap.put(downloadInfo, downloadCallback);
        // 把下载任务添加到维护的集合中
        String downLoaded = url + label;
        // A key that finished earlier in this session is not put back, so a completed task does
        // not reappear as loading.
        if(deleletInfoMap.get(downLoaded)==null){
            downloadInfoMap.put(downLoaded,downloadInfo);
        }
    }

    /**
     * 保存多个下载任务
     */
    public synchronized void addNewAllDownload(Context context,List<DownloadInfo> downloadInfos) throws DbException{
        // Saves the whole batch in one call; the entries are not added to downloadInfoMap here.
        loadingDb.save(downloadInfos);
        loadingDb.selector(DownloadInfo.class).findAll();
    }

    /**
     * 启动单个任务
     *
     * @param url          任务的下载地址
     * @param label        任务的名字
     * @param fileSavePath 文件保存的路径
     * @param isAutoResume 断点下载时, 是否自动以文件末尾作为断点.
     * @param isAutoRename 下载完成后, 是否根据请求头自动重命名文件
     */
    public synchronized void startSingleDownload(String url, String label, String fileSavePath,
                                           boolean isAutoResume, boolean isAutoRename,
                                           DownloadViewHolder viewHolder) throws DbException {
        // Runs a download without any database row and without an entry in downloadInfoMap; only
        // callbackMap tracks it, and no thumbnail path is set.
        DownloadInfo downloadInfo ;
        File saveFile = new File(fileSavePath);
        fileSavePath = saveFile.getAbsolutePath();

        downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setAutoRename(isAutoRename);
        downloadInfo.setAutoResume(isAutoResume);
        downloadInfo.setLabel(label);
        downloadInfo.setFileSavePath(fileSavePath);

        if (viewHolder == null) {
            viewHolder = new DefaultDownloadViewHolder(null, downloadInfo);
        } else {
            viewHolder.update(downloadInfo); // 更新最新状态到ViewHolder
        }

        DownloadCallback downloadCallback = new DownloadCallback(viewHolder);
        downloadCallback.setDownloadManager(this);
        downloadCallback.switchViewHolder(viewHolder);

        RequestParams params = new RequestParams(url);
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        Callback.Cancelable cancelable = x.http().get(params, downloadCallback);
        downloadCallback.setCancelable(cancelable);

        callbackMap.put(downloadInfo, downloadCallback);
    }
    /**
     * 更新下载的数据库
     */
    public void updateDownloadInfo(DownloadInfo downloadInfo) throws DbException {
        // Updates the task's existing row; it runs outside the instance lock.
        loadingDb.update(downloadInfo);
    }

    /**
     * 从数据库删除下载中的记录
     */
    public void updateFinishLoadInfo(DownloadInfo downloadInfo) {
        // Deletes the task's in-progress row; a database error is only logged and is not thrown.
        try {
            loadingDb.delete(downloadInfo);
        } catch (DbException e) {
            LogUtils.d("TAG","-----------updateFinishLoadInfo----异常-------");
        }
    }

    /**
     * 更新下载成功的数据库
     */
    public synchronized void updateFinishDownloadInfo(DownloadInfo downloadInfo) throws DbException {
        // The task is first marked finished and removed from the live maps, and only then recorded
        // as a DownloadFinish row.
        deleletInfoMap.put(downloadInfo.getUrl()+downloadInfo.getLabel(),downloadInfo);
        downloadInfoMap.remove(downloadInfo.getUrl()+downloadInfo.getLabel());
        callbackMap.remove(downloadInfo);
        DownloadFinish finishLoadInfo = new DownloadFinish();
        // The name is the label plus the current time in milliseconds, e.g. "a.mp4" at 1000 gives
        // "a.mp41000", so repeated downloads of one label get different names.
        finishLoadInfo.setName(downloadInfo.getLabel()+System.currentTimeMillis());
        finishLoadInfo.setLabel(downloadInfo.getLabel());
        finishLoadInfo.setFileSavePath(downloadInfo.getFileSavePath());
        finishLoadInfo.setUrl(downloadInfo.getUrl());
        finishLoadInfo.setThumbnailsPath(downloadInfo.getThumbnailsPath());
        finishLoadInfo.setFileLength(downloadInfo.getFileLength());
        finishLoadInfo.setFinishTime(downloadInfo.getFinishTime());

        loadingDb.saveBindingId(finishLoadInfo);
        downloadFinishList.add(finishLoadInfo);
    }

    /**
     * 获取下载的列表
     */
    public Map<String,DownloadInfo> getLoadingMap(){
        // Keyed by the task's file name (its label), as its callers look tasks up.
        Map<String,DownloadInfo> DownloadInfoMap = new HashMap<>();
        // Built from getLoadingList, so it also prunes finished tasks from downloadInfoMap. If two
        // tasks share a label, the later one in the list wins.
        List<DownloadInfo> downloadInfoList = getLoadingList();
        for (DownloadInfo downloadInfo : downloadInfoList){
            DownloadInfoMap.put(downloadInfo.getLabel(),downloadInfo);
        }
        return DownloadInfoMap;
    }

    /**
     * 获取下载的列表
     */
    public synchronized List<DownloadInfo> getAllLoading(){
        // Rebuilds all three collections from the database and forgets every finished key. Unlike
        // the constructor, it keeps the states and flags as they were stored.
        downloadInfoMap.clear();
        downloadingList.clear();
        deleletInfoMap.clear();
        try {
            List<DownloadInfo> downloadInfos = loadingDb.selector(DownloadInfo.class).findAll();
            if(downloadInfos!=null){
                for (DownloadInfo downloadInfo :downloadInfos){
                    downloadInfoMap.put(downloadInfo.getUrl()+downloadInfo.getLabel(),downloadInfo);
                    downloadingList.add(downloadInfo);
                }
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return downloadingList;
    }

    /**
     * 获取未被删除的下载中列表
     */
    public synchronized List<DownloadInfo> getLoadingList(){
        // Removal goes through the iterator so the map can change while it is being walked. Once
        // nothing is left, no key needs filtering, so deleletInfoMap is emptied.
        downloadingList.clear();
        Iterator<Map.Entry<String, DownloadInfo>> iterator = downloadInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
               Map.Entry<String, DownloadInfo> entry = iterator.next();
               DownloadInfo downloadInfo  = entry.getValue();
                if(deleletInfoMap.get(downloadInfo.getUrl()+downloadInfo.getLabel())==null){
                    downloadingList.add(entry.getValue());
                }else {
                    iterator.remove();
                }
        }
        if(downloadingList.size()==0){
            deleletInfoMap.clear();
        }
        return  downloadingList;
    }

    /**
     * 获取下载完成的列表
     */
    public List<DownloadFinish> getFinishList(){
        // Returns a reversed copy, so the task that finished last comes first and callers cannot
        // change downloadFinishList.
        List<DownloadFinish> finishList = new ArrayList<>(downloadFinishList);
        Collections.reverse(finishList);
        return finishList;
    }

    /**
     * 获取正在进行中的列表
     */
    public synchronized List<DownloadInfo> getStartLists(){
        // STARTED covers both the running task and the tasks waiting to run.
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        for (Map.Entry<String, DownloadInfo> entry : downloadInfoMap.entrySet()) {
            DownloadInfo downloadInfo = entry.getValue();
            if(downloadInfo.getState() == DownloadState.STARTED){
                downloadInfos.add(downloadInfo);
            }
        }
        return  downloadInfos;
    }

    /**
     * 获取所有的状态
     */
    public synchronized boolean getStopList(){
        // Returns true only if every task has a state value at or above FINISHED; an empty map
        // also gives true.
        for (Map.Entry<String, DownloadInfo> entry : downloadInfoMap.entrySet()) {
            DownloadInfo downloadInfo = entry.getValue();
            if(downloadInfo.getState().value()<DownloadState.FINISHED.value()){
                return false;
            }
        }
        return true;
    }

    /**
     * 移除下载
     */
    public synchronized void removeDownload(DownloadInfo downloadInfo) throws DbException {
        // 删除数据库对应信息
        loadingDb.delete(downloadInfo);

        // 从维护的集合中删除该下载任务
        stopDownload(downloadInfo);
        // The row is deleted first. stopDownload then cancels the request and may start the next
        // waiting task, and only after that is the task dropped from the map.
        downloadInfoMap.remove(downloadInfo.getUrl()+downloadInfo.getLabel());
    }

    /**
     * 移除下载
     */
    public void removeDownloadFinish(DownloadFinish downloadFinish) throws DbException {
        // 删除数据库对应信息
        loadingDb.delete(downloadFinish);

        // 从维护的集合中删除该下载任务
        downloadFinishList.remove(downloadFinish);
    }

    /**
     * 停止下载任务
     */
    public synchronized void stopDownload(DownloadInfo downloadInfo) {
        // The stored DownloadCallback serves as the Cancelable here; a task that has no callback
        // is simply flagged.
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
        // The start flag is read before it is cleared, so only a task that was actually running
        // gets its stopped flags saved; a waiting task changes in memory only.
        boolean wasStarted = downloadInfo.isStartFlag();
        downloadInfo.setStartFlag(false);
        downloadInfo.setStopFlag(true);
        String url = downloadInfo.getUrl()+downloadInfo.getLabel();
        if(downloadInfoMap.get(url)!=null){
            LogUtils.d("TAG","------------stopDownload-----------"+downloadInfo.isStopFlag());
            downloadInfoMap.put(url,downloadInfo);
        }
        if(wasStarted){
            try {
                updateDownloadInfo(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Stopping frees the single running slot, so the next waiting task may start.
        startNewTask();
    }

    /**
     * Flags every task as stopped in memory only; it neither cancels requests nor writes to the
     * database.
     */
    public synchronized void stopAllDownload() {
        for (Map.Entry<String, DownloadInfo> entry : downloadInfoMap.entrySet()) {
            DownloadInfo downloadInfo = entry.getValue();
            downloadInfo.setState(DownloadState.STOPPED);
            downloadInfo.setStartFlag(false);
            downloadInfo.setStopFlag(true);
            downloadInfoMap.put(downloadInfo.getUrl()+downloadInfo.getLabel(),downloadInfo);
        }
    }

    /**
     * 恢复下载
     */
    public synchronized void resumeAllDownload(List<DownloadInfo> downloadInfos ) {
        // Clears both flags and sets STARTED, which makes each task eligible for getList and
        // startNewTask. Tasks missing from the map are added, but nothing is started here.
        try {
            for (DownloadInfo downloadInfo : downloadInfos){
                downloadInfo.setStartFlag(false);
                downloadInfo.setStopFlag(false);
                downloadInfo.setState(DownloadState.STARTED);
                downloadInfoMap.put(downloadInfo.getUrl()+downloadInfo.getLabel(),downloadInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * 删除所有的下载完成
     *  全部清空
     */
    public void removeDownloadFinishAll() {
        try {
            // The in-memory list is cleared only if dropping the finished table succeeds.
            loadingDb.dropTable(DownloadFinish.class);
            downloadFinishList.clear();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有的下载中和等待
     *  全部清空
     */
    public synchronized void deleteDownloadLoadingAll() {
        // 停止所有下载任务
        for(Map.Entry<DownloadInfo, DownloadCallback> entry : callbackMap.entrySet()){
            // Aborts each queued or running request before its callback entry is discarded.
            Callback.Cancelable cancelable = entry.getValue();
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
        callbackMap.clear();
        // 删除所有下载中和等待
        try {
            // Drops the in-progress table, then rebuilds the collections below from whatever the
            // table holds afterwards.
            loadingDb.dropTable(DownloadInfo.class);
         } catch (DbException e) {
            e.printStackTrace();
        }
        downloadInfoMap.clear();
        downloadingList.clear();
        deleletInfoMap.clear();
        try {
            List<DownloadInfo> downloadInfos = loadingDb.selector(DownloadInfo.class).findAll();
            if(downloadInfos!=null){
                for (DownloadInfo downloadInfo :downloadInfos){
                    downloadInfoMap.put(downloadInfo.getUrl()+downloadInfo.getLabel(),downloadInfo);
                    downloadingList.add(downloadInfo);
                }
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 获取任务下载列表
     */
    public synchronized List<DownloadInfo> getList(){
        // Returns the waiting tasks: not finished, not FINISHED, and with neither the stop flag
        // nor the start flag set. Finished keys are pruned from the map on the way.
        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        Iterator<Map.Entry<String, DownloadInfo>> iterator = downloadInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadInfo> entry = iterator.next();
            DownloadInfo downloadInfo = entry.getValue();
            if(deleletInfoMap.get(downloadInfo.getUrl()+downloadInfo.getLabel())==null){
                if (downloadInfo.getState() != DownloadState.FINISHED ) {
                    if(!downloadInfo.isStopFlag()&&!downloadInfo.isStartFlag()){
                        downloadInfoList.add(entry.getValue());
                    }
                }
            }else {
                iterator.remove();
            }

        }
        return downloadInfoList;
    }

    /**
     * 下载任务的列表管理
     */
    public synchronized void startNewTask(){
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        int i = 0;
        // While RequestConstant.isDownloadDelete is set, no new task is scheduled.
        if(!RequestConstant.isDownloadDelete){
            for (Map.Entry<String, DownloadInfo> entry : downloadInfoMap.entrySet()) {
                DownloadInfo downloadInfo  = entry.getValue();
                // Counts tasks that are STARTED and already running. Any such task means the slot
                // is busy, so the method returns without starting another.
                if(downloadInfo.getState() == DownloadState.STARTED){
                    if (downloadInfo.isStartFlag()) {
                        i++;
                    }else {
                        downloadInfos.add(downloadInfo);
                    }
                }
            }
            if(i!=0){
                return;
            }
            if(downloadInfos.size()>0){
                // The worker calls getList again, so the choice reflects the state when it runs,
                // with the stricter check that also skips stop-flagged tasks. It starts the
                // earliest such task while holding the manager's lock, so startOne and
                // startDownload cannot interleave with other synchronized calls.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<DownloadInfo> downloadInfos = getList();
                        if (downloadInfos.size()>0){
                            synchronized (DownloadManager.this){
                                DownloadInfo  downloadInfo = downloadInfos.get(0);
                                LogUtils.d("TAG"," --*未完成-getList--"+downloadInfo.getLabel());

                                startOne(downloadInfo);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Sets the running flags and saves them before calling startDownload, so startNewTask counts
     * this task as running. A database error is only printed, and in that case no request is made.
     */
    public  void startOne(DownloadInfo downloadInfo){
        try {
            downloadInfo.setStartFlag(true);
            downloadInfo.setStopFlag(false);
            downloadInfo.setState(DownloadState.STARTED);
            updateDownloadInfo(downloadInfo);
            startDownload(downloadInfo.getUrl(),downloadInfo.getLabel(),
                    downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
                    downloadInfo.isAutoRename(), null);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
