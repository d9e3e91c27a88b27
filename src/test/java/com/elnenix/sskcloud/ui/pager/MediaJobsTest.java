/*
 * Drives the Files tab's Photos, Videos, Music and Documents pages end to end. Each test writes
 * files under root's sda1 folder with put, starts the main screen with openMain, switches page
 * with tab, then clicks rows, buttons and dialogs reached through row and confirmDialog. Results
 * are checked three ways: files left under sda1 via onBox, files saved on the phone via
 * downloaded, and the bytes a URL serves via get. Screens the app asks for are read in order from
 * nextStarted and then started by hand with start. The steps are linked through static state in
 * RequestConstant, SPUtils and each fragment's instac field.
 */
package com.elnenix.sskcloud.ui.pager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.activity.DocmentActivity;
import com.elnenix.sskcloud.ui.activity.DocmentPdfActivity;
import com.elnenix.sskcloud.ui.activity.ImageShowActivity;
import com.elnenix.sskcloud.ui.activity.LoadListActivity;
import com.elnenix.sskcloud.ui.activity.LocalFile;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.activity.PlayActivity;
import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.pager.music.play.MusicPlayerActivity;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The Photos, Videos, Music and Documents tabs of the Files tab, and the viewer, players and
 * document screens they open, against the box stand-in.
 */
public class MediaJobsTest extends BoxTest {

    /**
     * Writes text as UTF-8 to root/sda1/path, creating any missing parent folders and overwriting
     * an existing file. For example, put("Music/a.mp3", "aaa") makes a three-byte file, which is
     * the length the download check later waits for.
     */
    private File put(String path, String text) throws Exception {
        File f = new File(root, "sda1/" + path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /**
     * Runs the tasks queued on the main looper, so work posted by a click or a broadcast is done
     * before the next assertion reads its result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen and waits until its Files tab has found the box. */
    private MainACtivity openMain() throws Exception {
        // Emptying SuccessUrl first is what lets the wait below notice the box being found, and it
        // clears a value an earlier test left in the static field. Videoplayer false keeps video
        // in the app's own player; the video test switches it to true to get the outside-player
        // path.
        RequestConstant.SuccessUrl = "";
        RequestConstant.isPhotoPrepared = true;
        SPUtils.setParam(context, "Videoplayer", false);
        SPUtils.setParam(context, "Photoplayer", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainACtivity main = start(MainACtivity.class, new Intent());
        // Returns only once SuccessUrl is non-empty, so every URL a test builds from SuccessUrl
        // afterwards points at the box.
        waitFor("the box", () -> !"".equals(RequestConstant.SuccessUrl));
        return main;
    }

    /** Shows page n of the Files tab and waits until its list holds count rows. */
    private static RecyclerView tab(int page, final int count) throws Exception {
        // The fragment behind a page, and its adapter, may not exist yet when the page is
        // selected, so the condition calls list(page) again on every check. The count must match
        // exactly; with a wrong count the condition never holds.
        FileFragment.mViewPager.setCurrentItem(page);
        waitFor("page " + page + " listed", () -> list(page) != null && list(page).getAdapter() != null
                && list(page).getAdapter().getItemCount() == count);
        return list(page);
    }

    /**
     * Reads the RecyclerView through the fragment's static instac and returns null while that
     * fragment does not exist. Any page number other than 1 to 3, including the 4 the tests pass
     * for Documents, falls through to DocFragment.
     */
    private static RecyclerView list(int page) {
        switch (page) {
            case 1: return PhotoAllFragment.instac == null ? null : PhotoAllFragment.instac.recyclerView;
            case 2: return MovieFragment.instac == null ? null : MovieFragment.instac.recyclerView;
            case 3: return MusicFragment.instac == null ? null : MusicFragment.instac.recyclerView;
            default: return DocFragment.instac == null ? null : DocFragment.instac.recyclerView;
        }
    }

    /**
     * Nothing lays the list out in the test, so it is measured and laid out by hand at 480 by 2000
     * pixels; only then are view holders bound. A position that does not fit in those 2000 pixels
     * still has no holder, and the call then throws a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.item_list_name)).getText().toString();
    }

    /**
     * Clicks confirm on the newest dialog and then idles, so the work the confirm posts has run
     * when this returns. The document-delete test clicks confirm directly when it needs that work
     * left pending.
     */
    private static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    /** A file the phone has downloaded into its SSK_Download folder, or null. */
    private static File downloaded(String name) throws Exception {
        // The download folder path joins mUrl and mFile as plain strings. When the folder does not
        // exist yet, null is returned and callers keep waiting.
        File dir = new File(RequestConstant.mUrl + RequestConstant.mFile);
        if (!dir.exists()) return null;
        // Walks the whole tree because a download may land in a subfolder. The first file with a
        // matching name wins, and try-with-resources closes the stream Files.walk opens.
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(dir.toPath())) {
            return s.map(java.nio.file.Path::toFile).filter(f -> f.isFile() && f.getName().equals(name))
                    .findFirst().orElse(null);
        }
    }

    /**
     * Searches every folder under sda1 for the name; null means the file has been deleted on the
     * box. Names are assumed unique across folders.
     */
    private File onBox(String name) throws Exception {
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(new File(root, "sda1").toPath())) {
            return s.map(java.nio.file.Path::toFile).filter(f -> f.isFile() && f.getName().equals(name))
                    .findFirst().orElse(null);
        }
    }

    /**
     * Reads the whole response body in 4096-byte chunks until read returns -1, then decodes it as
     * UTF-8. Tests compare this text with what put wrote to learn which file a URL serves.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** The next screen the app started, passing over the system's permission prompt. */
    @Override
    protected Intent nextStarted() {
        // Skips any permission-request intents so callers see the next real screen. It returns
        // null when no started intent is left, which the offline tests rely on.
        Intent i = super.nextStarted();
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) i = super.nextStarted();
        return i;
    }

