// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, not served here): plays a local
// path or a URL through android.media.MediaPlayer. Calls made in a state MediaPlayer does not allow
// are ignored instead of throwing, and a source it refuses is an IOException, so the music service's
// unchecked calls (pause or stop before any track) cannot crash it.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mPlayer = new MediaPlayer();

    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    /** Where video is drawn; null for none. */
    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    public void setDataSource(String path) throws IOException {
        try {
            mPlayer.setDataSource(path);
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new IOException(e);
        }
    }

    public void prepareAsync() {
        try {
            mPlayer.prepareAsync();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void start() {
        try {
            mPlayer.start();
        } catch (IllegalStateException ignored) {
        }
    }

    public void pause() {
        try {
            mPlayer.pause();
        } catch (IllegalStateException ignored) {
        }
    }

    public void stop() {
        try {
            mPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    /**
     * MediaPlayer takes an int, so the position is cast down, while ijkplayer's seekTo passes the
     * long on unchanged.
     */
    public void seekTo(long msec) {
        try {
            mPlayer.seekTo((int) msec);
        } catch (IllegalStateException ignored) {
        }
    }

    public boolean isPlaying() {
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public long getCurrentPosition() {
        try {
            return mPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getDuration() {
        try {
            return mPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }
}
