package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.tutk.IOTC.P2pTunnelAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Remote access through the P2P tunnel (the phone on mobile data, the box reached through the
 * tunnel on 127.0.0.1:8800) and the box's remote-access switch.
 */
public class RemoteJobsTest extends BoxTest {
    /** A box UID seen first by the scanner (the tunnel reaches the box stand-in whatever the UID). */
    private static final String SCANNED = "SCANNEDBOX0000000002";

    @Before
    public void remoteState() throws Exception {
        RequestConstant.SuccessUrl = "";
        RequestConstant.isRemote = false;
        RequestConstant.UID = "";
        RequestConstant.SSID = "";
        P2pTunnelAgent.boxAddress = "127.0.0.1:80";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtils.setParam(context, "isRemberPwd", true);
        SPUtils.setParam(context, "isShowPwd", false);
        new File(root, "sda1").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(root, "sda1/remote.txt"));
        out.write("over the tunnel".getBytes("UTF-8"));
        out.close();
    }

    @After
    public void closeTunnel() {
        if (RequestConstant.m_P2p != null) RequestConstant.m_P2p.P2pTunnelAbort();
        RequestConstant.SuccessUrl = "";
        RequestConstant.isRemote = false;
    }

    /** The phone has mobile data and no Wi-Fi: the box can only be reached remotely. */
    private void mobileData() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setDhcpInfo(new DhcpInfo());
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The RemoteActivity the Settings tab starts from the main screen. */
    private RemoteActivity openRemote(MainACtivity main) {
        main.findViewById(R.id.home_tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.set_remoteaccess).performClick();
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && !RemoteActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("Settings opens remote access", next);
        return start(RemoteActivity.class, next);
    }

    /** Adds a device by typing its UID in the manual dialog. */
    private void addByHand(RemoteActivity remote, String uid) {
        remote.findViewById(R.id.rl_remote_new_device).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.connect_hand).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_edit)).setText(uid);
        input.findViewById(R.id.dialog_confirm).performClick();
    }

    /** The list row of the device, laid out as the list shows it. */
    private View row(RemoteActivity remote, String uid) {
        ListView lv = remote.findViewById(R.id.remote_device_list);
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i);
            if (uid.equals(((TextView) v.findViewById(R.id.item_device_uid)).getText().toString())) return v;
        }
        return null;
    }

    private void login(String password) {
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.dialog_remote_pwd)).setText(password);
        login.findViewById(R.id.remote_login).performClick();
    }

    @Test
    public void connectsToTheBoxThroughTheTunnelAndTheFilesTabShowsIt() throws Exception {
        mobileData();
        final MainACtivity main = start(MainACtivity.class, new Intent());
        final RemoteActivity remote = openRemote(main);

        addByHand(remote, box.uid);
        View row = row(remote, box.uid);
        assertNotNull("the typed UID is listed", row);
        row.findViewById(R.id.rl_remote).performClick();
        // First setup made the box's admin password its Wi-Fi one: the factory "admin" is refused.
        box.adminPwd = box.wifiPwd;
        row(remote, box.uid).findViewById(R.id.rb_remote_connect).performClick();
        login("admin");
        waitFor("the refusal", () -> remote.getString(R.string.remote_admin_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(RequestConstant.isRemote);
        row(remote, box.uid).findViewById(R.id.rb_remote_connect).performClick();
        login(box.adminPwd);

        waitFor("remote access to close", () -> remote.isFinishing());
        assertEquals("http://127.0.0.1:8800/webdav", RequestConstant.SuccessUrl);
        assertTrue(RequestConstant.isRemote);
        main.findViewById(R.id.home_tab_file).performClick();
        final TextView status = main.findViewById(R.id.tv_warning);
        waitFor("the Files tab to show the remote box",
                () -> (main.getString(R.string.memote_oknet) + " " + box.ssid).equals(status.getText().toString()));

        // The disk opened from the Files tab is listed through the tunnel.
        ListView files = main.findViewById(R.id.lv_filelist);
        shadowOf(files).performItemClick(0);
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && !SSKCloudFile.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("the disk opens", next);
        final SSKCloudFile disk = start(SSKCloudFile.class, next);
        waitFor("the disk's files through the tunnel", () -> shows(disk, "remote.txt"));
        // The password worked, so it is remembered for the UID.
        assertEquals(box.adminPwd, new com.elnenix.sskcloud.Dao.Dao(context).getPasswordUid(box.uid));
    }

    /** Whether a text view under v (list rows laid out) shows the text. */
    static boolean shows(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return shows(decor, text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof ListView) shadowOf((ListView) v).populateItems();
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aScannedDeviceNeedsItsPasswordAndBadUidsAreRefused() throws Exception {
        // Opened from the Files tab's status bar while no box is reachable.
        mobileData();
        MainACtivity main = start(MainACtivity.class, new Intent());
        main.findViewById(R.id.rl_warning).performClick();
        Dialog connect = ShadowDialog.getLatestDialog();
        connect.findViewById(R.id.connect_hand).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        main.findViewById(R.id.rl_warning).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.connect_auto).performClick();
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && !RemoteActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("the status bar opens remote access", next);
        final RemoteActivity remote = start(RemoteActivity.class, next);

        // A UID that is neither 17 nor 20 characters is not added.
        addByHand(remote, "SHORT");
        assertEquals(remote.getString(R.string.remote_uid_black), ShadowToast.getTextOfLatestToast());
        assertEquals(null, row(remote, "SHORT"));

        // Scanning a box not yet known: the scanner opens, and its "result" comes back to the screen.
        remote.findViewById(R.id.rl_remote_new_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.connect_auto).performClick();
        Intent scan = shadowOf(remote).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(remote).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", SCANNED));
        assertNotNull("the scanned UID is listed", row(remote, SCANNED));

        // The login dialog opens for it: an empty password is refused before any tunnel.
        login("");
        assertEquals(remote.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());

        // A wrong password is refused by the tunnel: no connection, the screen stays.
        row(remote, SCANNED).findViewById(R.id.rb_remote_connect).performClick();
        login("wrong-password");
        final Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue("connecting is shown", connecting.isShowing());
        waitFor("the refusal", () -> remote.getString(R.string.remote_admin_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("connecting ends", connecting.isShowing());
        assertEquals("", RequestConstant.SuccessUrl);
        assertFalse(RequestConstant.isRemote);
        assertFalse(remote.isFinishing());
        assertEquals("", new com.elnenix.sskcloud.Dao.Dao(context).getPasswordUid(SCANNED));
    }

    @Test
    public void theBoxRemoteSwitchTurnsTheServiceOnAndOff() throws Exception {
        // The switch's row is hidden in the layout code (RemoteActivity.findView), but the
        // switch is wired; it is driven here as Android would if the row were shown.
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        RequestConstant.RMSTATUS = "OFF";
        box.remote = false;
        final RemoteActivity remote = start(RemoteActivity.class, new Intent());
        final SwitchButton sw = remote.findViewById(R.id.remote_switch);
        assertFalse(sw.isChecked());

        sw.performClick();
        waitFor("the box's remote service on", () -> box.remote && sw.isChecked());
        assertEquals("ON", RequestConstant.RMSTATUS);

        sw.performClick();
        waitFor("the box's remote service off", () -> !box.remote && !sw.isChecked());
        assertEquals("OFF", RequestConstant.RMSTATUS);

        // Without a box the switch is off and cannot be used.
        RequestConstant.SuccessUrl = "";
        RemoteActivity alone = start(RemoteActivity.class, new Intent());
        assertFalse(((SwitchButton) alone.findViewById(R.id.remote_switch)).isClickable());
    }
}
