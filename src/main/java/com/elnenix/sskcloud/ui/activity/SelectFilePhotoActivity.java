/*
 * Lets the user pick which photo albums to back up automatically. A worker thread queries
 * MediaStore images, newest first, and groups them by bucket name into listImageInfo. It then
 * signals mHandler, which either closes the screen or builds a two-column grid on the main thread.
 * The grid keeps only albums whose folder directly holds non-empty picture files, and pre-checks
 * those matching folders saved earlier under "auto_path". Pressing next stores the chosen files in
 * RequestConstant.AutoUpMap and the chosen folders in ACache. It then turns on
 * "auto_backup_photo", posts UploadAut(false) and closes. Permission denial during the scan
 * triggers a storage permission request, and a grant restarts the scan.
 */
package com.elnenix.sskcloud.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.ui.adapter.AllSelectAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.pager.photo.AlbumInfo;
import com.elnenix.sskcloud.ui.pager.photo.PhotoInfo;
import com.elnenix.sskcloud.utils.ACache;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectFilePhotoActivity extends BaseActivity {
    private TextView mTitle, mTv_select;
    private FrameLayout mFl_allselect;
    private RecyclerView mRecyclerView;

    private GridLayoutManager manager;
    private AllSelectAdapter mAdapter;
    /**
     * Tracks only the all-select toggle. It starts false, so the first tap checks every album;
     * tapping single albums never changes it.
     */
    private boolean isAllEdit;

    private ContentResolver cr;
    private ACache mCache;
    /**
     * Holds one AlbumInfo per bucket name, filled by ImageRunnable. The grid shows the subset of
     * these same objects that initRecycler keeps.
     */
    private List<AlbumInfo> listImageInfo = new ArrayList<>();
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public void findView() {
        setContentView(R.layout.activity_select_file);
        mTitle = findViewById(R.id.tv_title);
        mFl_allselect = findViewById(R.id.fl_file_select);
        mTv_select = findViewById(R.id.tv_select);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        cr = getContentResolver();
        mCache = ACache.get(this);
        // The scan runs off the main thread and reports back through mHandler.
        new Thread(new ImageRunnable()).start();
    }

    @Override
    public void initView() {
        mTitle.setText(getResources().getString(R.string.photos));

    }

    @Override
    public void initListener() {

        findViewById(R.id.fl_file_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter exists only after a successful scan, so taps before that do nothing.
                if (mAdapter == null) {
                    return;
                }
                List<AlbumInfo> infos = mAdapter.getSelect();
                List<File> files = new ArrayList<>();
                List<String> pats = new ArrayList<>();
                for (AlbumInfo info : infos) {
                    files.addAll(info.getFileList());
                    pats.add(FileUtils.getParentDir(info.getPath_file()).substring(7));
                }

                // A new map replaces the previous AutoUpMap. Keying by path stores each file once,
                // even if two selected albums list the same file.
                RequestConstant.AutoUpMap = new HashMap<>();
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    String key = file.getPath();
                    if (RequestConstant.AutoUpMap.get(key) == null) {
                        RequestConstant.AutoUpMap.put(file.getPath(), file);
                    }
                }

                List<File> mPhotoList = new ArrayList<>();
                for (int i = 0; i < pats.size(); i++) {
                    mPhotoList.add(new File(pats.get(i)));
                }

                SPUtils.setParam(SelectFilePhotoActivity.this, "auto_backup_photo", true);
                // The old folder list is always removed but written back only when at least one
                // album is chosen. Choosing none therefore leaves no saved folders, while
                // auto_backup_photo is still set to true.
                mCache.remove("auto_path");
                if (mPhotoList.size() > 0) {
                    mCache.putPath("auto_path", mPhotoList);
                }
                EventBus.getDefault().post(new UpdateData.UploadAut(false));
                finish();
            }
        });

        mFl_allselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter == null) {
                    return;
                }
                // Flips every album based on isAllEdit alone, ignoring individual checks. The
                // adapter's list shares these AlbumInfo objects, so notifyDataSetChanged shows the
                // new state.
                if (isAllEdit) {
                    for (int i = 0; i < listImageInfo.size(); i++) {
                        listImageInfo.get(i).setCheck(false);
                    }
                    mTv_select.setText(getResources().getString(R.string.check_all));
                } else {
                    for (int i = 0; i < listImageInfo.size(); i++) {
                        listImageInfo.get(i).setCheck(true);
                    }
                    mTv_select.setText(getResources().getString(R.string.select_none));
                }
                isAllEdit = !isAllEdit;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class ImageRunnable implements Runnable {

        @Override
        public void run() {
            Cursor thumc = null;
            Cursor cursor = null;
            try {
                String[] thumnail = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
                thumc = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumnail, null, null, null);
                if (thumc != null && thumc.moveToFirst()) {
                    while (thumc.moveToNext()) {

                    }
                }
                // Newest first by DATE_MODIFIED, so each album's own image id and paths come from
                // its most recently modified photo.
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                Map<String, AlbumInfo> di = new HashMap<String, AlbumInfo>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String path_file = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String name_album = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        List<PhotoInfo> itemimageinfo = new ArrayList<>();
                        PhotoInfo iteminfo = new PhotoInfo();
                        // Later photos of a known bucket are appended to that bucket's existing
                        // AlbumInfo. For example, rows A (Camera), B (Screenshots), C (Camera)
                        // give [Camera{A, C}, Screenshots{B}], and Camera keeps A's id and path.
                        if (di.containsKey(name_album)) {
                            AlbumInfo iteminf = di.remove(name_album);
                            int index = 0;
                            if (listImageInfo.contains(iteminf)) {
                                index = listImageInfo.indexOf(iteminf);
                            }
                            iteminfo.setImage_id(image_id);
                            iteminfo.setPath_file("file://" + path_file);
                            iteminfo.setPath_absolute(path_file);
                            iteminf.getList().add(iteminfo);
                            listImageInfo.set(index, iteminf);
                            di.put(name_album, iteminf);
                        } else {
                            AlbumInfo iteminf = new AlbumInfo();
                            itemimageinfo.clear();
                            iteminfo.setImage_id(image_id);
                            iteminfo.setPath_file("file://" + path_file);
                            iteminfo.setPath_absolute(path_file);
                            itemimageinfo.add(iteminfo);
                            iteminf.setImage_id(image_id);
                            iteminf.setPath_file("file://" + path_file);
                            iteminf.setPath_absolute(path_file);
                            iteminf.setName_album(name_album);
                            iteminf.setList(itemimageinfo);
                            listImageInfo.add(iteminf);
                            di.put(name_album, iteminf);
                        }
                    } while (cursor.moveToNext());
                }
                // With no albums the screen closes through message 0. Otherwise message 1 builds
                // the grid on the main thread.
                if (listImageInfo.size() == 0) {
                    ToastUtils.showShort(SelectFilePhotoActivity.this, getResources().getString(R.string.filenull));
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                // Permission denial is detected by matching the exception's text. Only that case
                // asks for permission; any other error closes the screen and is logged.
                if (e.toString().contains("java.lang.SecurityException: Permission Denial: reading com.android.providers.media.MediaProvider")) {
                    verifyStoragePermissions(SelectFilePhotoActivity.this);
                } else {
                    mHandler.sendEmptyMessage(0);
                    XLog.e("--文件上传目录--" + e.toString());
                }

            } finally {
                // Both cursors are closed on every exit from the try, including the early return
                // for no albums.
                if (thumc != null) {
                    thumc.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Created as the activity is constructed on the main thread, so handleMessage runs there even
     * when ImageRunnable sends from its worker thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    SelectFilePhotoActivity.this.finish();
                    break;
                case 1:
                    initRecycler();
                    break;
            }
        }
    };

    private void initRecycler() {
        manager = new GridLayoutManager(this, 2);
        // The grid uses two columns per row.
        manager.setItemPrefetchEnabled(false);
        mRecyclerView.setLayoutManager(manager);
        List<AlbumInfo> datas = new ArrayList<>();
        for (AlbumInfo info : listImageInfo) {
            String dirPath = FileUtils.getParentDir(info.getPath_absolute());
            // Albums whose folder path contains RequestConstant.mUrl + RequestConstant.mFile are
            // left out of the grid entirely.
            if (!dirPath.contains(RequestConstant.mUrl + RequestConstant.mFile)) {
                List<File> files = getFileList(dirPath);
                info.setFileList(files);
                // Only files directly inside the album's folder count, so an album whose folder
                // holds no non-empty picture files is not shown.
                if (files.size() > 0) {
                    datas.add(info);
                }
            }
        }

        //勾选已设置自动上传的相册
        List<File> mPhotoList = mCache.getPathList("auto_path");
        if (mPhotoList != null) {
            for (int i = 0; i < datas.size(); i++) {
                for (int j = 0; j < mPhotoList.size(); j++) {
                    AlbumInfo info = datas.get(i);
                    String mPath_absolute = info.getPath_absolute();
                    String mDirsName = info.getName_album();
                    String dirPath = mPhotoList.get(j).getPath();
                    // A saved folder pre-checks an album when the album's photo path contains it
                    // and the folder ends with the album name. For example, "/sdcard/DCIM/Camera"
                    // checks album "Camera" with photo "/sdcard/DCIM/Camera/a.jpg".
                    if (mPath_absolute.contains(dirPath)) {
                        if (dirPath.endsWith(mDirsName)) {
                            datas.get(i).setCheck(true);
                        }
                    }
                }
            }
        }

        mAdapter = new AllSelectAdapter(SelectFilePhotoActivity.this, datas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickItemListener(new OnItemListener<AlbumInfo>() {
            @Override
            public void onClickItem(AlbumInfo info, int pos) {
                // Toggles just this album and redraws only its cell; isAllEdit is left unchanged.
                info.setCheck(!info.isCheck());
                mAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onLongClickItem(AlbumInfo info, int pos) {

            }
        });
    }

    /**
     * Lists only the direct children of strPath, without recursing. It keeps files that exist,
     * have a length above zero and pass FileUtils.isPicture by name. A folder that cannot be
     * listed gives an empty list.
     */
    public List<File> getFileList(String strPath) {
        List<File> filelist = new ArrayList<>();
        File dir = new File(strPath);
        File[] files = dir.listFiles(); // 该文件目录下文件全部放入数组
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.exists() && file.length() > 0) {
                    if (FileUtils.isPicture(file.getName())) {
                        filelist.add(file);
                    }
                }
            }
        }
        return filelist;
    }

    /**
     * Asks for read and write storage only when write is not yet granted, using request code 1,
     * and the album scan starts again once the user grants read access.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // grantResults[0] matches the first requested permission, READ_EXTERNAL_STORAGE,
                // so the scan restarts only when read access is granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Thread(new ImageRunnable()).start();
                }
                break;
            default:
                break;
        }
    }

}
