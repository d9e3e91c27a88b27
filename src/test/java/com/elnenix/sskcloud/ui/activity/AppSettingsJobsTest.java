/*
 * Drives the app's own settings screens under Robolectric: About and update, the legal texts and
 * FAQ, flow protection on mobile data, the photo and video player choice, picture quality, cache
 * clearing and BT file picking. The fields box, root and context and the start, nextStarted and
 * waitFor helpers come from BoxTest. Each test starts a screen with start(), takes the screens the
 * app asked for from the nextStarted() queue through started(), and polls background work with
 * waitFor. appState and stopWeb reset the static RequestConstant fields, the published update,
 * proxy properties and P2P tunnel around every test, because these statics outlive a single test.
 * find and indexOf locate views by their shown text, so rows are clicked without knowing adapter
 * positions.
 */
package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.pgyersdk.update.PgyUpdateManager;
import com.sun.net.httpserver.HttpServer;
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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The app's own settings: app update, About texts, flow protection, players,
 * picture quality, clear caches, pick a BT file.
 */
public class AppSettingsJobsTest extends BoxTest {

    /**
     * Local HTTP server of the update test only; it stays null in every other test, which is why
     * stopWeb checks it before stopping.
     */
    private HttpServer web;

    /**
     * Runs before each test so every test starts from the same local, non-remote state rather than
     * what the previous test left in the statics. SuccessUrl points at the box's WebDAV address
     * and mUrl at the emulated external storage. Storage permissions are granted so screens that
     * read the phone's files can list them.
     */
    @Before
    public void appState() {
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        RequestConstant.isRemote = false;
        RequestConstant.isUSB = false;
        RequestConstant.UpdateFir = false;
        RequestConstant.EXIT_KEY = false;
        RequestConstant.CurFirmwareVer = box.curFirmware;
        RequestConstant.WANIP = "";
        RequestConstant.mUrl = Environment.getExternalStorageDirectory().getPath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nothing published, so a click on the app row in About answers with the current-version
        // toast unless a test publishes a version itself.
        PgyUpdateManager.setPublishedUpdate(null, null);
    }

    /**
     * Runs after each test, even a failed one, so a server, proxy or tunnel left by one test
     * cannot reach the next.
     */
    @After
    public void stopWeb() throws Exception {
        // stop(0) closes the server without waiting for exchanges still open.
        if (web != null) web.stop(0);
        // Without clearing these, later tests' plain HTTP connections would still go through the
        // proxy at the stopped server's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        PgyUpdateManager.setPublishedUpdate(null, null);
        // Aborts the tunnel that mobileDataWithRemoteBox opened, so the next test starts without
        // one.
        if (RequestConstant.m_P2p != null) RequestConstant.m_P2p.P2pTunnelAbort();
        RequestConstant.SuccessUrl = "";
        RequestConstant.isRemote = false;
    }

