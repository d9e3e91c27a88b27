/*
 * Holds one DownloadInfo fixed at construction and exposes it through getInfo.
 */
package com.elnenix.sskcloud.download;

public class DownloadFresh {
    private final DownloadInfo info;

    public DownloadFresh(DownloadInfo info) {
        this.info = info;
    }

    public DownloadInfo getInfo() {
        return info;
    }
}
