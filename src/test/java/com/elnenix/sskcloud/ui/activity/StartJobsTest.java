/*
 * Drives the app's start-up flow under Robolectric with a Simplified Chinese locale. It resolves
 * the launcher activity from the manifest, shows the agreement dialog and its linked texts, stores
 * acceptance under the "privacy" preference, and checks that a double Back press closes the main
 * screen. The @Before method saves the default locale, switches it to Chinese and resets static
 * RequestConstant flags and the "isremember" preference, and @After restores the saved locale.
 * After starting the greeting screen, each test calls settle() so the timed animation and dialog
 * have run before anything is asserted.
 */
package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** Accepting the agreement and entering the app, from the launcher, and exiting the app. */
@Config(qualifiers = "zh-rCN")
public class StartJobsTest extends BoxTest {
    /**
     * Holds the JVM default locale from before each test so restoreLocale can put it back. The
     * config qualifier only picks resources, while the third test shows the app also reads
     * Locale.getDefault to decide on the agreement.
     */
    private Locale locale;

    @Before
    public void chinese() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // These RequestConstant fields are static and outlive a test in the same JVM, so each is
        // reset here to keep one test's state out of the next.
        RequestConstant.share_file = false;
        RequestConstant.SuccessUrl = "";
        RequestConstant.isConnect = false;
        SPUtils.setParam(context, "isremember", true);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void launcherAgreementThenMainScreen() throws Exception {
        Intent launch = launcherIntent();
        assertEquals(GreetActivity.class.getName(), launch.getComponent().getClassName());
        GreetActivity greet = start(GreetActivity.class, launch);
        settle();
        // The greeting screen draws its own title bar, so no support action bar may be set.
        assertNull("the screen's own title bar only", greet.getSupportActionBar());
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the agreement dialog", agreement != null && agreement.isShowing());

        assertEquals("用户协议", ((TextView) greet.findViewById(R.id.tv_Permission)).getText().toString());
        greet.findViewById(R.id.tv_Permission).performClick();
        Intent user = nextStarted();
        assertEquals(UserText.class.getName(), user.getComponent().getClassName());
        UserText userText = start(UserText.class, user);
        assertEquals("用户协议", ((TextView) userText.findViewById(R.id.acy_title)).getText().toString());
        assertTrue(((TextView) userText.findViewById(R.id.tv)).getText().toString().contains("本协议"));
        greet.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = nextStarted();
        assertEquals(privateText.class.getName(), privacy.getComponent().getClassName());
        privateText privateText = start(privateText.class, privacy);
        assertEquals("隐私政策", ((TextView) privateText.findViewById(R.id.acy_title)).getText().toString());

        greet.findViewById(R.id.bt_start).performClick();
        // "privacy" still holds true here, meaning not yet accepted, so Start must start nothing.
        assertNull("not accepted yet", nextStarted());
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button writes false; the default true passed to getParam would fail this
        // check if the key were never written.
        assertFalse((Boolean) SPUtils.getParam(context, "privacy", true));
        greet.findViewById(R.id.bt_start).performClick();
        Intent main = nextStarted();
        assertEquals(MainACtivity.class.getName(), main.getComponent().getClassName());
        // The greeting finishes itself once it has started the main screen, so Back from the main
        // screen does not return to it.
        assertTrue(greet.isFinishing());
        final MainACtivity screen = start(MainACtivity.class, main);
        assertNotNull(screen.findViewById(R.id.lv_filelist));
    }

    @Test
    public void agreementRules() throws Exception {
        // The check box toggles the acceptance; unticked, Start does nothing.
        GreetActivity greet = start(GreetActivity.class, launcherIntent());
        settle();
        // Each tap on the check box flips the stored flag: the first tap gives false (accepted),
        // the second gives true again, which leaves Start inert at the next click.
        greet.findViewById(R.id.iv_ok).performClick();
        assertFalse((Boolean) SPUtils.getParam(context, "privacy", true));
        greet.findViewById(R.id.iv_ok).performClick();
        assertTrue((Boolean) SPUtils.getParam(context, "privacy", true));
        greet.findViewById(R.id.bt_start).performClick();
        assertNull(nextStarted());

        // Accepted once: the next start goes straight on to the main screen.
        SPUtils.setParam(context, "privacy", false);
        GreetActivity again = start(GreetActivity.class, launcherIntent());
        settle();
        assertEquals(MainACtivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // Outside the Chinese locale there is no agreement to accept.
        SPUtils.setParam(context, "privacy", true);
        // Under the US locale, and with "privacy" still true, no dialog may appear. The reset
        // makes getLatestAlertDialog see only dialogs from this start.
        Locale.setDefault(Locale.US);
        ShadowAlertDialog.reset();
        start(GreetActivity.class, launcherIntent());
        settle();
        assertEquals(MainACtivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void doubleBackExitsTheApp() throws Exception {
        // A stored key that the second Back press must clear to the empty string, as checked at
        // the end of the test.
        SPUtils.setParam(context, "privacy_key", "1234");
        // A touch phone: no view of the screen holds the key focus that Back would go to first.
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        MainACtivity main = start(MainACtivity.class, new Intent().setClass(context, MainACtivity.class));
        // The first press only shows the quit toast and keeps the screen; the second finishes it.
        back(main);
        assertEquals(context.getString(R.string.SSKCloudquit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertEquals("", SPUtils.getParam(context, "privacy_key", ""));
    }

    private static void back(MainACtivity main) {
        // Both the down and the up event are sent, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The manifest's launcher intent, as Android builds it. */
    private Intent launcherIntent() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Exactly one activity must answer the launcher intent; its class is then set on the
        // intent so the test starts what the manifest names.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        return launch.setClassName(context, found.get(0).activityInfo.name);
    }

    /** Lets the greeting's 500 ms animation run out. */
    private static void settle() {
        // Advancing the main looper 700 ms covers the 500 ms animation with a margin, so anything
        // it posts on finishing has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }
}
