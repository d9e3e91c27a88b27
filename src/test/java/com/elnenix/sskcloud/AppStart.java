package com.elnenix.sskcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * The README's start command (not part of the test run): launches the app as Android does, from the
 * manifest's launcher intent, against the box stand-in, accepts the agreement, logs in with the box's
 * admin password, and saves a PNG of each screen the app opens under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class AppStart extends BoxTest {

    @Test
    public void start() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        File disk = new File(System.getProperty("box.root", root.getPath()), "sda1");
        if (System.getProperty("box.root") == null) {
            new File(disk, "Photos").mkdirs();
            FileOutputStream out = new FileOutputStream(new File(disk, "readme.txt"));
            out.write("hello from the box".getBytes("UTF-8"));
            out.close();
        } else {
            box.stop();
            box = new box.BoxStandIn(disk.getParentFile()).start();
        }

        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(next, 0);
        next.setClassName(context, found.get(0).activityInfo.name);

        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        Activity main = null;
        for (int n = 1; next != null && n <= 8; n++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = start(type, next);
            settle(3000);
            System.out.println("screen " + n + ": " + screenshot(activity, dir, n + "-" + type.getSimpleName()));
            AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
            if (agreement != null && agreement.isShowing()) {
                agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                activity.findViewById(R.id.bt_start).performClick();
            }
            if (activity.findViewById(R.id.et_password) instanceof EditText && activity.findViewById(R.id.tv_next) != null) {
                ((EditText) activity.findViewById(R.id.et_password)).setText(box.adminPwd);
                activity.findViewById(R.id.tv_next).performClick();
            }
            if (type.getSimpleName().equals("MainACtivity")) main = activity;
            next = nextOwnScreen();
        }
        if (main != null) {
            settle(1000);
            System.out.println("screen: " + screenshot(main, dir, "9-MainACtivity-connected"));
        }
    }

    /** The next screen of this app that the app started (system screens such as Wi-Fi settings are passed over). */
    private Intent nextOwnScreen() {
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.elnenix.sskcloud")) {
                return intent;
            }
        }
        return null;
    }

    /** Lets the app run for a while: background tasks finish and post to the main thread. */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
