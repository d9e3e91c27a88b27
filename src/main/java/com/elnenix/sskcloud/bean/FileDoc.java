package com.elnenix.sskcloud.bean;

/**
 * A document found on the phone: its path and a kind number.
 */
public class FileDoc {
    private String path;
    private int type;

    public FileDoc(String path, int type) {
        this.path = path;
        this.type = type;
    }
}
