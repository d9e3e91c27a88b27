package com.elnenix.sskcloud.ui.pager;

import static com.elnenix.sskcloud.ui.activity.PhoneFilesJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.pager.movie.MovieActivity;
import com.elnenix.sskcloud.ui.pager.music.MusicActivity;
import com.elnenix.sskcloud.ui.pager.photo.AlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Uploads of the phone's photos, videos and music from the Photos, Videos and Music tabs. */
public class MediaUploadJobsTest extends BoxTest {

    /** The phone's media store: rows for the files the test puts on the phone. */
    public static class PhoneMedia extends QueryProvider {
        public static final List<File> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.IS_MUSIC};
            String kind = uri.getPathSegments().get(1);
            MatrixCursor all = new MatrixCursor(columns);
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                String n = f.getName();
                boolean match = kind.equals("images") ? n.endsWith(".jpg") : kind.equals("video") ? n.endsWith(".mp4") : n.endsWith(".mp3");
                if (uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals(String.valueOf(i + 1))) match = false;
                if (match) all.addRow(new Object[]{i + 1, f.getPath(), n, f.length(), 1000L + i, 5000, f.getParentFile().getName(), "artist", 1});
            }
            if (projection == null) return all;
            MatrixCursor some = new MatrixCursor(projection);
            while (all.moveToNext()) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) row[c] = all.getString(all.getColumnIndexOrThrow(projection[c]));
                some.addRow(row);
            }
            return some;
        }
    }

    private File phoneMedia(String path, String text) throws Exception {
        File f = new File(phoneStorage(context), path);
        write(f, text);
        PhoneMedia.files.add(f);
        return f;
    }

    private void tab(int page) throws Exception {
        FileFragment.mViewPager.setCurrentItem(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Activity phoneWithMedia() throws Exception {
        PhoneMedia.files.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        phoneMedia("DCIM/Camera/p1.jpg", "photo one");
        phoneMedia("DCIM/Camera/p2.jpg", "photo two");
        phoneMedia("Movies/clip.mp4", "video bytes");
        phoneMedia("Music/song.mp3", "music bytes");
        return startApp();
    }

    @Test
    public void uploadPhotos() throws Exception {
        Activity main = phoneWithMedia();

        // Photos tab, upload -> albums -> Camera -> pick p2 -> start upload.
        tab(1);
        main.findViewById(R.id.rb_upload).performClick();
        AlbumActivity album = start(AlbumActivity.class, startedNext("AlbumActivity"));
        ListView albums = album.findViewById(R.id.lv_photo_folder);
        waitFor("albums", () -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        albums.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = album.findViewById(R.id.gv_photos);
        assertEquals(2, grid.getAdapter().getCount());
        int p2 = ((com.elnenix.sskcloud.ui.pager.photo.PhotoInfo) grid.getAdapter().getItem(0)).getPath_file().endsWith("p2.jpg") ? 0 : 1;
        grid.performItemClick(null, p2, p2);
        album.findViewById(R.id.tv_startUpload).performClick();
        startedNext("LoadListActivity");
        waitFor("photo on the box", () -> uploaded(root, "p2.jpg").length() == 9);
        assertEquals("photo two", read(new File(uploadDir(root), "p2.jpg")));
        assertFalse(new File(uploadDir(root), "p1.jpg").exists());
        assertTrue(album.isFinishing());
    }

    /** Select-all in the next album, after select-all in another album and back, selects that album's photos. */
    @Test
    public void selectAllInTheNextAlbum() throws Exception {
        PhoneMedia.files.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        phoneMedia("DCIM/Camera/p1.jpg", "photo one");
        phoneMedia("Pictures/s1.jpg", "shot one");
        phoneMedia("Pictures/s2.jpg", "shot two");
        Activity main = startApp();
        tab(1);
        main.findViewById(R.id.rb_upload).performClick();
        AlbumActivity album = start(AlbumActivity.class, startedNext("AlbumActivity"));
        ListView albums = album.findViewById(R.id.lv_photo_folder);
        waitFor("albums", () -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        albums.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        album.findViewById(R.id.fl_file_select).performClick();
        album.findViewById(R.id.fl_file_return).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        albums.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        album.findViewById(R.id.fl_file_select).performClick();
        album.findViewById(R.id.tv_startUpload).performClick();
        startedNext("LoadListActivity");
        waitFor("both shots on the box", () -> uploaded(root, "s1.jpg").length() == 8 && uploaded(root, "s2.jpg").length() == 8);
        assertFalse(new File(uploadDir(root), "p1.jpg").exists());
    }

    @Test
    public void uploadVideos() throws Exception {
        Activity main = phoneWithMedia();
        // Videos tab, upload -> video list -> pick the clip -> start upload.
        tab(2);
        main.findViewById(R.id.movie_rb_upload).performClick();
        MovieActivity movies = start(MovieActivity.class, startedNext("MovieActivity"));
        RecyclerView mlist = movies.findViewById(R.id.recyclerView);
        row(mlist, 0).performClick();
        movies.findViewById(R.id.tv_startUpload).performClick();
        startedNext("LoadListActivity");
        assertTrue(movies.isFinishing());
        waitFor("video on the box", () -> uploaded(root, "clip.mp4").length() == 11);
        assertEquals("video bytes", read(new File(uploadDir(root), "clip.mp4")));
    }

    @Test
    public void uploadMusic() throws Exception {
        Activity main = phoneWithMedia();
        // Music tab, upload -> music list -> pick the song -> start upload.
        tab(3);
        main.findViewById(R.id.music_rb_upload).performClick();
        MusicActivity music = start(MusicActivity.class, startedNext("MusicActivity"));
        RecyclerView slist = music.findViewById(R.id.recyclerView);
        row(slist, 0).performClick();
        music.findViewById(R.id.tv_startUpload).performClick();
        startedNext("LoadListActivity");
        assertTrue(music.isFinishing());
        waitFor("song on the box", () -> uploaded(root, "song.mp3").length() == 11);
        assertEquals("music bytes", read(new File(uploadDir(root), "song.mp3")));
    }

    @Test
    public void recordVideoAndUpload() throws Exception {
        phoneStorage(context);
        // The user granted the app's permissions when it first asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Activity main = startApp();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = openCamera(main);

        // The camera records into the file it was given and answers RESULT_OK without data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File video = new File(output.getPath());
        write(video, "recorded video");
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new android.content.Intent());
        startedNext("LoadListActivity");
        waitFor("video on the box", () -> uploaded(root, video.getName()).length() == 14);
        assertEquals("recorded video", read(new File(uploadDir(root), video.getName())));
    }

    @Test
    public void cancelledRecordingKeepsEarlierRecordings() throws Exception {
        phoneStorage(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Activity main = startApp();
        // Then the user backs out of the camera app.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = openCamera(main);
        File target = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        File earlier = new File(target.getParentFile(), "VID_20240101_120000.mp4");
        write(earlier, "an earlier recording");
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, new android.content.Intent());

        assertEquals("an earlier recording", read(earlier));
        assertFalse(target.exists());
    }

    /** Videos tab, release the floating camera button -> permissions -> the camera app: the camera's request. */
    private org.robolectric.shadows.ShadowActivity.IntentForResult openCamera(Activity main) throws Exception {
        tab(2);
        Object before = shadowOf(main).getLastRequestedPermission();
        android.view.View button = main.findViewById(R.id.movie_upload);
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor("permission request", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Object now = shadowOf(main).getLastRequestedPermission();
            return now != null && now != before;
        });
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        int[] granted = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        while (camera != null && !MediaStore.ACTION_VIDEO_CAPTURE.equals(camera.intent.getAction())) {
            camera = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        return camera;
    }
}
