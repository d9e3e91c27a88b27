/*
 * Provides a DownloadViewHolder whose six callbacks, for waiting, starting, progress, success,
 * error and cancellation, all have empty bodies, so download events change nothing in its item
 * view.
 */
package com.elnenix.sskcloud.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;

public class DefaultDownloadViewHolder extends DownloadViewHolder {
    public DefaultDownloadViewHolder(View itemView, DownloadInfo downloadInfo) {
        super(itemView, downloadInfo);
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current) {
    }

    @Override
    public void onSuccess(File file) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }
}