    /** The next screen of this app the app started, of the given class. */
    private Intent started(Class<?> type) {
        // Drains the started-intent queue until a match, discarding intents of other classes and
        // implicit ones with no component; anything passed over is lost. Returns null once the
        // queue is empty.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The text view under v showing the text, with the screen laid out. */
    static View find(View v, String text) {
        // A ListView creates row views only when its items are populated, so this runs first;
        // otherwise the rows would not yet be children and their text could not be found.
        if (v instanceof ListView) shadowOf((ListView) v).populateItems();
        // Depth-first in child order, so the first match wins; the whole text must be equal, not
        // merely contained.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void confirm() {
        // Uses the most recently created dialog, whether or not it is still showing, so it must
        // follow the click that opened the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    private SystemSetActivity systemSet() {
        return start(SystemSetActivity.class, new Intent());
    }

    @Test
    public void appUpdateOnlyWhenAVersionIsPublishedAndItIsDownloadedToInstall() throws Exception {
        final AboutActivity about = start(AboutActivity.class, new Intent());
        about.findViewById(R.id.rl_about_app).performClick();
        // The answer arrives asynchronously, so the toast text is polled rather than read at once.
        waitFor("the answer", () -> about.getString(R.string.about_app_current).equals(ShadowToast.getTextOfLatestToast()));

        // A published version: its changes come from the maker's web site (here a local server
        // standing as the web proxy), and the new app is downloaded for installing.
        final byte[] apk = "new app".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, read back through getAddress() for the proxy
        // setting.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            // Paths ending in .json get the changelog JSON with its Chinese and English fields;
            // any other path gets the APK bytes, which are compared byte for byte at the end.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".json")
                    ? "{\"Chinese\":\"修复问题\",\"English\":\"Fixes\"}".getBytes("UTF-8") : apk;
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        web.start();
        // With http.proxyHost set, plain HTTP connections that use the default proxy selector go
        // to the local server, so the host name in the published download URL never has to
        // resolve.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getAddress().getPort()));
        PgyUpdateManager.setPublishedUpdate("9.9.9", "http://www.vendor.example/ssk-9.9.9.apk");
        // Lets the app continue to the install step where the platform checks whether this app may
        // request package installs.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);

        about.findViewById(R.id.rl_about_app).performClick();
        // The offer is recognized by a showing dialog that holds the new_version view, which tells
        // it apart from any other dialog.
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.new_version) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.new_version)).getText().toString().endsWith("9.9.9"));
        offer.findViewById(R.id.dialog_confirm).performClick();
        // The download is expected in the cache-download folder of phone storage, named app_ plus
        // the version plus .apk, here app_9.9.9.apk.
        final File file = new File(RequestConstant.mUrl + RequestConstant.mCacheDown, "app_9.9.9.apk");
        Intent install = null;
        // Polls for up to 20 seconds; on each pass the always-true waitFor serves as a pause, then
        // every started intent is drained and the first ACTION_VIEW one is kept as the installer.
        long end = System.currentTimeMillis() + 20000;
        while (install == null && System.currentTimeMillis() < end) {
            waitFor("a moment", () -> true);
            for (Intent i = nextStarted(); i != null && install == null; i = nextStarted()) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
            }
        }
        assertNotNull("the installer is started", install);
        // The installer intent carries the APK MIME type, and the file on disk must equal the
        // bytes the server sent.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void aboutOpensTheAgreementThePrivacyPolicyAndTheFaq() throws Exception {
        AboutActivity about = start(AboutActivity.class, new Intent());
        about.findViewById(R.id.tv_Permission).performClick();
        // started() takes the intent the click produced and start() creates the screen from it,
        // since Robolectric only records a started activity and does not launch it.
        UserText user = start(UserText.class, started(UserText.class));
        assertEquals("用户协议", ((TextView) user.findViewById(R.id.acy_title)).getText().toString());
        assertTrue(((TextView) user.findViewById(R.id.tv)).getText().toString().contains("SSKCloud"));

        about.findViewById(R.id.tv_privacy).performClick();
        privateText privacy = start(privateText.class, started(privateText.class));
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.acy_title)).getText().toString());
        assertTrue(((TextView) privacy.findViewById(R.id.tv)).getText().toString().contains("隐私"));

        // The FAQ button is shown outside Chinese; the PDF it opens is read from the app's assets.
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_dnf).getVisibility());
        about.findViewById(R.id.tv_dnf).performClick();
        PdfActivity pdf = start(PdfActivity.class, started(PdfActivity.class));
        assertEquals("Problems and Solutions", ((TextView) pdf.findViewById(R.id.acy_title)).getText().toString());
        // The PDF screen's title becomes the page counter " 1 / 1", with its leading space, once
        // the one-page document has loaded.
        waitFor("the document to load", () -> " 1 / 1".equals(String.valueOf(pdf.getTitle())));

        // The permissions text: no code starts it, Android can.
        PermissionText permissions = start(PermissionText.class, new Intent());
        assertEquals("应用权限", ((TextView) permissions.findViewById(R.id.acy_title)).getText().toString());
        assertTrue(((TextView) permissions.findViewById(R.id.tv)).getText().toString().contains("相机"));
        // The back button finishes the screen.
        permissions.findViewById(R.id.acy_back).performClick();
        assertTrue(permissions.isFinishing());
    }

    /** The phone on mobile data, the box reached through the P2P tunnel (as after a remote login). */
    private void mobileDataWithRemoteBox() {
        // An empty DhcpInfo gives Wi-Fi no addresses, and the active network is set to connected
        // mobile data, so the app sees the phone as off Wi-Fi.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setDhcpInfo(new DhcpInfo());
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The tunnel forwards to the box on local port 80, and P2pTunnelStart must return 0. After
        // it, SuccessUrl uses local port 8800, the address this setup gives the tunnel's end, and
        // isRemote marks the remote path.
        P2pTunnelAgent.boxAddress = "127.0.0.1:80";
        // Reuses an agent already held in RequestConstant rather than creating a second one.
        if (RequestConstant.m_P2p == null) RequestConstant.m_P2p = new P2pTunnelAgent();
        assertEquals(0, RequestConstant.m_P2p.P2pTunnelStart(context, box.uid, box.adminPwd));
        RequestConstant.SuccessUrl = "http://127.0.0.1:8800/webdav";
        RequestConstant.isRemote = true;
    }

    /**
     * Searches the whole sda1 tree under the box root for a non-empty file of that name; if
     * several match, the last one visited wins, and null means none has data yet.
     */
    private File uploaded(String name) {
        File[] found = {null};
        walk(new File(root, "sda1"), name, found);
        return found[0];
    }

    private static void walk(File dir, String name, File[] found) {
        File[] children = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which ends that branch
        // quietly.
        if (children == null) return;
        for (File f : children) {
            // A zero-length file does not count, so an upload only counts once it has written
            // data.
            if (f.isDirectory()) walk(f, name, found);
            else if (f.getName().equals(name) && f.length() > 0) found[0] = f;
        }
    }

    @Test
    public void flowProtectionKeepsTransfersOffMobileDataUntilTurnedOff() throws Exception {
        // startWifi is the stored flag behind the flow-protection switch; as the asserts show,
        // true refuses transfers on mobile data.
        SPUtils.setParam(context, "startWifi", true);
        mobileDataWithRemoteBox();
        // A 2048-byte photo in the phone's DCIM folder; the same size is checked on the box after
        // upload.
        File photo = new File(RequestConstant.mUrl, "DCIM/flow.jpg");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[2048]);
        out.close();

        // On by default: an upload over mobile data is refused.
        SystemSetActivity set = systemSet();
        SwitchButton protect = set.findViewById(R.id.flow_protect);
        assertTrue(protect.isChecked());
        // The phone's photo opened in the app's viewer, as the phone's file list opens it.
        com.elnenix.sskcloud.bean.ImageBean bean = new com.elnenix.sskcloud.bean.ImageBean();
        bean.setSrcUrl(photo.getPath());
        com.elnenix.sskcloud.logic.JumpLogic.intoShowImage(set, "LocalFile",
                new java.util.ArrayList<>(Arrays.asList(bean)), photo.getPath(), 1);
        // The viewer's intent is taken from the started queue and then actually started.
        Intent view = started(ImageShowActivity.class);
        ImageShowActivity viewer = start(ImageShowActivity.class, view);
        assertTrue("the upload icon on the transfer button", viewer.findViewById(R.id.fl_upload).findViewById(R.id.iv_load).isShown());
        viewer.findViewById(R.id.fl_upload).performClick();
        // The refusal shows up only as the cancel_upload_flag toast, with no transfer.
        assertEquals(viewer.getString(R.string.cancel_upload_flag), ShadowToast.getTextOfLatestToast());

        // Turning it off asks first; cancelling keeps it on.
        protect.performClick();
        // The switch stays checked while the confirmation is open, and cancelling leaves the
        // stored flag true.
        assertTrue(protect.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue((Boolean) SPUtils.getParam(context, "startWifi", false));
        protect.performClick();
        // Confirming unchecks the switch and stores false.
        confirm();
        assertFalse(protect.isChecked());
        assertFalse((Boolean) SPUtils.getParam(context, "startWifi", true));

        // Now the upload goes over mobile data to the box.
        viewer.findViewById(R.id.fl_upload).performClick();
        // The upload runs in the background, so the box's disk is polled until the file appears
        // with data.
        waitFor("the photo on the box", () -> uploaded("flow.jpg") != null);
        assertEquals(2048, uploaded("flow.jpg").length());

        // The other settings screen (no code starts it, Android can) shows and turns it back on.
        NormalSetActivity normal = start(NormalSetActivity.class, new Intent());
        SwitchButton wifiOnly = normal.findViewById(R.id.iv_wifi);
        // NormalSetActivity reads the same startWifi flag, so it shows unchecked, and its switch
        // sets the flag back to true.
        assertFalse(wifiOnly.isChecked());
        wifiOnly.performClick();
        assertTrue((Boolean) SPUtils.getParam(context, "startWifi", false));
    }

    @Test
    public void playerSettingsChooseTheBuiltInOrAnotherAppsViewer() throws Exception {
        // A 512-byte photo on the box's sda1 disk for the disk screen to list.
        new File(root, "sda1/Pictures").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(root, "sda1/Pictures/sea.jpg"));
        out.write(new byte[512]);
        out.close();
        // Both start false, the app's own viewer, as the end of this test shows.
        SPUtils.setParam(context, "Photoplayer", false);
        SPUtils.setParam(context, "Videoplayer", false);

        SystemSetActivity set = systemSet();
        SwitchButton photo = set.findViewById(R.id.photooplayer);
        SwitchButton video = set.findViewById(R.id.videoplayer);
        assertFalse(photo.isChecked());
        photo.performClick();
        video.performClick();
        assertTrue((Boolean) SPUtils.getParam(context, "Photoplayer", false));
        assertTrue((Boolean) SPUtils.getParam(context, "Videoplayer", false));

        // A photo on the box now opens in another app.
        final SSKCloudFile disk = start(SSKCloudFile.class, new Intent().setClass(context, SSKCloudFile.class)
                .putExtra("drive", 1).putExtra("drive_name", "sda1/"));
        waitFor("the disk's folders", () -> RemoteJobsTest.shows(disk, "Pictures"));
        rowOf(find(disk.getWindow().getDecorView(), "Pictures")).performClick();
        waitFor("the photo", () -> RemoteJobsTest.shows(disk, "sea.jpg"));
        // Discards the intent started while entering Pictures, so the next one is what the photo
        // click starts.
        nextStarted();
        rowOf(find(disk.getWindow().getDecorView(), "sea.jpg")).performClick();
        // With the external player on, the click starts a chooser wrapping an ACTION_VIEW of the
        // photo's path on the box.
        Intent external = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, external.getAction());
        external = external.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertTrue(external.getData().toString().endsWith("/sda1/Pictures/sea.jpg"));

        // Switched back: the app's own viewer.
        photo.performClick();
        assertFalse((Boolean) SPUtils.getParam(context, "Photoplayer", true));
        // The same row clicked again now starts ImageShowActivity directly.
        rowOf(find(disk.getWindow().getDecorView(), "sea.jpg")).performClick();
        Intent own = nextStarted();
        assertEquals(ImageShowActivity.class.getName(), own.getComponent().getClassName());
    }

    /** The list row holding the view. */
    private static View rowOf(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void pictureQualityIsChosenAndShownInSettings() throws Exception {
        // false is original quality and true high quality, as the check marks below show.
        SPUtils.setParam(context, "quality_picture", false);
        // Built through a controller kept here, so the screen can later be paused and resumed to
        // make it reread the choice.
        org.robolectric.android.controller.ActivityController<SystemSetActivity> controller =
                org.robolectric.Robolectric.buildActivity(SystemSetActivity.class, new Intent()).setup();
        SystemSetActivity set = controller.get();
        TextView label = set.findViewById(R.id.tv_quality);
        assertEquals(set.getString(R.string.activity_quality_quality), label.getText().toString());
        set.findViewById(R.id.rl_picture_quality).performClick();
        PictureQualityActivity quality = start(PictureQualityActivity.class, started(PictureQualityActivity.class));
        assertEquals(View.VISIBLE, quality.findViewById(R.id.iv_quality_check_original).getVisibility());

        quality.findViewById(R.id.rl_quality_high).performClick();
        assertEquals(View.VISIBLE, quality.findViewById(R.id.iv_quality_check_high).getVisibility());
        assertEquals(View.GONE, quality.findViewById(R.id.iv_quality_check_original).getVisibility());
        assertTrue((Boolean) SPUtils.getParam(context, "quality_picture", false));
        quality.findViewById(R.id.acy_back).performClick();
        assertTrue(quality.isFinishing());
        // Pause and resume refresh the label, which then shows the high-quality text.
        controller.pause().resume();
        assertEquals(set.getString(R.string.activity_quality_high), label.getText().toString());

        // A fresh quality screen reads the stored choice and checks high.
        PictureQualityActivity again = start(PictureQualityActivity.class, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_quality_check_high).getVisibility());
        again.findViewById(R.id.rl_quality_original).performClick();
        assertFalse((Boolean) SPUtils.getParam(context, "quality_picture", true));
    }

    @Test
    public void clearCachesDeletesThumbnailsAndDownloadCache() throws Exception {
        // Thumbnails live in a hidden .Thumbnails folder under the app's file folder and the cache
        // under mCacheDown; kept.txt sits directly in the file folder and must survive the clear.
        File thumbs = new File(RequestConstant.mUrl + RequestConstant.mFile + "/.Thumbnails/");
        File cache = new File(RequestConstant.mUrl + RequestConstant.mCacheDown);
        File download = new File(RequestConstant.mUrl + RequestConstant.mFile, "kept.txt");
        thumbs.mkdirs();
        cache.mkdirs();
        // Each file gets 4096 bytes, so there is something for the clear to remove.
        for (File f : new File[]{new File(thumbs, "a.jpg"), new File(cache, "b.apk"), download}) {
            FileOutputStream out = new FileOutputStream(f);
            out.write(new byte[4096]);
            out.close();
        }
        final SystemSetActivity set = systemSet();
        set.findViewById(R.id.rl_clean).performClick();
        // Cancelling the confirmation leaves every file in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(new File(thumbs, "a.jpg").exists());

        set.findViewById(R.id.rl_clean).performClick();
        confirm();
        // Clearing removes the folders themselves, not just their contents, and runs in the
        // background.
        waitFor("the caches gone", () -> !thumbs.exists() && !cache.exists());
        assertTrue("downloaded files stay", download.exists());
        TextView size = set.findViewById(R.id.tv_size);
        // The size label is rewritten after clearing and starts with 0 once nothing is left.
        waitFor("the new size", () -> size.getText().toString().startsWith("0"));
    }

    @Test
    public void aBtFileIsPickedOnTheBoxOrThePhone() throws Exception {
        File disk = new File(root, "sda1");
        new File(disk, "Films").mkdirs();
        // Three one-byte files on sda1: two torrents, one inside Films, and a text file the picker
        // must hide.
        for (String name : new String[]{"Films/film.torrent", "notes.txt", "top.torrent"}) {
            FileOutputStream out = new FileOutputStream(new File(disk, name));
            out.write(1);
            out.close();
        }
        File phone = new File(RequestConstant.mUrl, "Download");
        phone.mkdirs();
        // On the phone, Download holds an empty torrent and an mp3; only the torrent should be
        // listed.
        new FileOutputStream(new File(phone, "phone.torrent")).close();
        new FileOutputStream(new File(phone, "song.mp3")).close();

        // No code starts this screen: Android does.
        TaskBtActivity task = start(TaskBtActivity.class, new Intent());
        ListView places = task.findViewById(R.id.lv_list);
        // Two places: the box at position 0 and the phone at 1.
        assertEquals(2, places.getAdapter().getCount());

        shadowOf(places).performItemClick(0);
        final SSKUSBSelestBT box = start(SSKUSBSelestBT.class, started(SSKUSBSelestBT.class));
        waitFor("the disk's BT files", () -> RemoteJobsTest.shows(box, "top.torrent") && RemoteJobsTest.shows(box, "Films"));
        // Non-torrent files are filtered out while folders still show.
        assertFalse(RemoteJobsTest.shows(box, "notes.txt"));
        ListView boxList = box.findViewById(R.id.lv_bt);
        shadowOf(boxList).performItemClick(indexOf(boxList, "Films"));
        waitFor("the folder's BT file", () -> RemoteJobsTest.shows(box, "film.torrent"));
        shadowOf(boxList).performItemClick(indexOf(boxList, "film.torrent"));
        // Picking a torrent on the box answers with the box picker's own toast text.
        assertEquals("开始解析了", ShadowToast.getTextOfLatestToast());

        shadowOf(places).performItemClick(1);
        final SelectLocalBT local = start(SelectLocalBT.class, started(SelectLocalBT.class));
        waitFor("the phone's folders", () -> RemoteJobsTest.shows(local, "Download"));
        ListView localList = local.findViewById(R.id.lv_bt);
        shadowOf(localList).performItemClick(indexOf(localList, "Download"));
        waitFor("the phone's BT file", () -> RemoteJobsTest.shows(local, "phone.torrent"));
        assertFalse(RemoteJobsTest.shows(local, "song.mp3"));
        shadowOf(localList).performItemClick(indexOf(localList, "phone.torrent"));
        // The phone picker answers with a toast text of its own, different from the box one.
        assertEquals("开始解析呗", ShadowToast.getTextOfLatestToast());
    }

    /** The position of the list row showing the text. */
    private static int indexOf(ListView list, String text) {
        // Only rows laid out as children are searched; the result adds the first visible position
        // to the child index to give the adapter position, and a text in no laid-out row fails the
        // test.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getFirstVisiblePosition() + i;
        }
        throw new AssertionError(text + " not listed");
    }
}
