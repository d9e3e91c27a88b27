package com.elnenix.sskcloud.sardie.de.aflx.sardine.util;

import android.util.Log;

/**
 * The WebDAV client's log, written under the tag "Sardine".
 */
public class Logger {

    private static final String TAG = "Sardine";

    public void warn(String msg) {
        Log.w(TAG, msg);
    }
}