    /** The app goes on to its transfer list after queuing a download; that screen runs the queue. */
    private void openTransferList() throws Exception {
        // The intent is kept in the intentHolder field because a lambda cannot assign a local
        // variable. The screen is then started by hand, since the test environment never starts
        // the screens the app asks for.
        waitFor("the transfer list", () -> (intentHolder = nextStarted()) != null);
        assertEquals(LoadListActivity.class.getName(), intentHolder.getComponent().getClassName());
        start(LoadListActivity.class, intentHolder);
    }

    /**
     * Gives the shadow media player a 180000 ms, that is three-minute, duration for the URL. The
     * music tests expect that same value as the seek bar's maximum.
     */
    private static void playable(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    // ---------------------------------------------------------------- browse by category

    @Test
    public void browsesThePhotosByDateAndDeletesAndDownloadsInEditMode() throws Exception {
        // Five files are written but only the three .jpg files belong on the Photos page;
        // notes.txt and a.mp3 must stay out.
        put("Photos/IMG_20240101_120000.jpg", "p1");
        put("Photos/IMG_20240101_130000.jpg", "p2");
        put("DCIM/IMG_20230505_130000.jpg", "p3");
        put("Photos/notes.txt", "not a photo");
        put("Music/a.mp3", "aaa");
        openMain();

        // Five rows are three photos plus one date header for each of the two dates in the names.
        // Row 0 is a header (view type 1), rows 1 and 2 are photos (type 0), row 3 heads the DCIM
        // photo, and the later date comes first.
        RecyclerView grid = tab(1, 5);
        assertEquals("2024/01/01", ((TextView) row(grid, 0).findViewById(R.id.time)).getText().toString());
        assertEquals(1, grid.getAdapter().getItemViewType(0));
        assertEquals(0, grid.getAdapter().getItemViewType(1));
        assertEquals(0, grid.getAdapter().getItemViewType(2));
        assertEquals("2023/05/05", ((TextView) row(grid, 3).findViewById(R.id.time)).getText().toString());

        // A long press turns on edit mode, shown by rg_editor; the click that follows selects row
        // 1 instead of opening it.
        row(grid, 1).performLongClick();
        assertEquals(View.VISIBLE, PhotoAllFragment.instac.getView().findViewById(R.id.rg_editor).getVisibility());
        row(grid, 1).performClick();
        PhotoAllFragment.instac.getView().findViewById(R.id.rb_delete).performClick();
        confirmDialog();
        // Four rows remain, a header for each date and one photo under each, because the other
        // photo with the same date keeps its header. The next assertion shows that only the
        // selected photo was deleted.
        waitFor("the photo deleted on the box", () -> onBox("IMG_20240101_120000.jpg") == null
                && grid.getAdapter().getItemCount() == 4);
        assertNotNull(onBox("IMG_20240101_130000.jpg"));

        // The Music page holds one row, since only a.mp3 is audio. Selection uses the same
        // long-press-then-click steps before the download button.
        RecyclerView music = tab(3, 1);
        row(music, 0).performLongClick();
        row(music, 0).performClick();
        MusicFragment.instac.getView().findViewById(R.id.music_rb_download).performClick();
        openTransferList();
        // The length check waits for the full three bytes, because the file can appear before the
        // transfer has finished writing it.
        waitFor("the song downloaded", () -> downloaded("a.mp3") != null && downloaded("a.mp3").length() == 3);
        assertEquals("aaa", new String(Files.readAllBytes(downloaded("a.mp3").toPath()), "UTF-8"));
    }

    @Test
    public void anOlderBoxListsItsPhotosThroughItsVerb() throws Exception {
        // With the box reporting this chip type, isNewVersions is false, so the photos are listed
        // by the older path.
        box.chipType = "7620";
        put("Photos/IMG_20240101_120000.jpg", "p1");
        put("Photos/IMG_20240101_130000.jpg", "p2");
        put("Photos/IMG_20240101_140000.jpg", "p3");
        // a deletion the box has not finished yet: the tabs leave it out
        put(".system_dont_del/del_file.json", "{\"file\":[\"/sda1/Photos/IMG_20240101_140000.jpg\"]}");
        openMain();
        assertFalse(RequestConstant.isNewVersions());
        // Three rows are one header and two photos. The third photo is still on disk, but because
        // it is named in del_file.json it is left out.
        RecyclerView grid = tab(1, 3);
        assertEquals("2024/01/01", ((TextView) row(grid, 0).findViewById(R.id.time)).getText().toString());
        // Row 2 is the second photo under the header. The viewer's list holds the two listed
        // photos, and its url extra serves p2.
        row(grid, 2).performClick();
        Intent intent = nextStarted();
        assertEquals(2, RequestConstant.ImageList.size());
        assertEquals("p2", get(intent.getStringExtra("url")));
    }

    @Test
    public void withoutTheBoxTheTabsShowTheirLastListAndOpenNothing() throws Exception {
        put("Music/a.mp3", "aaa");
        put("Music/b.mp3", "bbb");
        openMain();
        // The list is loaded while the box is still reachable. The box is then stopped and both
        // mobile and wifi are made to look disconnected, so the app clears SuccessUrl.
        tab(3, 2);
        box.stop();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        wifi(false);
        waitFor("the box gone", () -> "".equals(RequestConstant.SuccessUrl));
        // Moving to another page and back makes the Music page show again with no box; it still
        // lists both songs from the earlier load.
        FileFragment.mViewPager.setCurrentItem(4);
        RecyclerView songs = tab(3, 2);
        assertEquals("a.mp3", name(row(songs, 0)));
        while (nextStarted() != null) ;
        // Pending intents were drained just above, so the final assertNull sees only what this
        // click started. Here the click only shows the no-device toast.
        row(songs, 0).performClick();
        assertEquals(context.getString(R.string.find_no_device), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    // ---------------------------------------------------------------- photo viewer

    @Test
    public void viewsTheBoxPhotosFullScreenAndDownloadsTheOneShown() throws Exception {
        put("Photos/IMG_20240101_120000.jpg", "p1");
        put("Photos/IMG_20240101_130000.jpg", "p2");
        openMain();
        // Three rows are one header and two photos. Row 1 is the first photo, so the viewer opens
        // at 1 of 2.
        RecyclerView grid = tab(1, 3);
        row(grid, 1).performClick();
        Intent intent = nextStarted();
        assertEquals(ImageShowActivity.class.getName(), intent.getComponent().getClassName());
        ImageShowActivity viewer = start(ImageShowActivity.class, intent);
        TextView title = viewer.findViewById(R.id.tv_img_name);
        assertEquals("1/2", title.getText().toString());

        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
        // Index 1 of ImageList is the photo now shown. On a box photo, fl_upload queues a
        // download, which runs once the transfer list starts.
        String shown = RequestConstant.ImageList.get(1).getSrcUrl();
        viewer.findViewById(R.id.fl_upload).performClick();
        openTransferList();
        // The saved file is named after the last path segment of the photo's URL. Its length of 2
        // matches the two-byte text put wrote, and the content must equal what the box serves.
        waitFor("the photo shown downloaded", () -> downloaded(shown.substring(shown.lastIndexOf('/') + 1)) != null);
        File got = downloaded(shown.substring(shown.lastIndexOf('/') + 1));
        waitFor("the download finished", () -> got.length() == 2);
        assertEquals(get(shown), new String(Files.readAllBytes(got.toPath()), "UTF-8"));

        viewer.findViewById(R.id.fl_delete).performClick();
        confirmDialog();
        String name = shown.substring(shown.lastIndexOf('/') + 1);
        // After the delete, the viewer counts 1/1 and the grid keeps the header plus the one
        // remaining photo, which is two rows.
        waitFor("the photo shown deleted on the box", () -> onBox(name) == null && "1/1".equals(title.getText().toString()));
        waitFor("its row gone from the Photos tab", () -> grid.getAdapter().getItemCount() == 2);
        assertNotNull(onBox("IMG_20240101_120000.jpg"));
    }

    @Test
    public void uploadsThePhotoShownNotTheOneOpened() throws Exception {
        // Walks up from the app's external files folder until the path no longer contains Android,
        // which reaches the storage root. That root is set as both external storage and mUrl, so
        // the local file browser lists DCIM from it.
        File phone = context.getExternalFilesDirs(null)[0];
        while (phone.getPath().contains("Android")) phone = phone.getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(phone.toPath());
        RequestConstant.mUrl = phone.getPath();
        Files.createDirectories(new File(phone, "DCIM").toPath());
        Files.write(new File(phone, "DCIM/first.jpg").toPath(), "first".getBytes("UTF-8"));
        Files.write(new File(phone, "DCIM/second.jpg").toPath(), "second".getBytes("UTF-8"));
        MainACtivity main = openMain();

        ListView places = main.findViewById(R.id.lv_filelist);
        // Item 1 of the places list opens LocalFile, the phone's own files. The folder and its
        // photos load asynchronously, so each row is waited for before it is clicked.
        places.performItemClick(places.getChildAt(1), 1, 1);
        LocalFile local = start(LocalFile.class, nextStarted());
        RecyclerView rv = local.findViewById(R.id.recyclerView);
        waitFor("the phone's folders", () -> phoneRow(rv, "DCIM") != null);
        phoneRow(rv, "DCIM").performClick();
        waitFor("the phone's photos", () -> phoneRow(rv, "first.jpg") != null);
        phoneRow(rv, "first.jpg").performClick();

        ImageShowActivity viewer = start(ImageShowActivity.class, nextStarted());
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_img_name)).getText().toString());
        viewer.findViewById(R.id.fl_upload).performClick();
        waitFor("the photo shown uploaded", () -> onBox("second.jpg") != null && onBox("second.jpg").length() == 6);
        assertNull(onBox("first.jpg"));
    }

