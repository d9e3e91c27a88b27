package com.elnenix.sskcloud.bean;

/**
 * One picture of the full-screen viewer: its source (local path or box href), the box's thumbnail
 * path, the local thumbnail cache path, and whether a thumbnail exists.
 */
public class ImageBean {
    private String srcUrl;
    private String thumbnailsUrl;
    private String localThumbnail;
    private boolean thumbnails;

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public String getThumbnailsUrl() {
        return thumbnailsUrl;
    }

    public void setThumbnailsUrl(String thumbnailsUrl) {
        this.thumbnailsUrl = thumbnailsUrl;
    }

    public void setLocalThumbnail(String localThumbnail) {
        this.localThumbnail = localThumbnail;
    }

    public void setThumbnails(boolean thumbnails) {
        this.thumbnails = thumbnails;
    }
}
