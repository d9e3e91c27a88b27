package com.elnenix.sskcloud.ui.pager.photo;

import java.io.Serializable;
import java.util.List;

/**
 * Carries one album's photos from AlbumActivity to PhotoGrid in the fragment arguments.
 */
public class PhotoList implements Serializable {

    private List<PhotoInfo> list;

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}
