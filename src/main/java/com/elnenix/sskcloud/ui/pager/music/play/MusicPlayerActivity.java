/*
 * Full-screen music player screen that drives a shared MusicService through the binder held by the
 * application object. onCreate turns the intent's URI into a path, registers the broadcast
 * receiver and binds the views, then initData finds that path in the shared
 * RequestConstant.music_List and starts it through playMusic. The buttons, the track-list dialog
 * and the seek bar all act through the binder, while PlayerReceiver repaints the play icon, title,
 * times and progress from broadcasts. State is shared through static fields (MusicService.status,
 * MusicService.mTitle, RequestConstant.isStartPlay) and the persisted "music_stop" flag.
 */
package com.elnenix.sskcloud.ui.pager.music.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.adapter.ListMusicAdapter;
import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MusicPlayerActivity extends Activity {

    private ImageButton mPalytn, mNexttn, mPretn, mPlayMode, mListmenu;
    private TextView tx_start, tx_end, musicTitle;
    private SeekBar musicProgress;
    private MyApplication application;
    private PlayerReceiver playerReceiver;
    /**
     * Filled from UPDATE_PROGRESS broadcasts and formatted as milliseconds; the seek bar also uses
     * duration to detect a drag to the end.
     */
    private int currentTime, duration;
    public int pro;
    private String mVideoSource;
    private List<Music> musicItem = new ArrayList<>();
    /**
     * Index of the current track in the shared list; it stays 0 when the opened path is not found.
     */
    public int nowId = 0;
    /**
     * Flipped on each play-button press while isStartPlay is set; the UPDATE_CURRENT_MUSIC case
     * reads it to keep the play icon.
     */
    private boolean isPlayOrStop;
    //时间变量
    private int count = 0;
    // 音频列表适配器
    private ListMusicAdapter mAdapter;
    /**
     * Taken from the application and fetched again in playMusic if it is still null at that point.
     */
    private MusicService.MusicBinder musicBinder;
    //三种播放模式
    private int[] resId = new int[]{
            R.mipmap.music_order,
            R.mipmap.music_random,
            R.mipmap.music_repeat

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏ActionBar
        setContentView(R.layout.activity_play_music);
        Uri uri = getIntent().getData();
        if (null != uri) {
            if (uri.getScheme() != null) {
                mVideoSource = uri.toString();
            } else {
                mVideoSource = uri.getPath();
            }
        }
        // Must be assigned before registerReceiver, which registers through
        // application.getManager().
        application = (MyApplication) getApplication();
        if (musicBinder == null) {
            musicBinder = application.getMusicBinder();
        }
        registerReceiver();
        // Views must exist before initData, which sets the play and mode icons.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Assignment shares the same list object as RequestConstant, not a copy; a null or empty
        // list returns before any icon, mode or completion callback is set.
        musicItem = RequestConstant.music_List;
        if (musicItem == null || musicItem.size() <= 0) {
            return;
        }
        // The first matching path wins and the loop stops there.
        for (int i = 0; i < musicItem.size(); i++) {
            if (mVideoSource != null && mVideoSource.equals(musicItem.get(i).getMusicPath())) {
                nowId = i;

                break;
            }
        }

        mPalytn.setImageResource(R.mipmap.music_pause);

        // 2：暂停状态
        MusicService.status = 2;
        // Status 2, set just above, makes playMusic call startPlay(nowId) for this index instead
        // of resuming whatever was loaded.
        application.setCurrentMusic(nowId);
        //判断是否在播放中
        if (application.getMediaPlayer().isPlaying()) {
            // A running track is paused first because playMusic pauses when the player is playing;
            // without it, opening the screen during playback would stop music instead of switching
            // tracks.
            musicBinder.pausePlay();
        }
        // The saved mode defaults to 0 and is used as an index into resId, so it must be 0, 1 or
        // 2.
        int currentMode = (int) SPUtils.getParam(this, "CURRENT_MODE", 0);
        mPlayMode.setBackgroundResource(resId[currentMode]);
        // Set so the play button takes its toggle branch, and music_stop is cleared before
        // playback starts.
        RequestConstant.isStartPlay = true;
        SPUtils.setParam(this, "music_stop", false);
        playMusic();
        // Registers callbacks on the static service instance; onCompletion updates the title from
        // mTitle before the binder moves to the next track.
        MusicService.ms.setStop(new MusicService.InfoPlay() {
            @Override
            public void isPlay(boolean isdate) {
                // The boolean argument is ignored; the callback only pauses when the player is
                // actually playing.
                if (application.getMediaPlayer().isPlaying()) {
                    musicBinder.pausePlay();
                    mPalytn.setImageResource(R.mipmap.music_play);
                }

            }

            @Override
            public void onCompletion() {
                titleUI();
                musicBinder.pausePlay();
                musicBinder.nextTrack();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerReceiver != null) {
            // Unregisters through the same manager that registerReceiver used.
            application.getManager().unregisterReceiver(playerReceiver);
        }
    }

    private void initView() {
        musicProgress = (SeekBar) findViewById(R.id.seek_bar);
        musicTitle = (TextView) findViewById(R.id.music_title);
        mPalytn = (ImageButton) findViewById(R.id.detail_play);
        mNexttn = (ImageButton) findViewById(R.id.detail_next);
        mPretn = (ImageButton) findViewById(R.id.detail_previous);
        FrameLayout acy_back = (FrameLayout) findViewById(R.id.acy_back);
        tx_start = (TextView) findViewById(R.id.text_elapsed);
        tx_end = (TextView) findViewById(R.id.text_duration);
        mPlayMode = (ImageButton) findViewById(R.id.music_random);
        mListmenu = (ImageButton) findViewById(R.id.music_listmenu);
        acy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mPalytn.setOnClickListener(onClickListener);
        mNexttn.setOnClickListener(onClickListener);
        mPretn.setOnClickListener(onClickListener);
        mPlayMode.setOnClickListener(onClickListener);
        mListmenu.setOnClickListener(onClickListener);
        musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
    }


    /**
     * Each action added here has a matching case in PlayerReceiver.onReceive.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        //注册获取播放图标广播接受器
        filter.addAction("com.elnenix.sskcloud.action.isplaying");
        filter.addAction("com.elnenix.sskcloud.action.ispause");
        //注册广播接受器
        filter.addAction("com.valueyouth.UPDATE_CURRENT_MUSIC");
        filter.addAction("com.valueyouth.UPDATE_DURATION");
        filter.addAction("com.valueyouth.UPDATE_PROGRESS");
        filter.addAction("com.valueyouth.UPDATE_PLAY_STATUS");
        playerReceiver = new PlayerReceiver();
        application.getManager().registerReceiver(playerReceiver, filter);
    }

    /**
     * Formats milliseconds as mm:ss with UTC, e.g. 185000 gives "03:05"; minutes wrap past an
     * hour, so 3700000 gives "01:40", and the -1 fallback from a missing extra gives "59:59".
     */
    public String fomattime(int duration) {
        Date da = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // 按时长格式化，不受时区偏移影响
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        da.setTime(duration);
        return simpleDateFormat.format(da);
    }

    private void titleUI() {
        // Reads the title the service currently holds in its static field.
        musicTitle.setText(MusicService.mTitle);
    }

    //按钮监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.detail_play) {
                // With isStartPlay set the button toggles isPlayOrStop; otherwise it flips
                // MusicService.status between 3 and 2 and lets playMusic act on the new status.
                if (RequestConstant.isStartPlay) {
                    if (isPlayOrStop) {
                        mPalytn.setImageResource(R.mipmap.music_play);
                        SPUtils.setParam(MusicPlayerActivity.this, "music_stop", true);
                    } else {
                        mPalytn.setImageResource(R.mipmap.music_pause);
                        SPUtils.setParam(MusicPlayerActivity.this, "music_stop", false);
                        playMusic();
                    }
                    isPlayOrStop = !isPlayOrStop;
                } else {
                    SPUtils.setParam(MusicPlayerActivity.this, "music_stop", false);

                    // 3：播放中，2：暂停
                    if (MusicService.status == 3) {
                        // Going from 3 to 2 while the player runs means playMusic takes its pause
                        // branch and clears isStartPlay.
                        MusicService.status = 2;
                        mPalytn.setImageResource(R.mipmap.music_play);
                        isPlayOrStop = true;
                    } else {
                        MusicService.status = 3;
                        mPalytn.setImageResource(R.mipmap.music_pause);
                        isPlayOrStop = false;
                    }
                    playMusic();
                }
            } else if (i == R.id.detail_next) {
                titleUI();
                musicBinder.nextTrack();
            } else if (i == R.id.detail_previous) {
                titleUI();
                musicBinder.preTrack();
            } else if (i == R.id.music_random) {
                // The binder cycles the mode and returns its index, which must stay within resId's
                // three icons.
                musicBinder.changePlayMode();
                mPlayMode.setBackgroundResource(resId[musicBinder.getCurrentMode()]);
            } else if (i == R.id.music_listmenu) {//音频播放列表菜单
                // A new dialog and adapter are built on each press, so the highlight always starts
                // at the current nowId.
                final Dialog mCameraDialog = new Dialog(MusicPlayerActivity.this,
                        R.style.dialog);
                LinearLayout root = (LinearLayout) LayoutInflater.from(MusicPlayerActivity.this).inflate(
                        R.layout.dialog_music_list, null);
                root.findViewById(R.id.acy_back).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCameraDialog.dismiss();
                            }
                        });

                ListView listView = (ListView) root.findViewById(R.id.music_list);
                //设置适配器
                mAdapter = new ListMusicAdapter(MusicPlayerActivity.this, RequestConstant.music_List);
                listView.setAdapter(mAdapter);
                mAdapter.setPlayPos(nowId);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 播放点击所在项
                        musicBinder.pausePlay();
                        // Pausing and setting status 2 makes playMusic start the tapped position
                        // from its beginning rather than resume the previous track.
                        MusicService.status = 2;
                        nowId = position;
                        application.setCurrentMusic(nowId);
                        RequestConstant.isStartPlay = true;
                        SPUtils.setParam(MusicPlayerActivity.this, "music_stop", false);
                        playMusic();
                        mAdapter.setPlayPos(nowId);
                    }
                });

                //获取窗口
                mCameraDialog.setContentView(root);
                Window dialogWindow = mCameraDialog.getWindow();
                // Bottom gravity with y of -20 shifts the dialog from the bottom edge; width and
                // height take the full display size.
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.music_list_style);  // 添加动画
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.x = 0; // 新位置X坐标
                lp.y = -20; // 新位置Y坐标
                lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
                root.measure(0, 0);
                lp.height = getResources().getDisplayMetrics().heightPixels; // 高度
                lp.alpha = 9.0f; // 透明度
                dialogWindow.setAttributes(lp);
                mCameraDialog.show();

            }
        }
    };


    /**
     * Acts as a toggle: a playing player is paused and isStartPlay cleared, so the next play press
     * uses the status branch; otherwise status 2 starts track nowId and refreshes the title, and
     * any other status resumes with play().
     */
    private void playMusic() {
        if (musicBinder == null) {
            musicBinder = application.getMusicBinder();
        }
        if (application.getMediaPlayer().isPlaying()) {

            RequestConstant.isStartPlay = false;
            musicBinder.pausePlay();
            mPalytn.setImageResource(R.mipmap.music_play);
        } else {
            mPalytn.setImageResource(R.mipmap.music_pause);
            if (MusicService.status == 2) {
                musicBinder.startPlay(nowId);
                titleUI();
            } else {
                musicBinder.play();
            }
        }
    }


    /**
     * 广播接受器
     */
    public class PlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.valueyouth.UPDATE_CURRENT_MUSIC":
                    //更改标题
                    if (!RequestConstant.isStartPlay && isPlayOrStop) {
                        mPalytn.setImageResource(R.mipmap.music_play);
                    } else {
                        if (application.getMediaPlayer().isPlaying()) {
                            mPalytn.setImageResource(R.mipmap.music_pause);
                        } else {
                            mPalytn.setImageResource(R.mipmap.music_play);
                        }

                    }

                    musicTitle.setText(MusicService.mTitle);
                    break;
                case "com.valueyouth.UPDATE_PROGRESS":
                    // Missing extras fall back to -1; the duration also becomes the seek bar
                    // maximum so progress and position use the same units.
                    duration = intent.getIntExtra("duration", -1);//播放时长
                    musicProgress.setMax(duration);
                    currentTime = intent.getIntExtra("currentTime", -1);//进度
                    //更新时间
                    tx_start.setText(fomattime(currentTime));
                    tx_end.setText(fomattime(duration));
                    musicProgress.setProgress(currentTime);
                    break;
                case "com.valueyouth.UPDATE_DURATION":
                    // Only the total-time label changes; the seek bar keeps its maximum until the
                    // next progress broadcast.
                    int c_time = intent.getIntExtra("duration", -1);
                    tx_end.setText(fomattime(c_time));
                    break;
                case "com.elnenix.sskcloud.action.isplaying":
                    mPalytn.setImageResource(R.mipmap.music_pause);
                    break;
                case "com.elnenix.sskcloud.action.ispause":
                    mPalytn.setImageResource(R.mipmap.music_play);
                    break;

            }
        }
    }

    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int max;
        private boolean fromUser;
        // 本次拖动中是否已切换到下一曲
        private boolean skipped;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Programmatic setProgress calls from the receiver return here, so only user drags
            // seek or skip.
            if (!fromUser) {
                return;
            }
            // Seeks on every move of the drag, not only on release.
            musicBinder.updateSeekto(progress);
            //获取滑动的时间
            count = seekBar.getProgress() / 1000;
            // The drag lands within the last whole second or the one before it, so the track is
            // treated as finished and playback moves on. For example, duration 185000 ms gives
            // 185, so a count of 184 or 185 skips ahead, at most once per drag.
            if (!skipped && (count == duration / 1000 - 1 || count == duration / 1000)) {
                // Marks the drag so neither a later move nor the release skips again or seeks the
                // new track.
                skipped = true;
                titleUI();
                musicBinder.pausePlay();
                musicBinder.nextTrack();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Each drag starts with skipped cleared and playback paused until release.
            skipped = false;
            musicBinder.pausePlay();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The pause icon is set before the early return because either the next track or the
            // resumed one plays afterwards.
            mPalytn.setImageResource(R.mipmap.music_pause);
            // A drag that already moved to the next track leaves that track to start by itself.
            if (skipped) {
                return;
            }
            // Both the progress and the player position are set to the released value before
            // deciding whether to resume.
            musicBinder.changeProgress(seekBar.getProgress());
            musicBinder.updateSeekto(seekBar.getProgress());
            // With duration 185000 ms, a last drag position at second 184 sends playback to the
            // next track instead of resuming.
            if (count + 1 == duration / 1000 && count != duration / 1000) {
                titleUI();
                musicBinder.pausePlay();
                musicBinder.nextTrack();
            } else {
                // Cleared to match the pause icon set above, since playback resumes here.
                isPlayOrStop = false;
                musicBinder.play();
            }

        }
    }
}
