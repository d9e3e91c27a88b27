/*
 * Hosts two tabs, an upload list and a download list, as fragments that are each added once into
 * R.id.fl_list_content and then switched by hiding all and showing the one at mCurrentIndex. An
 * "upload" extra of 1 opens the download tab; any other value opens uploads. The clear button acts
 * on whichever tab and inner page is showing: for uploads it asks before removing uploading tasks
 * or clears finished ones directly, and for downloads it calls the inner fragments through their
 * static instances. Leaving by the return button or the back key sets
 * RequestConstant.isDownloadDelete to false.
 */
package com.elnenix.sskcloud.ui.activity;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.base.BaseFragmentActivity;
import com.elnenix.sskcloud.ui.pager.loadlist.DownLoadListFragment;
import com.elnenix.sskcloud.ui.pager.loadlist.DownloadFinishFragment;
import com.elnenix.sskcloud.ui.pager.loadlist.DownloadFragment;
import com.elnenix.sskcloud.ui.pager.loadlist.UploadListFragment;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.util.List;

/**
 * 上传列表和下载列表
 */

public class LoadListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView mTv_uploadlist;
    private TextView mTv_downloadlist;
    private FrameLayout mFl_file_return;
    private FrameLayout mFl_clear;
    /**
     * Slot 0 holds the upload list and slot 1 the download list. Each stays null until its tab is
     * first shown.
     */
    private BaseFragment[] mFragments;
    private FragmentManager mFragmentManager;
    /**
     * 0 for uploads, 1 for downloads. It decides what refreshFragments creates, what showFragment
     * shows, and which branch of the clear button runs.
     */
    private int mCurrentIndex;
    private CustomDialog mDeteleDialog;
    /**
     * Holds the last instance whose findView ran, until that instance is destroyed.
     */
    public static LoadListActivity instac;

    @Override
    public void initView() {

    }

    @Override
    public void findView() {
        instac = this;
        setContentView(R.layout.activity_load_list);

        mTv_uploadlist = (TextView) findViewById(R.id.tv_uploadlist);
        mTv_downloadlist = (TextView) findViewById(R.id.tv_downloadlist);
        mFl_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
        mFl_clear = (FrameLayout) findViewById(R.id.fl_clear);
        if (LunarUtils.isArSetting(this)) {
            ((ImageView) findViewById(R.id.iv_break)).setImageResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {
        mFragments = new BaseFragment[2];
        mFragmentManager = getSupportFragmentManager();
        // A value of 1 selects the download tab; a missing extra or any other value selects
        // uploads.
        int isDownload = getIntent().getIntExtra("upload", 0);
        if (isDownload == 1) {
            mTv_downloadlist.setBackgroundResource(R.mipmap.bg_white1);
            mTv_uploadlist.setBackgroundColor(0);
            mTv_downloadlist.setTextColor(Color.parseColor("#43aaf6"));
            mTv_uploadlist.setTextColor(Color.parseColor("#ffffff"));
            mCurrentIndex = 1;
            refreshFragments();
        } else {
            mCurrentIndex = 0;
            refreshFragments();
        }
    }


    @Override
    public void initListener() {
        mTv_uploadlist.setOnClickListener(this);
        mTv_downloadlist.setOnClickListener(this);
        mFl_file_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish(), which only schedules teardown, so this write still happens.
                RequestConstant.isDownloadDelete = false;
            }
        });
        mFl_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_uploadlist:
                mTv_uploadlist.setBackgroundResource(R.mipmap.bgwhite);
                mTv_downloadlist.setBackgroundColor(0);
                mTv_uploadlist.setTextColor(Color.parseColor("#43aaf6"));
                mTv_downloadlist.setTextColor(Color.parseColor("#ffffff"));
                mCurrentIndex = 0;
                refreshFragments();
                break;
            case R.id.tv_downloadlist:
                mTv_downloadlist.setBackgroundResource(R.mipmap.bg_white1);
                mTv_uploadlist.setBackgroundColor(0);
                mTv_downloadlist.setTextColor(Color.parseColor("#43aaf6"));
                mTv_uploadlist.setTextColor(Color.parseColor("#ffffff"));
                mCurrentIndex = 1;
                refreshFragments();
                break;
            case R.id.fl_clear:
                //如果在上传
                if (mCurrentIndex == 0) {
                    final UploadManager uploadManager = UploadService.getUploadManager(this);
                    // Page 0 of the upload fragment is checked against the uploading list; any
                    // other page is treated as the finished list.
                    if (UploadListFragment.getPagerindext() == 0) {
                        List<UploadInfo> uploadingList = UploadManager.getUploadingList();
                        // A null or empty list shows a message and no dialog.
                        if (uploadingList == null || uploadingList.size() == 0) {
                            ToastUtils.showShort(this, getResources().getString(R.string.upload_list_no_task));
                            return;
                        }
                        mDeteleDialog = new CustomDialog(this);
                        mDeteleDialog.setTitle(getResources().getString(R.string.upload_list_task_check));
                        mDeteleDialog.setOnNegativeListener();
                        mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removal happens only on the positive button. The dialog is kept
                                // in a field so this listener can dismiss it.
                                uploadManager.removeUploadAll();
                                mDeteleDialog.dismiss();
                            }
                        });
                        mDeteleDialog.show();
                    } else {
                        List<?> finishList = UploadManager.getFinishList();
                        // Finished uploads are cleared at once, with no confirmation dialog.
                        if (finishList.size() == 0) {
                            ToastUtils.showShort(this, getResources().getString(R.string.upload_list_no_file));
                            return;
                        }
                        uploadManager.removeUploadFinishAll();
                    }
                }
                if (mCurrentIndex == 1) {
                    // Both download branches reach the inner fragments through their static
                    // instanc fields, so the fragment on the chosen page must already exist.
                    if (DownLoadListFragment.getPagerindext() == 0) {
                        DownloadFragment.instanc.clearAllDownloading();
                    } else {
                        DownloadFinishFragment.instanc.clearAllDownloaded();
                    }
                }
                break;
        }
    }

    private void refreshFragments() {
        switch (mCurrentIndex) {
            case 0://上传列表
                // Created and added only the first time the tab is chosen; later switches reuse
                // the same fragment and keep its state.
                if (mFragments[0] == null) {
                    mFragments[0] = new UploadListFragment();
                    mFragmentManager.beginTransaction().add(R.id.fl_list_content, mFragments[0]).commit();
                }
                break;
            case 1:
                if (mFragments[1] == null) {
                    mFragments[1] = new DownLoadListFragment();
                    mFragmentManager.beginTransaction().add(R.id.fl_list_content, mFragments[1]).commit();
                }
                break;
        }
        showFragment();
    }

    /**
     * 显示对应的Fragment
     */
    private void showFragment() {
        // Each hide and the final show is its own committed transaction. Hiding every created
        // fragment first leaves only the selected one visible.
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] != null) {
                mFragmentManager.beginTransaction().hide(mFragments[i]).commit();
            }
        }
        // Not null here, because refreshFragments created this slot just before calling.
        mFragmentManager.beginTransaction().show(mFragments[mCurrentIndex]).commit();
    }


    @Override
    protected void onDestroy() {
        // Clears the static field only while it still refers to this activity, before the
        // superclass teardown.
        if (instac == this) {
            instac = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the key-down of the back key, doing the same as the return button.
        // Returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            RequestConstant.isDownloadDelete = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
