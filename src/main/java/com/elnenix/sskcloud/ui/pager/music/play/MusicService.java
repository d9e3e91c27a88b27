/*
 * Runs music playback in the background with one IjkMediaPlayer taken from the application object,
 * and clients drive it through the MusicBinder that onBind returns. Tracks come by index from the
 * shared RequestConstant.music_List. startPlay prepares a track asynchronously, then onPrepared
 * starts it and queues duration, current-track and progress updates, which MusicHandler turns into
 * local broadcasts. Notification buttons send global broadcasts that MyReciever maps to binder
 * calls, and play, pause and track changes refresh the notification through MyNotiofation. The
 * static status, mTitle and manager fields are shared with that notification code, and a partial
 * wake lock is held from onCreate to onDestroy.
 */
package com.elnenix.sskcloud.ui.pager.music.play;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ScreenListener;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicService extends Service implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener {


    /**
     * Created on the thread that constructs the service and bound to its looper, so updates queued
     * through sendMessage are handled there, and updateProgress schedules its next tick on the
     * same handler.
     */
    private MusicHandler musicHandler = new MusicHandler();
    public static String mTitle = "";
    public static NotificationManager manager;

    /**
     * Actions of the local broadcasts sent by the update methods below; only
     * ACTION_UPDATE_PROGRESS carries extras, duration and currentTime, both taken from the player
     * in milliseconds.
     */
    public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.valueyouth.UPDATE_CURRENT_MUSIC";
    public static final String ACTION_UPDATE_DURATION = "com.valueyouth.UPDATE_DURATION";
    public static final String ACTION_UPDATE_PROGRESS = "com.valueyouth.UPDATE_PROGRESS";
    public static final String ACTION_UPDATE_PLAY_STATUS = "com.valueyouth.UPDATE_PLAY_STATUS";
    public static final String ACTION_UPDATE_PLAY_MODE = "com.valueyouth.UPDATE_PLAY_MODE";

    /**
     * Direction codes passed to changeTrack by preTrack and nextTrack.
     */
    private static final int PREVIOUS_TRACK = 1;
    private static final int NEXT_TRACK = 2;

    /**
     * Message codes for MusicHandler; each one maps to the update method that sends the matching
     * ACTION_ broadcast.
     */
    private static final int UPDATE_CURRENT_MUSIC = 1;
    private static final int UPDATE_DURATION = 2;
    private static final int UPDATE_PROGRESS = 3;
    private static final int UPDATE_PLAY_STATUS = 4;
    private static final int UPDATE_PLAY_MODE = 5;

    /**
     * Toast labels indexed by the MODE_ constants, so their order must match the values 0, 1 and
     * 2.
     */
    private static final String PLAY_MODE[] = {"顺序播放", "随机播放", "单曲循环"};
    private static final int MODE_SEQUENCE = 0;
    private static final int MODE_RANDOM = 1;
    private static final int MODE_SINGLE_CYCLE = 2;
    public IjkMediaPlayer mediaPlayer;
    private List<Music> musicList;
    /**
     * Counts failed loads in a row: onError and a failing setDataSource raise it, onPrepared
     * clears it to 0, and onCompletion stops auto-advancing once it reaches the list size, so with
     * 3 tracks, 3 failures in a row end the chain.
     */
    private static int error_completion;             //只增多少次
    private String path;                     //音乐文件的所在路径
    /**
     * Index into RequestConstant.music_List of the track last passed to startPlay; changeTrack
     * moves from here.
     */
    private int nowId;                       //当前的音乐id
    /**
     * Set to the running instance in onCreate so other code can reach the service statically.
     */
    public static MusicService ms;
    private int currentTime;                     //当前时间
    private int duration;
    private int currentMode = MODE_SEQUENCE;
    private MyApplication application;
    private LocalBroadcastManager localManager;
    private MusicBinder binder = new MusicBinder();
    /**
     * Play state read by MyNotiofation: 1 at start, 2 after pausePlay and 3 after play; stopPlay
     * leaves it unchanged.
     */
    public static int status = 1;
    private MyReciever mReceiver;

    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;

    private ScreenListener screenListener;
    /**
     * 注册监听器
     */
    private void registerReceiver() {

        // Registered as an ordinary receiver rather than through localManager, because the
        // notification's PendingIntents send ordinary broadcasts; onDestroy unregisters it.
        mReceiver = new MyReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elnenix.sskcloud.action.PAUSE");
        filter.addAction("com.elnenix.sskcloud.action.PLAY");
        filter.addAction("com.elnenix.sskcloud.action.NEXT");
        filter.addAction("com.elnenix.sskcloud.action.PRE");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //通知广播的绑定事件
    private class MyReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps the action to a code first; an unrecognised action keeps -1, which matches no
            // case below.
            int i = -1;
            switch (intent.getAction()) {
                case "com.elnenix.sskcloud.action.PAUSE":
                    i = 1;
                    break;
                case "com.elnenix.sskcloud.action.PLAY":
                    i = 0;
                    break;
                case "com.elnenix.sskcloud.action.NEXT":
                    i = 2;
                    break;
                case "com.elnenix.sskcloud.action.PRE":
                    i = 3;
                    break;
            }
            switch (i) {
                case 0:
                    binder.play();
                    // Announces the new state locally, in addition to the update messages that
                    // play() queues.
                    localManager.sendBroadcast(new Intent("com.elnenix.sskcloud.action.isplaying"));
                    break;
                case 1:
                    binder.pausePlay();
                    localManager.sendBroadcast(new Intent("com.elnenix.sskcloud.action.ispause"));
                    // Besides the pause-state broadcast, listeners are also told to refresh the
                    // current track.
                    updateCurrentMusic();
                    break;
                case 2:
                    // No extra local broadcast here; startPlay, reached through changeTrack,
                    // refreshes the notification and queues updates once the track is prepared.
                    binder.nextTrack();
                    break;
                case 3:
                    binder.preTrack();
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MusicService.ms = this;
        registerReceiver();                 //注册广播
        //创建多媒体对象
        manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        // The local broadcast manager and the player both come from the application object.
        application = (MyApplication) getApplication();
        localManager = application.getManager();
        if (mediaPlayer == null) {
            mediaPlayer = application.getMediaPlayer();
            // The music stream type and the buffering listener are set only on this path;
            // startPlay sets the stream type again after each reset.
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
        } else {
            this.mediaPlayer.reset();
        }
        // These listeners drive the play cycle: prepared starts playback, error counts a failure,
        // and completion may advance through infoPlay.
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnCompletionListener(this);

        //后台运行的相关设置
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        //保持CPU运转，屏幕和键盘灯有可能是关闭的:
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MusicService.class.getName());
        // Held for the service's whole lifetime and released only in onDestroy; the partial lock
        // keeps the CPU running while the screen is off.
        wakeLock.acquire();

        //屏幕解锁状态变换监听
        screenListener = new ScreenListener(this);

        // Only unlocking does any work; the screen-on and screen-off events are ignored.
        screenListener.begin(new ScreenListener.ScreenStateListener()  {
            @Override
            public void onScreenOn() {}
            @Override
            public void onScreenOff() {
            }
            @Override
            public void onUserPresent() {

                final UploadManager manager = UploadService.getUploadManager(MusicService.this);

                final List autoList = manager.getLocalAutoList();

                //勾选了自动备份和有待备份的文件
                if (autoList!=null && autoList.size()>0 && !RequestConstant.EXIT_KEY) {
                    // Any upload in progress is stopped unless the shutdown flag is already set;
                    // the tasks are then recounted off the main thread, and the flag is cleared
                    // afterwards.
                    if(!RequestConstant.shutdown)
                        manager.stopUpload();          //停止上传
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            manager.count_task(MusicService.this,autoList);
                            RequestConstant.shutdown =false;
                        }
                    }).start();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the playback notification and drops pending updates, including the repeating
        // progress tick, before the wake lock and receivers are released.
        manager.cancel(MyNotiofation.NOTIFICATION_ID);
        musicHandler.removeCallbacksAndMessages(null);

        wakeLock.release();
        unregisterReceiver(mReceiver);

        //解锁屏幕监听解绑
        screenListener.unregisterListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    //播放中的意外处理
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // The reset lets the next startPlay set a new data source; returning false reports the
        // error as not handled.
        mp.reset();
        error_completion++;
        return false;
    }

    //准备完成监听
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback starts here rather than in startPlay because prepareAsync finishes later; a
        // successful load also clears the failure count.
        mp.start();
        error_completion = 0;
        sendMessage(UPDATE_DURATION);
        sendMessage(UPDATE_CURRENT_MUSIC);
        // Starts the once-a-second progress loop in updateProgress.
        sendMessage(UPDATE_PROGRESS);
    }

    //播放完成监听
    @Override
    public void onCompletion(IMediaPlayer mp) {
        //单次总数 < 总条数
        if(error_completion < RequestConstant.music_List.size())
            infoPlay.onCompletion();
    }

    //切歌自动停止的回掉接口
    private InfoPlay infoPlay;
    /**
     * Callback set through setStop: onCompletion calls it after a track ends or fails to load, and
     * updateProgress calls isPlay(false) once when a track was switched while paused.
     */
    public interface InfoPlay{
        void onCompletion();
        void isPlay(boolean b);
    }

    /**
     * Replaces any earlier callback, so only one listener is kept.
     */
    public void setStop(InfoPlay infoPlay){
        this.infoPlay = infoPlay;
    }

    /**
     * 更新当前音乐
     */
    private void updateCurrentMusic() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_CURRENT_MUSIC);
        localManager.sendBroadcast(intent);
    }

    /**
     * 更新当前播放时间
     */
    private void updateProgress() {
        // The loop stops once playback is not running, because no next tick is scheduled then;
        // play() starts it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Intent intent = new Intent();
            currentTime = (int) this.mediaPlayer.getCurrentPosition();        //当前时间
            duration = (int) this.mediaPlayer.getDuration();                  //歌曲总时间
            //如果 当前时间>0 && 切换动画播放过  && 判断切歌时是否处在暂停状态
            if (currentTime > 0 && RequestConstant.isStartPlay && (boolean) SPUtils.getParam(this,"music_stop",false)) {

                // Cleared before the callback so the stop request fires only once per switch.
                RequestConstant.isStartPlay = false;
                //切歌时处于暂停状态，再切换时停止播放并返回
                infoPlay.isPlay(false);
            }

            intent.putExtra("duration", duration);
            intent.putExtra("currentTime", currentTime);

            intent.setAction(ACTION_UPDATE_PROGRESS);
            localManager.sendBroadcast(intent);
            // Reschedules itself, giving about one progress broadcast per second while playing.
            musicHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
        }
    }

    /**
     * 更新歌曲总时间
     */
    private void updateDuration() {
        if (mediaPlayer != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_DURATION);
            localManager.sendBroadcast(intent);
        }
    }

    /**
     * 更新播放状态
     */
    private void updatePlayStatus() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_PLAY_STATUS);
        localManager.sendBroadcast(intent);
    }

    /**
     * 更新播放模式
     */
    private void updatePlayMode() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_PLAY_MODE);
        localManager.sendBroadcast(intent);
    }

    /**
     * 发送Message到handler中
     *
     * @param message
     */
    public void sendMessage(int message) {
        // Queues the code instead of calling the update directly, so the broadcast goes out from
        // the handler's thread after the current call returns.
        Message msg = new Message();
        msg.what = message;
        musicHandler.sendMessage(msg);
    }

    class MusicHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CURRENT_MUSIC:
                    updateCurrentMusic();
                    break;
                case UPDATE_DURATION:
                    updateDuration();
                    break;
                case UPDATE_PROGRESS:
                    updateProgress();
                    break;
                case UPDATE_PLAY_STATUS:
                    updatePlayStatus();
                    break;
                case UPDATE_PLAY_MODE:
                    updatePlayMode();
                    break;
            }
        }
    }

    /**
     * Controls handed to clients by onBind; they act on the service's player, index and mode
     * fields.
     */
    public class MusicBinder extends Binder {
        /**
         * 开始播放音乐
         */
        public void startPlay(int id) {
            // Setting both the shared position and nowId makes the notification's tap target and
            // changeTrack follow this track; id must be a valid index into
            // RequestConstant.music_List, or get throws.
            RequestConstant.currentMusicPos = id;
            nowId = id;
            // The reset lets a new data source be set whatever state the player was in.
            mediaPlayer.reset();
            Music m = RequestConstant.music_List.get(id);
            try {
                // The name is URL-decoded for display, and the notification is posted with isPlay
                // true, which shows the pause icon; a decode failure skips the notification but
                // loading still goes ahead.
                mTitle = URLDecoder.decode(m.getMusicName(), "UTF-8");
                MyNotiofation.getNotif(MusicService.this, mTitle, manager , true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.setDataSource(m.getMusicPath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Returns at once; onPrepared later starts playback, or onError reports a failure.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.reset();
                // Counted as a failure, so onCompletion stops skipping once every track in the
                // list has failed in a row.
                error_completion++;
                // Reported after startPlay returns, as the player reports its own errors, so the
                // InfoPlay callback a caller sets right after starting is the one told.
                musicHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MusicService.this.onCompletion(mediaPlayer);
                    }
                });
            }
        }

        public void pausePlay() {
            // With status 2, the notification's play button sends PLAY on the next refresh.
            status = 2;
            mediaPlayer.pause();
            MyNotiofation.getNotif(MusicService.this, mTitle, manager , false);
            sendMessage(UPDATE_PLAY_STATUS);
        }

        public void stopPlay() {

            // Status is left as it was, so the notification keeps offering the action from the
            // previous state.
            mediaPlayer.stop();
            MyNotiofation.getNotif(MusicService.this, mTitle, manager , false);
            sendMessage(UPDATE_PLAY_STATUS);
        }

        public void play() {
            // Status 3 makes the notification's button send PAUSE, and UPDATE_PROGRESS restarts
            // the progress loop that ended while paused.
            status = 3;
            mediaPlayer.start();
            MyNotiofation.getNotif(MusicService.this, mTitle, manager , false);
            sendMessage(UPDATE_DURATION);
            sendMessage(UPDATE_CURRENT_MUSIC);
            sendMessage(UPDATE_PROGRESS);

        }

        public void preTrack() {
            changeTrack(PREVIOUS_TRACK);
        }

        public void nextTrack() {
            changeTrack(NEXT_TRACK);
        }

        public void changePlayMode() {
            // Cycles 0, 1, 2 and back to 0: from mode 2, (2 + 4) % 3 = 0, and from mode 0, 4 % 3 =
            // 1.
            currentMode = (currentMode + 4) % 3;
            ToastUtils.showShort(getBaseContext(), PLAY_MODE[currentMode]);
            // Stored under CURRENT_MODE in shared preferences after the toast shows the new mode's
            // label.
            SPUtils.setParam(getBaseContext(), "CURRENT_MODE", currentMode);
            sendMessage(UPDATE_PLAY_MODE);
        }

        public int getCurrentMode() {
            return currentMode;
        }

        public void changeProgress(int i) {
            if (mediaPlayer != null) {                      //设置进度条的时候调用
                // The position is in milliseconds, as passed from the seek bar.
                mediaPlayer.seekTo(i);
            }
        }

        /**
         * Moves from nowId, the track startPlay last started.
         */
        private void changeTrack(int direction) {
            // The player is reset here and again inside startPlay.
            mediaPlayer.reset();
            musicList = RequestConstant.music_List;
            switch (currentMode) {
                // Wraps at both ends: with 5 tracks, previous from 0 goes to -1 and then to 4, and
                // next from 4 goes to 0.
                case MODE_SEQUENCE: {
                    if (PREVIOUS_TRACK == direction) {
                        //如果当前播放的是第一首音乐
                        if (nowId == 0)
                            nowId = 0;
                        --nowId;
                        if (nowId < 0)
                            nowId = RequestConstant.music_List.size() - 1;

                    } else if (NEXT_TRACK == direction) {
                        //如果当前播放的是最后一首音乐
                        if (nowId == RequestConstant.music_List.size() - 1)
                            nowId = 0;
                        else
                            nowId++;
                    }
                    startPlay(nowId);
                    break;
                }
                case MODE_RANDOM: {
                    Random rand = new Random();
                    // Picks from 0 to size - 1 whatever the direction, so the same track can come
                    // again; an empty list makes nextInt throw. startPlay then records the pick in
                    // nowId.
                    int index = rand.nextInt(musicList.size());
                    if (index >= musicList.size())
                        index = musicList.size() - 1;
                    startPlay(index);
                    break;
                }
                case MODE_SINGLE_CYCLE: {
                    // Replays the same index whichever direction was asked for.
                    startPlay(nowId);
                    break;
                }
            }
        }

        /**
         * Sends one progress broadcast at once, for example after a seek, and schedules the next
         * tick; nothing happens while the player is paused.
         */
        public void updateSeekto(int i) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    Intent intent = new Intent();
                    int position = (int) mediaPlayer.getCurrentPosition();
                    duration = (int) mediaPlayer.getDuration();

                    intent.putExtra("duration", duration);
                    intent.putExtra("currentTime", position);
                    intent.setAction(ACTION_UPDATE_PROGRESS);
                    localManager.sendBroadcast(intent);

                    musicHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                }
            }
        }
    }

}
