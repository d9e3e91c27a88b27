/*
 * Pairs a local File with two independent UI flags, isShow and isEditChecked. Both flags start
 * false, and the file stays null until setFile is called.
 */
package com.elnenix.sskcloud.bean;

import java.io.File;

public class LocalFileBean {
    private boolean isShow = false;
    private boolean isEditChecked = false;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isEditChecked() {
        return isEditChecked;
    }

    public void setEditChecked(boolean editChecked) {
        isEditChecked = editChecked;
    }

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

}
