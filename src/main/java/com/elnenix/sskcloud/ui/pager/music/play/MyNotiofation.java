/*
 * Builds and posts the playback notification under the fixed NOTIFICATION_ID, so each call
 * replaces the previous one. A custom layout shows the track title and previous, play/pause and
 * next buttons, whose PendingIntents broadcast the actions handled by MusicService's receiver.
 * Tapping the body opens MusicPlayerActivity with the current track's path as data. getinten
 * chooses the play button's action and icon from MusicService.status and the isPlay argument.
 */
package com.elnenix.sskcloud.ui.pager.music.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;

public class MyNotiofation {
    /**
     * MusicService.onDestroy cancels the notification by this id.
     */
    static public final int NOTIFICATION_ID = 123321456;

    public static void getNotif(Context context, String title, NotificationManager manager, boolean isPlay) {

        // A null title posts nothing.
        if(title != null ){

            Notification notification;

            //获取版本信息
            if (Build.VERSION.SDK_INT >= 26) {
                //第1步：创建一个通知渠道,并设置唯一标识  "channel_001"
                String channelId = "channel_001";

                //第2步：创建一个NotificationChannel，传入我们定义好的通知渠道的  ID、名称、级别
                NotificationChannel channel = new NotificationChannel(channelId, "ssk_music",
                        NotificationManager.IMPORTANCE_LOW);

                // Called on every post; creating a channel with an id that already exists does not
                // add a second one.
                manager.createNotificationChannel(channel);

                //第4步：创建我们的通知器，通过 Notification.Builder 传入 Context，并调用 setChannelId() 方法将 Channel 的 ID 传入进去
                Notification.Builder builder = new Notification.Builder(context)
                        .setChannelId(channelId)
                        .setSmallIcon(android.R.drawable.ic_media_play);

                //第5步：调用 build() 方法创建一个Notification 对象并设置给通知管理器
                notification = builder.build();

            }else{
                //创建通知
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(android.R.drawable.ic_media_play) // 设置小图标
                        .setOngoing(true)
                        .setChannelId("channel_001");
                notification = builder.build();

            }

            //提交通知
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);

            // Shows the pause icon for a newly started track; getinten runs afterwards and sets
            // the icon again, so its choice is the one shown.
            if(isPlay){
                remoteViews.setImageViewResource(R.id.btnPlay_player , R.mipmap.music_pause);
            }
            remoteViews.setTextViewText(R.id.no_musicname, title);
            // Previous and next share a request code but differ in action, so they are separate
            // PendingIntents; FLAG_ONE_SHOT lets each be sent once, and every refresh of the
            // notification asks for them again.
            remoteViews.setOnClickPendingIntent(R.id.btnPrevious_player, PendingIntent.getBroadcast(context, NOTIFICATION_ID, new Intent("com.elnenix.sskcloud.action.PRE"), PendingIntent.FLAG_ONE_SHOT));
            remoteViews.setOnClickPendingIntent(R.id.btnPlay_player, getinten(context,remoteViews,MusicService.status,manager,title,isPlay));
            remoteViews.setOnClickPendingIntent(R.id.btnNext_player, PendingIntent.getBroadcast(context, NOTIFICATION_ID, new Intent("com.elnenix.sskcloud.action.NEXT"), PendingIntent.FLAG_ONE_SHOT));
            notification.contentView = remoteViews;

            Intent intent = new Intent(context, MusicPlayerActivity.class);
            // Needs a non-empty music_List and a valid currentMusicPos, which startPlay sets
            // before it calls here.
            intent.setData(Uri.parse(RequestConstant.music_List.get(RequestConstant.currentMusicPos).getMusicPath()));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;
            //设置通知特性：FLAG_AUTO_CANCEL表明当前点击 了这个通知自己消除
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            // Posting under the same id replaces any earlier notification.
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    //通知点击事件
    private static PendingIntent getinten(Context context,RemoteViews remoteViews, int status, NotificationManager manager, String title ,boolean isPlay ){
        PendingIntent pendingIntent;
        // Paused (status 2) with isPlay true, as from startPlay after a pause, offers PAUSE with
        // the pause icon; paused with isPlay false, as from pausePlay, offers PLAY with the play
        // icon. Status 1 or 3 falls through to PAUSE.
        if(MusicService.status == 2){           //从暂停状态进入播放状态
            //关闭上一个广播通知事件
            if(isPlay){
                pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.elnenix.sskcloud.action.PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setImageViewResource(R.id.btnPlay_player, R.mipmap.music_pause);
            }else{
                remoteViews.setImageViewResource(R.id.btnPlay_player , R.mipmap.music_play);
                pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.elnenix.sskcloud.action.PLAY"), PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }else{                                 //播放状态点击
            pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent("com.elnenix.sskcloud.action.PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.btnPlay_player, R.mipmap.music_pause);
        }
        return pendingIntent;
    }
}
