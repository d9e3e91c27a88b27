package com.elnenix.sskcloud.ui.pager.photo;

import java.io.Serializable;

/**
 * One phone photo. path_file is "file://" + path_absolute. It travels inside a PhotoList, so it is
 * Serializable.
 */
public class PhotoInfo implements Serializable {

    private int image_id;
    private String path_file;
    private String path_absolute;
    private boolean isSelect;

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getPath_file() {
        return path_file;
    }

    public void setPath_file(String path_file) {
        this.path_file = path_file;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
