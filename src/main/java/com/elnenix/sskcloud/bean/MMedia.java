package com.elnenix.sskcloud.bean;

/**
 * One entry of the video player's playlist: where to play it from and the name to show.
 */
public class MMedia {
    private String mediaPath;
    private String mediaName;

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaName() {
        return mediaName;
    }
}
