/*
 * Holds a file name, a parent, a time and a URI for one entry; each has a getter and setter. The
 * time is kept as a plain string and is never parsed or checked.
 */
package com.elnenix.sskcloud.bean;

import java.net.URI;

public class VcardBean {
    private String fileNmae;
    private String parent;

    private URI Path;

    public URI getPath() {
        return Path;
    }

    public void setPath(URI path) {
        Path = path;
    }

    private String time;

    /**
     * The parameters come in the order name, parent, time, path, which differs from the field
     * declaration order, so check positions when calling.
     */
    public VcardBean(String fileNmae, String parent, String time, URI path) {
        this.fileNmae = fileNmae;
        Path = path;
        this.parent = parent;
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFileNmae() {
        return fileNmae;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setFileNmae(String fileNmae) {
        this.fileNmae = fileNmae;
    }

    public static class InitMain {

    }
}
