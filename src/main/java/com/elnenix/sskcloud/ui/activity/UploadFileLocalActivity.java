/*
 * Lets the user browse external storage one folder at a time and pick files to upload to the
 * remote path passed in the "uploadPath" intent extra. Folder contents are read by
 * RequestLocalFileAll on the thread pool. refreshUI takes a folder's list, caches it under the
 * folder path and binds it to the adapter. mUrl tracks the current folder. Opening a folder saves
 * the current scroll position in scrolls, and going back restores it and reuses the cached list
 * when one exists. Selection lives in the adapter's items, and isFlag decides whether the select
 * button selects or clears everything.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.LocalFileBean;
import com.elnenix.sskcloud.task.file.RequestLocalFileAll;
import com.elnenix.sskcloud.ui.adapter.UploadLocalAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFileLocalActivity extends BaseActivity {

    /**
     * Scroll position of each folder, keyed by folder path; each Bundle holds "index" (first
     * visible item) and "top" (that item's pixel offset), written by computeScroll and read by
     * backButton.
     */
    private HashMap<String, Bundle> scrolls = new HashMap<>();

    private FrameLayout mFl_file_return;
    private FrameLayout mFl_file_cancel;
    private FrameLayout mFl_file_select;
    private TextView mTv_select;
    private TextView mTv_fule_path;
    private RecyclerView mRecyclerView;
    private TextView mTv_create;
    private TextView mTv_star;
    public LinearLayout ll_filenull;

    /**
     * 全选标记
     */
    private boolean isFlag = true;
    /**
     * 根存储路径
     */
    private String mSdPath;

    /**
     * Holds the list most recently shown; refreshUI and backButton replace it, while the adapter
     * receives the same list through setData.
     */
    private List<LocalFileBean> mList;

    // 定义一个缓存
    private Map<String, List<LocalFileBean>> mCache;

    /**
     * 当前目录路径
     */
    private String mUrl;

    private  LinearLayoutManager mLayoutManager;

    private UploadLocalAdapter mAdapter;

    private String uploadPath;
    /**
     * Static handle to the live activity, set in findView; onDestroy clears it only when it still
     * points to this instance.
     */
    public static UploadFileLocalActivity instac = null;

    @Override
    public void findView() {
        setContentView(R.layout.activity_unload_privacy_file);
        mFl_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
        mFl_file_cancel = (FrameLayout) findViewById(R.id.fl_file_cancel);
        mFl_file_select = (FrameLayout) findViewById(R.id.fl_file_select);
        mTv_select = (TextView)findViewById(R.id.tv_select);
        mTv_fule_path = (TextView) findViewById(R.id.tv_fule_path);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTv_create = (TextView) findViewById(R.id.tv_create);
        mTv_star = (TextView) findViewById(R.id.tv_star);
        ll_filenull = (LinearLayout) findViewById(R.id.ll_filenull);

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.selectfile));
        //阿拉伯设置
        boolean isAr= LunarUtils.isArSetting(this);
        if(isAr){
            ImageView mIvReturn=(ImageView)findViewById(R.id.tv_break);
            mIvReturn.setImageResource(R.mipmap.ico_break);
            mTv_fule_path.setGravity(Gravity.END);
        }
        instac = this;
    }

    @Override
    public void initData() {
        mCache = new HashMap<>();
        /// 获取上一个Activity传递的相对路径
        uploadPath = getIntent().getStringExtra("uploadPath");
        /// 外部存储根目录
        mSdPath = Environment.getExternalStorageDirectory().getPath();
        mUrl = Environment.getExternalStorageDirectory().getPath();
        /// 获取SD卡文件
        new RequestLocalFileAll(this, 1, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void initView() {
        mTv_create.setText(getResources().getString(R.string.update_cancel));
        //布局管理者
        mLayoutManager = new LinearLayoutManager(this);
        // 设置布局管理者
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置间隔
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        // 设置Adapter
        mList = new ArrayList<>();
        // Built on an empty list so the RecyclerView has an adapter before the first folder
        // listing arrives.
        mAdapter = new UploadLocalAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickItemListener(new OnItemListener<LocalFileBean>() {
            @Override
            public void onClickItem(LocalFileBean data, int position) {
                if (data.getFile().isDirectory()) {
                    // 如果是文件夹, 记得移动路径标签
                    mUrl = data.getFile().getPath();
                    // 记录上一个页面的滚动位置
                    computeScroll(data.getFile().getParent());
                    isFlag = true;
                    // Selection is cleared and isFlag reset so that the new folder starts
                    // unselected and the next tap on the select button selects all.
                    setAllSelect(false);
                    //重新请求SD卡读取文件
                    new RequestLocalFileAll(UploadFileLocalActivity.this, 1, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mTv_star.setText(getResources().getString(R.string.privacy_selected_file) + mAdapter.SelectSize() + getResources().getString(R.string.selected_file_right));
                } else {
                    // 如果是文件, 则做出选择
                    data.setEditChecked(data.isEditChecked() == true ? false : true);
                    mAdapter.notifyItemChanged(position);
                    mTv_star.setText(getResources().getString(R.string.privacy_selected_file) + mAdapter.SelectSize() + getResources().getString(R.string.selected_file_right));
                }
            }

            @Override
            public void onLongClickItem(LocalFileBean data, int position) {
            }
        });
    }

    @Override
    public void initListener() {
        mFl_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEditor();
            }
        });
        mFl_file_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAdapter!=null){
                    // isFlag true means the button currently offers select all; it is flipped
                    // after every tap, even when mAdapter is null.
                    if (isFlag) {
                        //全选
                        mAdapter.allSelect(true);
                        setAllSelect(true);
                        mTv_star.setText(getResources().getString(R.string.privacy_selected_file)+mAdapter.SelectSize()+getResources().getString(R.string.selected_file_right));
                    } else {
                        //全不选
                        mAdapter.allSelect(false);
                        setAllSelect(false);
                        mTv_star.setText(getResources().getString(R.string.upload));
                    }
                }
                isFlag = !isFlag;
            }
        });

        mFl_file_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton();
            }
        });
        mTv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the data field so the upload call below receives the list the adapter
                // currently returns.
                data = mAdapter.getList();
                // When CheckNet returns true, nothing is uploaded: a toast is shown, selection is
                // cleared and isFlag is reset.
                if(UploadUtils.CheckNet(UploadFileLocalActivity.this)){
                    ToastUtils.showShort(UploadFileLocalActivity.this, getResources().getString(R.string.cancel_upload_flag));
                    cancelEditor();
                    setAllSelect(false);
                    //全不选
                    isFlag = true;
                    return;}
                if (data.size() > 0) {
                    // showNoNetUI returning true ends the click without the reset below; otherwise
                    // CheckNet is checked once more before the upload request is sent with the
                    // list and uploadPath.
                    if(showNoNetUI(UploadFileLocalActivity.this,true)){
                        return;
                    }else if (UploadUtils.CheckNet(UploadFileLocalActivity.this)) {
                        ToastUtils.showShort(UploadFileLocalActivity.this, getResources().getString(R.string.cancel_upload_flag));
                        return;
                    }
                        UploadUtils.requestUploadAsyncTask(UploadFileLocalActivity.this,0, data,uploadPath);
                        }
                    // Reached after an upload request and also when data is empty, so the
                    // selection is always cleared at the end of this path.
                    cancelEditor();
                    setAllSelect(false);
                    //全不选
                    isFlag = true;
                }
        });
    }
    /**
     * Returns the header to its browsing state by showing the return button and hiding the cancel
     * and select buttons, then clears the selection.
     */
    private void cancelEditor() {
        mFl_file_return.setVisibility(View.VISIBLE);
        mFl_file_cancel.setVisibility(View.GONE);
        mFl_file_select.setVisibility(View.GONE);
        //全不选
        setAllSelect(false);
        isFlag = true;
    }
    private List<File> data;


    /**
     * 全选 操作
     *
     * @param isSelect
     */
    public void setAllSelect(boolean isSelect) {
        if (isSelect) {
            mAdapter.allSelect(true);
            mTv_select.setText(getResources().getString(R.string.select_none));
        } else {
            mAdapter.allSelect(false);
            mTv_select.setText(getResources().getString(R.string.check_all));
            // Only the clearing branch rewrites the counter label; the select-all caller sets the
            // counter text itself.
            mTv_star.setText(getResources().getString(R.string.privacy_selected_file)+ mAdapter.SelectSize()+getResources().getString(R.string.selected_file_right));
        }
    }

    /**
     * 关闭页面
     */
    public void upload() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instac == this) {
            instac = null;
        }
        super.onDestroy();
    }

    public void refreshUI(String folder, List<LocalFileBean> mList) {
        this.mList = mList;
        // Each folder's list is kept for the life of the activity, so revisiting a folder through
        // back navigation does not trigger another read.
        mCache.put(folder, mList);
        /// 设置标题
        setTitle(FileUtils.getFileName(mUrl));
        // 绑定数据
        if (mAdapter == null) {
            mAdapter = new UploadLocalAdapter(this, mList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is treated as back and consumed; other keys reach the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        backButton();
        return true;
    }

    private void backButton() {
        isFlag = true;
        //全不选
        setAllSelect(false);
        // At the storage root, back closes the screen; anywhere deeper it moves one folder up.
        if (mSdPath.equals(mUrl)) {
            finish();
        } else {
            // 得到上一层目录
            mUrl = new File(mUrl).getParentFile().getPath();
            // 获得上一层目录的文件夹
            List<LocalFileBean> cache = mCache.get(mUrl);
            // The scroll offset is applied before the list is swapped; it reads the Bundle saved
            // by computeScroll when this folder was left.
            Bundle bundle = scrolls.get(mUrl);
            int index = bundle.getInt("index");
            int top = bundle.getInt("top");
            mLayoutManager.scrollToPositionWithOffset(index, top);
            // A cached list is shown right away; without one, the folder is read again in the
            // background.
            if (cache != null) {
                mList = cache;
                setDataUI(mList);
            } else {
                new RequestLocalFileAll(this, 1, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
    /**
     * 文件操作改变列表
     */
    private void setDataUI(List<LocalFileBean> datas) {
        setTitle(FileUtils.getFileName(mUrl));
        if (mAdapter == null) {
            mAdapter = new UploadLocalAdapter(this, datas);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // Passes mList instead of datas; backButton assigns mList to the same list just before
            // calling, so both refer to one list.
            mAdapter.setData(mList);
        }
    }

    /**
     * Shows at most the last 40 characters of mUrl; a 50-character path yields substring(10, 50),
     * and a path of exactly 40 characters is shown in full.
     */
    public void setTitle(String title) {
        //只取后面40位字符串
        String titleshow = "";
        int mTitleNum=mUrl.length();
        if(mTitleNum>=40){
            titleshow= mUrl.substring(mTitleNum-40,mTitleNum);
        }else{
            titleshow = mUrl;
        }
        mTv_fule_path.setText(titleshow);
    }


    public void computeScroll(String parentPath) {
        // 得到当前界面，RecyclerView滚动的Y轴距离
        View topView = mRecyclerView.getChildAt(0); // 获取可视的第一个view
        int top = 0;
        if (topView != null) {
            top = topView.getTop(); // 获取与该view的top
        }
        // 即将退出这个界面，记录当前界面RecyclerView滚动Y轴的距离
        int index = mLayoutManager.findFirstVisibleItemPosition();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("top", top);
        scrolls.put(parentPath, bundle);
    }

}
