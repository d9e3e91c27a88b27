package com.elnenix.sskcloud.bean;

/**
 * One tile of the "all files" page: label, icon resource, total and free size texts and a type.
 */
public class FileBean {
    private String fileNmae;
    private int picPath;
    private String allSize;
    private String remainSize;
    private int type;

    public String getFileNmae() {
        return fileNmae;
    }

    public void setFileNmae(String fileNmae) {
        this.fileNmae = fileNmae;
    }

    public int getPicPath() {
        return picPath;
    }

    public void setPicPath(int picPath) {
        this.picPath = picPath;
    }

    public String getAllSize() {
        return allSize;
    }

    public void setAllSize(String allSize) {
        this.allSize = allSize;
    }

    public String getRemainSize() {
        return remainSize;
    }

    public void setRemainSize(String remainSize) {
        this.remainSize = remainSize;
    }

    public int getType() {
        return type;
    }
}