    /**
     * Checks every adapter position through row, comparing the tx_file_name text, and returns null
     * when nothing matches or the adapter is not set yet. Rows past the 2000-pixel layout would
     * throw inside row.
     */
    private static View phoneRow(RecyclerView rv, String name) {
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (name.equals(((TextView) v.findViewById(R.id.tx_file_name)).getText().toString())) return v;
        }
        return null;
    }

    // ---------------------------------------------------------------- video

    @Test
    public void playsTheVideosOfTheListInTheAppOrInAnotherPlayer() throws Exception {
        // Each video's content is its own name, so reading a URL with get shows which file it
        // serves.
        for (String n : new String[]{"a.mp4", "b.mp4", "c.mp4"}) put("Video/" + n, n);
        openMain();
        RecyclerView videos = tab(2, 3);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = name(row(videos, i));
            // each its own length, to tell which one the player holds
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RequestConstant.SuccessUrl + "/sda1/Video/" + names[i]),
                    new ShadowMediaPlayer.MediaInfo(1000 * (i + 1), 0));
        }
        row(videos, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(names[0], get(intent.getData().toString()));

        PlayActivity play = start(PlayActivity.class, intent);
        SurfaceView surface = play.findViewById(R.id.sv_play);
        SurfaceHolder holder = surface.getHolder();
        // Calls each registered surfaceCreated callback by hand so the player gets its surface,
        // because the fake holder does not report one on its own.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
        MyApplication app = (MyApplication) play.getApplication();
        TextView title = play.findViewById(R.id.tv_play_name);
        // Each step clicks a button (0 means no click) and then expects the video at that index in
        // shown. Previous on the first video stays on video 0, and next on the last stays on video
        // 2, so the list does not wrap. For index 2 the check wants a duration of 3000 ms.
        int[] buttons = {0, R.id.btn_play_previous, R.id.btn_play_next, R.id.btn_play_next, R.id.btn_play_next, R.id.btn_play_previous};
        int[] shown = {0, 0, 1, 2, 2, 1};
        for (int k = 0; k < buttons.length; k++) {
            if (buttons[k] != 0) play.findViewById(buttons[k]).performClick();
            int i = shown[k];
            waitFor(names[i] + " playing", () -> app.getMediaPlayer().isPlaying()
                    && app.getMediaPlayer().getDuration() == 1000 * (i + 1) && names[i].equals(title.getText().toString()));
        }
        // Tapping the surface pauses playback, and the pause button resumes it.
        surface.performClick();
        assertFalse(app.getMediaPlayer().isPlaying());
        play.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(app.getMediaPlayer().isPlaying());

        // With Videoplayer true, the click produces an outside-player intent. A chooser wraps it
        // in EXTRA_INTENT, so the ternary unwraps it when it is present.
        SPUtils.setParam(context, "Videoplayer", true);
        row(videos, 0).performClick();
        Intent other = nextStarted();
        Intent view = other.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) other.getParcelableExtra(Intent.EXTRA_INTENT) : other;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(names[0], get(view.getData().toString()));
    }

    // ---------------------------------------------------------------- music

    @Test
    public void playsMusicWithItsControlsAndNotification() throws Exception {
        put("Music/a.mp3", "aaa");
        put("Music/b.mp3", "bbb");
        openMain();
        RecyclerView songs = tab(3, 2);
        // Row 1 is b.mp3, so the player opens on the second of two songs.
        assertEquals("b.mp3", name(row(songs, 1)));
        playable(RequestConstant.SuccessUrl + "/sda1/Music/a.mp3");
        playable(RequestConstant.SuccessUrl + "/sda1/Music/b.mp3");
        row(songs, 1).performClick();
        Intent intent = nextStarted();
        assertEquals("bbb", get(intent.getData().toString()));
        MusicPlayerActivity player = start(MusicPlayerActivity.class, intent);
        MyApplication app = (MyApplication) player.getApplication();
        TextView title = player.findViewById(R.id.music_title);
        waitFor("b.mp3 playing", () -> app.getMediaPlayer().isPlaying() && "b.mp3".equals(title.getText().toString()));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A single notification is posted while a song plays.
        assertEquals(1, shadowOf(nm).size());

        // Next from b.mp3, the last row, goes to a.mp3, and previous from a.mp3 returns to b.mp3,
        // so the music list wraps at both ends.
        player.findViewById(R.id.detail_next).performClick();
        waitFor("a.mp3 playing", () -> app.getMediaPlayer().isPlaying() && "a.mp3".equals(title.getText().toString()));
        player.findViewById(R.id.detail_previous).performClick();
        waitFor("b.mp3 playing again", () -> app.getMediaPlayer().isPlaying() && "b.mp3".equals(title.getText().toString()));

        // The notification's pause and play buttons broadcast these actions; the service answers
        // with isplaying / ispause on the channel the player screen listens on.
        final List<String> heard = new ArrayList<>();
        app.getManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                heard.add(i.getAction());
            }
        }, new IntentFilter(RequestConstant.ACTION_ISPAUSE));
        ImageButton play = player.findViewById(R.id.detail_play);
        context.sendBroadcast(new Intent(RequestConstant.ACTION_PAUSE));
        idle();
        assertFalse(app.getMediaPlayer().isPlaying());
        assertEquals(R.mipmap.music_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The receiver's filter admits only ACTION_ISPAUSE, so pausing records exactly one action
        // and the later isplaying answer is not recorded.
        assertEquals("[" + RequestConstant.ACTION_ISPAUSE + "]", heard.toString());
        context.sendBroadcast(new Intent(RequestConstant.ACTION_PLAY));
        idle();
        assertTrue(app.getMediaPlayer().isPlaying());
        assertEquals(R.mipmap.music_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // One click stores mode 1, and two more clicks bring the stored mode back to 0.
        player.findViewById(R.id.music_random).performClick();
        assertEquals(1, (int) (Integer) SPUtils.getParam(context, "CURRENT_MODE", 0));
        player.findViewById(R.id.music_random).performClick();
        player.findViewById(R.id.music_random).performClick();
        assertEquals(0, (int) (Integer) SPUtils.getParam(context, "CURRENT_MODE", 0));

        SeekBar seek = player.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        // The maximum equals the 180000 ms duration given by playable. Releasing the thumb at
        // 60000 seeks to that point and keeps playing.
        assertEquals(180000, seek.getMax());
        drag.onStartTrackingTouch(seek);
        seek.setProgress(60000);
        drag.onStopTrackingTouch(seek);
        idle();
        assertTrue(app.getMediaPlayer().getCurrentPosition() >= 60000);
        assertTrue(app.getMediaPlayer().isPlaying());
    }

    @Test
    public void draggingThroughTheEndOfASongMovesOnOneSong() throws Exception {
        put("Music/a.mp3", "aaa");
        put("Music/b.mp3", "bbb");
        put("Music/c.mp3", "ccc");
        openMain();
        RecyclerView songs = tab(3, 3);
        // Every song gets the same 180000 ms duration, so the seek bar maximum is known before the
        // drag starts.
        for (String n : new String[]{"a", "b", "c"}) playable(RequestConstant.SuccessUrl + "/sda1/Music/" + n + ".mp3");
        row(songs, 0).performClick();
        MusicPlayerActivity player = start(MusicPlayerActivity.class, nextStarted());
        MyApplication app = (MyApplication) player.getApplication();
        TextView title = player.findViewById(R.id.music_title);
        SeekBar seek = player.findViewById(R.id.seek_bar);
        waitFor("a.mp3 playing", () -> app.getMediaPlayer().isPlaying() && "a.mp3".equals(title.getText().toString())
                && seek.getMax() == 180000);

        // The thumb is dragged through the song's last two seconds and let go there.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // Both progress changes fall within the last two seconds. The test expects playback to
        // advance by one song only, to b.mp3, starting near its beginning rather than at the
        // dragged position.
        for (int at : new int[]{179200, 179600}) {
            seek.setProgress(at);
            drag.onProgressChanged(seek, at, true);
        }
        drag.onStopTrackingTouch(seek);
        waitFor("b.mp3 playing", () -> app.getMediaPlayer().isPlaying() && "b.mp3".equals(title.getText().toString()));
        assertTrue(app.getMediaPlayer().getCurrentPosition() < 60000);
    }

    // ---------------------------------------------------------------- documents

    @Test
    public void opensPdfTextAndOtherDocuments() throws Exception {
        // The text holds two objects of type Page, which is why the reader's title reports page 1
        // of 2.
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n2 0 obj << /Type /Page >> endobj\n%%EOF";
        put("Docs/a.pdf", pdf);
        put("Docs/b.txt", "hello");
        put("Docs/c.docx", "docx");
        openMain();
        RecyclerView docs = tab(4, 3);
        assertEquals("a.pdf", name(row(docs, 0)));

        row(docs, 0).performClick();
        // The pdf is first fetched from the box into a local file, so the wait covers that fetch.
        // The url extra is that local path, and its bytes must equal what put wrote.
        waitFor("the pdf fetched", () -> (intentHolder = nextStarted()) != null);
        assertEquals(DocmentPdfActivity.class.getName(), intentHolder.getComponent().getClassName());
        File copy = new File(intentHolder.getStringExtra("url"));
        assertEquals(pdf, new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        DocmentPdfActivity reader = start(DocmentPdfActivity.class, intentHolder);
        waitFor("the pdf loaded", () -> String.valueOf(reader.getTitle()).equals("a.pdf 1 / 2"));
        assertEquals("a.pdf", ((TextView) reader.findViewById(R.id.acy_title)).getText().toString());

        row(docs, 1).performClick();
        Intent text = nextStarted();
        assertEquals(DocmentActivity.class.getName(), text.getComponent().getClassName());
        DocmentActivity page = start(DocmentActivity.class, text);
        // Text files open in a WebView that loads a URL serving the file's text.
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_docment)).getLastLoadedUrl();
        assertEquals("hello", get(loaded));
        assertEquals("b.txt", ((TextView) page.findViewById(R.id.acy_title)).getText().toString());

        row(docs, 2).performClick();
        Intent other = nextStarted();
        // The cast has no fallback: a .docx must reach an outside app through a chooser that wraps
        // the view intent.
        Intent view = (Intent) other.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("docx", get(view.getData().toString()));
    }

    /**
     * Set inside waitFor lambdas by openTransferList and the pdf test, because a lambda cannot
     * assign a local variable.
     */
    private Intent intentHolder;

    /** The Documents tab deletes the selected documents on the box; leaving the app meanwhile is no fault. */
    @Test
    public void deletesDocumentsEvenWhenTheAppIsLeftMeanwhile() throws Exception {
        put("Docs/a.txt", "a");
        put("Docs/b.txt", "b");
        MainACtivity main = openMain();
        RecyclerView docs = tab(4, 2);
        row(docs, 0).performLongClick();
        row(docs, 0).performClick();
        DocFragment.instac.getView().findViewById(R.id.music_rb_delete).performClick();
        confirmDialog();
        // The first delete runs with the main screen alive and leaves one row.
        waitFor("a.txt deleted", () -> !new File(root, "sda1/Docs/a.txt").exists() && docs.getAdapter().getItemCount() == 1);

        row(docs, 0).performLongClick();
        row(docs, 0).performClick();
        DocFragment.instac.getView().findViewById(R.id.music_rb_delete).performClick();
        // Confirm is clicked without idling, so the delete work is still queued when the main
        // screen is destroyed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        destroy(main); // before the delete task ends
        waitFor("b.txt deleted", () -> !new File(root, "sda1/Docs/b.txt").exists());
    }

    @Test
    public void aDocumentTheBoxNoLongerServesOpensNothing() throws Exception {
        put("Docs/a.pdf", "%PDF-1.4");
        openMain();
        RecyclerView docs = tab(4, 1);
        // The file is removed after the list was loaded, so its row is still shown but the box can
        // no longer serve it; the click must show request_error and start no screen.
        new File(root, "sda1/Docs/a.pdf").delete();
        row(docs, 0).performClick();
        waitFor("the error shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
