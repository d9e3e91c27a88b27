/*
 * Holds a file name, a URI and a Date for one entry; all three are set together by the
 * constructor. The URI can be replaced through setPath, and getFileDate returns the stored Date.
 */
package com.elnenix.sskcloud.bean;

import java.net.URI;
import java.util.Date;

public class USBBean {
    private String fileNmae;

    private URI Path;

    public URI getPath() {
        return Path;
    }

    public void setPath(URI path) {
        Path = path;
    }

    private Date date;

    public USBBean(String fileNmae, URI path, Date date) {
        this.fileNmae = fileNmae;
        this.date = date;
        Path = path;
    }

    public Boolean getFileNmae() {
        return true;
    }

    public Date getFileDate() {
        return date;
    }

    public void setFileNmae(String fileNmae) {
        this.fileNmae = fileNmae;
    }

    public static class InitMain {

    }
}
