package com.elnenix.sskcloud.bean;

/**
 * A root location to choose from (disk, phone, USB): its name, its path and its icon resource.
 */
public class SelectBTBean {
    private String name;
    private String path;
    private int icon;

    public SelectBTBean(String name, String path, int icon) {
        this.name = name;
        this.path = path;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
