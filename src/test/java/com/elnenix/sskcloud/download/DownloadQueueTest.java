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
        String url = onBox("queued.txt", content);
        File saved = new File(RequestConstant.mUrl + RequestConstant.mFile, "queued.txt");
        saved.delete();
        askTwice(url, saved, content);
    }

    @Test
    public void aNameEndingInAWordInBracketsIsDownloadedUnderANewName() throws Exception {
        byte[] content = "second copy".getBytes("UTF-8");
        String url = onBox("plan(a).txt", content);
        // an earlier download of the same name is already on the phone
        File earlier = new File(RequestConstant.mUrl + RequestConstant.mFile, "plan(a).txt");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "first copy".getBytes("UTF-8"));
        File saved = new File(earlier.getParentFile(), "plan(a)(1).txt");
        saved.delete();
        askTwice(url, saved, content);
        assertArrayEquals("first copy".getBytes("UTF-8"), Files.readAllBytes(earlier.toPath()));
    }

    /** Puts the file into the box's sda1/Docs and returns its address on the box. */
    private String onBox(String name, byte[] content) throws Exception {
        File onBox = new File(root, "sda1/Docs/" + name);
        onBox.getParentFile().mkdirs();
        Files.write(onBox.toPath(), content);
        RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
        return RequestConstant.SuccessUrl + "/sda1/Docs/" + name;
    }

    /** The first ask queues the download; asking again starts it, and the content lands in saved. */
    private void askTwice(String url, File saved, byte[] content) throws Exception {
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
}
