package com.elnenix.sskcloud.bean.eventbus;

/**
 * Number of files the automatic backup still has to send, for the badge.
 */
public class UploadSize {
    private int uploadSize;

    public UploadSize(int uploadSize) {
        this.uploadSize = uploadSize;
    }

    public int getUploadSize() {
        return uploadSize;
    }
}
