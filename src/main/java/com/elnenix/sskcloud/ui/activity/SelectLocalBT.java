/*
 * Lets the user pick a torrent file, either by browsing directories below a fixed root or by
 * scanning the whole device through MediaStore. Browsing runs RequestFileAll on the thread-pool
 * executor for the path in mUrl. Its onPostExecute puts the result into mFilelist and the shared
 * LocalBTAdapter. The back key, the return button, swipe refresh and directory taps all change or
 * reuse mUrl and start a new listing. The scan button instead fills mFilelist from a worker thread
 * and posts progress to mHandler, which redraws the list on the main thread.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.adapter.LocalBTAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class SelectLocalBT extends BaseActivity {

    private SwipeRefreshLayout mSr_bt;
    private ListView mLv_bt;
    private FrameLayout mIv_file_return;
    private TextView mTv_title, mTv_path;
    private ArrayList<File> mFilelist;
    private LocalBTAdapter mAdapter;
    /**
     * mSdPath is the root set in initData and is never reassigned; mUrl is the directory on
     * screen. When the two are equal, back navigation closes the screen instead of moving up.
     */
    private String mSdPath, mUrl;
    public static SelectLocalBT instac;
    private LinearLayout mLl_sac;
    private TextView mSanBT;

    @Override
    public void findView() {
        setContentView(R.layout.activity_local_bt_file);
        mSr_bt = (SwipeRefreshLayout) findViewById(R.id.sr_bt);
        mLv_bt = (ListView) findViewById(R.id.lv_bt);
        mIv_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mSanBT = (TextView) findViewById(R.id.SanBT);
        mTv_path = (TextView) findViewById(R.id.tv_path);
        mLl_sac = (LinearLayout) findViewById(R.id.ll_sac);
    }

    /**
     * The handler is created as a field on the main thread, so it handles the scan thread's
     * messages there. A what of 0 is sent once per found file and redraws the list with the
     * running count. Any other value (the scan sends 1) ends the scan: the scan button shows again
     * and the progress layout hides.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mAdapter.setData(mFilelist);
                mTv_path.setText("共扫描到" + mFilelist.size() + "个结果");
            }else {
                mSanBT.setVisibility(View.VISIBLE);
                mLl_sac.setVisibility(View.GONE);
            }
        }
    };
    @Override
    public void initData() {
        mTv_title.setText("请选择BT文件");
        mSdPath = RequestConstant.mUrl;
        mUrl = RequestConstant.mUrl;
        // The first listing's onPostExecute creates mAdapter, which the handler and the scan
        // button then use.
        new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void initView() {
        mSr_bt.setColorSchemeResources(R.color.txt_tab_press);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // At the root the back key closes the activity. Below the root, mUrl becomes the parent
        // path and the parent is listed again. Both branches return true, so the default back
        // handling never runs.
        if (mSdPath.equals(mUrl)) {
            finish();
            return true;
        }else {
            File file = new File(mUrl);
            mUrl = file.getParentFile().getPath();
        }
        new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    @Override
    public void initListener() {
        mIv_file_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSdPath.equals(mUrl)) {
                    finish();
                }else {
                    File file = new File(mUrl);
                    mUrl = file.getParentFile().getPath();
                    new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        mSr_bt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The spinner stops at once rather than when the listing finishes, and the list
                // changes later in onPostExecute.
                mSr_bt.setRefreshing(false);
            }
        });

        mLv_bt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that come before any listing has arrived, or that fall past the end
                // of the current list.
                if (mFilelist == null || position >= mFilelist.size()) {
                    return;
                }
                // A directory becomes the new mUrl and is listed; a file only shows a toast here.
                if (mFilelist.get(position).isDirectory()) {
                    mUrl = mFilelist.get(position).getPath();
                    new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    ToastUtils.showShort(SelectLocalBT.this,"开始解析呗");
                }
            }
        });

        mSanBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // queryFiles appends to this new empty list, and each what-0 message hands it to
                // the adapter again, so results appear as they are found.
                mFilelist = new ArrayList<File>();
                mAdapter.setData(mFilelist);
                mSanBT.setVisibility(View.GONE);
                mLl_sac.setVisibility(View.VISIBLE);
                mTv_path.setText("共扫描到" + mFilelist.size() + "个结果");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        queryFiles();
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });

    }

    /**
     * Queries the external MediaStore files table for paths that match the torrent pattern and
     * adds a File to mFilelist for each one, on the calling worker thread. A null or empty cursor
     * adds nothing.
     */
    private void queryFiles() {
        String[] proj = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE
        };
        ContentResolver mCr = getContentResolver();
        // A LIKE pattern with a leading % matches any path ending in .torrent, such as
        // /sdcard/a/b.torrent.
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        String[] selectArgs = new String[] {
                "%.torrent"
        };
        Cursor cursor = mCr.query(Uri.parse("content://media/external/file"), proj, selection, selectArgs,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            do {
                String pathFile = cursor.getString(index);
                mFilelist.add(new File(pathFile));
                mHandler.sendEmptyMessage(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Lists one directory off the main thread. The url is fixed when the task is built, so the
     * result can be checked against mUrl when it arrives.
     */
    public class RequestFileAll extends AsyncTask{
        private final String url;
        public RequestFileAll(String url) {
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<File> list = new ArrayList<File>();
            File f = new File(url);
            File[] files = f.listFiles();
            // listFiles gives null when url is not a readable directory, and the list then stays
            // empty. Two passes put every subdirectory ahead of the entries that FileUtils.isBT
            // accepts, each group in listFiles order.
            if(files != null){
                for(int i = 0;i < files.length;i++){
                    if(files[i].isDirectory()){
                        list.add(files[i]);       //将文件夹加入list
                    }
                }
                for (int i = 0; i < files.length; i++) {
                    if (FileUtils.isBT(files[i].getName())) {
                        list.add(files[i]);
                    }
                }
            }
            return list;
        }
        @Override
        protected void onPostExecute(Object o) {
            // Drops results for a directory the user has already left. If directory A is tapped
            // and then B before A's listing returns, mUrl is B and A's list is thrown away.
            if (!url.equals(mUrl)) {
                return;
            }
            mFilelist = (ArrayList<File>) o;
            mTv_path.setText(url+"/");
            if (mFilelist != null) {
                // The adapter is built on the first result and reused through setData after that.
                if (mAdapter == null) {
                    mAdapter = new LocalBTAdapter(SelectLocalBT.this, mFilelist);
                    mLv_bt.setAdapter(mAdapter);
                }else {
                    mAdapter.setData(mFilelist);
                }
            }

        }
    }
}
