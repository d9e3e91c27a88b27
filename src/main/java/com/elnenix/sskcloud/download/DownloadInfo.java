/*
 * A row of the download table and the live state of one task. DownloadCallback writes state,
 * progress, length, save path and finish time into it and saves it through DownloadManager, and
 * DownloadViewHolder reads it. Identity is the database id, so objects reloaded from the table
 * match the ones the callbacks hold. A new object starts with state STOPPED and an empty finish
 * time.
 */
package com.elnenix.sskcloud.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载中的任务 (数据库 "download" 的一行)
 */
@Table(name = "download")
public class DownloadInfo {

    /**
     * No setter: xUtils fills the key when the row is saved, and until then it is 0, which equals
     * treats as unsaved.
     */
    @Column(name = "id", isId = true)
    private long id;
    /**
     * Starts as STOPPED, so a task that has been built but not queued does not look like it is
     * running.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;
    @Column(name = "url")
    private String url;
    @Column(name = "label")
    private String label;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "thumbnailsPath")
    private String thumbnailsPath;
    /**
     * Percent 0 to 100, computed in onLoading as current*100/total and set to 100 on success.
     */
    @Column(name = "progress")
    private int progress;
    /**
     * Bytes: the server's total while loading, replaced by the saved file's length on success.
     */
    @Column(name = "fileLength")
    private long fileLength;
    /**
     * Empty rather than null until onSuccess stamps it.
     */
    @Column(name = "finishTime")
    private String finishTime = "";
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    /**
     * onError sets stopFlag and clears startFlag; onSuccess only clears startFlag.
     */
    @Column(name = "stopFlag")
    private boolean stopFlag;
    @Column(name = "startFlag")
    private boolean startFlag;

    /**
     * xUtils needs a no-argument constructor to build objects when it reads rows.
     */
    public DownloadInfo() {
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isStopFlag() {
        return stopFlag;
    }

    public void setStopFlag(boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    public boolean isStartFlag() {
        return startFlag;
    }

    public void setStartFlag(boolean startFlag) {
        this.startFlag = startFlag;
    }

    /**
     * DownloadManager keys its callbacks by the task, and reloads tasks from the database as new
     * objects, so two objects of the same saved row are equal. Unsaved tasks (id 0) are equal only
     * to themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;
        DownloadInfo that = (DownloadInfo) o;
        // Two objects loaded for row 7 are equal. Two unsaved objects (id 0) are not equal, even
        // with the same url, unless they are the same object, which the first check handles.
        return id != 0 && id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does. Equal objects share an
        // id, so they share a hash, and every unsaved object hashes to 0.
        return (int) (id ^ (id >>> 32));
    }
}
