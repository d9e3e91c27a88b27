package com.elnenix.sskcloud.ui.pager.photo;

import java.io.File;
import java.util.List;

/**
 * One phone album (images grouped by folder name). The path fields are those of its cover image;
 * path_file is "file://" + path_absolute. fileList holds the album folder's picture files and
 * check marks the album for automatic backup.
 */
public class AlbumInfo {

    private int image_id;
    private String path_file;
    private String path_absolute;
    private String name_album;
    private List<PhotoInfo> list;
    private List<File> fileList;
    private boolean check;

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getPath_file() {
        return path_file;
    }

    public void setPath_file(String path_file) {
        this.path_file = path_file;
    }

    public String getPath_absolute() {
        return path_absolute;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    public String getName_album() {
        return name_album;
    }

    public void setName_album(String name_album) {
        this.name_album = name_album;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }

    public List<File> getFileList() {
        return fileList;
    }

    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
