package com.elnenix.sskcloud.utils;

import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;

/**
 * Internet check.
 */
public class NetWorkUtils {

    /**
     * Resolves host in the background and tells the result (true when it resolves) to
     * callback.compareTo on the main thread.
     */
    public static void isNetWorkAvailableOfDNS(final String host, final Comparable<Boolean> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = InetAddress.getByName(host) != null;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean result = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.compareTo(result);
                    }
                });
            }
        }).start();
    }
}
