/*
 * Runs the Backup tab's jobs end to end under Robolectric against the box, whose disk lies under
 * root (sda1 for the box disk, sdb1 for the USB stick). Two content providers registered at the
 * MediaStore and ContactsContract authorities answer the app's queries from static lists that each
 * test fills before opening the main screen. The @Before method clears those lists, grants the
 * permissions, and resets the AppManager singleton and static RequestConstant state. Helpers open
 * the Backup tab once connected, start each screen the app asks for, answer permission requests,
 * lay out list rows so they can be clicked, and poll with the looper clock running; tests then
 * check box files, provider rows and shown texts.
 */
package com.elnenix.sskcloud.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.service.SocketUtils;
import com.elnenix.sskcloud.ui.activity.BoxFilesBase;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SelectFilePhotoActivity;
import com.elnenix.sskcloud.ui.activity.USBBackUpActivity;
import com.elnenix.sskcloud.ui.activity.VcardActivity;
import com.elnenix.sskcloud.ui.pager.movie.MovieActivity;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backup tab jobs: photo and video backup, contacts to and from a vCard on the box, USB stick
 * copy onto the box disk.
 */
public class BackupJobsTest extends BoxFilesBase {

    /** The phone's contacts: Robolectric has no contacts provider, so this one stands at its authority. */
    public static class Contacts extends QueryProvider {
        /**
         * Each row is a map keyed by column name: raw_contact_id, mimetype, data1 (name or number)
         * and data2 (phone type). query and names read the keys as literal strings, which equal
         * the ContactsContract constants used to write them.
         */
        static final List<Map<String, Object>> data = new ArrayList<>(); // rows of ContactsContract.Data
        /**
         * One counter serves add and inserts on /raw_contacts, so raw ids from either source never
         * repeat within a run.
         */
        static long rawIds;

        /**
         * A contact becomes two data rows sharing one raw id, a name row and a mobile phone row.
         * The first call on an empty store gives both rows raw id 1.
         */
        static void add(String name, String phone) {
            long raw = ++rawIds;
            data.add(row(raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null));
            data.add(row(raw, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
        }

        /**
         * data2 is null for name rows and carries the phone type for phone rows.
         */
        static Map<String, Object> row(long raw, String mime, String data1, Integer data2) {
            Map<String, Object> r = new HashMap<>();
            r.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            r.put(ContactsContract.Data.MIMETYPE, mime);
            r.put("data1", data1);
            r.put("data2", data2);
            return r;
        }

        static List<String> names() {
            List<String> names = new ArrayList<>();
            for (Map<String, Object> r : data) {
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(r.get("mimetype"))) {
                    names.add((String) r.get("data1"));
                }
            }
            return names;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            MatrixCursor c = new MatrixCursor(projection);
            for (Map<String, Object> r : data) {
                String mime = (String) r.get("mimetype");
                boolean name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime);
                // && binds tighter than ||, so each path test pairs only with its own mimetype
                // test.
                if (path.equals("/contacts") && name
                        || path.equals("/data/phones") && ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)
                        || path.equals("/data/emails") && ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String col = projection[i];
                        // Both id columns answer with the raw id, so a contact and its phone rows
                        // join on the same number.
                        if (col.equals("_id") || col.equals("contact_id")) values[i] = r.get("raw_contact_id");
                        else if (col.equals("display_name")) values[i] = r.get("data1");
                        else values[i] = r.get(col);
                    }
                    c.addRow(values);
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A raw contact insert only hands out a fresh id and stores nothing. Data inserts
            // store every given value as a new row, which is how a restore becomes visible to
            // names().
            if (uri.getPath().equals("/raw_contacts")) {
                return ContentUris.withAppendedId(uri, ++rawIds);
            }
            Map<String, Object> r = new HashMap<>();
            for (String key : values.keySet()) r.put(key, values.get(key));
            data.add(r);
            // The returned id is the new list size, for example 5 after four rows were already
            // present.
            return ContentUris.withAppendedId(uri, data.size());
        }
    }

