package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Jobs on the phone's own files, from the Files tab's "phone" entry. */
public class PhoneFilesJobsTest extends BoxTest {

    /**
     * The phone's storage: the primary volume the app lists (as on a phone, the same folder
     * Environment names as external storage).
     */
    public static File phoneStorage(Context context) {
        File dir = context.getExternalFilesDirs(null)[0];
        while (dir.getPath().contains("Android")) dir = dir.getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        RequestConstant.mUrl = Environment.getExternalStorageDirectory().getPath();
        return dir;
    }

    /** Starts the app from its launcher (agreement accepted) and waits until it is connected to the box. */
    public static Activity startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh start: screens left open by earlier tests in this JVM are closed (AppManager is static).
        com.elnenix.sskcloud.ui.manager.AppManager.getInstance().appExit();
        SPUtils.setParam(context, "privacy", false);
        RequestConstant.SuccessUrl = "";
        start(GreetActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent main = startedNext("MainACtivity");
        Activity activity = start(MainACtivity.class, main);
        waitFor("connected", () -> !"".equals(RequestConstant.SuccessUrl) && !RequestConstant.isConnect);
        return activity;
    }

    /** The next started activity of the given class (others are passed over). */
    public static Intent startedNext(String name) throws Exception {
        Intent[] found = new Intent[1];
        waitFor("start of " + name, () -> {
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + name)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The row of a RecyclerView at a position, laid out as on screen. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position + " of " + rv.getAdapter().getItemCount());
        return holder.itemView;
    }

