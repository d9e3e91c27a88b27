package com.elnenix.sskcloud.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.pager.music.play.MusicService;
import com.elnenix.sskcloud.utils.ToastUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the video at the intent's data URI (a box URL or a local file) full screen, through the
 * app's media player. A tap pauses or resumes; the screen closes when the video ends or cannot be
 * played. The player is shared with MusicService, so its listeners are handed back on leaving.
 */
public class PlayActivity extends Activity implements SurfaceHolder.Callback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    private IjkMediaPlayer mediaPlayer;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play);
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        // A URI without a scheme is a plain file path.
        source = uri.getScheme() != null ? uri.toString() : uri.getPath();
        mediaPlayer = ((MyApplication) getApplication()).getMediaPlayer();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_play);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }
        });
    }

    /**
     * Playback starts from the beginning each time the surface appears.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.reset();
        mediaPlayer.setDisplay(null);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        finish();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        ToastUtils.showShort(this, "无法播放该视频");
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null && MusicService.ms != null) {
            mediaPlayer.setOnPreparedListener(MusicService.ms);
            mediaPlayer.setOnCompletionListener(MusicService.ms);
            mediaPlayer.setOnErrorListener(MusicService.ms);
        }
    }
}
