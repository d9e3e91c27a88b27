package com.elnenix.sskcloud.bean;

import android.graphics.drawable.Drawable;

/**
 * One item of the home title menu: its text and its icon.
 */
public class MenuListBean {
    private String title;
    private Drawable icon;

    public MenuListBean(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
