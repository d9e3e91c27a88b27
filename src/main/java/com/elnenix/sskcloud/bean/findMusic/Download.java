package com.elnenix.sskcloud.bean.findMusic;

/**
 * One row of the download_info table: a video's title, the episodes downloaded and when.
 */
public class Download {
    private String videoTitle;
    private String videoEpisodes;
    private String downloadTime;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoEpisodes() {
        return videoEpisodes;
    }

    public void setVideoEpisodes(String videoEpisodes) {
        this.videoEpisodes = videoEpisodes;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }
}
