package com.elnenix.sskcloud.ui.pager.music;

/**
 * One track of the play list. The path is a local file or a box URL and is what the player opens;
 * the name may be URL-encoded. loaded is the track's selection mark in the music list.
 */
public class Music {

    private long id;
    private String musicName;
    private String musicPath;
    private String singer;
    private boolean loaded;

    public void setId(long id) {
        this.id = id;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
