/*
 * A record of a finished upload that the xUtils DbUtils database stores and loads. Its fields act
 * as the table's columns, with id as the key. The string fields start as "" and the numbers as 0,
 * so an unset field reads back as empty rather than null.
 */
package com.elnenix.sskcloud.upload;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 上传完成的记录 (保存在 DbUtils 数据库)
 */
public class UploadFinishInfo {
    @Id
    private int id;
    private String fileName = "";//文件名
    private String uploadUrl = "";//远程的HTTP Url地址
    private String localUrl = "";//本地的Url链接
    private String uploadThumbnail = "";//远程缩略图地址
    private String localThumbnail = "";//本地缩略图路径
    private long fileLength = 0;//文件长度
    private long uploadCurrent = 0;//完成时间 (毫秒)

    /**
     * The public no-argument constructor lets the database layer create instances when it loads
     * rows.
     */
    public UploadFinishInfo() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getUploadThumbnail() {
        return uploadThumbnail;
    }

    public void setUploadThumbnail(String uploadThumbnail) {
        this.uploadThumbnail = uploadThumbnail;
    }

    public String getLocalThumbnail() {
        return localThumbnail;
    }

    public void setLocalThumbnailsPath(String localThumbnail) {
        this.localThumbnail = localThumbnail;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getUploadCurrent() {
        return uploadCurrent;
    }

    public void setUploadCurrent(long uploadCurrent) {
        this.uploadCurrent = uploadCurrent;
    }
}
