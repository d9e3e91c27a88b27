/*
 * Drives the app's WebDAV client from SardineFactory against a BoxStandIn serving a fresh
 * temporary folder, then checks both the replies and the files left in that folder. Before each
 * test, setUp starts the box and points RequestConstant.SuccessUrl at it; tearDown stops it. The
 * tests cover file verbs, device verbs that answer in response headers, listing and search, error
 * replies after the disk is pulled, and binary frames on port 9000 for disk events and USB backup.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;
import com.elnenix.sskcloud.service.SocketUtils;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import box.BoxStandIn;

/** The app's WebDAV client against the box stand-in, started in-process on a temporary folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SardineBoxTest {
    /**
     * Base address of the box; paths under it begin with the disk name, such as sda1 or sdb1.
     */
    private static final String SU = "http://127.0.0.1/webdav";
    /**
     * No-op callbacks: the tests read results from return values, not from progress.
     */
    private static final GetResourceListen LISTEN = status -> { };
    private static final UploadProgress PROGRESS = count -> { };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private BoxStandIn box;
    private Sardine sardine;

    @Before
    public void setUp() throws IOException {
        root = tmp.getRoot();
        box = new BoxStandIn(root).start();
        // Set before every test because it is a static field that other tests also write.
        RequestConstant.SuccessUrl = SU;
        sardine = SardineFactory.begin();
    }

    @After
    public void tearDown() throws IOException {
        box.stop();
    }

    /**
     * Writes a UTF-8 file straight into the box's folder, creating parent folders, so a test can
     * set up disk contents without going through WebDAV.
     */
    private File put(String path, String text) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Returns the value of the first header whose name matches exactly, or null; device verbs
     * return their fields as response headers.
     */
    private static String value(Header[] headers, String name) {
        for (Header h : headers) if (h.getName().equals(name)) return h.getValue();
        return null;
    }

    @Test
    public void webdavFilesOnTheDisk() throws Exception {
        sardine.createDirectory(SU + "/sda1/Docs");
        sardine.put(SU + "/sda1/Docs/a%20b.txt", "hello box".getBytes(StandardCharsets.UTF_8), PROGRESS);

        List<DavResource> list = sardine.listFile(LISTEN, SU + "/sda1/Docs");
        // The listing holds the folder itself first and then its one file, so there are 2 entries.
        assertEquals(2, list.size());
        assertTrue(list.get(0).isDirectory());
        // The href in the listing keeps the %20 encoding.
        assertEquals(SU + "/sda1/Docs/a%20b.txt", list.get(1).getHref().toString());
        assertFalse(list.get(1).isDirectory());
        // 9 is the byte length of "hello box".
        assertEquals(9L, (long) list.get(1).getContentLength());

        sardine.move(SU + "/sda1/Docs/a%20b.txt", SU + "/sda1/b.txt");
        assertFalse(sardine.exists(SU + "/sda1/Docs/a%20b.txt"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = sardine.get(SU + "/sda1/b.txt")) {
            for (int c; (c = in.read()) >= 0; ) got.write(c);
        }
        assertEquals("hello box", got.toString("UTF-8"));

        sardine.delete(SU + "/sda1/b.txt");
        // The delete is checked on the real folder, not through exists.
        assertFalse(new File(root, "sda1/b.txt").exists());
    }

    @Test
    public void deviceVerbsAnswerInHeaders() throws Exception {
        // With firstUse set, GetSSKInfo reports FIRSTUSE as YES.
        box.firstUse = true;
        Header[] info = sardine.GetSSKInfo(SU);
        assertTrue(info.length > 10);
        // In these replies, index 1 holds the verb's result (Success, Failed or sda1_remove), and
        // the assertions rely on that position.
        assertEquals("Success", info[1].getValue());
        assertEquals("YES", value(info, "FIRSTUSE"));
        assertEquals(box.ssid, value(info, "SSID"));
        assertEquals("1", value(info, "dev_number"));

        assertEquals("Success", sardine.setPrivacyKey(SU, "k123")[1].getValue()); // header "pwd " with a space
        assertEquals("k123", value(sardine.getPrivacyInfo(SU), "pwd"));

        assertEquals("Success", sardine.ssidConn(SU, "Home_WiFi", "12345678")[1].getValue());
        Header[] up = sardine.getUplevestate(SU);
        // getUplevestate returns the SSID that ssidConn just set in its fourth header.
        assertEquals("UP_SSID", up[3].getName());
        assertEquals("Home_WiFi", up[3].getValue());

        put("sda1/x.txt", "x");
        assertEquals("Success", sardine.FileRename(SU, "/sda1/x.txt", "/sda1/y+z.txt")[1].getValue());
        assertTrue(new File(root, "sda1/y z.txt").isFile()); // the new name comes URLEncoder-encoded: '+' is a space
    }

    @Test
    public void listingVerbsAndJobFiles() throws Exception {
        put("sda1/Music/song.mp3", "mp3");
        put("sda1/Photo/IMG_20190312_101500.jpg", "jpg");
        put("sda1/.PrivateFolder/hidden.mp3", "mp3");

        List<DavResource> music = sardine.listMusic(LISTEN, SU);
        assertEquals(1, music.size());
        assertEquals(SU + "/sda1/Music/song.mp3", music.get(0).getHref().toString());
        assertEquals(2, sardine.listFirstPageFile(LISTEN, SU, "sda1").size()); // Music, Photo: no dot folders
        // The search text img_ finds the file named IMG_..., which is 3 bytes long, so the match
        // here does not depend on case.
        List<DavResource> found = sardine.SearchFile(LISTEN, SU, "img_", "sda1/");
        assertEquals(1, found.size());
        assertEquals(3L, (long) found.get(0).getContentLength());

        // Writing del_file.json under .system_dont_del makes the box delete the listed paths. The
        // photo is then expected to be gone, and DeleteList to report an empty list.
        sardine.put(SU + "/sda1/.system_dont_del/del_file.json",
                "{\"file\":[\"\\/sda1\\/Photo\\/IMG_20190312_101500.jpg\"]}".getBytes(StandardCharsets.UTF_8), PROGRESS);
        assertFalse(new File(root, "sda1/Photo/IMG_20190312_101500.jpg").exists());
        assertEquals("{\"file\":[]}", sardine.DeleteList(LISTEN, SU));
    }

    @Test
    public void errorPaths() throws Exception {
        // For a missing path, exists gives false and get throws a SardineException carrying status
        // 404.
        assertFalse(sardine.exists(SU + "/sda1/none"));
        try {
            sardine.get(SU + "/sda1/none");
            fail();
        } catch (SardineException e) {
            assertEquals(404, e.getStatusCode());
        }
        assertEquals("Failed", sardine.ssidConn(SU, "Home_WiFi", "wrong")[1].getValue());
        // A failed ssidConn leaves the uplink SSID empty.
        assertEquals("", box.upSsid);
        assertEquals("Failed", sardine.FileRename(SU, "/sda1/none", "/sda1/other")[1].getValue());

        box.pushDiskEvent(9); // the disk is taken out
        // With the disk out, dev_number falls from 1 to 0, and verbs answer sda1_remove instead of
        // Success.
        assertEquals("0", value(sardine.GetSSKInfo(SU), "dev_number"));
        assertEquals("sda1_remove", sardine.setPrivacyKey(SU, "k")[1].getValue());
        assertFalse(sardine.exists(SU + "/sda1"));
    }

    @Test
    public void socketDiskEventsAndUsbBackup() throws Exception {
        // sdb1 acts as the USB disk; its files are expected under sda1/FlashDisk/<name>/ with
        // their DCIM path kept.
        put("sdb1/DCIM/a.jpg", "usb");
        // With no delay, the backup can finish while the test polls.
        box.backupDelayMs = 0;
        try (Socket events = new Socket("127.0.0.1", 9000)) {
            // Retries while pushDiskEvent returns 0, at most 100 times at 20 ms (about 2 s),
            // because the box may not have taken the new connection yet.
            for (int i = 0; i < 100 && box.pushDiskEvent(8) == 0; i++) Thread.sleep(20);
            // Header byte 3 carries the command or event code, here 8.
            assertEquals(8, frame(events)[3]);
        }
        try (Socket backup = new Socket("127.0.0.1", 9000)) {
            String name = "2026-01-02_03-04-05";
            // Command 3, with the folder name as its body, starts the backup. The reply echoes 3
            // in byte 3 and sets status byte 6 to 1.
            backup.getOutputStream().write(SocketUtils.send_body(3, name.length(), name.getBytes(StandardCharsets.US_ASCII)));
            byte[] reply = frame(backup);
            assertEquals(3, reply[3]);
            assertEquals(1, reply[6]);
            // Polls with command 2 and an empty body for as long as status byte 6 reads 3, then
            // expects 4.
            do {
                Thread.sleep(50);
                backup.getOutputStream().write(SocketUtils.send_head(2, 0));
                reply = frame(backup);
            } while (reply[6] == 3);
            assertEquals(4, reply[6]);
        }
        assertTrue(new File(root, "sda1/FlashDisk/2026-01-02_03-04-05/DCIM/a.jpg").isFile());
    }

    /** Reads one 8-byte-header frame and its body; returns the header. */
    private static byte[] frame(Socket s) throws IOException {
        // The 5 s read timeout makes a missing frame fail the test instead of hanging it.
        s.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] h = new byte[8];
        in.readFully(h);
        // The body length is little-endian in header bytes 4 and 5: for example, 0x10 and 0x00
        // give 16. The body is read and dropped so the stream lines up with the next frame.
        in.readFully(new byte[(h[4] & 255) | (h[5] & 255) << 8]);
        return h;
    }
}
