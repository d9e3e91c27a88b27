/*
 * Android started service that keeps a partial wake lock for as long as it lives, so the CPU stays
 * awake during downloads, and exposes the DownloadManager singleton through a static field.
 * intentDownload starts it with ACTION_DOWNLOAD; onStartCommand makes sure the manager exists, and
 * onDestroy flags every task stopped before releasing the lock.
 */
package com.elnenix.sskcloud.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.List;

public class DownloadService extends Service {
    /**
     * Static, so activities and the service reach the same manager without binding.
     */
    public static DownloadManager DOWNLOAD_MANAGER;
    public static  final String ACTION_DOWNLOAD = "com.elnenix.sskcloud.download:download.service.action";
    private static final String EXTRA_DOWNURL = "extra_downurl";   // 下载的地址
    private static final String EXTRA_TYPE = "extra_type";         // 下载的文件类型
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service started-only; it cannot be bound.
        return null;
    }

    /**
     * 单例
     */
    public static DownloadManager getDownloadManager(Context context) {
        // After this call the field holds the same object that DownloadManager.getInstance
        // returns.
        if (DOWNLOAD_MANAGER == null) {
            new DownloadManager();
            DOWNLOAD_MANAGER = DownloadManager.getInstance();
        }
        return DOWNLOAD_MANAGER;
    }


    /**
     * 服务启动方式
     */
    public static void intentDownload(Context context,String downurl,String type){
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD) ;
        intent.putExtra(EXTRA_DOWNURL,downurl);
        intent.putExtra(EXTRA_TYPE, type);
        context.startService(intent);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null ){
            if(intent.getAction().equals(ACTION_DOWNLOAD)){
                if (DOWNLOAD_MANAGER == null) {
                    new DownloadManager();
                    DOWNLOAD_MANAGER = DownloadManager.getInstance();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off; the tag is the
        // class name.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadService.class.getName());
        wakeLock.acquire();
    }



    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Any failure here is ignored, so the wake lock is still released below.
        if (DOWNLOAD_MANAGER != null) {
            try {
                DOWNLOAD_MANAGER.stopAllDownload();
            } catch (Exception e) {

            }
        }
        // Pairs with the acquire in onCreate.
        wakeLock.release();
        super.onDestroy();
    }


    public static boolean isServiceRunning(Context ctx) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services for this class's name; a null or empty result gives false.
        List<ActivityManager.RunningServiceInfo> lists = am.getRunningServices(Integer.MAX_VALUE);
        if (lists == null || lists.size() == 0) {
            return isRunning;
        }
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).service.getClassName().equals(DownloadService.class.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
