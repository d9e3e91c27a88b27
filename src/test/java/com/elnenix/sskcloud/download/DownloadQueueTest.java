package com.elnenix.sskcloud.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.activity.PermissionText;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** A box file asked for again while its download waits in the queue is started, not queued twice. */
public class DownloadQueueTest extends BoxTest {

    @Test
    public void askingAgainForAQueuedDownloadStartsIt() throws Exception {
        byte[] content = "queued on the box".getBytes("UTF-8");
        File onBox = new File(root, "sda1/Docs/queued.txt");
        onBox.getParentFile().mkdirs();
        Files.write(onBox.toPath(), content);
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        String url = RequestConstant.SuccessUrl + "/sda1/Docs/queued.txt";
        File saved = new File(RequestConstant.mUrl + RequestConstant.mFile, "queued.txt");
        saved.delete();
        PermissionText screen = start(PermissionText.class, new Intent(context, PermissionText.class));

        DownloadSingleTask first = new DownloadSingleTask(screen, url);
        first.execute();
        waitFor("queued", () -> first.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertFalse(saved.isFile());

        DownloadSingleTask again = new DownloadSingleTask(screen, url);
        again.execute();
        waitFor("downloaded", () -> saved.isFile() && saved.length() == content.length);
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aNameEndingInAWordInBracketsIsDownloadedUnderANewName() throws Exception {
        byte[] content = "second copy".getBytes("UTF-8");
        File onBox = new File(root, "sda1/Docs/plan(a).txt");
        onBox.getParentFile().mkdirs();
        Files.write(onBox.toPath(), content);
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        String url = RequestConstant.SuccessUrl + "/sda1/Docs/plan(a).txt";
        // an earlier download of the same name is already on the phone
        File earlier = new File(RequestConstant.mUrl + RequestConstant.mFile, "plan(a).txt");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "first copy".getBytes("UTF-8"));
        File saved = new File(earlier.getParentFile(), "plan(a)(1).txt");
        saved.delete();
        PermissionText screen = start(PermissionText.class, new Intent(context, PermissionText.class));

        DownloadSingleTask first = new DownloadSingleTask(screen, url);
        first.execute();
        waitFor("queued", () -> first.getStatus() == android.os.AsyncTask.Status.FINISHED);
        DownloadSingleTask again = new DownloadSingleTask(screen, url);
        again.execute();
        waitFor("downloaded", () -> saved.isFile() && saved.length() == content.length);
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        assertArrayEquals("first copy".getBytes("UTF-8"), Files.readAllBytes(earlier.toPath()));
    }
}
