package com.elnenix.sskcloud.utils;

/**
 * Helpers for box paths.
 */
public class DavFileUtils {

    /** Last segment of a path ("/sda1/a/b.jpg" gives "b.jpg"); a trailing "/" is ignored. */
    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }
}
