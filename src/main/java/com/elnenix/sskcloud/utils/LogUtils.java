/*
 * Forwards log calls to android.util.Log only while the static isDebug flag is true; it starts
 * false, so nothing is logged until some code sets it. The one-argument variants use the fixed tag
 * "TAG".
 */
package com.elnenix.sskcloud.utils;

import android.util.Log;

public class LogUtils {

    public static boolean isDebug;
    private static final String TAG = "TAG";

    /**
     * Throws so that the class cannot be instantiated, even by reflection.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug) Log.v(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, msg);
    }
}
