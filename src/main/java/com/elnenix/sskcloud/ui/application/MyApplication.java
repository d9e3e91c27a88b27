package com.elnenix.sskcloud.ui.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.elnenix.sskcloud.ui.pager.music.play.MusicService;
import com.elvishew.xlog.XLog;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Starts the libraries the screens use without initialising them (Fresco image views, xLog,
 * xUtils' HTTP and database), owns the one media player that music and video play through, and
 * binds MusicService for the whole life of the app so its binder is at hand for the music screens.
 */
public class MyApplication extends Application {

    private IjkMediaPlayer mediaPlayer;
    private MusicService.MusicBinder musicBinder;
    /** Index in RequestConstant.music_List of the track the music screen last chose. */
    private int currentMusic;

    private final ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicBinder = (MusicService.MusicBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicBinder = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        XLog.init();
        x.Ext.init(this);
        mediaPlayer = new IjkMediaPlayer();
        bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Null until MusicService is connected, shortly after start-up.
     */
    public MusicService.MusicBinder getMusicBinder() {
        return musicBinder;
    }

    /**
     * The local broadcast manager MusicService reports playback state through.
     */
    public LocalBroadcastManager getManager() {
        return LocalBroadcastManager.getInstance(this);
    }

    public void setCurrentMusic(int currentMusic) {
        this.currentMusic = currentMusic;
    }
}
