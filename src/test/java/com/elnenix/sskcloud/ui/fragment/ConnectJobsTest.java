package com.elnenix.sskcloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.Dao.Dao;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.UidInfo;
import com.elnenix.sskcloud.service.UInfoService;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.activity.MyActivity;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Connecting to the box over Wi-Fi, disk events pushed by the box and the box information,
 * from the Files and Settings tabs of the main screen.
 */
@Config(qualifiers = "zh-rCN")
public class ConnectJobsTest extends BoxTest {

    @Test
    public void connectsOverWifiShowsTheDiskAndReconnectsOnPull() throws Exception {
        final MainACtivity main = launchMain();
        waitConnected(main);

        // The status text is the assertion message, so a failure shows what the bar actually read.
        assertTrue(status(main), connectedTo("BoxStandIn", main));
        assertFalse(RequestConstant.isRemote);
        // The expected total comes from the same sda1 directory on the host disk, through the
        // app's own formatter, so the row's figure matches whatever the disk reports.
        String total = FileUtils.FormetFileSize(new File(root, "sda1").getTotalSpace());
        assertTrue(rowSize(main, 0), rowSize(main, 0).startsWith(str(R.string.use) + " " + total + "," + str(R.string.usable) + " "));
        // No sdb1 directory exists under root in this test, so the adapter holds 2 rows;
        // boxInformationScreen creates sdb1 for the USB case.
        assertEquals("no USB stick, no USB row", 2, drives(main).getAdapter().getCount());
        // The connection stored the box's SSID in the app database under this uid.
        assertEquals("BoxStandIn", savedName("BOXSTANDIN0000000001"));

        box.ssid = "Renamed_Box";
        pull(main);
        waitFor("the status after the pull", () -> connectedTo("Renamed_Box", main));
        assertEquals("Renamed_Box", savedName("BOXSTANDIN0000000001"));
    }

    @Test
    public void gatewaySilentSweepFindsTheBoxAndAStoppedBoxShowsNoDevice() throws Exception {
        // The gateway answers nothing (nothing listens on 127.0.0.2), so the subnet sweep finds the box.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // The DHCP info is set before launchMain so the app reads this gateway when it looks for
        // the box.
        dhcp.gateway = 0x0200007f;
        dhcp.ipAddress = 0x0300007f;
        shadowOf(wm).setDhcpInfo(dhcp);
        final MainACtivity main = launchMain();
        waitConnected(main);
        assertEquals("http://127.0.0.1/webdav", RequestConstant.SuccessUrl);
        assertTrue(status(main), connectedTo("BoxStandIn", main));

        box.stop();
        pull(main);
        waitFor("no device", () -> status(main).equals(str(R.string.NoNet)));
        assertEquals("", RequestConstant.SuccessUrl);
    }

    @Test
    public void diskRemovedAndAddedOnTheBoxRefreshTheFilesTab() throws Exception {
        final MainACtivity main = launchMain();
        waitConnected(main);
        // The disk-event channel is opened for V10 boxes only; this box (CloudageV11) is not one.
        assertTrue(startedInfoService() == null);
        main.service_connection(); // what the Files tab calls for a V10 box
        Intent intent = startedInfoService();
        assertNotNull(intent);
        // The service is built from the captured intent and run through create and startCommand
        // (flags 0, start id 1), as the system would start it.
        UInfoService service = Robolectric.buildService(UInfoService.class, intent).create().startCommand(0, 1).get();
        assertNotNull("a service started with startForegroundService shows its notification",
                shadowOf(service).getLastForegroundNotification());

        // pushDiskEvent is retried until it returns a positive value, so the event is not lost
        // while the service's channel is still opening; 9 is the removal event named in the wait.
        waitFor("the box's push of 'disk removed'", () -> box.pushDiskEvent(9) > 0);
        // The toast alone is not enough: the wait also needs SuccessUrl set again, so the tab has
        // finished reconnecting before the row is read.
        waitFor("the Files tab re-read", () -> str(R.string.exit_hard).equals(ShadowToast.getTextOfLatestToast())
                && !"".equals(RequestConstant.SuccessUrl));
        // After the removal, the app marks the disk absent with dev_null and a count of 0, and the
        // row shows 0B used.
        assertTrue(RequestConstant.dev_null);
        assertEquals(0, (int) RequestConstant.dev_number);
        waitFor("the disk row without space", () -> rowSize(main, 0).startsWith(str(R.string.use) + " 0B"));

        // Event 8 adds the disk back, so the row shows the real total again.
        box.pushDiskEvent(8);
        waitFor("the Files tab re-read", () -> str(R.string.add_hard).equals(ShadowToast.getTextOfLatestToast())
                && !"".equals(RequestConstant.SuccessUrl));
        assertFalse(RequestConstant.dev_null);
        String total = FileUtils.FormetFileSize(new File(root, "sda1").getTotalSpace());
        waitFor("the disk row with its space", () -> rowSize(main, 0).startsWith(str(R.string.use) + " " + total));
        // onDestroy is called by hand because the service was built outside any controller that
        // would destroy it.
        service.onDestroy();
    }

