package com.elnenix.sskcloud.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 上传服务: 持有全局唯一的上传管理 (UploadManager)
 */
public class UploadService extends Service {
    private static UploadManager UPLOAD_MANAGER;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 单例, created with the application context. The manager's Handler runs on the thread that
     * first asks for it; callers ask from the main thread (constructors, onPreExecute, UI code).
     */
    public static synchronized UploadManager getUploadManager(Context context) {
        if (UPLOAD_MANAGER == null) {
            UPLOAD_MANAGER = new UploadManager(context.getApplicationContext());
        }
        return UPLOAD_MANAGER;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getUploadManager(this);
    }
}
