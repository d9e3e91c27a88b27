/*
 * Bridges one xUtils HTTP download to the app. Each progress step is written into the task's
 * DownloadInfo and saved through DownloadManager, the bound DownloadViewHolder is told only if it
 * still shows this task, and EventBus events let other screens refresh. The holder is held weakly
 * and checked against the task, so a recycled row gets no stale updates. Success and error hand
 * control back to DownloadManager.startNewTask to run the queue, and cancel goes through the
 * stored Cancelable of the request.
 */
package com.elnenix.sskcloud.download;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一个下载任务的 x.http() 回调: 记录状态和进度到数据库, 通知界面 (DownloadViewHolder, EventBus
 * Downloading / DownloadFresh), 结束后启动队列中的下一个任务. It is also the Cancelable of its request.
 */
public class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>,
        Callback.Cancelable {

    /**
     * Replaced by switchViewHolder while the task still runs, so every callback writes to the
     * latest object for that row.
     */
    private DownloadInfo downloadInfo;
    /**
     * Weak, so a row view that goes away can be collected; getViewHolder then returns null.
     */
    private WeakReference<DownloadViewHolder> viewHolderRef;
    private DownloadManager downloadManager;
    private boolean cancelled = false;
    /**
     * Null until setCancelable is called; before that, cancel only sets the flag.
     */
    private Callback.Cancelable cancelable;

    public DownloadCallback(DownloadViewHolder viewHolder) {
        this.switchViewHolder(viewHolder);
    }

    /**
     * Binds a new view to this task. Returns false when the task has already stopped, finished,
     * failed or been cancelled, so the caller issues a new request.
     */
    public boolean switchViewHolder(DownloadViewHolder viewHolder) {
        if (viewHolder == null) {
            return false;
        }
        // The class-wide lock makes the stopped check and the rebind atomic against onSuccess,
        // onError and onCancelled, which change state under the same lock.
        synchronized (DownloadCallback.class) {
            // The check applies only once a task is bound, so the first bind from the constructor
            // always succeeds; isStopped is true after cancel or in any state above STARTED
            // (FINISHED 2, STOPPED 3, ERROR 4).
            if (downloadInfo != null && isStopped()) {
                return false;
            }
            this.downloadInfo = viewHolder.getDownloadInfo();
            this.viewHolderRef = new WeakReference<>(viewHolder);
        }
        return true;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    private DownloadViewHolder getViewHolder() {
        if (viewHolderRef == null) {
            return null;
        }
        DownloadViewHolder viewHolder = viewHolderRef.get();
        if (viewHolder != null) {
            DownloadInfo info = viewHolder.getDownloadInfo();
            // The holder may have been given another task through update(); this callback must not
            // drive it then. equals compares saved row ids.
            if (this.downloadInfo != null && this.downloadInfo.equals(info)) {
                return viewHolder;
            }
        }
        return null;
    }

    private void save() {
        try {
            // A DbException is logged and not rethrown, so a database failure does not stop the
            // download callbacks.
            downloadManager.updateDownloadInfo(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    @Override
    public void onWaiting() {
        downloadInfo.setState(DownloadState.WAITING);
        save();
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onWaiting();
        }
    }

    @Override
    public void onStarted() {
        downloadInfo.setState(DownloadState.STARTED);
        save();
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onStarted();
        }
        EventBus.getDefault().post(new Downloading());
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Upload progress (isDownloading false) and any progress arriving after cancel are
        // dropped.
        if (!isDownloading || isCancelled()) {
            return;
        }
        downloadInfo.setState(DownloadState.STARTED);
        downloadInfo.setFileLength(total);
        // Integer percent: current 3000 of total 12000 gives 300000 / 12000 = 25. The long product
        // cannot overflow an int, and an unknown length (0 or -1) shows 0.
        downloadInfo.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
        save();
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onLoading(total, current);
        }
        EventBus.getDefault().post(new Downloading());
    }

    @Override
    public void onSuccess(File result) {
        synchronized (DownloadCallback.class) {
            downloadInfo.setState(DownloadState.FINISHED);
            downloadInfo.setStartFlag(false);
            downloadInfo.setProgress(100);
            if (result != null) {
                downloadInfo.setFileSavePath(result.getAbsolutePath());
                downloadInfo.setFileLength(result.length());
            }
            // Fixed-width, 24-hour format, so later times also sort later as text.
            downloadInfo.setFinishTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        }
        // Called after the lock above is released: startDownload holds the manager's lock while it
        // takes this class's lock, so taking them in the other order could deadlock.
        try {
            downloadManager.updateFinishDownloadInfo(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
        // The task leaves the "downloading" table even when no list screen is open.
        downloadManager.updateFinishLoadInfo(downloadInfo);
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onSuccess(result);
        }
        EventBus.getDefault().post(new DownloadFresh(downloadInfo));
        // This comes last, so the next queued task starts only after this one has been recorded as
        // finished.
        downloadManager.startNewTask();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallback.class) {
            // ERROR is above STARTED, so switchViewHolder refuses to rebind afterwards and the
            // caller must issue a new request.
            downloadInfo.setState(DownloadState.ERROR);
            downloadInfo.setStartFlag(false);
            downloadInfo.setStopFlag(true);
            save();
        }
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onError(ex, isOnCallback);
        }
        EventBus.getDefault().post(new Downloading());
        // An error still advances the queue; a cancel does not.
        downloadManager.startNewTask();
    }

    /**
     * Cancelled by DownloadManager (stop, delete), which also starts the next task itself.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (DownloadCallback.class) {
            // The state is STOPPED rather than ERROR, even when a delete caused the cancel.
            downloadInfo.setState(DownloadState.STOPPED);
            save();
        }
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onCancelled(cex);
        }
        EventBus.getDefault().post(new Downloading());
    }

    @Override
    public void onFinished() {
    }

    private boolean isStopped() {
        // Compares the numeric values, so it depends on the declared order of DownloadState.
        return isCancelled() || downloadInfo.getState().value() > DownloadState.STARTED.value();
    }

    @Override
    public void cancel() {
        // The flag is set before the request is cancelled, so onLoading calls racing with the
        // cancel are dropped.
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
