/*
 * Drives the app under Robolectric through uploads from phone storage to the box, then checks the
 * bytes that land on the box's disk under root. Each test writes files into the phone storage
 * directory, starts the app and clicks through the screens. startedNext, start and dialog pick up
 * the activities and dialogs the clicks open. Uploads finish asynchronously, so results are polled
 * with waitFor before being read back and compared. Helpers such as phoneStorage, row, uploaded
 * and startedNext come from BoxTest or the statically imported PhoneFilesJobsTest. Static state
 * touched here (PhoneMedia.files, RequestConstant.share_file and UploadManager's uploading list)
 * is reset inside the test that relies on it.
 */
package com.elnenix.sskcloud.ui.activity;

import static com.elnenix.sskcloud.ui.activity.PhoneFilesJobsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.pager.MediaUploadJobsTest.PhoneMedia;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Uploads of phone files to the box: from the phone browser, into the private space, shared from another app. */
public class PhoneUploadJobsTest extends BoxTest {

    @Test
    public void uploadFilesAndFolders() throws Exception {
        // The three files give a nested folder, a direct child of that folder and a top-level
        // file, so one selection exercises both recursive folder upload and single-file upload.
        File phone = phoneStorage(context);
        write(new File(phone, "Trip/day1/a.txt"), "day one");
        write(new File(phone, "Trip/b.txt"), "bee");
        write(new File(phone, "single.txt"), "single file");
        Activity main = startApp();
        LocalFile local = openPhone(main);
        RecyclerView rv = local.findViewById(R.id.recyclerView);

        // Edit bar, select a folder and a file, upload; the transfer list opens.
        local.findViewById(R.id.fl_file_edite).performClick();
        row(rv, "Trip").performClick();
        row(rv, "single.txt").performClick();
        local.findViewById(R.id.rb_ssk_download).performClick();
        startedNext("LoadListActivity");
        // The lengths are the byte counts of the written strings: "single file" is 11, "day one" 7
        // and "bee" 3. Waiting on full length rather than existence avoids reading a file that is
        // still being written.
        waitFor("uploaded", () -> uploaded(root, "single.txt").length() == 11
                && uploaded(root, "Trip/day1/a.txt").length() == 7 && uploaded(root, "Trip/b.txt").length() == 3);
        uploadDir(root);
        assertEquals("single file", read(uploaded(root, "single.txt")));
        assertEquals("day one", read(uploaded(root, "Trip/day1/a.txt")));
        assertEquals("bee", read(uploaded(root, "Trip/b.txt")));
    }

    @Test
    public void uploadIntoPrivateSpace() throws Exception {
        File phone = phoneStorage(context);
        write(new File(phone, "secret.txt"), "top secret");
        // The private folder is created on the box's disk before the app starts, so the private
        // space already has a target folder.
        new File(root, "sda1/.PrivateFolder").mkdirs();
        Activity main = startApp();

        // The private folder's upload tab -> "all files" -> pick a phone file -> upload.
        JumpLogic.intoPrivacy(main, false);
        // intoPrivacy only queues the start; its Intent is taken from the started-activity queue
        // and launched here.
        SSKCloudDirFile privacy = start(SSKCloudDirFile.class, startedNext("SSKCloudDirFile"));
        privacy.findViewById(R.id.privacy_tab_upload).performClick();
        dialog().findViewById(R.id.rb_import_all).performClick();
        UploadFileLocalActivity pick = start(UploadFileLocalActivity.class, startedNext("UploadFileLocalActivity"));
        RecyclerView rv = pick.findViewById(R.id.recyclerView);
        // The phone file list fills asynchronously, so this waits until the row exists before row
        // looks it up.
        waitFor("phone files", () -> rv.getAdapter().getItemCount() > 0 && shows(rv, "secret.txt"));
        row(rv, "secret.txt").performClick();
        pick.findViewById(R.id.tv_star).performClick();
        startedNext("LoadListActivity");
        File box = new File(root, "sda1/.PrivateFolder/secret.txt");
        // 10 is the byte length of "top secret".
        waitFor("uploaded into the private space", () -> box.length() == 10);
        assertEquals("top secret", read(box));
        assertTrue(pick.isFinishing());
        // Checks that the file went only into the private folder and that no regular upload folder
        // was created.
        assertFalse(new File(root, "sda1/Upload").exists());
    }

