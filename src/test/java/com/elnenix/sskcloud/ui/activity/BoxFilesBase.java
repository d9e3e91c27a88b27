package com.elnenix.sskcloud.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.BoxTest;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.SPUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the box-file job tests: connect from the app's main screen as a launch does, open a
 * drive from the Files tab, read the rows a screen shows, click in dialogs.
 */
public abstract class BoxFilesBase extends BoxTest {

    /** Writes a file on the box's disk (path below the root, e.g. "sda1/a.txt"). */
    protected File boxFile(String path, String text) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /** Starts the app's main screen, lets it find the box and returns it once the Files tab lists the drives. */
    protected MainACtivity connect() throws Exception {
        com.elnenix.sskcloud.ui.manager.AppManager.getInstance().appExit(); // screens of earlier tests
        RequestConstant.SuccessUrl = "";
        RequestConstant.mUrl = android.os.Environment.getExternalStorageDirectory().getPath(); // this test's phone storage
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear(); // FileProvider keeps the storage roots of the first test
        RequestConstant.isConnect = false;
        RequestConstant.UpdateFir = false;
        RequestConstant.isLogin = false;
        SPUtils.setParam(context, "isremember", true); // the admin login is not these jobs'
        SPUtils.setParam(context, "privacy_key", "");
        SPUtils.setParam(context, "edit_list", true);
        SPUtils.setParam(context, "sort_type", 3); // by name
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainACtivity.class);
        final MainACtivity main = start(MainACtivity.class, launch);
        waitFor("the box connected and the drives listed", () -> {
            ListView drives = main.findViewById(R.id.lv_filelist);
            return !"".equals(RequestConstant.SuccessUrl) && drives != null && drives.getAdapter() != null
                    && drives.getAdapter().getCount() > 0;
        });
        while (nextStarted() != null) {
        }
        return main;
    }

    /** Taps drive row `position` on the Files tab and starts the screen the app asked for. */
    protected SSKCloudFile openDrive(MainACtivity main, int position) throws Exception {
        ListView drives = main.findViewById(R.id.lv_filelist);
        drives.performItemClick(null, position, position);
        Intent intent = nextStarted();
        if (intent == null || !SSKCloudFile.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("drive row " + position + " started " + intent);
        }
        final SSKCloudFile screen = start(SSKCloudFile.class, intent);
        waitFor("the drive listed", () -> !rows(screen).isEmpty() || screen.mNoFileLayout.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The names the screen's file list shows, top to bottom. */
    protected static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tx_file_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** The row view showing `name`. */
    protected static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tx_file_name);
            if (t.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + rows(screen));
    }

    /** Pulls the list down as a user does to refresh it. */
    protected static void pull(Activity screen) throws Exception {
        SwipeRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** The dialog on top, if it is showing. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps the item with this text in the dialog on top. */
    protected static void tapInDialog(String text) {
        Dialog d = dialog();
        if (d == null) throw new AssertionError("no dialog showing");
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' in the dialog");
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the screen shows exactly these rows. */
    protected static void waitRows(final Activity screen, final String... names) throws Exception {
        try {
            waitFor("rows " + java.util.Arrays.asList(names), () -> rows(screen).equals(java.util.Arrays.asList(names)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown: " + rows(screen));
        }
    }

    /** Types into the input dialog on top and confirms it. */
    protected static void typeAndConfirm(String text) {
        Dialog d = dialog();
        ((android.widget.EditText) d.findViewById(R.id.dialog_edit)).setText(text);
        d.findViewById(R.id.dialog_confirm).performClick();
    }

    /** Confirms the dialog on top. */
    protected static void confirm() {
        dialog().findViewById(R.id.dialog_confirm).performClick();
    }

    /** Long-presses a row (edit mode) then taps the rows to select them. */
    protected static void select(Activity screen, String... names) {
        row(screen, names[0]).performLongClick();
        for (String n : names) row(screen, n).performClick();
    }

    /** Opens a row's drop-down menu and taps one of its buttons. */
    protected static void rowMenu(Activity screen, String name, int button) {
        row(screen, name).findViewById(R.id.local_show).performClick();
        row(screen, name).findViewById(button).performClick();
    }

    protected String str(int id) {
        return context.getString(id);
    }
}
