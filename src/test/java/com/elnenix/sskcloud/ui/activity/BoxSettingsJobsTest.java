/*
 * Drives the box's settings screens from the Settings tab of the connected main screen and checks
 * each job on both sides: the box object's fields such as name, passwords, channel, upstream
 * network, Samba state, firmware commands and restarts, and the toasts, panels, dialogs and
 * count-downs the app shows. settingsTab connects and switches tabs, open clicks a row and starts
 * whichever screen the app asked for, and each test then acts on that screen. RequestConstant's
 * static fields are shared by every screen and every test, so settingsState clears them before
 * each test and plainExecutor restores the AsyncTask executor and two flags afterwards.
 * Count-downs are stepped with pass, which moves the main looper's clock, and the upstream Wi-Fi
 * screen's slow checks are awaited with waitLong.
 */
package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.Dao.Dao;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.task.device.GetWifiAsyncTask;
import com.elnenix.sskcloud.ui.widght.ip.IPSetDialog;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The box settings jobs, from the Settings tab of the main screen connected to the box
 * stand-in: Wi-Fi name and password, admin password, reboot, format, safe eject, static WAN IP,
 * upstream Wi-Fi, Samba, firmware update and Wi-Fi channel.
 */
public class BoxSettingsJobsTest extends BoxTest {

    /**
     * These statics outlive a single test in the same process, so a connection or flag left by one
     * test would change what the next one sees; all are cleared before any screen starts.
     */
    @Before
    public void settingsState() {
        RequestConstant.SuccessUrl = "";
        RequestConstant.UpdateFir = false;
        RequestConstant.isConnect = false;
        RequestConstant.isRemote = false;
        RequestConstant.EXIT_KEY = false;
        RequestConstant.mFirmwareVerUpdate = false;
        RequestConstant.WANIP = "";
        RequestConstant.UP_SSI = "";
    }

