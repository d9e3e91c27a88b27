package com.elnenix.sskcloud.bean;

/**
 * One storage volume of the phone: its path and its total and free size as display texts.
 */
public class DirrctoryFile {
    private String filePath;
    private String totalSize;
    private String availableSize;

    public DirrctoryFile(String filePath, String totalSize, String availableSize) {
        this.filePath = filePath;
        this.totalSize = totalSize;
        this.availableSize = availableSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public String getAvailableSize() {
        return availableSize;
    }
}
