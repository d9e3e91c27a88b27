package com.elnenix.sskcloud.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.MMedia;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.pager.music.play.MusicService;
import com.elnenix.sskcloud.utils.ToastUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import java.util.List;

/**
 * Plays the video at the intent's data URI (a box URL or a local file) full screen, through the
 * app's media player, with its name from the list JumpLogic.intoVideo hands over in
 * RequestConstant.meidaList; previous / next play the neighbouring entries of that list. A tap or
 * the play button pauses or resumes; the screen closes when the video ends or cannot be played.
 * The player is shared with MusicService, so its listeners are handed back on leaving.
 */
public class PlayActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    private IjkMediaPlayer mediaPlayer;
    private String source;
    private List<MMedia> meidaList;
    // The list entry playing; -1 when the data URI is not in the list.
    private int position = -1;
    private SurfaceView surfaceView;
    private TextView nameView;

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
        source = sourceOf(uri);
        mediaPlayer = ((MyApplication) getApplication()).getMediaPlayer();
        surfaceView = (SurfaceView) findViewById(R.id.sv_play);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(this);
        findViewById(R.id.btn_play_pause).setOnClickListener(this);
        findViewById(R.id.btn_play_previous).setOnClickListener(this);
        findViewById(R.id.btn_play_next).setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_play_name);
        meidaList = RequestConstant.meidaList;
        for (int i = 0; meidaList != null && i < meidaList.size(); i++) {
            if (uri.toString().equals(meidaList.get(i).getMediaPath())) {
                position = i;
                nameView.setText(meidaList.get(i).getMediaName());
            }
        }
    }

    // A URI without a scheme is a plain file path.
    private static String sourceOf(Uri uri) {
        return uri.getScheme() != null ? uri.toString() : uri.getPath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play_previous:
                move(-1);
                break;
            case R.id.btn_play_next:
                move(1);
                break;
            default:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
        }
    }

    /**
     * Plays the entry step places away in the list, if there is one.
     */
    private void move(int step) {
        int next = position + step;
        if (position < 0 || next < 0 || next >= meidaList.size()) {
            return;
        }
        position = next;
        MMedia media = meidaList.get(next);
        source = sourceOf(Uri.parse(media.getMediaPath()));
        nameView.setText(media.getMediaName());
        // As when the surface appears: the new source plays from its start.
        surfaceCreated(surfaceView.getHolder());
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
