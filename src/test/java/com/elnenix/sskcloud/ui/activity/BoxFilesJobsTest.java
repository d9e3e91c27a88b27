/*
 * Exercises the drive file screens end to end against a folder tree under root, where sda1 is the
 * disk and sdb1 the USB stick. Each test lays out files, connects the main screen, opens a drive
 * row and then works the screens with clicks, dialogs, menus and pull-to-refresh. Results are
 * checked on both sides: the files left under root, and the rows, titles, toasts and dialog state
 * the screens show. Replies arrive asynchronously, so almost every step waits on a condition
 * instead of checking once. The private helpers at the end read view text, search view trees, read
 * streams and files, and pick from the view/sort menu.
 */
package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The box's files, from the Files tab's drive rows. */
@Config(qualifiers = "zh-rCN")
public class BoxFilesJobsTest extends BoxFilesBase {

    /** The disk row lists the disk's top folder; a folder opens, pull-to-refresh reloads, Back goes up; the USB row lists the stick. */
    @Test
    public void browseDiskAndUsbStick() throws Exception {
        new File(root, "sda1/Photos").mkdirs();
        boxFile("sda1/readme.txt", "hello");
        boxFile("sda1/Photos/a.jpg", "jpg");
        // sdb1 holds the stick's content, which the third drive row (index 2) lists at the end of
        // this test.
        boxFile("sdb1/stick.txt", "on the stick");
        MainACtivity main = connect();

        // Drive row 0 opens the disk; the expected rows put PrivateFolder first, then folders,
        // then files.
        final SSKCloudFile disk = openDrive(main, 0);
        waitRows(disk, "PrivateFolder", "Photos", "readme.txt");
        assertEquals(str(R.string.disk), text(disk, R.id.tv_title));
        row(disk, "Photos").performClick();
        waitRows(disk, "a.jpg");
        assertEquals("Photos", text(disk, R.id.tv_title));
        // b.jpg is added after Photos was listed, so it only appears once the pull has reloaded
        // the folder from the box.
        boxFile("sda1/Photos/b.jpg", "jpg");
        pull(disk);
        waitRows(disk, "a.jpg", "b.jpg");
        // The return button first climbs from Photos back to the disk's top level, and the
        // top-level rows must come back with it.
        disk.findViewById(R.id.fl_file_return).performClick();
        waitRows(disk, "PrivateFolder", "Photos", "readme.txt");
        // At the top level the same button finishes the screen instead of climbing.
        disk.findViewById(R.id.fl_file_return).performClick();
        assertTrue(disk.isFinishing());

        SSKCloudFile stick = openDrive(main, 2);
        waitRows(stick, "stick.txt");
        assertEquals(str(R.string.u_disk), text(stick, R.id.tv_title));
    }

    /** Back before a folder's list arrives stays on the folder left. */
    @Test
    public void backBeforeAFolderIsListed() throws Exception {
        boxFile("sda1/Photos/a.jpg", "jpg");
        boxFile("sda1/readme.txt", "hello");
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "Photos", "readme.txt");

