/*
 * Holds the state of one upload job: local path, remote URL, thumbnail URL, upload name, sizes,
 * progress, state and a stop flag. The upload tasks fill it through its setters and hand it to the
 * upload manager. Being Parcelable, it can pass through a Parcel, for example in an Intent or
 * Bundle. The Parcel constructor and writeToParcel must handle the fields in the same order. The
 * xUtils @Id annotation marks Id as the key when the record is stored in the xUtils database.
 */
package com.elnenix.sskcloud.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 上传信息
 */

public class UploadInfo implements Parcelable {
    /**
     * Key column for the xUtils database layer; the Parcel carries it too, so it stays the same
     * after unmarshalling.
     */
    @Id
    private int Id;
    /**
     * String fields start as "" so a new, unfilled record returns empty text rather than null from
     * its getters.
     */
    private String FileName = "";//文件名
    private String UpUrl = "";//远程的HTTP Url地址
    private String localUrl = "";//本地的Url链接
    private String originalUrl = "";//原始的下载URl链接
    private long fileSize =0;//文件大小
    private long FileLength = 0;//文件长度
    private int progressSize = 0;//上传的进度
    private int UploadState = 0;//上传的状态
    private boolean isStop = false;//是否停止
    /**
     * lastSize, lastTime and proX are only stored, read through their accessors and copied through
     * the Parcel; nothing here gives them meaning.
     */
    private long lastSize = 0;
    private long lastTime = 0;
    private long proX = 0;
    /**
     * Flag read by isThumbnailUpload; it travels with uploadThumbnail, the thumbnail URL declared
     * further down.
     */
    private boolean isUploadThumbnail = false;
    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public boolean isThumbnailUpload() {
        return isUploadThumbnail;
    }

    public void setUploadThumbnail(boolean uploadThumbnail) {
        isUploadThumbnail = uploadThumbnail;
    }


    public String getThumbnailUrl() {
        return uploadThumbnail;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.uploadThumbnail = thumbnailUrl;
    }

    /**
     * Declared after its accessors, which Java allows, but written last in the Parcel, after the
     * isUploadThumbnail byte.
     */
    private String uploadThumbnail = "";


    public long getLastSize() {
        return lastSize;
    }

    public void setLastSize(long lastSize) {
        this.lastSize = lastSize;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }


    public long getProX() {
        return proX;
    }

    public void setProX(long proX) {
        this.proX = proX;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
    /**
     * The only getter that guards against null: after setUpUrl(null) it returns "", while the
     * other string getters return whatever was set, null included.
     */
    public String getUpUrl() {
        return UpUrl == null ? "" : UpUrl;
    }
    public void setUpUrl(String upUrl) {
        UpUrl = upUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }


    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getProgressSize() {
        return progressSize;
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public long getFileLength() {
        return FileLength;
    }

    public void setFileLength(long fileLength) {
        FileLength = fileLength;
    }

    public int getUploadState() {
        return UploadState;
    }

    public void setUploadState(int uploadState) {
        UploadState = uploadState;
    }

    public UploadInfo() {
    }


    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both methods, or every later value is read from the wrong offset.
     */
    protected UploadInfo(Parcel in) {
        Id = in.readInt();
        FileName = in.readString();
        UpUrl = in.readString();
        localUrl = in.readString();
        originalUrl = in.readString();
        fileSize = in.readLong();
        FileLength = in.readLong();
        progressSize = in.readInt();
        UploadState = in.readInt();
        // Booleans travel as a byte: writeToParcel writes 1 or 0, and any nonzero byte reads back
        // as true.
        isStop=in.readByte() != 0;
        lastSize = in.readLong();
        lastTime = in.readLong();
        proX = in.readLong();
        isUploadThumbnail = in.readByte() != 0;
        uploadThumbnail = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(FileName);
        dest.writeString(UpUrl);
        dest.writeString(localUrl);
        dest.writeString(originalUrl);
        dest.writeLong(fileSize);
        dest.writeLong(FileLength);
        dest.writeInt(progressSize);
        dest.writeInt(UploadState);
        dest.writeByte((byte) (isStop ? 1 : 0));
        dest.writeLong(lastSize);
        dest.writeLong(lastTime);
        dest.writeLong(proX);
        dest.writeByte((byte) (isUploadThumbnail ? 1 : 0));
        dest.writeString(uploadThumbnail);
    }

    /**
     * Required by Parcelable for unmarshalling; createFromParcel calls the protected Parcel
     * constructor, and newArray builds a typed array of null slots.
     */
    public static final Parcelable.Creator<UploadInfo> CREATOR = new Parcelable.Creator<UploadInfo>() {

        @Override
        public UploadInfo createFromParcel(Parcel source) {
            return new UploadInfo(source);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };
}