    /** The row showing the given name. */
    public static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (name.equals(((TextView) v.findViewById(R.id.tx_file_name)).getText().toString())) return v;
        }
        throw new AssertionError("no row " + name);
    }

    public static boolean shows(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (name.equals(((TextView) row(rv, i).findViewById(R.id.tx_file_name)).getText().toString())) return true;
        }
        return false;
    }

    /** FileProvider keeps the storage roots it saw first; each test has its own storage folder. */
    static void freshFileProvider() {
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    public static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static LocalFile openPhone(Activity main) throws Exception {
        ListView list = main.findViewById(R.id.lv_filelist);
        list.performItemClick(list.getChildAt(1), 1, 1);
        LocalFile local = start(LocalFile.class, startedNext("LocalFile"));
        RecyclerView rv = local.findViewById(R.id.recyclerView);
        waitFor("phone listing", () -> rv.getAdapter().getItemCount() > 0);
        return local;
    }

    @Test
    public void browseCreateRenameMoveShareDelete() throws Exception {
        File phone = phoneStorage(context);
        write(new File(phone, "Docs/note.txt"), "phone note");
        write(new File(phone, "hello.txt"), "hello");
        Activity main = startApp();

        // Files tab, "phone" -> the phone's storage, then into a folder.
        LocalFile local = openPhone(main);
        RecyclerView rv = local.findViewById(R.id.recyclerView);
        assertTrue(shows(rv, "Docs"));
        row(rv, "hello.txt").performClick();
        Intent opened = startedNext("DocmentActivity");
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").endsWith("/hello.txt"));
        row(rv, "Docs").performClick();
        waitFor("Docs listing", () -> shows(rv, "note.txt"));

        // Edit bar, new folder "New Dir" (spaces dropped).
        local.findViewById(R.id.fl_file_edite).performClick();
        local.findViewById(R.id.rb_ssk_creat).performClick();
        ((EditText) dialog().findViewById(R.id.dialog_edit)).setText("New Dir");
        dialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor("new folder shown", () -> shows(rv, "NewDir"));
        assertTrue(new File(phone, "Docs/NewDir").isDirectory());

        // Row menu, rename note.txt -> memo.txt.
        View note = row(rv, "note.txt");
        note.findViewById(R.id.local_show).performClick();
        row(rv, "note.txt").findViewById(R.id.rb_local_rename).performClick();
        ((EditText) dialog().findViewById(R.id.dialog_edit)).setText("memo.txt");
        dialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor("renamed", () -> shows(rv, "memo.txt"));
        assertFalse(new File(phone, "Docs/note.txt").exists());
        assertEquals("phone note", new String(Files.readAllBytes(new File(phone, "Docs/memo.txt").toPath()), "UTF-8"));

        // Share memo.txt -> Android's share sheet with the file.
        row(rv, "memo.txt").findViewById(R.id.local_show).performClick();
        freshFileProvider();
        row(rv, "memo.txt").findViewById(R.id.rb_local_share).performClick();
        freshFileProvider();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Move memo.txt into the storage's root folder.
        row(rv, "memo.txt").findViewById(R.id.local_show).performClick();
        row(rv, "memo.txt").findViewById(R.id.rb_local_remove).performClick();
        ViewGroup sheet = dialog().findViewById(R.id.ll_sheet_items);
        sheet.getChildAt(0).performClick();
        RemoveFileLocalActivity move = start(RemoveFileLocalActivity.class, startedNext("RemoveFileLocalActivity"));
        RecyclerView targets = move.findViewById(R.id.recyclerView);
        waitFor("target folders", () -> targets.getAdapter().getItemCount() > 0);
        move.findViewById(R.id.tv_star).performClick();
        waitFor("moved", () -> move.isFinishing());
        assertEquals("phone note", new String(Files.readAllBytes(new File(phone, "memo.txt").toPath()), "UTF-8"));
        waitFor("list updated", () -> !shows(rv, "memo.txt"));

        // Select the new folder and delete it.
        local.findViewById(R.id.fl_file_edite).performClick();
        row(rv, "NewDir").performClick();
        local.findViewById(R.id.rb_ssk_delete).performClick();
        dialog().findViewById(R.id.dialog_confirm).performClick();
        Dialog progress = dialog();
        waitFor("deleted", () -> !shows(rv, "NewDir"));
        assertFalse(new File(phone, "Docs/NewDir").exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, (int) ReflectionHelpers.getField(progress.findViewById(R.id.roundProgressBar), "progress"));
    }

    /** The box's folder for this phone's uploads: sda1/Upload/<model(MEID...)>. */
    public static File uploadDir(File root) {
        File[] found = new File(root, "sda1/Upload").listFiles();
        assertNotNull("no Upload folder on the box", found);
        assertEquals(1, found.length);
        assertTrue(found[0].getName(), found[0].getName().startsWith(android.os.Build.MODEL.replaceAll(" ", "") + "(MEID"));
        return found[0];
    }

    /** A file under the box's upload folder for this phone (a missing file while there is none yet). */
    public static File uploaded(File root, String path) {
        File[] found = new File(root, "sda1/Upload").listFiles();
        return found == null || found.length == 0 ? new File(root, "none") : new File(found[0], path);
    }

    public static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void phoneWithSdCardAsksForStorageFirst() throws Exception {
        File phone = phoneStorage(context);
        write(new File(phone, "hello.txt"), "hello");
        Activity main = startApp();
        // A phone with a memory card: two storage volumes; storage access not granted yet.
        RequestConstant.volumePaths = new String[]{phone.getPath(), new File(phone.getParentFile(), "sdcard1").getPath()};

        // Files tab, "phone" -> the storage list, which first asks for storage access.
        ListView list = main.findViewById(R.id.lv_filelist);
        list.performItemClick(list.getChildAt(1), 1, 1);
        LocalDirectory volumes = start(LocalDirectory.class, startedNext("LocalDirectory"));
        ListView lv = volumes.findViewById(R.id.lv_ssk);
        assertNull(lv.getAdapter());
        ShadowActivity.PermissionsRequest asked = shadowOf(volumes).getLastRequestedPermission();
        shadowOf(volumes.getApplication()).grantPermissions(asked.requestedPermissions);
        volumes.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(1, lv.getAdapter().getCount());

        // The phone's storage -> its files.
        lv.performItemClick(null, 0, 0);
        LocalFile local = start(LocalFile.class, startedNext("LocalFile"));
        RecyclerView rv = local.findViewById(R.id.recyclerView);
        waitFor("phone listing", () -> shows(rv, "hello.txt"));
    }

    @Test
    public void folderNameTakenAndNothingSelected() throws Exception {
        File phone = phoneStorage(context);
        new File(phone, "Music").mkdirs();
        write(new File(phone, "Music/a.mp3"), "aaa");
        LocalFile local = openPhone(startApp());
        RecyclerView rv = local.findViewById(R.id.recyclerView);

        // A folder of that name exists: the app says so, keeps the dialog open and changes nothing.
        local.findViewById(R.id.fl_file_edite).performClick();
        local.findViewById(R.id.rb_ssk_creat).performClick();
        Dialog create = dialog();
        ((EditText) create.findViewById(R.id.dialog_edit)).setText("Music");
        create.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("文件夹已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        assertTrue(new File(phone, "Music/a.mp3").exists());

        // Delete with nothing selected: the app asks for a selection first.
        create.findViewById(R.id.dialog_cancel).performClick();
        local.findViewById(R.id.rb_ssk_delete).performClick();
        assertEquals("请选择要删除的文件或文件夹", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(rv, "Music"));
    }
}