        row(disk, "Photos").performClick();
        dialog().cancel(); // Back closes the wait dialog, then leaves the folder
        // After the wait dialog is cancelled, the screen is left while Photos' listing is still on
        // its way.
        disk.findViewById(R.id.fl_file_return).performClick();
        // Polls for 1.5 s, idling the main looper every 20 ms, so a Photos listing that comes back
        // late is delivered before the checks below; the rows and title must still be the disk's
        // top level.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the late list arrives
        }
        assertEquals(Arrays.asList("PrivateFolder", "Photos", "readme.txt"), rows(disk));
        assertEquals(str(R.string.disk), text(disk, R.id.tv_title));
    }

    /** A folder gone from the box before it is opened shows as empty, and the wait dialog closes. */
    @Test
    public void folderGoneBeforeItIsOpened() throws Exception {
        File photo = boxFile("sda1/Photos/a.jpg", "jpg");
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "Photos");

        // The file is deleted first because File.delete removes a directory only when it is empty;
        // with && the assert fails if either delete fails.
        assertTrue(photo.delete() && photo.getParentFile().delete());
        row(disk, "Photos").performClick();
        // The wait is on the title, not the rows, because an empty row list would also match
        // before the folder had opened.
        waitFor("the folder's title", () -> "Photos".equals(text(disk, R.id.tv_title)));
        assertEquals(Arrays.asList(), rows(disk));
        // A null dialog() means no wait dialog was left open after the empty answer.
        assertEquals(null, dialog());
    }

    /** The view/sort menu switches to a grid and orders the rows by name, time or size. */
    @Test
    public void viewAndSortOrder() throws Exception {
        // Sizes of 5, 10 and 1 bytes and times of 3000000, 1000000 and 2000000 ms give each order
        // a different result: by time descending b, c, a, and by size descending a, b, c.
        boxFile("sda1/b.txt", "12345").setLastModified(3000000L);
        boxFile("sda1/a.txt", "1234567890").setLastModified(1000000L);
        boxFile("sda1/c.txt", "1").setLastModified(2000000L);
        // Both preferences are set before the screen opens, so it starts in list view with stored
        // sort type 3 and not with leftovers from another test.
        SPUtils.setParam(context, "edit_list", true);
        SPUtils.setParam(context, "sort_type", 3);
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "a.txt", "b.txt", "c.txt");

        // PrivateFolder stays first in every order; only the created files change places.
        sortBy(disk, R.id.edit_name_down);
        assertEquals(Arrays.asList("PrivateFolder", "c.txt", "b.txt", "a.txt"), rows(disk));
        sortBy(disk, R.id.edit_time_down);
        assertEquals(Arrays.asList("PrivateFolder", "b.txt", "c.txt", "a.txt"), rows(disk));
        sortBy(disk, R.id.edit_time_up);
        assertEquals(Arrays.asList("PrivateFolder", "a.txt", "c.txt", "b.txt"), rows(disk));
        sortBy(disk, R.id.edit_size_down);
        assertEquals(Arrays.asList("PrivateFolder", "a.txt", "b.txt", "c.txt"), rows(disk));
        sortBy(disk, R.id.edit_size_up);
        assertEquals(Arrays.asList("PrivateFolder", "c.txt", "b.txt", "a.txt"), rows(disk));
        // Only the last choice counts: after size ascending the stored sort type reads 5.
        assertEquals(5, SPUtils.getParam(context, "sort_type", 0));

        // The grid choice keeps a GridLayoutManager but with 4 columns and stores edit_list as
        // false; the list choice below brings the span back to 1.
        sortBy(disk, R.id.edit_grid);
        assertEquals(4, ((GridLayoutManager) disk.mRecyclerView.getLayoutManager()).getSpanCount());
        assertTrue(rows(disk).contains("a.txt"));
        assertEquals(false, SPUtils.getParam(context, "edit_list", true));
        sortBy(disk, R.id.edit_list);
        assertEquals(1, ((GridLayoutManager) disk.mRecyclerView.getLayoutManager()).getSpanCount());
    }

    /** The edit bar's "more" sheet creates a folder on the box, a space kept in its name; a taken or forbidden name is refused. */
    @Test
    public void createFolder() throws Exception {
        new File(root, "sda1/Old").mkdirs();
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "Old");

        // The edit button shows the edit bar, whose "more" button leads to the new-folder entry;
        // the three taps are repeated for every attempt.
        disk.findViewById(R.id.fl_file_edite).performClick();
        disk.findViewById(R.id.rb_ssk_more).performClick();
        tapInDialog(str(R.string.new_folder));
        typeAndConfirm("Reports 2026");
        // The directory must exist under root with the space kept, so the name reached the box
        // unchanged.
        waitFor("the folder on the box", () -> new File(root, "sda1/Reports 2026").isDirectory());
        waitRows(disk, "PrivateFolder", "Old", "Reports 2026");
        assertEquals(str(R.string.creat_ok), ShadowToast.getTextOfLatestToast());

        disk.findViewById(R.id.fl_file_edite).performClick();
        disk.findViewById(R.id.rb_ssk_more).performClick();
        tapInDialog(str(R.string.new_folder));
        // "old" differs from the existing Old only by case, and the test expects it to be refused
        // with the create-failure toast.
        typeAndConfirm("old");
        assertEquals(str(R.string.create_file_fail), ShadowToast.getTextOfLatestToast());
        disk.findViewById(R.id.fl_file_edite).performClick();
        disk.findViewById(R.id.rb_ssk_more).performClick();
        tapInDialog(str(R.string.new_folder));
        // A colon is expected to be refused with the special-character toast.
        typeAndConfirm("a:b");
        assertEquals(str(R.string.char_special), ShadowToast.getTextOfLatestToast());
        // The count shows that neither refused name left a folder behind.
        assertEquals(3, new File(root, "sda1").list().length); // Old, Reports 2026, .system_dont_del
    }

    /** A row's menu renames the file on the box and in the list, a "+" or a space kept in its name. */
    @Test
    public void renameFile() throws Exception {
        boxFile("sda1/notes.txt", "n");
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "notes.txt");

        // rowMenu opens the row's own menu and taps its rename entry, which brings up the name
        // dialog.
        rowMenu(disk, "notes.txt", R.id.rb_local_rename);
        typeAndConfirm("a+b.txt");
        // The "+" must reach the box as a plus sign, so the file must exist under root with
        // exactly that name.
        waitFor("the renamed file on the box", () -> new File(root, "sda1/a+b.txt").isFile());
        assertFalse(new File(root, "sda1/notes.txt").exists());
        waitRows(disk, "PrivateFolder", "a+b.txt");
        assertEquals(str(R.string.rename_ok), ShadowToast.getTextOfLatestToast());
        // The pull reloads from the box, so the new name in the row comes from the box's listing,
        // not only from the local edit.
        pull(disk);
        waitRows(disk, "PrivateFolder", "a+b.txt");
        // The second rename starts from the "+" name, so it only works if that name was kept
        // correctly after the reload.
        rowMenu(disk, "a+b.txt", R.id.rb_local_rename);
        typeAndConfirm("c d.txt");
        waitFor("renamed again on the box", () -> new File(root, "sda1/c d.txt").isFile());
        waitRows(disk, "PrivateFolder", "c d.txt");
    }

    /** A row's menu deletes one file; the edit bar deletes several at once. */
    @Test
    public void deleteOneAndSeveral() throws Exception {
        boxFile("sda1/one.txt", "1");
        boxFile("sda1/two.txt", "2");
        boxFile("sda1/three.txt", "3");
        new File(root, "sda1/Dir").mkdirs();
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "Dir", "one.txt", "three.txt", "two.txt");

        rowMenu(disk, "one.txt", R.id.rb_local_delete);
        confirm();
        waitFor("one.txt gone from the box", () -> !new File(root, "sda1/one.txt").exists());
        waitRows(disk, "PrivateFolder", "Dir", "three.txt", "two.txt");

        // The selection mixes the empty Dir folder with a file, so one edit-bar delete has to
        // handle both kinds; three.txt must survive it.
        select(disk, "Dir", "two.txt");
        disk.findViewById(R.id.rb_ssk_delete).performClick();
        confirm();
        waitFor("Dir and two.txt gone from the box", () -> !new File(root, "sda1/two.txt").exists()
                && !new File(root, "sda1/Dir").exists());
        waitRows(disk, "PrivateFolder", "three.txt");
        assertTrue(new File(root, "sda1/three.txt").exists());
    }

    /** One item deleted through the edit bar; a delete the box does not carry out leaves its row. */
    @Test
    public void deleteOneSelectedAndFailedDeletes() throws Exception {
        box.curFirmware = box.newFirmware = "CloudageV13"; // a version without "_"
        boxFile("sda1/one.txt", "1");
        boxFile("sda1/two.txt", "2");
        new File(root, "sda1/Dir").mkdirs();
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "Dir", "one.txt", "two.txt");

        // The folder has no thumbnail folder on the box; it is deleted all the same.
        select(disk, "Dir");
        // Only Dir is selected, so this is the edit bar's delete with a single item.
        disk.findViewById(R.id.rb_ssk_delete).performClick();
        confirm();
        waitFor("Dir gone from the box", () -> !new File(root, "sda1/Dir").exists());
        waitRows(disk, "PrivateFolder", "one.txt", "two.txt");
        assertEquals(str(R.string.delete_success), ShadowToast.getTextOfLatestToast());

        // That firmware takes no several-item delete: the rows stay, with no success message.
        ShadowToast.reset();
        select(disk, "one.txt", "two.txt");
        disk.findViewById(R.id.rb_ssk_delete).performClick();
        confirm();
        // With no toast to wait for, the end of the delete shows as the wait dialog closing.
        waitFor("the edit bar's delete to end", () -> dialog() == null);
        assertEquals(Arrays.asList("PrivateFolder", "one.txt", "two.txt"), rows(disk));
        assertEquals(0, ShadowToast.shownToastCount());

        // The box stops answering: neither delete removes the row or says it deleted anything.
        box.stop();
        // The count of toasts is reset again so the check below covers only the two deletes tried
        // after the box stopped.
        ShadowToast.reset();
        select(disk, "one.txt");
        disk.findViewById(R.id.rb_ssk_delete).performClick();
        confirm();
        waitFor("the edit bar's delete to end", () -> dialog() == null);
        // The row menu's delete is tried too, so both delete paths are checked against a box that
        // does not answer.
        rowMenu(disk, "one.txt", R.id.rb_local_delete);
        confirm();
        waitFor("the row menu's delete to end", () -> dialog() == null);
        assertEquals(Arrays.asList("PrivateFolder", "one.txt", "two.txt"), rows(disk));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(new File(root, "sda1/one.txt").exists());
    }

    /** The search box finds files on the box; a found folder opens; the history is kept and cleared. */
    @Test
    public void searchTheBox() throws Exception {
        // "reports" matches by folder name and Work/report.doc by a file inside another folder, so
        // the search has to reach nested files.
        boxFile("sda1/Work/report.doc", "r");
        boxFile("sda1/reports/x.txt", "x");
        boxFile("sda1/other.txt", "o");
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "reports", "Work", "other.txt");

        disk.findViewById(R.id.rl_search).performClick();
        // nextStarted gives the intent the disk screen asked for, and start builds the search
        // screen from it.
        SearchActivity search = start(SearchActivity.class, nextStarted());
        ((EditText) search.findViewById(R.id.et_text)).setText("report");
        // On the search screen this button runs the search typed into et_text.
        search.findViewById(R.id.fl_file_edite).performClick();
        waitRows(search, "reports", "report.doc");

        row(search, "reports").performClick();
        // Opening a found folder starts the sub-folder screen, which lists that folder's own
        // contents.
        SSKCloudDirFile folder = start(SSKCloudDirFile.class, nextStarted());
        waitRows(folder, "x.txt");

        // The search screen is finished and opened anew so the history checked below has to
        // outlive one screen.
        search.finish();
        SearchActivity again = searchOnTheDisk();
        ViewGroup history = again.findViewById(R.id.ll_starch_content);
        assertEquals(1, history.getChildCount());
        assertEquals("report", ((TextView) history.getChildAt(0)).getText().toString());
        // Tapping a history entry runs its search again with the same results.
        history.getChildAt(0).performClick();
        waitRows(again, "reports", "report.doc");
        // After the clear, a new search screen shows no history entries and shows fl_start.
        again.findViewById(R.id.tv_clearKey).performClick();
        again.finish();
        SearchActivity cleared = searchOnTheDisk();
        assertEquals(0, ((ViewGroup) cleared.findViewById(R.id.ll_starch_content)).getChildCount());
        assertEquals(View.VISIBLE, cleared.findViewById(R.id.fl_start).getVisibility());
    }

    /** After the history is cleared, the next search keeps only its own key. */
    @Test
    public void clearedSearchHistoryStaysCleared() throws Exception {
        boxFile("sda1/report.doc", "r");
        boxFile("sda1/other.txt", "o");
        connect();
        SearchActivity search = searchOnTheDisk();
        ((EditText) search.findViewById(R.id.et_text)).setText("report");
        search.findViewById(R.id.fl_file_edite).performClick();
        waitRows(search, "report.doc");
        search.finish();

        SearchActivity again = searchOnTheDisk();
        // The history is cleared before the second search, so only "other" may be kept and not
        // "report" alongside it.
        again.findViewById(R.id.tv_clearKey).performClick();
        ((EditText) again.findViewById(R.id.et_text)).setText("other");
        again.findViewById(R.id.fl_file_edite).performClick();
        waitRows(again, "other.txt");
        again.finish();

        SearchActivity last = searchOnTheDisk();
        ViewGroup history = last.findViewById(R.id.ll_starch_content);
        assertEquals(1, history.getChildCount());
        assertEquals("other", ((TextView) history.getChildAt(0)).getText().toString());
    }

    /** The search screen as the disk's search row opens it. */
    private SearchActivity searchOnTheDisk() {
        // The "drive" extra limits the search to the disk.
        return start(SearchActivity.class, new Intent(context, SearchActivity.class).putExtra("drive", "sda1/"));
    }

    /** Sorting and moving on the sub-folder screen (a folder opened from the search): the sort menu and a row's move act on that screen. */
    @Test
    public void sortAndMoveOnTheSubFolderScreen() throws Exception {
        // Work holds a folder and two files, so the name-descending order below is visible while
        // Sub stays first.
        boxFile("sda1/Work/a.txt", "a");
        boxFile("sda1/Work/b.txt", "b");
        new File(root, "sda1/Work/Sub").mkdirs();
        new File(root, "sda1/Dest").mkdirs();
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "Dest", "Work");
        disk.findViewById(R.id.rl_search).performClick();
        SearchActivity search = start(SearchActivity.class, nextStarted());
        ((EditText) search.findViewById(R.id.et_text)).setText("Work");
        search.findViewById(R.id.fl_file_edite).performClick();
        waitRows(search, "Work");
        row(search, "Work").performClick();
        SSKCloudDirFile work = start(SSKCloudDirFile.class, nextStarted());
        waitRows(work, "Sub", "a.txt", "b.txt");

        work.findViewById(R.id.fl_select).performClick();
        dialog().findViewById(R.id.edit_name_down).performClick();
        assertEquals(Arrays.asList("Sub", "b.txt", "a.txt"), rows(work));

        rowMenu(work, "Sub", R.id.rb_local_remove);
        tapInDialog(str(R.string.disk));
        Intent intent = nextStarted();
        // The "current" extra tells the move picker which screen asked; from the sub-folder screen
        // it is "SSKDir".
        assertEquals("SSKDir", intent.getStringExtra("current"));
        RemoveFileActivity picker = start(RemoveFileActivity.class, intent);
        waitRows(picker, str(R.string.activity_privacy_title), "Dest", "Work");
        row(picker, "Dest").performClick();
        // Dest is empty, so rows alone cannot show it opened; the cache key built from SuccessUrl
        // and the folder path shows the picker fetched Dest's listing.
        waitFor("the empty folder", () -> rows(picker).isEmpty() && picker.mCache.containsKey(RequestConstant.SuccessUrl + "/sda1/Dest"));
        // tv_star confirms the folder now shown as the target.
        picker.findViewById(R.id.tv_star).performClick();
        waitFor("the folder moved on the box", () -> new File(root, "sda1/Dest/Sub").isDirectory());
        // Sub leaves the sub-folder screen while the two files keep the chosen order.
        waitRows(work, "b.txt", "a.txt");
    }

    /** The edit bar moves the selected files, then two folders, into a folder picked on the disk. */
    @Test
    public void moveToAnotherFolder() throws Exception {
        boxFile("sda1/a.txt", "a");
        boxFile("sda1/b.txt", "b");
        // Dest holds Inner so that opening Dest in the picker shows a row to wait for.
        new File(root, "sda1/Dest/Inner").mkdirs();
        new File(root, "sda1/Box").mkdirs();
        new File(root, "sda1/Crate").mkdirs();
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "Box", "Crate", "Dest", "a.txt", "b.txt");

        select(disk, "a.txt", "b.txt");
        // rb_ssk_movie is the edit bar's move button; the dialog then picks the disk as the target
        // drive.
        disk.findViewById(R.id.rb_ssk_movie).performClick();
        tapInDialog(str(R.string.disk));
        RemoveFileActivity picker = start(RemoveFileActivity.class, nextStarted());
        waitRows(picker, str(R.string.activity_privacy_title), "Box", "Crate", "Dest");
        row(picker, "Dest").performClick();
        waitRows(picker, "Inner");
        picker.findViewById(R.id.tv_star).performClick();
        waitFor("the files moved on the box", () -> new File(root, "sda1/Dest/a.txt").isFile()
                && new File(root, "sda1/Dest/b.txt").isFile() && !new File(root, "sda1/a.txt").exists());
        // The picker finishes on its own once the move is done.
        waitFor("the picker closed", picker::isFinishing);
        waitRows(disk, "PrivateFolder", "Box", "Crate", "Dest");
        assertEquals(str(R.string.remove_ok), ShadowToast.getTextOfLatestToast());

        select(disk, "Box", "Crate");
        disk.findViewById(R.id.rb_ssk_movie).performClick();
        tapInDialog(str(R.string.disk));
        picker = start(RemoveFileActivity.class, nextStarted());
        waitRows(picker, str(R.string.activity_privacy_title), "Dest"); // neither moving folder is offered as the target
        row(picker, "Dest").performClick();
        waitRows(picker, "Inner");
        picker.findViewById(R.id.tv_star).performClick();
        waitFor("the folders moved on the box", () -> new File(root, "sda1/Dest/Box").isDirectory()
                && new File(root, "sda1/Dest/Crate").isDirectory() && !new File(root, "sda1/Box").exists());
        waitRows(disk, "PrivateFolder", "Dest");
    }

    /** The edit bar copies the selected file to the USB stick; the original stays. */
    @Test
    public void copyToTheStick() throws Exception {
        boxFile("sda1/a.txt", "copy me");
        new File(root, "sdb1/Backup").mkdirs();
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "a.txt");

        select(disk, "a.txt");
        disk.findViewById(R.id.rb_ssk_copy).performClick();
        tapInDialog(str(R.string.u_disk));
        Intent intent = nextStarted();
        // isCOPY marks the picker's job as a copy, so the source stays where it is.
        assertTrue(intent.getBooleanExtra("isCOPY", false));
        RemoveFileActivity picker = start(RemoveFileActivity.class, intent);
        waitRows(picker, "Backup");
        row(picker, "Backup").performClick();
        // Backup is empty, so the cache key for /sdb1/Backup shows the picker has opened it.
        waitFor("the empty folder", () -> rows(picker).isEmpty() && picker.mCache.containsKey(RequestConstant.SuccessUrl + "/sdb1/Backup"));
        picker.findViewById(R.id.tv_star).performClick();
        waitFor("the copy on the stick", () -> new File(root, "sdb1/Backup/a.txt").isFile());
        assertEquals("copy me", read(new File(root, "sdb1/Backup/a.txt")));
        assertTrue(new File(root, "sda1/a.txt").isFile());
        waitFor("the picker closed", picker::isFinishing);
        assertEquals(str(R.string.copy_ok), ShadowToast.getTextOfLatestToast());
    }

    /** A row's download button fetches the box file into the phone's download folder and opens the download list. */
    @Test
    public void downloadToThePhone() throws Exception {
        // A fixed seed of 7 makes the 300000 bytes the same on every run, and comparing every byte
        // shows the download altered nothing.
        byte[] bytes = new byte[300000];
        new java.util.Random(7).nextBytes(bytes);
        File src = new File(root, "sda1/movie.mp4");
        src.getParentFile().mkdirs();
        // Written directly instead of through boxFile because the content is binary.
        java.nio.file.Files.write(src.toPath(), bytes);
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "movie.mp4");

        rowMenu(disk, "movie.mp4", R.id.rb_local_download);
        // A one-element array lets the lambda store the intent, since locals a lambda captures
        // must be effectively final.
        final Intent[] list = new Intent[1];
        // nextStarted is called until some intent appears; that first intent must be the download
        // list.
        waitFor("the download list asked for", () -> (list[0] = nextStarted()) != null);
        assertEquals(LoadListActivity.class.getName(), list[0].getComponent().getClassName());
        final LoadListActivity loads = start(LoadListActivity.class, list[0]);
        // The phone's download folder is the two RequestConstant strings joined, with the file
        // keeping its name.
        final File landed = new File(RequestConstant.mUrl + RequestConstant.mFile, "movie.mp4");
        // The length check comes first so the byte comparison reads a finished file.
        waitFor("the file on the phone", () -> landed.isFile() && landed.length() == bytes.length);
        assertTrue(Arrays.equals(bytes, java.nio.file.Files.readAllBytes(landed.toPath())));
        // The whole window's view tree is searched, since the row holding the name is not looked
        // up by id.
        waitFor("the download in the list", () -> shows(loads.getWindow().getDecorView(), "movie.mp4"));
    }

    /** A row's share button hands the box file to the share chooser. */
    @Test
    public void shareToAnotherApp() throws Exception {
        boxFile("sda1/note.txt", "share me");
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "note.txt");

        rowMenu(disk, "note.txt", R.id.rb_local_share);
        final Intent[] chooser = new Intent[1];
        // Intents that are not choosers are skipped, and the first chooser found is kept.
        waitFor("the share chooser", () -> {
            Intent i = nextStarted();
            if (i != null && Intent.ACTION_CHOOSER.equals(i.getAction())) chooser[0] = i;
            return chooser[0] != null;
        });
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its EXTRA_STREAM uri is read
        // through the content resolver to get exactly what is shared.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        java.io.InputStream in = context.getContentResolver().openInputStream(uri);
        assertEquals("share me", new String(readAll(in), "UTF-8"));
    }

    /** Once the phone has lost the box, the edit bar and the row menus do nothing but say there is no device. */
    @Test
    public void withoutTheBoxNothingIsSent() throws Exception {
        boxFile("sda1/a.txt", "a");
        MainACtivity main = connect();
        SSKCloudFile disk = openDrive(main, 0);
        waitRows(disk, "PrivateFolder", "a.txt");
        box.stop();
        pull(main); // the Files tab looks for the box again
        // The box counts as lost once SuccessUrl has been cleared by the Files tab's search.
        waitFor("the box lost", () -> "".equals(RequestConstant.SuccessUrl));

        select(disk, "a.txt");
        disk.findViewById(R.id.rb_ssk_delete).performClick();
        // The toast is checked right after the click, with no wait, because the refusal comes
        // before any request and opens no dialog.
        assertEquals(str(R.string.find_no_device), ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog());
        ShadowToast.reset();
        rowMenu(disk, "a.txt", R.id.rb_local_rename);
        assertEquals(str(R.string.find_no_device), ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog());
        assertEquals(Arrays.asList("PrivateFolder", "a.txt"), rows(disk));
    }

    /** True when a text view under v shows text. */
    private static boolean shows(View v, String text) {
        // Matches on a substring of the shown text, not on the whole text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        // Depth-first through the children, returning at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Reads 8 KB at a time until read returns -1 at the end of the stream, then closes it.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String read(File f) throws Exception {
        // Reads the whole file and decodes it as UTF-8 for comparison with the text written.
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private static String text(Activity screen, int id) {
        // The view under id must be a TextView, otherwise the cast throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the view/sort menu and taps one of its choices. */
    private static void sortBy(SSKCloudFile screen, int choice) {
        // The menu is opened anew for every choice, since each call taps exactly one entry in it.
        screen.findViewById(R.id.fl_select).performClick();
        dialog().findViewById(choice).performClick();
    }
}
