/*
 * Base class for one task's UI callbacks. It holds the row view and the task that row shows, and
 * subclasses implement one method per DownloadCallback event.
 */
package com.elnenix.sskcloud.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 一个下载任务的界面回调; DownloadCallback 在主线程调用这些方法.
 * The view may be null (DownloadManager then uses a DefaultDownloadViewHolder).
 */
public abstract class DownloadViewHolder {
    protected View itemView;
    protected DownloadInfo downloadInfo;

    public DownloadViewHolder(View itemView, DownloadInfo downloadInfo) {
        this.itemView = itemView;
        this.downloadInfo = downloadInfo;
    }

    /**
     * Because this is final, subclasses cannot change the task that DownloadCallback compares with
     * its own before each call.
     */
    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * 绑定最新的任务
     */
    public void update(DownloadInfo downloadInfo) {
        // After this call, a callback bound to the old task no longer reaches this holder, because
        // getViewHolder compares the tasks.
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
