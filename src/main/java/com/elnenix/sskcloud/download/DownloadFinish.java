/*
 * xUtils entity for the download_finish table. Each annotated field maps to the column named in
 * its annotation, and id is the primary key. The object is filled through setters.
 */
package com.elnenix.sskcloud.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载完成的记录 (数据库 "download_finish" 的一行)
 */
@Table(name = "download_finish")
public class DownloadFinish {

    /**
     * isId makes this the key, and xUtils assigns it when the row is saved (autoGen defaults to
     * true); it has no setter.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "name")
    private String name;
    @Column(name = "label")
    private String label;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "url")
    private String url;
    @Column(name = "thumbnailsPath")
    private String thumbnailsPath;
    @Column(name = "fileLength")
    private long fileLength;
    /**
     * Stored as text, so it sorts in time order only if every writer uses one fixed-width format.
     */
    @Column(name = "finishTime")
    private String finishTime;

    public void setName(String name) {
        this.name = name;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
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
}
