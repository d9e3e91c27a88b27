/*
 * Robolectric tests, run with zh-rCN resources, drive the app's login screen and its first-time
 * Wi-Fi setup screen, checking toasts, whether the screen finishes, saved preferences and the
 * fields of the inherited `box`. Tests either go through launchMain and connectedThenStarted,
 * which reset the static RequestConstant flags, start MainACtivity and collect started intents
 * until the wanted screen appears, or start the screen directly after setting RequestConstant
 * fields themselves. The `started` list is shared by connectedThenStarted calls and cleared at
 * each one. RequestConstant fields are static, so each test sets the ones it relies on before
 * starting a screen.
 */
package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Logging in with the box's admin password, and the first-time setup of the box's Wi-Fi. */
@Config(qualifiers = "zh-rCN")
public class LoginSetupJobsTest extends BoxTest {

    /**
     * The admin password reaches the app only through the box, since box.adminPwd is set before
     * launchMain, which starts with no saved login so that LoginActivity is started.
     */
    @Test
    public void loginWithTheBoxAdminPasswordAndRememberIt() throws Exception {
        box.adminPwd = "s3cret";
        launchMain(false);
        Intent shown = connectedThenStarted(LoginActivity.class);
        LoginActivity login = start(LoginActivity.class, shown);

        // A wrong password only toasts pwd_error and leaves the screen open; the remember box is
        // checked before the right password so that isremember and the box's uid get saved.
        login(login, "wrong1");
        assertEquals(str(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ((android.widget.CheckBox) login.findViewById(R.id.pwd_check)).performClick();
        login(login, "s3cret");
        assertTrue(login.isFinishing());
        assertEquals(true, SPUtils.getParam(context, "isremember", false));
        assertEquals(box.uid, SPUtils.getParam(context, "UID_Name", ""));

        // Remembered: the next connection to this box asks no more.
        launchMain(true);
        // launchMain(true) keeps the saved login, so after the connection no screen is started and
        // the list is empty.
        assertEquals(new ArrayList<String>(), startedWhileConnecting());
    }

    /**
     * No connection here: the password is set on RequestConstant.ADMIN directly, "abc" is rejected
     * as too short, and the padded password is accepted after trimming.
     */
    @Test
    public void loginRules() throws Exception {
        RequestConstant.ADMIN = "s3cret";
        LoginActivity login = start(LoginActivity.class, new Intent().setClass(context, LoginActivity.class));
        login(login, "abc");
        assertEquals(str(R.string.configure_admin_length), ShadowToast.getTextOfLatestToast());
        login(login, "   s3cret  ");
        assertTrue("the password is trimmed", login.isFinishing());
        assertEquals("not remembered", false, SPUtils.getParam(context, "isremember", false));
    }

    /**
     * The getParam default here is true, so the assertion can only pass if unchecking actually
     * wrote false.
     */
    @Test
    public void uncheckingRememberForgetsThePassword() throws Exception {
        RequestConstant.ADMIN = "s3cret";
        SPUtils.setParam(context, "isremember", true);
        LoginActivity login = start(LoginActivity.class, new Intent().setClass(context, LoginActivity.class));
        android.widget.CheckBox remember = login.findViewById(R.id.pwd_check);
        assertTrue(remember.isChecked());
        remember.performClick();
        login(login, "s3cret");
        assertTrue(login.isFinishing());
        assertEquals(false, SPUtils.getParam(context, "isremember", true));
    }

    /**
     * With box.firstUse set, the app starts SetWifiActivity instead of login, passing the box's
     * current network name as "wifiName", which prefills the name field.
     */
    @Test
    public void firstUseSetsTheBoxWifi() throws Exception {
        box.firstUse = true;
        launchMain(false);
        Intent shown = connectedThenStarted(SetWifiActivity.class);
        assertEquals("BoxStandIn", shown.getStringExtra("wifiName"));
        SetWifiActivity setup = start(SetWifiActivity.class, shown);
        assertEquals("BoxStandIn", text(setup, R.id.et_wifiname));

        ((EditText) setup.findViewById(R.id.et_wifiname)).setText("Home_5G");
        ((EditText) setup.findViewById(R.id.et_password)).setText("abcd1234");
        // The first tap only shows the confirmation panel with the entered name; nothing reaches
        // the box until tv_ok is tapped.
        setup.findViewById(R.id.tv_next).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.ll_wifi_true).getVisibility());
        assertEquals("Home_5G", text(setup, R.id.tv_wifiname));
        setup.findViewById(R.id.tv_ok).performClick();
        // Sending happens asynchronously, so the box's fields are checked only after the finish
        // panel is shown.
        waitFor("the finish panel", () -> setup.findViewById(R.id.ll_finish).getVisibility() == View.VISIBLE);
        assertEquals("Home_5G", box.ssid);
        assertEquals("abcd1234", box.wifiPwd);
        assertFalse(box.firstUse);
    }

