// Plain stand-in for the Pgyer SDK's PgyUpdateManager (com.pgyersdk, not served here; an update
// service): no version is published unless a test sets one with setPublishedUpdate, so a check answers
// "no update". The answer comes on the main thread; unregister drops a pending one.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PgyUpdateManager {

    private static Handler sHandler;
    private static volatile String sPublished;
    private static Runnable sPending;

    private PgyUpdateManager() {
    }

    /** For tests: the newer version to report, or null for none. */
    public static void setPublishedUpdate(String versionName, String downloadURL) {
        if (versionName == null) {
            sPublished = null;
            return;
        }
        try {
            sPublished = new JSONObject().put("versionName", versionName).put("downloadURL", downloadURL).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void register(Activity activity, final UpdateManagerListener listener) {
        final String published = sPublished;
        unregister();
        sPending = new Runnable() {
            @Override
            public void run() {
                if (published != null) {
                    listener.onUpdateAvailable(published);
                } else {
                    listener.onNoUpdateAvailable();
                }
            }
        };
        sHandler = new Handler(Looper.getMainLooper());
        sHandler.post(sPending);
    }

    public static synchronized void unregister() {
        if (sPending != null) {
            sHandler.removeCallbacks(sPending);
            sPending = null;
        }
    }
}
