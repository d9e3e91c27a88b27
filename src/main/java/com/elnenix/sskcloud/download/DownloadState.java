package com.elnenix.sskcloud.download;

/**
 * 下载状态, 以整数存入数据库 (DownloadStateConverter)
 * The order matters: every state below FINISHED counts as unfinished.
 */
public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * An unknown stored value reads back as STOPPED.
     */
    public static DownloadState valueOf(int value) {
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return STOPPED;
    }
}