    /**
     * SuccessUrl is set by hand because this test starts SetWifiActivity without going through
     * MainACtivity.
     */
    @Test
    public void setupRules() throws Exception {
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        final SetWifiActivity setup = start(SetWifiActivity.class,
                new Intent().setClass(context, SetWifiActivity.class).putExtra("wifiName", "BoxStandIn"));
        EditText name = setup.findViewById(R.id.et_wifiname), pwd = setup.findViewById(R.id.et_password);
        // A 7-character password is rejected with configure_pwd_hint.
        pwd.setText("1234567");
        setup.findViewById(R.id.tv_next).performClick();
        assertEquals(str(R.string.configure_pwd_hint), ShadowToast.getTextOfLatestToast());
        // "my-wifi" is rejected with the wifiname toast, and the field is put back to the extra's
        // name.
        name.setText("my-wifi");
        pwd.setText("abcd1234");
        setup.findViewById(R.id.tv_next).performClick();
        assertEquals(str(R.string.wifiname), ShadowToast.getTextOfLatestToast());
        assertEquals("BoxStandIn", name.getText().toString());
        name.setText("");
        setup.findViewById(R.id.tv_next).performClick();
        assertEquals("an empty name keeps the box's", "BoxStandIn", text(setup, R.id.tv_wifiname));

        // With the box stopped, the request fails: an Error toast and no finish panel.
        box.stop();
        setup.findViewById(R.id.tv_ok).performClick();
        waitFor("the failure", () -> str(R.string.Error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, setup.findViewById(R.id.ll_finish).getVisibility());

        // Six taps on the title leave the setup undone.
        RequestConstant.isFirstConfig = true;
        // Six taps on the title finish the screen and clear isFirstConfig, skipping setup.
        for (int i = 0; i < 6; i++) setup.findViewById(R.id.acy_title).performClick();
        assertTrue(setup.isFinishing());
        assertFalse(RequestConstant.isFirstConfig);
    }

    // ---------------------------------------------------------------- steps

    private final List<Intent> started = new ArrayList<>();

    /**
     * Resets the static connection flags so MainACtivity connects afresh; with remembered false
     * the saved login is also cleared, so login will be asked for.
     */
    private MainACtivity launchMain(boolean remembered) {
        RequestConstant.SuccessUrl = "";
        RequestConstant.isConnect = false;
        RequestConstant.isLogin = false;
        RequestConstant.isFirstConfig = true;
        RequestConstant.mFirmwareVerUpdate = false;
        if (!remembered) {
            SPUtils.setParam(context, "isremember", false);
            SPUtils.setParam(context, "UID_Name", "");
        }
        return start(MainACtivity.class, new Intent().setClass(context, MainACtivity.class));
    }

    /** Waits for the connection and returns the screen of this type the app started on it. */
    private Intent connectedThenStarted(Class<?> type) throws Exception {
        // The list is cleared first so intents from an earlier call cannot match; the loop drains
        // nextStarted into it on each poll until one targets the given class.
        started.clear();
        waitFor(type.getSimpleName() + " started", () -> {
            for (Intent i = nextStarted(); i != null; i = nextStarted()) started.add(i);
            for (Intent i : started) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return true;
            }
            return false;
        });
        for (Intent i : started) {
            if (type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The app's own screens started while the box connects. */
    private List<String> startedWhileConnecting() throws Exception {
        // Waits until the connection has set SuccessUrl, then drains every started intent, keeping
        // class names and skipping intents without a component.
        waitFor("the box connected", () -> !"".equals(RequestConstant.SuccessUrl));
        List<String> names = new ArrayList<>();
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static void login(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_next).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Resolved with the zh-rCN configuration, so the result matches the toasts the app shows.
     */
    private String str(int id) {
        return context.getString(id);
    }
}