    @Test
    public void uploadFileSharedFromAnotherApp() throws Exception {
        // PhoneMedia is registered as the MediaStore content provider. Its static file list is
        // cleared first so entries from earlier tests cannot answer the shared content URI.
        PhoneMedia.files.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        File photo = new File(phoneStorage(context), "DCIM/Camera/shared.jpg");
        write(photo, "shared photo");
        PhoneMedia.files.add(photo);

        // Another app shares the photo: Android starts the launcher activity with ACTION_SEND.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
        // With the "privacy" preference off, the test expects GreetActivity to hand over to
        // MainACtivity and then to the transfer list, in that order.
        com.elnenix.sskcloud.utils.SPUtils.setParam(context, "privacy", false);
        start(GreetActivity.class, send);
        Activity main = start(MainACtivity.class, startedNext("MainACtivity"));
        startedNext("LoadListActivity");
        // 12 is the byte length of "shared photo".
        waitFor("shared file on the box", () -> uploaded(root, "shared.jpg").length() == 12);
        assertEquals("shared photo", read(new File(uploadDir(root), "shared.jpg")));
        assertNotNull(main);
    }

    @Test
    public void textSharedFromAnotherAppOpensTheApp() throws Exception {
        // Another app shares a text, no file: the app starts as from the launcher, with nothing to upload.
        RequestConstant.share_file = false;
        com.elnenix.sskcloud.utils.SPUtils.setParam(context, "privacy", false);
        start(GreetActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a note"));
        startedNext("MainACtivity");
        assertFalse(RequestConstant.share_file);
    }

    @Test
    public void uploadNeedsASelectionAndNonEmptyFiles() throws Exception {
        File phone = phoneStorage(context);
        write(new File(phone, "empty.txt"), "");
        LocalFile local = openPhone(startApp());
        RecyclerView rv = local.findViewById(R.id.recyclerView);

        // Nothing selected: the app asks for a selection and uploads nothing.
        local.findViewById(R.id.fl_file_edite).performClick();
        local.findViewById(R.id.rb_ssk_download).performClick();
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());

        // Only an empty file selected: nothing to upload, the transfer list does not open.
        local.findViewById(R.id.fl_file_edite).performClick();
        row(rv, "empty.txt").performClick();
        local.findViewById(R.id.rb_ssk_download).performClick();
        // Polled, because this toast is only checked after the click returns and may arrive later.
        waitFor("told there is nothing", () -> "没有找到文件".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(uploaded(root, "empty.txt").exists());
        Intent next;
        // Drains every queued started Intent and fails if any of them targets LoadListActivity.
        // nextStarted returning null ends the loop.
        while ((next = nextStarted()) != null) assertFalse(next.toString(), next.getComponent() != null
                && next.getComponent().getClassName().endsWith("LoadListActivity"));
    }

    @Test
    public void uploadWhenTheBoxStopsAnswering() throws Exception {
        File phone = phoneStorage(context);
        write(new File(phone, "lost.txt"), "never arrives");
        LocalFile local = openPhone(startApp());
        RecyclerView rv = local.findViewById(R.id.recyclerView);
        // The box is stopped before the upload starts, so the queued upload cannot reach it.
        box.stop();

        // The upload is queued, fails and stays in the transfer list as failed (state 2).
        local.findViewById(R.id.fl_file_edite).performClick();
        row(rv, "lost.txt").performClick();
        local.findViewById(R.id.rb_ssk_download).performClick();
        try {
            waitFor("failed upload", () -> {
                for (UploadInfo info : UploadManager.getUploadingList()) {
                    // An upload state of 2 is what this test treats as failed, per its comment
                    // above.
                    if ("lost.txt".equals(info.getFileName()) && info.getUploadState() == 2) return true;
                }
                return false;
            });
        } finally {
            // Cleared in finally because UploadManager's list is static. A leftover failed entry
            // would otherwise leak into later tests, even when the wait times out.
            UploadManager.getUploadingList().clear();
        }
        assertFalse(uploaded(root, "lost.txt").exists());
    }
}
