package com.elnenix.sskcloud.download.down.listener;

import java.io.File;

/**
 * 下载监听
 */
public interface OnDownloadListener {
    /**
     * 下载中
     */
    void onDownloading(int progress, long size, long currentSize, long totalSize);
    /**
     * 下载成功
     */
    void onDownloadSuccess(File file);

    /**
     * 下载失败
     */
    void onDownloadFailed(Exception e);

    /**
     * 总大小
     */
    void onDownLoadTotal(long total);
}
