package com.elnenix.sskcloud.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.activity.LoadListActivity;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.pager.loadlist.UploadFinishFragment;
import com.elnenix.sskcloud.ui.pager.loadlist.UploadFragment;
import com.elnenix.sskcloud.ui.pager.loadlist.UploadListFragment;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Transfer lists: Settings tab, "transfers". */
public class TransferListJobsTest extends BoxTest {

    /** Each test is a fresh run of the app: no screens open from an earlier one. */
    @org.junit.Before
    public void freshRun() {
        // A null instance makes AppManager start empty, so activities from an earlier test are not
        // tracked into this one.
        ReflectionHelpers.setStaticField(com.elnenix.sskcloud.ui.manager.AppManager.class, "instance", null);
    }

    private void await(String what, Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper clock by 100 ms, running posted UI work, then sleeps
        // 20 ms of real time for background transfer threads; 800 rounds make the roughly 20 s
        // limit.
        for (int i = 0; i < 800; i++) { // about 20 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        // The message names what was awaited, so a timeout shows which step stalled.
        throw new AssertionError("timed out waiting for " + what);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth-first search: a fragment of the type is returned at once, otherwise its children are
     * searched, but only when it is added, since an unattached fragment has no child manager to
     * read.
     */
    private static <T extends Fragment> T find(java.util.List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // The list must be measured and laid out before view holders exist; 2000 px of height
        // leaves room for every row these tests hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View listRow(android.widget.ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Returns the first row, or null when the list is empty, which text passes on as null.
        return list.getChildAt(0);
    }

    private static String text(android.widget.ListView list, int id) {
        View row = listRow(list);
        return row == null ? null : ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** Settings tab, "transfers". */
    private LoadListActivity openTransfers(MainACtivity main) {
        // idle runs the tab switch so SetFragment's view exists before its transfers row is
        // clicked.
        main.findViewById(R.id.home_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main, SetFragment.class).getView().findViewById(R.id.set_transport).performClick();
        Intent intent;
        // Skips other started intents until the LoadListActivity one; the assertion fails if the
        // queue runs out first.
        do {
            intent = nextStarted();
            assertNotNull("transfer list opened", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(LoadListActivity.class.getName()));
        // setup takes the activity through create, start and resume, so its fragments are
        // attached.
        return Robolectric.buildActivity(LoadListActivity.class, intent).setup().get();
    }

    // ------------------------------------------------------------------ the upload list

    @Test
    public void uploadListResumesAfterRestartAndClears() throws Exception {
        // an upload that could not reach the box before the app was closed
        File local = new File(context.getCacheDir(), "note.txt");
        Files.write(local.toPath(), "upload me".getBytes());
        box.stop();
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        // Nulling UPLOAD_MANAGER makes getUploadManager build a new one on this test's database.
        ReflectionHelpers.setStaticField(UploadService.class, "UPLOAD_MANAGER", null); // one on this test's database
        UploadManager before = UploadService.getUploadManager(context);
        before.removeUploadAll();
        before.removeUploadFinishAll();
        before.AddUpLoad(local.getPath(), RequestConstant.SuccessUrl + "/sda1/Upload/note.txt", "note.txt", "", local.length());
        // State 2 is what this wait treats as the failed upload.
        await("upload failed", () -> UploadManager.getUploadingList().size() == 1
                && UploadManager.getUploadingList().get(0).getUploadState() == 2);

        // the app starts again, with the box back
        ReflectionHelpers.setStaticField(UploadService.class, "UPLOAD_MANAGER", null);
        RequestConstant.isfirst = true;
        RequestConstant.tempUpload.clear();
        SPUtils.setParam(context, "isUploadStop", false);
        box = new box.BoxStandIn(root).start();
        RequestConstant.SuccessUrl = "";
        MainACtivity main = Robolectric.buildActivity(MainACtivity.class, new Intent()).setup().get();
        // The wait also needs isUploadStop to turn true, which the app sets during this start.
        await("connected", () -> !"".equals(RequestConstant.SuccessUrl)
                && (Boolean) SPUtils.getParam(context, "isUploadStop", false));
        LoadListActivity lists = openTransfers(main);
        lists.findViewById(R.id.tv_uploadlist).performClick();
        UploadFragment uploading = fragment(lists, UploadFragment.class);
        // The failed upload was reloaded from the database as the one unfinished entry.
        assertEquals(1, list(uploading).getAdapter().getItemCount());

        // the offer to go on with the unfinished upload: yes
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        File other = new File(context.getCacheDir(), "other.jpg"); // a photo still waiting for its upload
        Files.write(other.toPath(), "other".getBytes());
        // Only the file named by movieUrl is expected to be deleted after its upload; the PhotoUrl
        // file must survive.
        RequestConstant.movieUrl = local.getPath(); // as if recorded by the app: removed once uploaded
        RequestConstant.PhotoUrl = other.getPath();
        offer.findViewById(R.id.dialog_confirm).performClick();
        File onBox = new File(root, "sda1/Upload/note.txt");
        await("uploaded", () -> onBox.isFile() && list(uploading).getAdapter().getItemCount() == 0);
        await("recorded copy removed", () -> !local.exists());
        assertTrue(other.exists());
        // PhotoUrl is reset so the path does not leak into later tests.
        RequestConstant.PhotoUrl = "";
        assertEquals("upload me", new String(Files.readAllBytes(onBox.toPath())));

        // the finished page lists it; a tap opens it; clear empties the page
        Files.write(local.toPath(), "upload me".getBytes());
        // mViewPager is static; item 1 is the finished page.
        UploadListFragment.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        UploadFinishFragment finished = fragment(lists, UploadFinishFragment.class);
        await("finished listed", () -> list(finished).getAdapter().getItemCount() == 1);
        // Drains earlier intents so the next wait sees only what the tap starts.
        while (nextStarted() != null) {
        }
        row(list(finished), 0).performClick();
        await("file opened", () -> nextStarted() != null);
        // Clearing the finished page removes list entries only; the file on the box stays.
        lists.findViewById(R.id.fl_clear).performClick();
        await("finished cleared", () -> list(finished).getAdapter().getItemCount() == 0);
        assertTrue(onBox.isFile());
    }

    @Test
    public void uploadListPauseAndResume() throws Exception {
        ReflectionHelpers.setStaticField(UploadService.class, "UPLOAD_MANAGER", null);
        RequestConstant.tempUpload.clear();
        SPUtils.setParam(context, "isUploadStop", false);
        RequestConstant.SuccessUrl = "";
        MainACtivity main = Robolectric.buildActivity(MainACtivity.class, new Intent()).setup().get();
        await("connected", () -> !"".equals(RequestConstant.SuccessUrl));
        File local = new File(context.getCacheDir(), "big.bin");
        // 16 blocks of 1 MiB make a 16 MiB file, large enough that the pause lands mid-transfer.
        byte[] block = new byte[1 << 20];
        java.util.Arrays.fill(block, (byte) 7);
        try (java.io.OutputStream out = new java.io.FileOutputStream(local)) {
            for (int i = 0; i < 16; i++) out.write(block);
        }
        box.putDelayMs = 5; // the box takes about 1.3 s to store it (the phone's socket buffer takes a few MB at once)
        UploadManager manager = UploadService.getUploadManager(context);
        manager.removeUploadAll();
        manager.AddUpLoad(local.getPath(), RequestConstant.SuccessUrl + "/sda1/Upload/big.bin", "big.bin", "", local.length());
        LoadListActivity lists = openTransfers(main);
        UploadFragment uploading = fragment(lists, UploadFragment.class);
        File onBox = new File(root, "sda1/Upload/big.bin");

        // a tap on a running upload pauses it
        await("uploading", () -> !UploadManager.getUploadingList().isEmpty()
                && UploadManager.getUploadingList().get(0).getUploadState() == 1
                && UploadManager.getUploadingList().get(0).getFileSize() > 0);
        row(list(uploading), 0).performClick();
        await("paused", () -> ((android.widget.TextView) row(list(uploading), 0).findViewById(R.id.tv_filestate)).getText()
                .toString().equals(lists.getString(R.string.upload_stop)));
        // The box copy is shorter than the local file, so the pause stopped the transfer before
        // the end.
        assertNotEquals(local.length(), onBox.length());
        assertTrue(UploadManager.getUploadingList().get(0).isStop());

        // another tap resumes it; it finishes and leaves the list
        row(list(uploading), 0).performClick();
        await("uploaded", () -> onBox.length() == local.length() && list(uploading).getAdapter().getItemCount() == 0);
    }

    /** The finished page, open while uploads finish one after another, lists each of them once. */
    @Test
    public void finishedUploadsListedAsTheyFinish() throws Exception {
        ReflectionHelpers.setStaticField(UploadService.class, "UPLOAD_MANAGER", null);
        RequestConstant.tempUpload.clear();
        RequestConstant.SuccessUrl = "";
        MainACtivity main = Robolectric.buildActivity(MainACtivity.class, new Intent()).setup().get();
        await("connected", () -> !"".equals(RequestConstant.SuccessUrl));
        UploadManager manager = UploadService.getUploadManager(context);
        manager.removeUploadFinishAll();
        LoadListActivity lists = openTransfers(main);
        lists.findViewById(R.id.tv_uploadlist).performClick();
        UploadListFragment.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        UploadFinishFragment finished = fragment(lists, UploadFinishFragment.class);
        // Each upload is awaited to finish and show on the page before the next one is added, so
        // the finishing order is fixed.
        for (String name : new String[]{"a.txt", "b.txt"}) {
            File local = new File(context.getCacheDir(), name);
            Files.write(local.toPath(), name.getBytes());
            manager.AddUpLoad(local.getPath(), RequestConstant.SuccessUrl + "/sda1/Upload/" + name, name, "", local.length());
            // Finish-list entry 0 is the newest, so it must carry the name just uploaded.
            await(name + " uploaded", () -> new File(root, "sda1/Upload/" + name).isFile() && UploadManager.getFinishList().get(0).getFileName().equals(name));
            await(name + " listed", () -> name.equals(((android.widget.TextView) row(list(finished), 0).findViewById(R.id.tv_fileNmae)).getText().toString()));
        }
        // Newest first: b.txt is in row 0 and a.txt has moved to row 1.
        assertEquals("a.txt", ((android.widget.TextView) row(list(finished), 1).findViewById(R.id.tv_fileNmae)).getText().toString());
    }

    // ------------------------------------------------------------------ the download list

    /** The next DownloadManager the app asks for is made afresh from this test's database, as on a new run. */
    private static void newDownloadManager() {
        // All three statics are cleared: the service's manager, the manager singleton, and its map
        // of tasks, so the manager rebuilt next holds no tasks from earlier tests.
        ReflectionHelpers.setStaticField(com.elnenix.sskcloud.download.DownloadService.class, "DOWNLOAD_MANAGER", null);
        ReflectionHelpers.setStaticField(com.elnenix.sskcloud.download.DownloadManager.class, "instance", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(com.elnenix.sskcloud.download.DownloadManager.class, "downloadInfoMap")).clear();
    }

    @Test
    public void downloadListFinishesOpensAndClears() throws Exception {
        File onBox = new File(root, "sda1/Docs/report.txt");
        onBox.getParentFile().mkdirs();
        // 4 MiB with a 20 ms delay keeps the download running long enough to pause it.
        byte[] content = new byte[4 << 20];
        java.util.Arrays.fill(content, (byte) 'x');
        Files.write(onBox.toPath(), content);
        box.getDelayMs = 20; // the box takes about 1.3 s to send it
        // a download manager on this test's database (the app makes one per run)
        newDownloadManager();
        // isDownloadDelete is a static that can still be set from another test, so it is cleared
        // before the app starts.
        RequestConstant.isDownloadDelete = false;
        RequestConstant.SuccessUrl = "";
        MainACtivity main = Robolectric.buildActivity(MainACtivity.class, new Intent()).setup().get();
        await("connected", () -> !"".equals(RequestConstant.SuccessUrl));

        // queued as the box browser's download does: recorded, then the list starts it
        File saved = new File(context.getExternalFilesDir(null), "SSK_Download/report.txt");
        saved.getParentFile().mkdirs();
        // a fresh install: no downloads finished by earlier tests in this JVM
        com.elnenix.sskcloud.download.DownloadService.getDownloadManager(context).removeDownloadFinishAll();
        com.elnenix.sskcloud.download.DownloadService.getDownloadManager(context).addNewDownload(context,
                RequestConstant.SuccessUrl + "/sda1/Docs/report.txt", "report.txt", saved.getPath(), true, false, null);
        SPUtils.setParam(context, "download_file", "download_tag");
        LoadListActivity lists = openTransfers(main);
        lists.findViewById(R.id.tv_downloadlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView loading = fragment(lists, com.elnenix.sskcloud.ui.pager.loadlist.DownloadFragment.class)
                .getView().findViewById(R.id.lv_downloadList);

        // pause the running download, then go on with it
        await("downloading", () -> "下载中".equals(text(loading, R.id.tv_download_state)));
        listRow(loading).findViewById(R.id.tv_download_action).performClick();
        await("paused", () -> "已暂停".equals(text(loading, R.id.tv_download_state)));
        // Paused means the file on the phone is not yet the full 4 MiB.
        assertFalse(saved.isFile() && saved.length() == content.length);
        listRow(loading).findViewById(R.id.tv_download_action).performClick();
        await("downloaded", () -> saved.isFile() && saved.length() == content.length);
        assertTrue(java.util.Arrays.equals(content, Files.readAllBytes(saved.toPath())));
        // A finished download leaves the downloading list only after its data is complete.
        await("left the downloading list", () -> loading.getAdapter().getCount() == 0);

        // the finished page lists it; a tap opens it; clear empties the page
        com.elnenix.sskcloud.ui.pager.loadlist.DownLoadListFragment.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        com.elnenix.sskcloud.ui.pager.loadlist.DownloadFinishFragment finished =
                fragment(lists, com.elnenix.sskcloud.ui.pager.loadlist.DownloadFinishFragment.class);
        RecyclerView done = finished.getView().findViewById(R.id.lv_downloadFinishList);
        // The adapter is set after the page loads, so it can still be null while polling.
        await("finished listed", () -> done.getAdapter() != null && done.getAdapter().getItemCount() == 1);
        // Drains earlier intents so the tap's open intent is the one awaited.
        while (nextStarted() != null) {
        }
        row(done, 0).performClick();
        await("file opened", () -> nextStarted() != null);
        // Clearing the finished page leaves the downloaded file on the phone.
        lists.findViewById(R.id.fl_clear).performClick();
        await("finished cleared", () -> done.getAdapter().getItemCount() == 0);
        assertTrue(saved.isFile());
    }

    @Test
    public void finishedDownloadsKeepTheirOrderOnEveryRefresh() throws Exception {
        newDownloadManager();
        com.elnenix.sskcloud.download.DownloadManager manager = com.elnenix.sskcloud.download.DownloadService.getDownloadManager(context);
        manager.removeDownloadFinishAll();
        // The entries are recorded oldest first, so a list read in insertion order would fail the
        // order checks.
        for (String name : new String[] {"older.txt", "newer.txt"}) {
            com.elnenix.sskcloud.download.DownloadInfo info = new com.elnenix.sskcloud.download.DownloadInfo();
            info.setUrl("http://127.0.0.1/webdav/sda1/Docs/" + name);
            info.setLabel(name);
            manager.updateFinishDownloadInfo(info);
        }
        // the finished page reads the list again on each refresh: newest first every time
        for (int refresh = 0; refresh < 2; refresh++) {
            java.util.List<com.elnenix.sskcloud.download.DownloadFinish> list = manager.getFinishList();
            assertEquals("newer.txt", list.get(0).getLabel());
            assertEquals("older.txt", list.get(1).getLabel());
        }
    }

    @Test
    public void downloadListResumesAfterRestartAndClears() throws Exception {
        new File(root, "sda1/Docs").mkdirs();
        Files.write(new File(root, "sda1/Docs/a.txt").toPath(), "first".getBytes());
        // 4 MiB of zeros with a 100 ms delay keeps big.bin in flight while the page is cleared.
        Files.write(new File(root, "sda1/Docs/big.bin").toPath(), new byte[4 << 20]);
        box.getDelayMs = 100; // big.bin takes about 6 s
        File dir = new File(context.getExternalFilesDir(null), "SSK_Download");
        dir.mkdirs();
        // two downloads left unfinished when the app was closed
        newDownloadManager();
        com.elnenix.sskcloud.download.DownloadManager before = com.elnenix.sskcloud.download.DownloadService.getDownloadManager(context);
        // Deletes unfinished entries left by other tests before adding the two that this run
        // leaves unfinished.
        before.deleteDownloadLoadingAll();
        for (String name : new String[] {"a.txt", "big.bin"}) {
            before.addNewDownload(context, "http://127.0.0.1/webdav/sda1/Docs/" + name, name, new File(dir, name).getPath(), true, false, null);
        }

        // the app starts again; the download list offers to go on with them: yes
        newDownloadManager();
        RequestConstant.isDownloadDelete = false;
        // isFirstStop set as on a fresh start, so the downloading page offers to resume the saved
        // tasks.
        RequestConstant.isFirstStop = true;
        RequestConstant.SuccessUrl = "";
        MainACtivity main = Robolectric.buildActivity(MainACtivity.class, new Intent()).setup().get();
        await("connected", () -> !"".equals(RequestConstant.SuccessUrl));
        LoadListActivity lists = openTransfers(main);
        lists.findViewById(R.id.tv_downloadlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView loading = fragment(lists, com.elnenix.sskcloud.ui.pager.loadlist.DownloadFragment.class)
                .getView().findViewById(R.id.lv_downloadList);
        // Both saved tasks are listed and the offer dialog is open before anything runs.
        await("offered", () -> loading.getAdapter().getCount() == 2 && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已暂停", text(loading, R.id.tv_download_state));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // a.txt is done and has left the list; the one row left is big.bin, now running.
        await("first downloaded", () -> new File(dir, "a.txt").isFile() && loading.getAdapter().getCount() == 1
                && "下载中".equals(text(loading, R.id.tv_download_state)));
        assertEquals("first", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));

        // clear the downloading page while big.bin is on its way: the task and its part file go
        lists.findViewById(R.id.fl_clear).performClick();
        // Clearing the downloading page asks first; this confirms that second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Clearing removes both the partial big.bin and its .tmp part file, not only the list row.
        await("cleared", () -> loading.getAdapter().getCount() == 0
                && !new File(dir, "big.bin").exists() && !new File(dir, "big.bin.tmp").exists());
        assertTrue(com.elnenix.sskcloud.download.DownloadService.getDownloadManager(context).getAllLoading().isEmpty());
    }
}
