package com.elnenix.sskcloud.ui.application;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of MyApplication (its Test-prefix convention): the host gives the
 * app no native library folder, so Fresco's native loader is put in test mode first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
