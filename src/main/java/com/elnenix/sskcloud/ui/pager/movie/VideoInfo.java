package com.elnenix.sskcloud.ui.pager.movie;

/**
 * One local video as VideoUtils reads it from the media store. flag is its selection mark in the
 * video list.
 */
public class VideoInfo {

    private String displayName;
    private String path;
    private long size;
    /** Duration in milliseconds. */
    private long duration;
    /** Time added, in seconds since the epoch. */
    private long dateAdded;
    private boolean flag;

    public VideoInfo(String displayName, String path, long size, long duration, long dateAdded) {
        this.displayName = displayName;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.dateAdded = dateAdded;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
