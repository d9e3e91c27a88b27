/*
 * Reads every activity the app's package declares from the PackageManager and starts each one
 * through BoxTest.start, using an intent from intentFor. Failures are gathered rather than
 * stopping at the first one. Before each start, SuccessUrl and isConnect are reset, so one
 * screen's run does not carry them into the next. A screen fails when it throws or lacks an
 * android.R.id.content view; the final assertion prints every failure.
 */
package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.pager.movie.MovieActivity;
import com.elnenix.sskcloud.ui.pager.music.MusicActivity;
import com.elnenix.sskcloud.ui.pager.music.play.MusicPlayerActivity;
import com.elnenix.sskcloud.ui.pager.photo.AlbumActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Every activity the manifest declares opens under Robolectric, with the box connected, from a plain
 * intent carrying the extras its caller in the app passes: no class, view or resource is missing.
 */
@Config(qualifiers = "zh-rCN")
public class AllScreensTest extends BoxTest {

    @Test
    public void everyManifestActivityOpens() throws Exception {
        ActivityInfo[] declared = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Keeps an empty or partial activity list from passing with little or nothing checked.
        assertTrue(declared.length >= 48);
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : declared) {
            RequestConstant.SuccessUrl = "http://127.0.0.1/webdav";
            RequestConstant.isConnect = false;
            Intent intent = intentFor(info.name);
            try {
                // A declared name that is not an Activity class fails in forName or asSubclass,
                // and is recorded like any other failure.
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                Activity a = start(type, intent);
                Thread.sleep(100); // what the screen asked the box for comes back to this screen
                // Idling the main looper runs what was posted, such as replies from the box,
                // before the view check.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                if (a.getWindow().getDecorView().findViewById(android.R.id.content) == null) {
                    failed.add(info.name + ": no content");
                }
            } catch (Throwable e) {
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                // Keeps only the part of the trace above the first Robolectric frame, so each
                // entry shows the app's own frames.
                failed.add(info.name + ": " + w.toString().split("\n\tat org.robolectric")[0]);
            }
        }
        // The message joins all failures with blank lines; the assertion fails only when at least
        // one screen failed.
        assertEquals(String.join("\n\n", failed), 0, failed.size());
    }

    /** The intent the app's own caller builds for this screen (JumpLogic and the like). */
    private Intent intentFor(String name) {
        // A screen that matches none of the names below gets a bare intent with only its class
        // set.
        Intent i = new Intent().setClassName(context, name);
        if (name.equals(SetWifiActivity.class.getName())) {
            i.putExtra("wifiName", "BoxStandIn");
        } else if (name.equals(SSKCloudFile.class.getName())) {
            // drive is passed as an int here and as a String for the search screen.
            i.putExtra("drive", 1).putExtra("drive_name", "sda1/");
        } else if (name.equals(SSKCloudDirFile.class.getName())) {
            // Creates the folder on the box's disk, so the address in FileDir names a real folder.
            new java.io.File(root, "sda1/Folder").mkdirs();
            i.putExtra("FileDir", RequestConstant.SuccessUrl + "/sda1/Folder");
        } else if (name.equals(SearchActivity.class.getName())) {
            i.putExtra("drive", "sda1/");
        } else if (name.equals(ImageShowActivity.class.getName())) {
            // Some screens read lists from RequestConstant statics, so those lists are set to
            // empty before the screen starts.
            RequestConstant.ImageList = new ArrayList<>();
            i.putExtra("url", "").putExtra("isSSKCloud", 1).putExtra("currentType", "SSKCloud");
        } else if (name.equals(DocmentActivity.class.getName()) || name.equals(DocmentPdfActivity.class.getName())) {
            i.putExtra("url", RequestConstant.SuccessUrl + "/sda1/a.txt");
        } else if (name.equals(RemoveFileActivity.class.getName())) {
            RequestConstant.mRemoveFile = new ArrayList<>();
            i.putExtra("device", "/sda1").putExtra("current", "SSKCloud");
        } else if (name.equals(RemoveFileLocalActivity.class.getName())) {
            RequestConstant.mMoveLocalFile = new ArrayList<>();
            i.putExtra("move_path", context.getFilesDir().getPath());
        } else if (name.equals(ModifyPrivacyKeyActivity.class.getName())) {
            i.putExtra("type", 0);
        } else if (name.equals(UploadFileLocalActivity.class.getName()) || name.equals(AlbumActivity.class.getName())
                || name.equals(MusicActivity.class.getName()) || name.equals(MovieActivity.class.getName())) {
            i.putExtra("uploadPath", "/sda1/");
        } else if (name.equals(PlayActivity.class.getName())) {
            RequestConstant.meidaList = new ArrayList<>();
            // The player screens take their media address as the intent data, not as an extra.
            i.setData(Uri.parse(RequestConstant.SuccessUrl + "/sda1/a.mp4"));
        } else if (name.equals(MusicPlayerActivity.class.getName())) {
            RequestConstant.music_List = new ArrayList<>();
            RequestConstant.currentMusicPos = 0;
            i.setData(Uri.parse(RequestConstant.SuccessUrl + "/sda1/a.mp3"));
        }
        return i;
    }
}
