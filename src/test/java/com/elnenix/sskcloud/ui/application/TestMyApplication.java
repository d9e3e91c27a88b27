package com.elnenix.sskcloud.ui.application;

import android.content.Intent;
import android.content.ServiceConnection;

import com.elnenix.sskcloud.ui.pager.music.play.MusicService;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;

/**
 * Robolectric runs this in place of MyApplication (its Test-prefix convention): the host gives the
 * app no native library folder, so Fresco's native loader is put in test mode first. Robolectric
 * answers bindService with a null binder; for the app's MusicService this does what Android does:
 * it creates the service and hands its binder to the connection.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (service.getComponent() != null && MusicService.class.getName().equals(service.getComponent().getClassName())) {
            MusicService created = Robolectric.buildService(MusicService.class, service).create().get();
            conn.onServiceConnected(service.getComponent(), created.onBind(service));
            return true;
        }
        return super.bindService(service, conn, flags);
    }
}
