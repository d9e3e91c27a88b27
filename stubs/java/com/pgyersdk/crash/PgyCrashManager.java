// Plain stand-in for the Pgyer SDK's PgyCrashManager (com.pgyersdk, not served here; a crash-report
// service): nothing is sent anywhere, so registering and reporting do nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    private PgyCrashManager() {
    }

    public static void register(Context context) {
    }

    public static void unregister() {
    }

    public static void reportCaughtException(Context context, Exception e) {
    }
}
