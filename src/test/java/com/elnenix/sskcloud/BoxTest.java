package com.elnenix.sskcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import box.BoxStandIn;

/**
 * Base of the job tests: the box stand-in runs in-process on a temporary folder, and the phone's Wi-Fi
 * is connected with its gateway at 127.0.0.1, where the app looks for the box (FileUtils.getWifi_Way).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File root;
    protected BoxStandIn box;
    protected Context context;

    @Before
    public void startBox() throws Exception {
        // a fresh start of the app: no tab left in edit mode by an earlier test in this JVM
        com.elnenix.sskcloud.ui.pager.PhotoAllFragment.isEditor = false;
        com.elnenix.sskcloud.ui.pager.MovieFragment.isEditor = false;
        com.elnenix.sskcloud.ui.pager.MusicFragment.isEditor = false;
        com.elnenix.sskcloud.ui.pager.DocFragment.isEditor = false;
        root = tmp.getRoot();
        box = new BoxStandIn(root).start();
        context = RuntimeEnvironment.getApplication();
        wifi(true);
    }

    @After
    public void stopBox() throws Exception {
        // The screens a test started are closed, so their fragments leave the (static) EventBus and
        // do not answer the next test's events.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (Throwable ignored) {
            }
        }
        started.clear();
        box.stop();
        // FileProvider keeps its roots (this test's folders) in a static cache: later tests have others.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A phone content provider that only answers queries; each fake one gives its query (and insert if it keeps rows). */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    /** Connects (or drops) the phone's Wi-Fi; its gateway is this machine. */
    protected void wifi(boolean connected) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = connected ? 0x0100007f : 0;
        dhcp.ipAddress = connected ? 0x0200007f : 0;
        shadowOf(wm).setDhcpInfo(dhcp);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // Android keeps the last connectivity broadcast sticky: receivers get it when they register.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Starts an activity as Android would for this intent, through its whole start-up. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Takes a started activity through pause, stop and destroy, as Android does when it is left. */
    protected static void destroy(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
    }

    /** The next activity the app asked Android to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Saves what the activity shows as a PNG (used under @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, File dir, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
