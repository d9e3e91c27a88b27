// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, not served here): the player
// type its listeners receive, and those listeners.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void start();

    void reset();

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /** @return true if handled; false makes the player report completion too */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
