/*
 * A folder picker over local storage that starts at the path passed in the "move_path" extra and
 * is used to choose where the files in RequestConstant.mMoveLocalFile should go. Every navigation
 * step (tapping a folder, the back key, the return button, creating a folder) sets mUrl and then
 * starts a RequestFileAll task. That task lists the folder on the thread pool. It applies its
 * result only if mUrl still names the folder it listed, so an older, slower listing cannot replace
 * a newer one. The start button passes the full listing, the moving paths and the current folder
 * to DownloadUtils.filtrationLocal.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.download.DownloadUtils;
import com.elnenix.sskcloud.ui.adapter.RecycleRemoveLocalAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.dialog.Custom_input_dialog;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoveFileLocalActivity extends BaseActivity {


    /**
     * Starting folder. Back navigation finishes the activity once the current folder equals it, so
     * the user can never climb above it.
     */
    private String mSdPath ;
    private TextView mTv_fule_path,mTv_create,mTv_star;
    /**
     * Static, so this view and ll_filenull outlive this instance unless onDestroy clears them.
     */
    public static RecyclerView mLv_ssk;
    private RecycleRemoveLocalAdapter mRecycleAdapter;
    /**
     * mFilelist holds only the folders shown in the list. mTemplist holds the full sorted listing
     * of the current folder, including files, and is what the start button passes on.
     */
    private List<File> mFilelist,mTemplist;
    /**
     * Folder currently being shown or loaded. Each RequestFileAll compares its own url against
     * this before applying its result.
     */
    private String mUrl;
    private FrameLayout mFl_file_return,mFl_file_cancel;
    public static LinearLayout ll_filenull;


    @Override
    public void findView() {
        setContentView(R.layout.activity_remove_file);
        mFl_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
        mTv_fule_path = (TextView) findViewById(R.id.tv_fule_path);
        mLv_ssk = (RecyclerView) findViewById(R.id.recyclerView);
        mTv_create = (TextView) findViewById(R.id.tv_create);
        mTv_star = (TextView) findViewById(R.id.tv_star);
        ll_filenull = (LinearLayout) findViewById(R.id.ll_filenull);
        mFl_file_cancel = (FrameLayout) findViewById(R.id.fl_file_cancel);
        if (LunarUtils.isArSetting(this)) {
            findViewById(R.id.iv_break).setBackgroundResource(R.mipmap.ico_break);
        }
    }

    /**
     * The title argument is ignored; the path bar always shows the full current path held in mUrl.
     */
    public void setTitle(String title) {
        mTv_fule_path.setText(mUrl);
    }

    @Override
    public void initData() {
        // mUrl starts equal to the starting folder, so the first back press finishes the activity.
        mSdPath= getIntent().getStringExtra("move_path");
        mUrl = mSdPath;
        new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void initView() {
        mLv_ssk.setLayoutManager(new LinearLayoutManager(this));
        mFilelist = new ArrayList<>();
        mRecycleAdapter = new RecycleRemoveLocalAdapter(this, mFilelist);
        mLv_ssk.setAdapter(mRecycleAdapter);

    }

    @Override
    public void initListener() {

        mRecycleAdapter.setOnClickItemListener(new OnItemListener<File>() {
            @Override
            public void onClickItem(File model, int pos) {

                // Descends into the tapped folder. The list only ever holds directories, so the
                // path is always a folder.
                mUrl = model.getPath();
                new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            @Override
            public void onLongClickItem(File model, int pos) {

            }



        });

        mFl_file_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the starting folder the activity closes. Otherwise it moves up one level, for
                // example from /a/b/c to /a/b, and reloads.
                if (mSdPath.equals(mUrl)){
                    finish();
                }else {
                    mUrl = new File(mUrl).getParentFile().getPath();
                    new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        mTv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Custom_input_dialog mDialog = new Custom_input_dialog(RemoveFileLocalActivity.this);
                final EditText editText = (EditText) mDialog.getEditText();
                mDialog.setTitle(getResources().getString(R.string.new_folder1));
                editText.setText("");
                editText.setSelection(0, editText.getText().length());
                editText.setFocusable(true);
                editText.setOnFocusChangeListener( new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange( View v, boolean hasFocus ) {
                        if (hasFocus){
                            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                        }
                    }
                });
                mDialog.setOnNegativeListener();
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All spaces are stripped, not just trimmed: " my folder " becomes
                        // "myfolder".
                        String name = editText.getText().toString().trim().replaceAll(" ","");
                        String newfilename = mUrl + "/" + name;

                        File file = new File(newfilename);
                        // If the name is already taken, a toast is shown and the dialog stays open
                        // so the user can pick another name.
                        if (file.exists()){
                            ToastUtils.showShort(RemoveFileLocalActivity.this , getResources().getString(R.string.create_file_fail));
                            return;
                        }else {
                            // Paths under RequestConstant.mUrl are created directly with mkdirs.
                            // Any other path goes through FileUtils.createOnSdcard with the parent
                            // folder and the name.
                            if (newfilename.contains(RequestConstant.mUrl)){
                                file.mkdirs();
                            }else {
                                FileUtils.createOnSdcard(RemoveFileLocalActivity.this ,file.getParentFile(), name);

                            }
                        }
                        // Reloads the current folder so the new folder appears in the list before
                        // the dialog closes.
                        new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mDialog.dismiss();


                    }
                });
                mDialog.show();
            }
        });

        mTv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the paths of the entries being moved. These are passed alongside the
                // destination folder and its full listing.
                List<String> path = new ArrayList<String>();
                for (int i = 0; i < RequestConstant.mMoveLocalFile.size(); i++) {
                    path.add(RequestConstant.mMoveLocalFile.get(i).getFile().getPath());
                }
                DownloadUtils mDownloadUtils = new DownloadUtils();
                mDownloadUtils.filtrationLocal(RemoveFileLocalActivity.this, mTemplist, path, mUrl);
            }
        });

        mFl_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Mirrors the return button, and the back key is always consumed whenever it is pressed.
        if (mSdPath.equals(mUrl)){
            finish();
            return true;
        }else {
            mUrl = new File(mUrl).getParentFile().getPath();
            new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
           return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static views so they do not keep this destroyed activity's layout reachable.
        mLv_ssk = null;
        ll_filenull = null;
    }

    /**
     * 获取文件
     */
    public class RequestFileAll extends AsyncTask {
        /**
         * Folder this task lists. The result is dropped if mUrl has changed to another folder by
         * the time the task finishes.
         */
        private final String url;
        private long timeMillis;
        private List<File> fileList, tempList;
        public RequestFileAll(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog(RemoveFileLocalActivity.this);
            // Start time, used in doInBackground to give very fast listings a short extra delay.
            timeMillis = System.currentTimeMillis();
        }

        @Override
        protected Object doInBackground(Object[] objects) {


            fileList = new ArrayList<>();
            // tempList keeps every entry from orderByName, while fileList below keeps only the
            // folders that may be shown.
            tempList = orderByName(url);
            List<File> removeChingLd = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                File resource = tempList.get(i);
                if (resource.isDirectory()) {
                    //去掉选中的子选中文件
                    for (int k = 0; k < RequestConstant.mMoveLocalFile.size(); k++) {
                        File file = RequestConstant.mMoveLocalFile.get(k).getFile();
                        if (file.getPath().equals(resource.getPath())){
                            removeChingLd.add(resource);
                            break;
                        }
                    }
                    // Names starting with "." are hidden entries and are left out.
                    if (!resource.getName().substring(0,1).equals(".")){
                        if (resource.getName().equals("DCIM") || resource.getName().equals("SSK_Download")){

                            // DCIM and SSK_Download are inserted at the front, ahead of other
                            // folders. If both exist, whichever comes later in tempList ends up
                            // first.
                            fileList.add(0, resource);
                        }else

                        fileList.add(resource);
                    }
                }
            }
            // Removes folders that are themselves being moved, so the user cannot open one of them
            // and choose it as the destination.
            fileList.removeAll(removeChingLd);
            long setTime = System.currentTimeMillis() - timeMillis;
            // A listing that takes under 500 ms gets a 300 ms pause, so the waiting dialog does
            // not just flash. For example, a 100 ms listing becomes about 400 ms.
            if (setTime < 500){
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // A stale result, whose url no longer equals mUrl, is discarded, but the waiting
            // dialog is still dismissed.
            if (fileList != null && url.equals(mUrl)) {
                mFilelist = fileList;
                mTemplist = tempList;
                setTitle(FileUtils.getFileName(mUrl));
                mRecycleAdapter.setData(mFilelist);
            }
            dismissWaitingDialog();
        }
    }

}