    /**
     * Some tests replace the AsyncTask executor; passing null restores the default, so a
     * thread-per-task executor does not carry into later tests.
     */
    @After
    public void plainExecutor() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        RequestConstant.EXIT_KEY = false;
        RequestConstant.mFirmwareVerUpdate = false;
    }

    /** The main screen connected to the box, on its Settings tab. */
    private MainACtivity settingsTab() throws Exception {
        MainACtivity main = start(MainACtivity.class, new Intent());
        // A finished connection is taken to mean a URL has been set and isConnect has gone back to
        // false.
        waitFor("the box to connect", () -> !"".equals(RequestConstant.SuccessUrl) && !RequestConstant.isConnect);
        main.findViewById(R.id.home_tab_mine).performClick();
        // Idling runs the tab switch the click posted before the tab's rows are used.
        idle();
        return main;
    }

    /** Clicks a view and starts the screen of the given type that the app asked for. */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        idle();
        Intent next;
        // Drains the started intents until one names the wanted class, skipping intents without a
        // component and those for other screens; if none is left, next is null and the assert
        // fails naming the type.
        do {
            next = nextStarted();
        } while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
        assertNotNull(type.getSimpleName() + " opens", next);
        return start(type, next);
    }

    private static void idle() {
        // Runs every main-looper task that is already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run (count-downs, delayed checks). */
    private static void pass(int seconds) {
        // Moves the clock one second at a time so a task scheduled every second runs once per
        // step; for example pass(16) steps one second past a 15 s count-down.
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Confirms the app's latest dialog (the CustomDialog / input dialog "confirm" button). */
    private static Dialog confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // dialog_confirm is the confirm button's id in the app's dialogs; the idle lets the work
        // the click posts run before returning.
        d.findViewById(R.id.dialog_confirm).performClick();
        idle();
        return d;
    }

    // ---------------------------------------------------------------- Wi-Fi name

    @Test
    public void changesTheWifiName() throws Exception {
        SystemSetActivity system = open(settingsTab(), R.id.set_system_set, SystemSetActivity.class);
        final ModifySSIDActivity ssid = open(system, R.id.rl_modify_ssid, ModifySSIDActivity.class);
        // The field starts filled with the box's current name.
        assertEquals(box.ssid, ((EditText) ssid.findViewById(R.id.et_modify_ssid)).getText().toString());

        type(ssid, R.id.et_modify_ssid, "Travel_Box");
        ssid.findViewById(R.id.modify_confirm).performClick();
        waitFor("the success panel", () -> shown(ssid, R.id.ll_ssid_success));
        assertEquals("Travel_Box", box.ssid);
        assertFalse(shown(ssid, R.id.ll_ssid_modify));
        assertEquals(ssid.getString(R.string.setfrag_setssid_successs), toast());
    }

    @Test
    public void wifiNameRules() throws Exception {
        SystemSetActivity system = open(settingsTab(), R.id.set_system_set, SystemSetActivity.class);
        final ModifySSIDActivity ssid = open(system, R.id.rl_modify_ssid, ModifySSIDActivity.class);
        String url = RequestConstant.SuccessUrl;
        // Each bad name, empty, with a hyphen, or 21 letters long, must be refused with the same
        // toast; bad is the assert's message so a failure names its case, and the toasts are reset
        // first so an earlier one cannot pass the check.
        for (String bad : new String[]{"", "Box-1", "ABCDEFGHIJKLMNOPQRSTU"}) {
            ShadowToast.reset();
            type(ssid, R.id.et_modify_ssid, bad);
            ssid.findViewById(R.id.modify_confirm).performClick();
            idle();
            assertEquals(bad, ssid.getString(R.string.wifiname), toast());
        }
        // The disk is out: the box refuses and says so.
        box.diskPresent = false;
        // A valid name this time, so the refusal can only come from the box's answer while the
        // disk is out.
        type(ssid, R.id.et_modify_ssid, "Other_Box");
        ssid.findViewById(R.id.modify_confirm).performClick();
        waitFor("the box's answer", () -> ssid.getString(R.string.exit_hard).equals(toast()));
        // The box keeps the name it already had.
        assertEquals("BoxStandIn", box.ssid);
        assertFalse(shown(ssid, R.id.ll_ssid_success));
        // SuccessUrl is unchanged, so the refusal does not drop the connection.
        assertEquals(url, RequestConstant.SuccessUrl);
    }

    // ---------------------------------------------------------------- Wi-Fi password

    @Test
    public void changesTheWifiPassword() throws Exception {
        // The remembered flag is set to true first so the test can see the password change clear
        // it.
        SPUtils.setParam(context, "isremember", true);
        SystemSetActivity system = open(settingsTab(), R.id.set_system_set, SystemSetActivity.class);
        final ModifyWifiActivity wifi = open(system, R.id.rl_modify_password, ModifyWifiActivity.class);

        // The old-password field takes the admin password, which is what the test expects the box
        // to check here.
        type(wifi, R.id.et_old_password, box.adminPwd);
        type(wifi, R.id.et_new_password, "newpass88");
        type(wifi, R.id.wifi_new2_password, "newpass88");
        wifi.findViewById(R.id.modify_confirm).performClick();
        waitFor("the box's answer", () -> wifi.getString(R.string.system_set_success_wifi).equals(toast()));
        assertEquals("newpass88", box.wifiPwd);
        assertEquals(false, SPUtils.getParam(context, "isremember", true));
    }

    @Test
    public void wifiPasswordRules() throws Exception {
        SystemSetActivity system = open(settingsTab(), R.id.set_system_set, SystemSetActivity.class);
        final ModifyWifiActivity wifi = open(system, R.id.rl_modify_password, ModifyWifiActivity.class);
        // Each row is old password, new password, confirmation and expected toast: a mismatched
        // confirmation, a 5-character password and an empty one, all refused before anything is
        // sent.
        String[][] cases = {
                {"admin", "newpass88", "newpass99", wifi.getString(R.string.newerror)},
                {"admin", "short", "short", wifi.getString(R.string.setfrag_wifi_trim_wifi)},
                {"admin", "", "", wifi.getString(R.string.setfrag_wifi_trim_admin)},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(wifi, R.id.et_old_password, c[0]);
            type(wifi, R.id.et_new_password, c[1]);
            type(wifi, R.id.wifi_new2_password, c[2]);
            wifi.findViewById(R.id.modify_confirm).performClick();
            idle();
            assertEquals(c[3], toast());
        }
        // A wrong old password is caught by the box's answer.
        ShadowToast.reset();
        type(wifi, R.id.et_old_password, "wrong");
        type(wifi, R.id.et_new_password, "newpass88");
        type(wifi, R.id.wifi_new2_password, "newpass88");
        wifi.findViewById(R.id.modify_confirm).performClick();
        waitFor("the old password to be refused", () -> wifi.getString(R.string.olderror).equals(toast()));
        // The Wi-Fi password keeps its earlier value after the refusal.
        assertEquals("12345678", box.wifiPwd);
    }

    // ---------------------------------------------------------------- admin password

    /** No screen of the app starts ModifyAdminActivity: Android starts it (the app connected). */
    private ModifyAdminActivity adminScreen() throws Exception {
        // settingsTab is called only for its connection; the returned screen is not used.
        settingsTab();
        return start(ModifyAdminActivity.class, new Intent(context, ModifyAdminActivity.class));
    }

    @Test
    public void changesTheAdminPassword() throws Exception {
        final ModifyAdminActivity admin = adminScreen();
        type(admin, R.id.et_modify_admin_password, "admin");
        type(admin, R.id.et_modify_new_admin_password, "s3cret");
        admin.findViewById(R.id.modify_confirm).performClick();
        waitFor("the success panel", () -> shown(admin, R.id.ll_admin_success));
        assertEquals("s3cret", box.adminPwd);
        // The new password has to land in three places: on the box, in RequestConstant.ADMIN and
        // in the database row for the box's uid.
        assertEquals("s3cret", RequestConstant.ADMIN);
        assertEquals(admin.getString(R.string.setfrag_setpwd_successs), toast());
        assertEquals("s3cret", new Dao(context).getPasswordUid(box.uid));
    }

    @Test
    public void adminPasswordErrors() throws Exception {
        final ModifyAdminActivity admin = adminScreen();
        // An empty new password is refused before anything is sent.
        type(admin, R.id.et_modify_admin_password, "admin");
        admin.findViewById(R.id.modify_confirm).performClick();
        // The toast is checked with no wait, so the refusal comes before any request.
        assertEquals(admin.getString(R.string.setfrag_wifi_trim_admin), toast());

        type(admin, R.id.et_modify_admin_password, "wrong");
        type(admin, R.id.et_modify_new_admin_password, "s3cret");
        admin.findViewById(R.id.modify_confirm).performClick();
        // A wrong current password is caught only by the box's answer, so this waits and the box
        // keeps "admin".
        waitFor("the current password to be refused", () -> admin.getString(R.string.setfrag_pwderror).equals(toast()));
        assertEquals("admin", box.adminPwd);

        // The box answers the check, then is gone when the new password is sent (stopped as the
        // app hands the password task to the background): the failure is reported and the
        // success panel stays hidden.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Every task runs on a new thread; before it starts, the stack is checked, and when
            // the task is handed over from GetWifiAsyncTask.onPostExecute the box is stopped, so
            // the password task that follows finds no box.
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                if (e.getClassName().equals(GetWifiAsyncTask.class.getName()) && e.getMethodName().equals("onPostExecute")) {
                    try {
                        box.stop();
                    } catch (java.io.IOException ignored) {
                    }
                }
            }
            new Thread(task).start();
        });
        type(admin, R.id.et_modify_admin_password, "admin");
        admin.findViewById(R.id.modify_confirm).performClick();
        waitFor("the failure", () -> admin.getString(R.string.setfrag_setpwd_failure).equals(toast()));
        assertFalse(shown(admin, R.id.ll_admin_success));
        assertEquals("admin", box.adminPwd);
        // A new box is started on the same root, so the box field holds a running box again after
        // this test.
        box = new box.BoxStandIn(root).start();
    }

    // ---------------------------------------------------------------- reboot

    @Test
    public void rebootsTheBox() throws Exception {
        final SystemSetActivity system = open(settingsTab(), R.id.set_system_set, SystemSetActivity.class);
        system.findViewById(R.id.rl_reboot).performClick();
        confirmDialog();
        waitFor("the reboot message", () -> system.getString(R.string.reboot_success).equals(toast()));
        // One confirmed reboot counts one restart on the box.
        assertEquals(1, box.restarts);

        // With the box stopped, the same reboot has to end with the no-device toast.
        box.stop();
        system.findViewById(R.id.rl_reboot).performClick();
        confirmDialog();
        waitFor("no box", () -> system.getString(R.string.find_no_device).equals(toast()));
        // The box is started again so later code finds it running.
        box = new box.BoxStandIn(root).start();
    }

    // ---------------------------------------------------------------- format

    @Test
    public void formatsTheDisk() throws Exception {
        File disk = new File(root, "sda1");
        new File(disk, "Photos").mkdirs();
        // A small file under sda1/Photos makes the format's effect visible on disk.
        FileOutputStream out = new FileOutputStream(new File(disk, "Photos/a.jpg"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        final SystemSetActivity system = open(settingsTab(), R.id.set_system_set, SystemSetActivity.class);
        final FormatActivity format = open(system, R.id.rl_format, FormatActivity.class);

        type(format, R.id.et_format_admin, "wrong");
        format.findViewById(R.id.modify_confirm).performClick();
        waitFor("the password to be refused", () -> format.getString(R.string.setfrag_pwderror).equals(toast()));
        // The wrong password leaves the file in place.
        assertTrue(new File(disk, "Photos/a.jpg").exists());

        type(format, R.id.et_format_admin, box.adminPwd);
        format.findViewById(R.id.modify_confirm).performClick();
        waitFor("the format to finish", () -> format.getString(R.string.formattingsuccess).equals(toast()));
        // After the format Photos is gone and both the format screen and the system screen finish.
        assertFalse(new File(disk, "Photos").exists());
        assertTrue(format.isFinishing());
        assertTrue(system.isFinishing());
    }

    // ---------------------------------------------------------------- safe eject

    @Test
    public void ejectsTheDiskSafely() throws Exception {
        final SecurityExit exit = open(settingsTab(), R.id.rl_safety, SecurityExit.class);
        exit.findViewById(R.id.exit_confirm).performClick();
        // EXIT_KEY turns true once the eject is accepted, and by then the box reports its disk as
        // absent.
        waitFor("the eject to be accepted", () -> RequestConstant.EXIT_KEY);
        assertFalse(box.diskPresent);
        TextView countdown = ShadowDialog.getLatestDialog().findViewById(R.id.chronometer);
        // The count-down starts at 00:15 with the success panel still hidden; pass(16) runs one
        // second past the end of the count.
        assertEquals("00:15", countdown.getText().toString());
        assertFalse(shown(exit, R.id.ll_exit_success));
        pass(16);
        assertTrue(shown(exit, R.id.ll_exit_success));
        // showedToast looks through every toast shown so far, so a later toast cannot hide the
        // success message.
        assertTrue(ShadowToast.showedToast(exit.getString(R.string.security_success)));
    }

    // ---------------------------------------------------------------- static WAN IP

    @Test
    public void setsAStaticWanIp() throws Exception {
        // A cable in the WAN port is what makes the static IP row show;
        // staticWanIpNeedsTheWanCable checks it stays hidden without one.
        box.wanCable = true;
        final SystemSetActivity system = open(settingsTab(), R.id.set_system_set, SystemSetActivity.class);
        assertTrue(shown(system, R.id.rl_set_ip));
        system.findViewById(R.id.rl_set_ip).performClick();
        waitFor("the IP dialog", () -> ShadowDialog.getLatestDialog() instanceof IPSetDialog);
        IPSetDialog dialog = (IPSetDialog) ShadowDialog.getLatestDialog();
        // The dialog opens filled with the box's current IP, netmask and gateway.
        assertEquals(box.wanIp, dialog.getIpText(system));
        assertEquals(box.netmask, dialog.getNetmaskText(system));
        assertEquals(box.gateway, dialog.getGatewayText(system));

        // The last child of the IP row is its last field; only that field changes, to 50, so the
        // box should end on 192.168.1.50.
        ViewGroup ip = dialog.findViewById(R.id.set_ip);
        ((EditText) ip.getChildAt(ip.getChildCount() - 1)).setText("50");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor("the box's answer", () -> system.getString(R.string.setfrag_setssid_successs).equals(toast()));
        assertEquals("192.168.1.50", box.wanIp);
        // The dialog closes once the box accepts the address.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void staticWanIpNeedsTheWanCable() throws Exception {
        SystemSetActivity system = open(settingsTab(), R.id.set_system_set, SystemSetActivity.class);
        assertFalse(shown(system, R.id.rl_set_ip));
    }

    // ---------------------------------------------------------------- upstream Wi-Fi

    /** The rows the hot-spot list shows, laid out as on screen. */
    private static List<View> rows(RecyclerView list) {
        // A RecyclerView creates its row views only on layout, so it is measured and laid out at
        // exactly 480 by 800 first; only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.hotspot_wifi_name)).getText().toString();
    }

    private static View row(RecyclerView list, String ssid) {
        // Returns the first row showing that name, or null if no such row is on screen.
        for (View row : rows(list)) if (ssid.equals(name(row))) return row;
        return null;
    }

    /** Like waitFor, for the hot-spot screen's own checks 20 s after a join request. */
    private static void waitLong(String what, Callable<Boolean> condition) throws Exception {
        // 35 s covers the screen's check 20 s after a join request with room to spare; the main
        // looper is idled every 50 ms so the screen's posted work runs meanwhile.
        long end = System.currentTimeMillis() + 35000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void joinsAnUpstreamWifi() throws Exception {
        // Adds a second scanned network, Cafe, beside Home_WiFi for the second join below.
        box.upstream.put("Cafe", new String[]{"", "60"});
        // Each background task on its own thread: the join task sleeps between its checks and
        // would otherwise hold Android's shared serial executor for 40 s.
        final List<Thread> workers = new CopyOnWriteArrayList<>();
        // The threads are recorded in workers so stop can interrupt and end them.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            workers.add(t);
            t.start();
        });
        final MainACtivity main = settingsTab();
        final HotSpotActivity hotspot = open(main, R.id.rl_hotspot, HotSpotActivity.class);
        final RecyclerView list = hotspot.findViewById(R.id.recycler_view);
        // Both networks must be listed before clicking, and the leave button is hidden while no
        // network is joined.
        waitFor("the scanned networks", () -> row(list, "Home_WiFi") != null && row(list, "Cafe") != null);
        assertFalse(shown(hotspot, R.id.hotspot_delete));

        row(list, "Home_WiFi").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.dialog_edit)).setText("12345678");
        // The typed password is confirmed, which sends the join request to the box.
        confirmDialog();
        // The box's upSsid shows the request reached it, well before the screen's own check.
        waitFor("the box to join", () -> "Home_WiFi".equals(box.upSsid));

        // The screen checks the box's upstream state 20 s after the request.
        waitLong("the joined network", () -> hotspot.getString(R.string.hotspot_success).equals(toast()));
        waitFor("the joined network on top", () -> shown(hotspot, R.id.hotspot_delete)
                && "Home_WiFi".equals(name(rows(list).get(0))) && row(list, "Cafe") != null);
        // The joined network moves to the top without staying a second time lower in the list.
        assertEquals(1, countRows(list, "Home_WiFi"));
        final TextView state = main.findViewById(R.id.tv_state);
        // The main screen's tv_state shows the joined network's name.
        waitFor("the Settings tab to show it", () -> "Home_WiFi".equals(state.getText().toString()));

        // The join task's later checks (at 30 and 40 s) are skipped once joined: wake it from its
        // sleeps so it ends within this test.
        stop(workers);

        // The phone loses the box while it changes networks and the box joins late: found again
        // at the 20 s check, it is still checked at 30 s.
        ShadowToast.reset();
        row(list, "Cafe").performClick();
        confirmDialog();
        waitFor("the box to join", () -> "Cafe".equals(box.upSsid));
        // Clearing SuccessUrl makes the phone lose the box, and clearing upSsid makes the box seem
        // not yet joined.
        RequestConstant.SuccessUrl = "";
        box.upSsid = "";
        // Sets Cafe after 25 s, between the screen's checks at 20 s and 30 s, so only the 30 s
        // check can see the join.
        Thread late = new Thread(() -> {
            try {
                Thread.sleep(25000);
                box.upSsid = "Cafe";
            } catch (InterruptedException ignored) {
            }
        });
        workers.add(late);
        late.start();
        // The 35 s wait also covers the 30 s check that finds Cafe joined.
        waitLong("the joined network", () -> hotspot.getString(R.string.hotspot_success).equals(toast()));
        waitFor("the Settings tab to show it", () -> "Cafe".equals(state.getText().toString()));
        stop(workers);
    }

    private static void stop(List<Thread> workers) throws InterruptedException {
        for (Thread t : workers) {
            // Interrupts and joins for 100 ms until the thread is dead, repeating because one
            // interrupt may be caught and followed by another sleep.
            while (t.isAlive()) {
                t.interrupt();
                t.join(100);
            }
        }
        // The list is emptied so a later stop call starts with no threads.
        workers.clear();
    }

    private static int countRows(RecyclerView list, String ssid) {
        // Counts every laid-out row with that name, so a network listed twice gives 2.
        int n = 0;
        for (View row : rows(list)) if (ssid.equals(name(row))) n++;
        return n;
    }

    @Test
    public void leavesTheUpstreamWifi() throws Exception {
        // The box is already joined before connecting, so the screen opened from tv_state shows
        // the network as joined.
        box.upSsid = "Home_WiFi";
        final MainACtivity main = settingsTab();
        final HotSpotActivity hotspot = open(main, R.id.tv_state, HotSpotActivity.class);
        final RecyclerView list = hotspot.findViewById(R.id.recycler_view);
        waitFor("the joined network", () -> shown(hotspot, R.id.hotspot_delete) && row(list, "Home_WiFi") != null);

        hotspot.findViewById(R.id.hotspot_delete).performClick();
        confirmDialog();
        // The hot-spot screen finishing marks that the leave is done.
        waitFor("the box to leave", () -> hotspot.isFinishing());
        assertEquals("", box.upSsid);
        // Leaving also clears the shared upstream name.
        assertEquals("", RequestConstant.UP_SSI);
        assertEquals(hotspot.getString(R.string.setfrag_setssid_successs), toast());
    }

    @Test
    public void upstreamWifiErrors() throws Exception {
        final HotSpotActivity hotspot = open(settingsTab(), R.id.rl_hotspot, HotSpotActivity.class);
        final RecyclerView list = hotspot.findViewById(R.id.recycler_view);
        waitFor("the scanned networks", () -> row(list, "Home_WiFi") != null);

        // An empty password is refused before anything is sent.
        row(list, "Home_WiFi").performClick();
        confirmDialog();
        // An empty password is refused with no wait, before anything is sent.
        assertEquals(hotspot.getString(R.string.setfrag_wifi_trim_admin), toast());

        // The disk was ejected meanwhile: the box says so and no check is waited for.
        box.diskPresent = false;
        // The password is given this time, so the refusal has to come from the box with its disk
        // out.
        row(list, "Home_WiFi").performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("12345678");
        confirmDialog();
        waitFor("the box's answer", () -> hotspot.getString(R.string.exit_hard).equals(toast()));
        // No network was joined on the box.
        assertEquals("", box.upSsid);

        // With a cable in the WAN port the Settings tab does not open the hot-spot screen.
        box.diskPresent = true;
        // With the WAN cable in, the hot-spot row only shows the Hostspot toast instead of opening
        // the screen.
        box.wanCable = true;
        // The old hot-spot screen is closed before a new main screen is connected.
        hotspot.finish();
        MainACtivity main = settingsTab();
        main.findViewById(R.id.rl_hotspot).performClick();
        idle();
        assertEquals(main.getString(R.string.Hostspot), toast());
    }

    // ---------------------------------------------------------------- Samba

    @Test
    public void switchesSamba() throws Exception {
        final SambaActivity samba = open(settingsTab(), R.id.set_samba, SambaActivity.class);
        final CompoundButton sw = samba.findViewById(R.id.switch_samba);
        // The switch is off once the box's Samba state has been read.
        waitFor("the Samba state", () -> !sw.isChecked());
        assertEquals("\\\\127.0.0.1", ((TextView) samba.findViewById(R.id.tv_windows)).getText().toString());

        // Each click has to flip both the box's Samba state and the switch.
        sw.performClick();
        waitFor("Samba on", () -> box.samba && sw.isChecked());
        sw.performClick();
        waitFor("Samba off", () -> !box.samba && !sw.isChecked());
    }

    // ---------------------------------------------------------------- firmware

    @Test
    public void updatesTheFirmware() throws Exception {
        // The box offers a newer build than the one it runs, so About shows its red point beside
        // the current version.
        box.newFirmware = "CloudageV11_6_90";
        final AboutActivity about = open(settingsTab(), R.id.set_about, AboutActivity.class);
        assertTrue(shown(about, R.id.about_point));
        assertEquals("CloudageV11_6_88", ((TextView) about.findViewById(R.id.about_dev)).getText().toString());

        about.findViewById(R.id.rl_about_dev).performClick();
        confirmDialog();
        // The update has started when the box has recorded one command, UpdateFir is false again
        // and the count-down dialog is up.
        waitFor("the update to start", () -> box.firmwareUpdates.size() == 1 && !RequestConstant.UpdateFir
                && ShadowDialog.getLatestDialog().findViewById(R.id.chronometer) != null);
        assertEquals("FIRWAREUPDATE", box.firmwareUpdates.get(0));
        assertEquals("CloudageV11_6_90", box.curFirmware);
        // The count-down starts at 02:00; pass(121) runs one second past its 120 s, after which
        // the success toast shows and About finishes.
        assertEquals("02:00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.chronometer)).getText().toString());
        pass(121);
        assertEquals(about.getString(R.string.about_dev_update_success), toast());
        assertTrue(about.isFinishing());
    }

    @Test
    public void forcedFirmwareUpdateOnConnect() throws Exception {
        // A V11 box on build 80 is updated on connect from the image the app carries.
        box.curFirmware = box.newFirmware = "CloudageV11_6_80";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(MainACtivity.class, new Intent());
        waitFor("the image to be uploaded and installed", () -> box.firmwareUpdates.size() == 1
                && ShadowDialog.getLatestDialog().findViewById(R.id.chronometer) != null);
        // The command sent is the path of the image the app uploaded onto sda1.
        assertEquals("/sda1/SSK_UPDATE_FM_F200_6_88_7628.tar", box.firmwareUpdates.get(0));
        // Up to 4096 bytes of the asset are read and trimmed to the n bytes read, then compared
        // with the file uploaded to the box.
        byte[] image = new byte[4096];
        int n = context.getAssets().open("SSK_UPDATE_FM_F200_6_88_7628.tar").read(image);
        assertArrayEquals(Arrays.copyOf(image, n), Files.readAllBytes(new File(root, "sda1/SSK_UPDATE_FM_F200_6_88_7628.tar").toPath()));
    }

    @Test
    public void aboutUploadsTheImageToAnOldBuild() throws Exception {
        // A V10 box before build 81 has no online update: About sends it the image the app carries.
        box.curFirmware = box.newFirmware = "CloudageV10_6_80";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity about = open(settingsTab(), R.id.set_about, AboutActivity.class);
        about.findViewById(R.id.rl_about_dev).performClick();
        confirmDialog();
        waitFor("the image to be uploaded and installed", () -> box.firmwareUpdates.size() == 1
                && ShadowDialog.getLatestDialog().findViewById(R.id.chronometer) != null);
        // For this older build the command names the uploaded image's path on sda1.
        assertEquals("/sda1/CloudageV10_6_81.bin", box.firmwareUpdates.get(0));
    }

    // ---------------------------------------------------------------- Wi-Fi channel

    /** The row of a channel (position = channel - 1) as the list shows it. */
    private static View channelRow(ListView list, int channel) {
        // populateItems makes the ListView build its rows so getChildAt works; channel 6, for
        // example, is at position 5.
        shadowOf(list).populateItems();
        return list.getChildAt(channel - 1);
    }

    private static boolean marked(ListView list, int channel) {
        // A channel counts as marked when its check image is visible.
        return channelRow(list, channel).findViewById(R.id.wifi_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void setsTheWifiChannel() throws Exception {
        settingsTab();
        // No screen of the app starts WIFISelectActivity: Android starts it.
        final WIFISelectActivity select = start(WIFISelectActivity.class, new Intent(context, WIFISelectActivity.class));
        final ListView list = select.findViewById(R.id.lv_wifi);
        // The box starts on channel 6, which must be marked once its channel has been read.
        waitFor("the box's channel", () -> marked(list, 6));

        // Position 10 is channel 11.
        shadowOf(list).performItemClick(10);
        waitFor("the new channel", () -> select.getString(R.string.set_channel_success).equals(toast()));
        assertEquals(11, box.channel);
        // Only the new channel keeps the mark.
        assertTrue(marked(list, 11));
        assertFalse(marked(list, 6));
    }

    @Test
    public void aChannelTheBoxRefusesIsNotMarked() throws Exception {
        settingsTab();
        final WIFISelectActivity select = start(WIFISelectActivity.class, new Intent(context, WIFISelectActivity.class));
        final ListView list = select.findViewById(R.id.lv_wifi);
        waitFor("the box's channel", () -> marked(list, 6));

        shadowOf(list).performItemClick(13); // channel 14: the box takes 1 to 13
        waitFor("the failure", () -> select.getString(R.string.set_channel_failure).equals(toast()));
        // The box keeps channel 6, and the mark stays on it.
        assertEquals(6, box.channel);
        assertTrue(marked(list, 6));
        assertFalse(marked(list, 14));
    }
}
