/*
 * Shows one list entry for each readable storage volume, with its total and free space, and opens
 * the local file browser on the tapped volume. Building the list needs storage permission.
 * initData asks for it through isGrantExternalRW, and onRequestPermissionsResult fills the list
 * once it is granted. getExtSDCardPath rebuilds the shared lists field, which serves both the
 * adapter and the item-click lookup. Pull-to-refresh and item taps both depend on that field and
 * on mAdapter, which stays null until permission is granted.
 */
package com.elnenix.sskcloud.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.DirrctoryFile;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.StorageList;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.adapter.DirectoryAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalDirectory extends BaseActivity {

    private static final int PERMISSIONS_CODE = 0X000;
    /**
     * Allows one extra request for READ_EXTERNAL_STORAGE after a denial; it is never reset, so a
     * second denial leaves the list empty.
     */
    private boolean mPermissionRetried;
    private FrameLayout mIv_file_return;
    private TextView mTv_title;
    private ListView mLv_directory;
    private List<DirrctoryFile> lists;
    private DirectoryAdapter mAdapter;
    public SwipeRefreshLayout mSr_ssk_pull;

    @Override
    public void findView() {
        setContentView(R.layout.activity_local_director);
        mSr_ssk_pull = findViewById(R.id.sr_ssk_pull);
        mLv_directory = findViewById(R.id.lv_ssk);
        mIv_file_return = findViewById(R.id.fl_return);
        mTv_title = findViewById(R.id.tv_title);
        // When LunarUtils.isArSetting is true, the back icon's background is swapped for
        // R.mipmap.ico_break.
        if (LunarUtils.isArSetting(this))
            findViewById(R.id.iv_break).setBackgroundResource(R.mipmap.ico_break);
    }

    /**
     * Replaces lists with a new list on each call, so item positions always refer to the data most
     * recently given to the adapter.
     */
    public List<DirrctoryFile> getExtSDCardPath() {
        String[] paths = new StorageList(this).getVolumePaths(this);
        lists = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            File sdCardFile = new File(paths[i]);
            // A volume whose listFiles returns null is skipped, so list positions can differ from
            // volume indexes: if volume 0 is unreadable, volume 1 becomes lists[0].
            if (sdCardFile.listFiles() != null) {
                // Only indexes 0 and 1 are handled; any further volume paths are ignored even when
                // readable.
                if (i == 0) {
                    lists.add(new DirrctoryFile(paths[i], FileUtils.getSDTotalSize(this), FileUtils.getSDAvailableSize(this)));
                }
                if (i == 1) {
                    // Computes sizes as block size times block count, e.g. 4096-byte blocks ×
                    // 1,000,000 blocks = 4,096,000,000 bytes before formatting.
                    StatFs stat = new StatFs(paths[1]);
                    long blockSize = stat.getBlockSize();
                    long totalBlocks = stat.getBlockCount();
                    long availableBlocks = stat.getAvailableBlocks();
                    lists.add(new DirrctoryFile(paths[i], Formatter.formatFileSize(this, blockSize * totalBlocks),
                            Formatter.formatFileSize(this, blockSize * availableBlocks)));
                }
            }
        }
        return lists;
    }

    @Override
    public void initData() {
        mTv_title.setText(getResources().getString(R.string.storage));
        // Without permission the list is left unset here; onRequestPermissionsResult builds the
        // adapter later if access is granted.
        if (!isGrantExternalRW(this)) {
            return;
        }
        mAdapter = new DirectoryAdapter(this, getExtSDCardPath());
        mLv_directory.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        mSr_ssk_pull.setColorSchemeResources(R.color.txt_tab_press);
    }


    /**
     * Checks only WRITE_EXTERNAL_STORAGE but requests READ and WRITE together; below API 23 it
     * returns true without checking. A false result means a request is pending and the caller must
     * wait for the callback.
     */
    public static boolean isGrantExternalRW(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, PERMISSIONS_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                // Only the READ entry is acted on; the WRITE result in the same callback is
                // ignored.
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        mAdapter = new DirectoryAdapter(this, getExtSDCardPath());
                        mLv_directory.setAdapter(mAdapter);
                    } else if (!mPermissionRetried) {
                        mPermissionRetried = true;
                        // Retries once with only READ under the same request code, so its answer
                        // comes back through this same branch.
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, PERMISSIONS_CODE);
                    }
                }
            }
        }
    }


    @Override
    public void initListener() {
        mIv_file_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSr_ssk_pull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mAdapter is null while permission is missing, so refresh then only stops the
                // spinner.
                if (mAdapter != null) {
                    mAdapter.setData(getExtSDCardPath());
                }
                // Runs on every refresh so the spinner never stays visible.
                mSr_ssk_pull.setRefreshing(false);
            }
        });
        mLv_directory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets two global paths from the tapped volume before opening the local browser.
                RequestConstant.localPathSSK = lists.get(position).getFilePath();
                RequestConstant.localPath = RequestConstant.localPathSSK;
                JumpLogic.intoLocal(LocalDirectory.this);
            }
        });
    }
}