    /** The phone's media store (Robolectric has none): the pictures and videos in these lists. */
    public static class Media extends QueryProvider {
        /**
         * Files the media provider reports, filled by phoneFile and cleared before each test.
         */
        static final List<File> photos = new ArrayList<>(), videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The image cursor numbers rows from 1 and uses the parent folder as the album, so
            // DCIM/Camera/a.jpg lands in album "Camera". date_modified is in seconds, from
            // lastModified in ms divided by 1000.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name", "date_modified"});
                for (int i = 0; i < photos.size(); i++) {
                    File f = photos.get(i);
                    c.addRow(new Object[]{i + 1, f.getPath(), f.getParentFile().getName(), f.lastModified() / 1000});
                }
                return c;
            }
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "duration", "_size", "date_added"});
                for (int i = 0; i < videos.size(); i++) {
                    File f = videos.get(i);
                    // Every video reports a duration of 1000 and its real byte length as its size.
                    c.addRow(new Object[]{i + 1, f.getName(), f.getPath(), 1000, f.length(), f.lastModified() / 1000});
                }
                return c;
            }
            // Any other URI gets an empty cursor with the asked columns, or just _id when none are
            // given.
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
    }

    /**
     * Writes the text to a real file under external storage, creating parent folders, and
     * registers the file with the media list so both the provider and the app's upload see it.
     */
    private static File phoneFile(List<File> store, String path, String text) throws Exception {
        File f = new File(android.os.Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        store.add(f);
        return f;
    }

    /** All files under a folder of the box's disk. */
    private List<String> onBox(String dir) throws Exception {
        List<String> names = new ArrayList<>();
        // The walk is recursive, so files in sub-folders such as Photo/<model>/ count. Only bare
        // file names are kept, sorted, and the result is empty when the folder does not exist.
        File d = new File(root, "sda1/" + dir);
        if (d.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(d.toPath())) {
                s.filter(Files::isRegularFile).forEach(q -> names.add(q.getFileName().toString()));
            }
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Before
    public void phone() {
        // each test is a fresh run of the app: no screens open from an earlier one
        org.robolectric.util.ReflectionHelpers.setStaticField(com.elnenix.sskcloud.ui.manager.AppManager.class, "instance", null);
        // The static provider lists are cleared before the providers are registered again, so one
        // test's files or contacts never show in another.
        Media.photos.clear();
        Media.videos.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Contacts.data.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granting the permissions up front lets the app's permission checks pass; requests the
        // app still makes are recorded by the shadow and answered by grant().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // Static RequestConstant fields keep their values across tests in one JVM, so those the
        // backup code reads are reset here.
        RequestConstant.UpdateFir = false;
        RequestConstant.EXIT_KEY = false;
        RequestConstant.LocalVcard = "";
        RequestConstant.isOpenPhoto = RequestConstant.isOpenVideo = false;
        RequestConstant.AutoUpMap = new HashMap<>();
    }

    // ------------------------------------------------------------------ helpers

    private ActivityController<MainACtivity> mainScreen;

    private MainACtivity openBackupTab() throws Exception {
        // Clearing SuccessUrl makes the waitFor below pass only once this run has connected and
        // set it again.
        RequestConstant.SuccessUrl = "";
        mainScreen = Robolectric.buildActivity(MainACtivity.class, new Intent()).setup();
        MainACtivity main = mainScreen.get();
        waitFor("connected to the box", () -> !"".equals(RequestConstant.SuccessUrl));
        main.findViewById(R.id.home_back_up).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Draining started intents leaves nextStarted with only what the Backup tab starts from
        // here on.
        while (nextStarted() != null) {
            // screens opened on connecting (login) are passed over
        }
        return main;
    }

    private static BackUpFragment backup(MainACtivity main) {
        // Returns the first BackUpFragment attached to the main screen and fails the test when
        // none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BackUpFragment) return (BackUpFragment) f;
        }
        throw new AssertionError("no Backup tab");
    }

    /**
     * Controllers of screens built by follow, kept so closeFinished can take finished ones through
     * the rest of their lifecycle.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the screen the app asked for (passing over screens of others); it must be of the given type. */
    private <T extends Activity> T follow(Class<T> type) {
        // Finished screens are closed first, so their onDestroy work has run before the next
        // screen starts.
        closeFinished();
        Intent intent;
        // Intents with no component are skipped. Each pass asserts an intent exists, so running
        // out fails with the latest toast in the message.
        do {
            intent = nextStarted();
            assertNotNull("a screen opened (last toast: " + toast() + ")", intent);
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is showing before it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Screens that finished go through the rest of their life, as Android does. */
    private void closeFinished() {
        // Iterating a copy lets finished controllers be removed from screens inside the loop.
        for (ActivityController<?> c : new ArrayList<>(screens)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                screens.remove(c);
            }
        }
    }

    /** Answers the app's last permission request as a user who grants it. */
    private static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permission asked", request);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is answered as granted.
        int[] granted = new int[request.requestedPermissions.length];
        // as Android's dispatch of the answer does: the request is over, then the activity hears of it
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private static View row(RecyclerView list, int position) {
        // Without a measure and layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null. A 480 by 2000 pixel box gives room
        // for the rows the tests click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Like waitFor, but the app's clock runs too (delayed messages, timers). */
    private void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each round advances the looper 100 ms and sleeps 20 ms of real time for background
        // threads. Over 800 rounds that is 80 s of looper time and at least 16 s of real time
        // before the timeout.
        for (int i = 0; i < 800; i++) { // about 20 s
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Screens that finish while waiting are closed on each round, as they would be on a
            // device.
            closeFinished();
            // Boolean.TRUE.equals treats a null answer as not yet.
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Whether the dialog is showing and has a text view with this text. */
    private static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && has(dialog.getWindow().getDecorView(), text);
    }

    private static boolean has(View v, String text) {
        // Searches depth first and returns true as soon as any TextView in the tree shows exactly
        // this text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (has(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ------------------------------------------------------------------ contacts

    @Test
    public void contactsBackupRestoreAndDelete() throws Exception {
        // Two contacts give four data rows: two name rows and two phone rows.
        Contacts.add("张三", "13800000001");
        Contacts.add("Li Si", "13800000002");
        MainACtivity main = openBackupTab();
        backup(main).getView().findViewById(R.id.vcard).performClick();
        VcardActivity vcard = follow(VcardActivity.class);
        RecyclerView list = vcard.findViewById(R.id.recyclerView);

        // Back up; the vCard lands in /sda1/Contacts and shows in the list
        vcard.findViewById(R.id.bt_backup).performClick();
        // Backup asks for a permission first, and the file is written only after grant answers it.
        grant(vcard);
        File contacts = new File(root, "sda1/Contacts");
        waitFor("backup listed", () -> list.getAdapter().getItemCount() == 1);
        File[] saved = contacts.listFiles();
        assertEquals(1, saved.length);
        // The file name is any prefix, then 8 digits, 6 digits and .vcf, separated by underscores.
        assertTrue(saved[0].getName().matches(".+_\\d{8}_\\d{6}\\.vcf"));
        String card = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(card, card.contains("FN:张三") && card.contains("13800000001") && card.contains("FN:Li Si"));
        // A backup to the box leaves LocalVcard empty.
        assertEquals("", RequestConstant.LocalVcard);

        // Restore, after the admin password; wrong or short passwords restore nothing
        Contacts.data.clear();
        row(list, 0).performClick();
        Dialog ask = dialog();
        ((EditText) ask.findViewById(R.id.dialog_edit)).setText("ad");
        // The two-character "ad" is rejected by the length check before the password is compared.
        ask.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(vcard.getString(R.string.admin_pwd_length), toast());
        ((EditText) ask.findViewById(R.id.dialog_edit)).setText("wrong-pwd");
        ask.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(vcard.getString(R.string.pwd_error), toast());
        // A wrong password requests no permission, so the last request is still the backup's code
        // 1.
        assertEquals(1, shadowOf(vcard).getLastRequestedPermission().requestCode); // still the backup's
        ((EditText) ask.findViewById(R.id.dialog_edit)).setText(box.adminPwd);
        ask.findViewById(R.id.dialog_confirm).performClick();
        // The correct password leads to a new permission request, which restore waits on.
        grant(vcard);
        waitFor("contacts restored", () -> Contacts.names().size() == 2);
        assertTrue(Contacts.names().contains("张三"));
        assertTrue(Contacts.names().contains("Li Si"));
        waitFor("success shown", () -> shows(dialog(), vcard.getString(R.string.vcardsuccess)));

        // Delete the backup from the box
        row(list, 0).findViewById(R.id.fl_delete).performClick();
        // The delete goes ahead only after its confirm dialog.
        dialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor("backup deleted", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, contacts.listFiles().length);
    }

    /** A delete the box does not take leaves the backup listed and shows the failure. */
    @Test
    public void contactsDeleteTheBoxDoesNotTakeKeepsTheBackup() throws Exception {
        // The vCard is placed on the box before the screen opens, so the list shows it without a
        // backup.
        boxFile("sda1/Contacts/Phone_20261216_100000.vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:A\r\nEND:VCARD\r\n");
        MainACtivity main = openBackupTab();
        backup(main).getView().findViewById(R.id.vcard).performClick();
        VcardActivity vcard = follow(VcardActivity.class);
        RecyclerView list = vcard.findViewById(R.id.recyclerView);
        waitFor("backup listed", () -> list.getAdapter().getItemCount() == 1);

        // With the box stopped the delete cannot reach it. The wait ends either way, and the
        // assert then requires the row to remain.
        box.stop();
        row(list, 0).findViewById(R.id.fl_delete).performClick();
        dialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor("delete over", () -> list.getAdapter().getItemCount() == 0 || errorTipShown());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Whether the dialog on top is TipDialog's error popup. */
    private static boolean errorTipShown() {
        Dialog d = dialog();
        if (d == null) return false;
        // The tip is recognised by its layout: the content's first child is a LinearLayout whose
        // first child is an ImageView drawn from android.R.drawable.ic_delete.
        View content = ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        if (!(content instanceof android.widget.LinearLayout)) return false;
        View icon = ((android.widget.LinearLayout) content).getChildAt(0);
        return icon instanceof android.widget.ImageView && ((android.widget.ImageView) icon).getDrawable() != null
                && shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId() == android.R.drawable.ic_delete;
    }

    // ------------------------------------------------------------------ USB stick onto the box disk

    @Test
    public void usbStickBackupAndCancel() throws Exception {
        // The stick holds sdb1/Music/a.mp3 with 3 bytes and sdb1/b.txt with 4 bytes, both checked
        // in the copy below.
        File usb = new File(root, "sdb1/Music");
        usb.mkdirs();
        Files.write(new File(usb, "a.mp3").toPath(), "aaa".getBytes());
        Files.write(new File(root, "sdb1/b.txt").toPath(), "bbbb".getBytes());
        box.backupDelayMs = 2000; // the stick takes about 4 s to copy, so the app's 3 s poll sees it running
        MainACtivity main = openBackupTab();
        mainScreen.pause().resume(); // the USB entry follows the box's USB state on the next visit of the tab
        View entry = backup(main).getView().findViewById(R.id.tv_usb_backup);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // This screen is built directly rather than by follow, so it is destroyed by hand at the
        // end of the test.
        ActivityController<USBBackUpActivity> screen = Robolectric.buildActivity(USBBackUpActivity.class, nextStarted()).setup();
        USBBackUpActivity usbScreen = screen.get();
        TextView button = usbScreen.findViewById(R.id.bt_usb);
        TextView info = usbScreen.findViewById(R.id.backup_info);
        RecyclerView list = usbScreen.findViewById(R.id.lv_usb);

        // start: progress, then the new backup folder on the disk and in the list
        button.performClick();
        // Right after the click, and before any reply, the button reads connecting.
        assertEquals(usbScreen.getString(R.string.connecting), button.getText().toString());
        // The info text must end in two spaces and a percentage with two decimals, such as "…
        // 50.00%".
        await("progress shown", () -> info.getText().toString().matches(".+  \\d+\\.\\d\\d%"));
        assertEquals(usbScreen.getString(R.string.cancel_backup), button.getText().toString());
        await("backup listed", () -> list.getAdapter().getItemCount() == 1);
        File[] backups = new File(root, "sda1/FlashDisk").listFiles();
        assertEquals(1, backups.length);
        // The backup folder is named by date and time as digits in the form yyyy-MM-dd_HH-mm-ss.
        assertTrue(backups[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));
        assertEquals("aaa", new String(Files.readAllBytes(new File(backups[0], "Music/a.mp3").toPath())));
        assertEquals("bbbb", new String(Files.readAllBytes(new File(backups[0], "b.txt").toPath())));

        // cancel a running backup: the box stops and drops the half-made copy
        await("ready again", () -> button.getText().toString().equals(usbScreen.getString(R.string.usb_backup)));
        // Four more files lengthen the second copy so it is still running when cancel is tapped.
        for (int i = 0; i < 4; i++) Files.write(new File(root, "sdb1/c" + i + ".txt").toPath(), "c".getBytes());
        button.performClick();
        await("second backup running", () -> button.getText().toString().equals(usbScreen.getString(R.string.cancel_backup)));
        button.performClick();
        await("cancelled", () -> button.getText().toString().equals(usbScreen.getString(R.string.Cancel_Successful)));
        assertEquals(usbScreen.getString(R.string.usb_cancel), toast());
        // After the cancel only the first backup's folder stays on the disk.
        await("copy dropped", () -> new File(root, "sda1/FlashDisk").listFiles().length == 1);

        // a cancel the box does not take shows the failure
        button.performClick();
        await("third backup running", () -> button.getText().toString().equals(usbScreen.getString(R.string.cancel_backup)));
        // Stopping the box while the third backup runs makes the cancel fail, which must end on
        // connection_fail.
        box.stop();
        button.performClick();
        await("failure shown", () -> button.getText().toString().equals(usbScreen.getString(R.string.connection_fail)));
        screen.pause().stop().destroy();
    }

    /** A backup that cannot reach the box shows the failure once instead of starting over and over. */
    @Test
    public void usbBackupWithTheBoxGoneShowsTheFailure() throws Exception {
        new File(root, "sdb1").mkdirs();
        MainACtivity main = openBackupTab();
        mainScreen.pause().resume();
        backup(main).getView().findViewById(R.id.tv_usb_backup).performClick();
        USBBackUpActivity usbScreen = follow(USBBackUpActivity.class);
        TextView button = usbScreen.findViewById(R.id.bt_usb);
        // The box is gone before Start, so the very first request fails.
        box.stop();
        button.performClick();
        await("failure shown", () -> button.getText().toString().equals(usbScreen.getString(R.string.connection_fail)));
    }

    /** The box's replies are read one whole reply at a time, also when one is split across reads and the next follows at once. */
    @Test
    public void usbBackupRepliesAreReadWhole() throws Exception {
        byte[] body = "{\"curent\":\"1\",\"total\":\"2\"}".getBytes(StandardCharsets.US_ASCII);
        // SocketUtils builds the same frames the box sends: a progress reply carrying the JSON
        // body and a bare head that ends the exchange.
        byte[] progress = SocketUtils.send_body(2, body.length, body), done = SocketUtils.send_head(2, 0);
        progress[6] = 3;
        done[6] = 4;
        // The two frames are placed back to back, as if the box sent them at once.
        byte[] both = Arrays.copyOf(progress, progress.length + done.length);
        System.arraycopy(done, 0, both, progress.length, done.length);
        // SequenceInputStream never reads past its first stream in one call, so the first read
        // gets only 5 bytes of the progress frame. The done frame follows directly, so readStream
        // must stop at the end of each frame.
        InputStream in = new SequenceInputStream(new ByteArrayInputStream(both, 0, 5),
                new ByteArrayInputStream(both, 5, both.length - 5));
        // Only the activity object is needed to call readStream, so it is built without setup.
        USBBackUpActivity usbScreen = Robolectric.buildActivity(USBBackUpActivity.class).get();
        assertArrayEquals(progress, usbScreen.readStream(in));
        assertArrayEquals(done, usbScreen.readStream(in));
    }

    /** A backup's folder opens on the sub-folder screen (no disk screen before it), which makes a folder and deletes a selection there. */
    @Test
    public void usbBackupFolderNewFolderAndDelete() throws Exception {
        new File(root, "sdb1").mkdirs();
        boxFile("sda1/FlashDisk/2026-12-16_10-00-00/a.txt", "a");
        boxFile("sda1/FlashDisk/2026-12-16_10-00-00/b.txt", "b");
        SPUtils.setParam(context, "sort_type", 3); // by name
        MainACtivity main = openBackupTab();
        mainScreen.pause().resume();
        backup(main).getView().findViewById(R.id.tv_usb_backup).performClick();
        RecyclerView list = follow(USBBackUpActivity.class).findViewById(R.id.lv_usb);
        await("backup listed", () -> list.getAdapter().getItemCount() == 1);
        // A row of the USB screen opens straight onto the folder screen for that backup.
        row(list, 0).performClick();
        SSKCloudDirFile folder = follow(SSKCloudDirFile.class);
        waitRows(folder, "a.txt", "b.txt");

        // Edit mode must be on before the more menu offers new folder.
        folder.findViewById(R.id.fl_file_edite).performClick();
        folder.findViewById(R.id.rb_ssk_more).performClick();
        tapInDialog(str(R.string.new_folder));
        typeAndConfirm("Kept");
        File backup = new File(root, "sda1/FlashDisk/2026-12-16_10-00-00");
        // The new folder sorts ahead of the files, matching the by-name order set above.
        waitRows(folder, "Kept", "a.txt", "b.txt");
        assertTrue(new File(backup, "Kept").isDirectory());

        select(folder, "a.txt", "b.txt");
        folder.findViewById(R.id.rb_ssk_delete).performClick();
        confirm();
        waitRows(folder, "Kept");
        // The disk itself now holds only the new folder.
        assertArrayEquals(new String[]{"Kept"}, backup.list());
    }

    // ------------------------------------------------------------------ photo and video backup

    @Test
    public void photoAndVideoBackup() throws Exception {
        // Both photos sit in DCIM/Camera, so the album list shows a single album.
        phoneFile(Media.photos, "DCIM/Camera/a.jpg", "photo a");
        phoneFile(Media.photos, "DCIM/Camera/b.jpg", "photo b");
        MainACtivity main = openBackupTab();
        BackUpFragment tab = backup(main);
        TextView state = tab.getView().findViewById(R.id.tv_size);

        // Choose the camera album, confirm the count, the photos go to /sda1/Photo/<model>/
        backupCameraAlbum(main, tab, 2);
        assertEquals(java.util.Arrays.asList("a.jpg", "b.jpg"), onBox("Photo"));
        // Each photo is also stored under the box's .system_dont_del/jpeg_pic/Photo tree.
        assertEquals(java.util.Arrays.asList("a.jpg", "b.jpg"), onBox(".system_dont_del/jpeg_pic/Photo"));
        await("last backup time", () -> state.getText().toString().startsWith(main.getString(R.string.last_backup_time)));

        // again with one new photo: only that one is counted and sent
        phoneFile(Media.photos, "DCIM/Camera/c.jpg", "photo c");
        tab.getView().findViewById(R.id.backup_photo).performClick();
        SelectFilePhotoActivity again = follow(SelectFilePhotoActivity.class);
        RecyclerView againList = again.findViewById(R.id.recyclerView);
        await("albums listed", () -> againList.getAdapter() != null && againList.getAdapter().getItemCount() == 1);
        again.findViewById(R.id.tv_next).performClick(); // the album is still chosen
        // The permission request comes from the main screen, not from the finished album screen.
        grant(main);
        // The count dialog reads find, the number, then newfile. Here the number is 1, because
        // only c.jpg is new.
        await("count asked", () -> shows(dialog(), main.getString(R.string.find) + 1 + main.getString(R.string.newfile)));
        dialog().findViewById(R.id.dialog_confirm).performClick();
        await("backup finished", () -> onBox("Photo").size() == 3
                && state.getText().toString().startsWith(main.getString(R.string.last_backup_time)));

        // The videos chosen go to /sda1/Video/<model>/
        phoneFile(Media.videos, "Movies/v.mp4", "video v");
        tab.getView().findViewById(R.id.backup_video).performClick();
        MovieActivity movies = follow(MovieActivity.class);
        RecyclerView movieList = movies.findViewById(R.id.recyclerView);
        // Tapping the row selects the video before tv_next confirms the choice.
        row(movieList, 0).performClick();
        movies.findViewById(R.id.tv_next).performClick();
        grant(main);
        await("count asked", () -> shows(dialog(), main.getString(R.string.find) + 1 + main.getString(R.string.newfile)));
        dialog().findViewById(R.id.dialog_confirm).performClick();
        await("video sent", () -> onBox("Video").equals(java.util.Arrays.asList("v.mp4")));
        await("backup finished", () -> state.getText().toString().startsWith(main.getString(R.string.last_backup_time)));
        // Video holds one model folder with one file, and that file's bytes must match what was
        // written on the phone.
        assertEquals("video v", new String(Files.readAllBytes(new File(root, "sda1/Video").listFiles()[0].listFiles()[0].toPath())));
    }

    @Test
    public void leavingRightAfterABackupFinishedKeepsItsTime() throws Exception {
        MainACtivity main = openBackupTab();
        backup(main);
        // The automatic backup reports that it is done, and the user leaves the app at once.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.elnenix.sskcloud.bean.eventbus.AutUploadTask(2, 100, 0, "DCIM/Camera/a.jpg"));
        assertEquals(main.getString(R.string.backup_all_finish),
                ((TextView) backup(main).getView().findViewById(R.id.tv_size)).getText().toString());
        // After the screen is destroyed, the looper runs 1300 ms so work the tab posted with a
        // delay gets its turn. The stored time and path must both be present afterwards.
        mainScreen.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300));
        assertFalse(((String) SPUtils.getParam(RuntimeEnvironment.getApplication(), "UploadDate", "")).isEmpty());
        assertEquals("DCIM/Camera/a.jpg", SPUtils.getParam(RuntimeEnvironment.getApplication(), "UploadPath", ""));
    }

    /** A camera photo named by its date goes to the box under IMG_<date>_<time>, whatever today's day of month. */
    @Test
    public void cameraPhotoBackedUpUnderItsDateName() throws Exception {
        RequestConstant.mUrl = android.os.Environment.getExternalStorageDirectory().getPath(); // this test's phone storage
        // The date is last year followed by 1231. That is a real past day in any year, so the name
        // stays valid whatever today's date is: year Y gives (Y-1)1231.
        String date = (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1) + "1231";
        phoneFile(Media.photos, "DCIM/Camera/" + date + "_120000.jpg", "photo d");
        MainACtivity main = openBackupTab();
        backupCameraAlbum(main, backup(main), 1);
        // The box copy is named IMG_ plus the photo's date and time.
        assertEquals(java.util.Arrays.asList("IMG_" + date + "_120000.jpg"), onBox("Photo"));
    }

    /** "Photos" on the Backup tab: choose the camera album, confirm the count asked, wait until the backup is done. */
    private void backupCameraAlbum(MainACtivity main, BackUpFragment tab, int count) throws Exception {
        TextView state = tab.getView().findViewById(R.id.tv_size);
        tab.getView().findViewById(R.id.backup_photo).performClick();
        SelectFilePhotoActivity albums = follow(SelectFilePhotoActivity.class);
        RecyclerView albumList = albums.findViewById(R.id.recyclerView);
        // All photos live in DCIM/Camera, so exactly one album is listed.
        await("albums listed", () -> albumList.getAdapter() != null && albumList.getAdapter().getItemCount() == 1);
        row(albumList, 0).performClick();
        albums.findViewById(R.id.tv_next).performClick();
        // The album screen finishes itself once the choice is confirmed.
        assertTrue(albums.isFinishing());
        grant(main);
        await("count asked", () -> shows(dialog(), main.getString(R.string.find) + count + main.getString(R.string.newfile)));
        dialog().findViewById(R.id.dialog_confirm).performClick();
        // backup_all_finish is shown once every counted photo has been sent.
        await("backup finished", () -> state.getText().toString().equals(main.getString(R.string.backup_all_finish)));
    }
}
