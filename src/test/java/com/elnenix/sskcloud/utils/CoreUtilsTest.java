package com.elnenix.sskcloud.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.WiFiBean;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.activity.DocmentPdfActivity;
import com.elnenix.sskcloud.ui.activity.ImageShowActivity;
import com.elnenix.sskcloud.ui.pager.music.play.MusicPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the jobs rest on: finding the box, settings, the local bean store, box paths, the
 * pending-deletion filter, the Wi-Fi scan answer and the list cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RequestConstant.SuccessUrl = "";
    }

    @Test
    public void wifiWayIsTheGatewayOrNothing() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        shadowOf(wm).setDhcpInfo(dhcp);
        assertEquals("", FileUtils.getWifi_Way(context));
        dhcp.gateway = 127 | (1 << 24); // 127.0.0.1, as Android stores it (little-endian)
        shadowOf(wm).setDhcpInfo(dhcp);
        assertEquals("http://127.0.0.1", FileUtils.getWifi_Way(context));
    }

    @Test
    public void settingsKeepTheirType() {
        assertTrue((Boolean) SPUtils.getParam(context, "startWifi", true));
        SPUtils.setParam(context, "startWifi", false);
        SPUtils.setParam(context, "sort_type", 3);
        SPUtils.setParam(context, "UploadPath", "/a/b.jpg");
        assertFalse((Boolean) SPUtils.getParam(context, "startWifi", true));
        assertEquals(3, (int) (Integer) SPUtils.getParam(context, "sort_type", 5));
        assertEquals("/a/b.jpg", SPUtils.getParam(context, "UploadPath", ""));
        SPUtils.putParamString(context, "treeUri", "content://x");
        assertEquals("content://x", SPUtils.getParamString(context, "treeUri", null));
        SPUtils.putParamString(context, "treeUri", null);
        assertNull(SPUtils.getParamString(context, "treeUri", null));
    }

    @Test
    public void boxPaths() {
        String href = "http://127.0.0.1/webdav/sda1/Photo/a%20b.jpg";
        assertEquals("a%20b.jpg", FileUtils.getFileName(href));
        assertEquals("sda1", FileUtils.getFileName("http://127.0.0.1/webdav/sda1/"));
        assertEquals("http://127.0.0.1/webdav/sda1/Photo", FileUtils.getParentDir(href));
        assertEquals("http://127.0.0.1/webdav/sda1", FileUtils.getParentDir("http://127.0.0.1/webdav/sda1/Photo/"));
        assertEquals("http://127.0.0.1/webdav/sda1/.system_dont_del/jpeg_pic/Photo/a%20b.jpg", FileUtils.getThumbnailsPath(href));
        assertEquals("/sda1/Photo/a%20b.jpg", FileUtils.getLocalThumbnailsPath(href));
        assertTrue(FileUtils.isValidFile("http://127.0.0.1/webdav/sda1/.PrivateFolder/x.jpg", "http://127.0.0.1/webdav"));
        assertFalse(FileUtils.isValidFile(href, "http://127.0.0.1/webdav"));
        assertEquals("a%20b%2Bc.jpg", FileUtils.uploadFilename("a b+c.jpg"));
        assertEquals("IMG_1", FileUtils.getFileNoType("IMG_1.JPG"));
        assertEquals(".JPG", FileUtils.getFileType("IMG_1.JPG"));
        assertTrue(FileUtils.isPicture("IMG_1.JPG") && FileUtils.isMedia("v.mp4") && FileUtils.isMusic("m.mp3"));
        assertTrue(FileUtils.isDocument("r.pdf") && !FileUtils.isDocument("x.zip"));
    }

    @Test
    public void sizes() {
        assertEquals("1000", FileUtils.getNumStirng("1000KB"));
        assertEquals("1.00MB", FileUtils.FormetFileLength("1048576"));
        assertEquals(88, FileUtils.getNum("F88"));
        RequestConstant.SSKTotalsize = FileUtils.FormetFileLength("1000000");
        RequestConstant.SSKRemainSize = FileUtils.FormetFileLength("250000");
        FileUtils.getHDiskInfo(context);
        assertEquals(75, RequestConstant.diskPro);
    }

    @Test
    public void pendingDeletionsAreLeftOut() throws Exception {
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        List<DavResource> list = new ArrayList<>();
        list.add(new DavResource("/webdav/sda1/a.jpg", (Date) null, null, "image/jpeg", 1L));
        list.add(new DavResource("/webdav/sda1/b%20c.jpg", (Date) null, null, "image/jpeg", 1L));
        List<String> deleted = Arrays.asList("/sda1/b c.jpg");
        List<DavResource> kept = SortUtils.sortDeleteList(deleted, list, deleted.size(), list.size());
        assertEquals(1, kept.size());
        assertEquals("a.jpg", kept.get(0).getName());
    }

    @Test
    public void wifiScanAnswer() {
        List<WiFiBean> list = PullXML.serverValidateParser(
                "<wifi><ap><ssid_name>Home</ssid_name><signal>80</signal><security>1</security></ap>"
                        + "<ap><ssid_name>Open</ssid_name><signal>40</signal><security>0</security></ap></wifi>");
        assertEquals(2, list.size());
        assertEquals("Open", list.get(1).getSsid_name());
        assertEquals("0", list.get(1).getSecurity());
        assertNull(PullXML.serverValidateParser("not xml <"));
    }

    @Test
    public void listCacheSurvives() {
        ACache cache = ACache.get(context);
        cache.putPath("auto_path", Arrays.asList(new File("/sdcard/DCIM/Camera")));
        assertEquals("/sdcard/DCIM/Camera", ACache.get(context).getPathList("auto_path").get(0).getPath());
        cache.remove("auto_path");
        assertNull(cache.getPathList("auto_path"));
    }

    @Test
    public void openersStartTheAppsScreens() throws Exception {
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<DavResource> list = new ArrayList<>();
        list.add(new DavResource("/webdav/sda1/a.jpg", (Date) null, null, "image/jpeg", 1L));
        list.add(new DavResource("/webdav/sda1/s.mp3", (Date) null, null, "audio/mpeg", 1L));
        list.add(new DavResource("/webdav/sda1/b.jpg", (Date) null, null, "image/jpeg", 1L));
        String b = "http://127.0.0.1/webdav/sda1/b.jpg";

        new FileUtils().openNetFile(activity, "SSKCloudFile", b, "b.jpg", 1L, list, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(b, intent.getStringExtra("url"));
        assertEquals(2, RequestConstant.ImageList.size());
        assertEquals("http://127.0.0.1/webdav/sda1/.system_dont_del/jpeg_pic/b.jpg", RequestConstant.ImageList.get(1).getThumbnailsUrl());

        new FileUtils().openNetFile(activity, "SSKCloudFile", "http://127.0.0.1/webdav/sda1/s.mp3", "s.mp3", 1L, list, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, RequestConstant.music_List.size());

        File pdf = new File(context.getFilesDir(), "r.pdf");
        FileUtils.openDocument(activity, pdf);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocmentPdfActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pdf.getPath(), intent.getStringExtra("url"));

        FileUtils.openFileLocal(new File(context.getFilesDir(), "x.zip"), activity);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals(Intent.ACTION_VIEW, ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