    @Test
    public void boxInformationScreen() throws Exception {
        new File(root, "sdb1/stick").mkdirs();
        box.wanCable = true;
        final MainACtivity main = launchMain();
        waitConnected(main);
        main.findViewById(R.id.home_tab_mine).performClick();
        waitFor("the Settings tab", () -> main.findViewById(R.id.iv_my) != null && main.findViewById(R.id.iv_my).isShown());
        main.findViewById(R.id.iv_my).performClick();
        // nextStarted returns the intent the click started, and start then opens MyActivity from
        // it.
        Intent next = nextStarted();
        assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
        final MyActivity my = start(MyActivity.class, next);

        assertEquals("BoxStandIn", text(my, R.id.tv_ssid));
        assertEquals("127.0.0.1", text(my, R.id.iv_lanip));
        assertEquals(FileUtils.FormetFileSize(new File(root, "sda1").getTotalSpace()), text(my, R.id.tv_ssktotal));
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_usb).getVisibility());
        assertEquals(FileUtils.FormetFileSize(new File(root, "sdb1").getTotalSpace()), text(my, R.id.tv_usbtotal));
        assertEquals("CloudageV11_6_88", text(my, R.id.tv_versions));
        assertEquals("box", text(my, R.id.tv_type));
        // The WAN address is filled in after the screen opens, so it is polled rather than
        // asserted at once.
        waitFor("the WAN address", () -> box.wanIp.equals(text(my, R.id.iv_wanip)));
    }

    // ---------------------------------------------------------------- steps

    /** Opens the main screen as the start does once the agreement is accepted; the login is tested on its own. */
    private MainACtivity launchMain() {
        // These statics outlive a test in the same JVM, so each launch resets them to a
        // first-connection state.
        RequestConstant.SuccessUrl = "";
        RequestConstant.isConnect = false;
        RequestConstant.isLogin = false;
        RequestConstant.isEnable = false;
        RequestConstant.isFirstConfig = true;
        RequestConstant.mFirmwareVerUpdate = false;
        // isremember true with an empty UID_Name opens the main screen without the login.
        SPUtils.setParam(context, "isremember", true);
        SPUtils.setParam(context, "UID_Name", "");
        return start(MainACtivity.class, new Intent().setClass(context, MainACtivity.class));
    }

    private void waitConnected(final MainACtivity main) throws Exception {
        waitFor("the box connected", () -> !"".equals(RequestConstant.SuccessUrl)
                && connectedTo(RequestConstant.SSID, main) && drives(main) != null
                && drives(main).getAdapter() != null);
        // Drains the queue of started intents so later nextStarted calls see only those started
        // after the connection.
        while (nextStarted() != null) {
        }
    }

    /**
     * The status bar of a Wi-Fi connection to this box: "connected <SSID>", or "<SSID>:no internet" once
     * the app's internet probe fails (the box has no upstream here).
     */
    private boolean connectedTo(String ssid, MainACtivity main) {
        String s = status(main);
        // An empty SSID never matches, so waitConnected cannot pass before the app has set
        // RequestConstant.SSID.
        return !"".equals(ssid) && (s.equals(str(R.string.wifi_okNet) + " " + ssid) || s.equals(ssid + ":" + str(R.string.no_net)));
    }

    private Intent startedInfoService() {
        // Each intent read is consumed; non-UInfoService intents are dropped while walking the
        // queue.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (UInfoService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static String status(MainACtivity main) {
        return ((TextView) main.findViewById(R.id.tv_warning)).getText().toString();
    }

    private static ListView drives(MainACtivity main) {
        return main.findViewById(R.id.lv_filelist);
    }

    /** The size line of drive row i as the Files tab shows it (empty if it is cut off). */
    private static String rowSize(MainACtivity main, int i) {
        View decor = main.getWindow().getDecorView();
        // Without an explicit measure and layout at 480x800, the ListView has no child rows and
        // getChildCount is 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ListView list = drives(main);
        if (list == null || list.getChildCount() <= i) return "";
        TextView size = list.getChildAt(i).findViewById(R.id.tv_file_size);
        View content = (View) size.getParent();
        // Counts the size line as shown only if it is at least one line tall and its bottom is
        // within its parent; otherwise it returns "" as if cut off.
        boolean shown = size.getHeight() >= size.getLineHeight() && size.getBottom() <= content.getHeight();
        return shown ? size.getText().toString() : "";
    }

    /** Pulls the drive list down as a user does. */
    private static void pull(MainACtivity main) throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.refreshLayout);
        // The refresh listener is read by reflection from the private mListener field, because the
        // layout exposes no way to trigger it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // setRefreshing(true) comes first so the spinner state is the same as after a real swipe
        // when onRefresh runs.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /**
     * Returns null when the uid has no saved row.
     */
    private String savedName(String uid) {
        for (UidInfo info : new Dao(context).getUidInfos()) {
            if (uid.equals(info.getUid())) return info.getUidName();
        }
        return null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return context.getString(id);
    }
}
