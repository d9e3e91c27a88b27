/*
 * Browses local storage one folder at a time and lets the user open entries or select them to
 * upload, create folders, rename and delete. Each folder listing is loaded by a
 * RequestLocalFileAll task started with this activity and mUrl. refreshUI takes a path and its
 * list, stores the list in mCache under that path and redraws it through setDataUI. Entering a
 * folder first saves the parent's scroll position in scrolls, and backButton walks up to the
 * parent, reusing the cached list and position or reloading. Writes on a removable card go through
 * sdcardShow, which records the pending operation, gets or reuses a stored document-tree grant,
 * and then runs DeletePhoto or createOrRenameOnTFCard.
 */
package com.elnenix.sskcloud.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.bean.LocalFileBean;
import com.elnenix.sskcloud.bean.MMedia;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.ImageDelete;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.task.file.RequestLocalFileAll;
import com.elnenix.sskcloud.ui.adapter.LocalAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.base.ProgressbarDialog;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.ui.widght.dialog.ActionSheetDialog;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.dialog.Custom_input_dialog;
import com.elnenix.sskcloud.ui.widght.dialog.SdCardDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地文件URL：LocalFile
 */
public class LocalFile extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to the live activity, set in initData. onDestroy clears it only while it still
     * points at this instance, so an older instance being torn down cannot wipe a newer one.
     */
    public static LocalFile instac;

    private LinearLayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    public RecyclerView recyclerView;

    private LocalAdapter mRecycleAdapter;
    public LinearLayout mNoFileLayout;

    /**
     * Maps a parent folder path to a Bundle holding "index" (first visible adapter position) and
     * "top" (that row's pixel offset). computeScroll writes it before descending and backButton
     * reads it on the way back up.
     */
    private HashMap<String, Bundle> scrolls = new HashMap<>();

    /**
     * mSdPath is the root at which backButton finishes the activity. mUrl is the folder currently
     * shown and the target of every reload.
     */
    private String mSdPath;
    private String mUrl;
    private String s_editeText;

    /**
     * Folder path to the list last shown for it. Each path is dropped before any reload that must
     * re-read the disk (pull-to-refresh, new folder, delete), so a stale list is not reused by
     * backButton.
     */
    private Map<String, List<LocalFileBean>> mCache;

    private TextView mTv_title;
    private FrameLayout mIv_file_return;
    private TextView mTv_file_select;
    private FrameLayout mTv_file_edite;
    private FrameLayout mIv_file_cancel;
    private RadioGroup mRg_ssk_editor;
    private RadioButton mRb_ssk_moveto_privacy;
    private FrameLayout mFl_file_select;
    private TextView mTv_select;
    /**
     * Files handed to the upload task, read from the adapter when an upload starts.
     */
    private List<File> data;
    /**
     * The list currently on screen. refreshUI and backButton replace it, and DeletePhoto and
     * updateImage remove entries from it.
     */
    private List<LocalFileBean> mList;
    private Custom_input_dialog mDialog;
    private CustomDialog mDeteleDialog;
    private EditText editText;
    private List<MMedia> meidaItem;
    private ArrayList<Music> musicItem;
    /**
     * Selection captured when delete is pressed. The confirm button reads it, and onActivityResult
     * reads it again after a card grant arrives.
     */
    private List<LocalFileBean> mData;
    /**
     * True when RequestConstant.localPath differs from RequestConstant.mUrl. This routes create,
     * rename and delete through the document-tree path instead of java.io.File.
     */
    private boolean isSdCard;
    /**
     * Last path segment of mSdPath, including its slash: "/storage/1234-5678" gives "/1234-5678".
     * It stays null when the only slash is at index 0 or there is none.
     */
    private String mSdcardPath;
    private SdCardDialog mSdCardDialog;
    /**
     * Pending card operation saved by sdcardShow, so it can resume in onActivityResult once the
     * user picks the tree.
     */
    private int mOperation;
    private String mOperationPath;
    private String mOperationName = "";
    /**
     * Operation codes passed to sdcardShow. sdcardShow handles DELETE itself, and
     * createOrRenameOnTFCard acts on MOVE, NEW_FOLDER, RENAME and DELETE_ONE. Any other code just
     * reloads the folder there.
     */
    public static final int DELETE = 0;
    public static final int COPY = 1;
    public static final int MOVE = 2;
    public static final int NEW_FOLDER = 3;
    public static final int RENAME = 4;
    public static final int DELETE_ONE = 5;
    public static final int EXTRACT = 6;
    public static final int COMPRESS = 7;
    public static final int SAVE_FILE = 8;

    /**
     * move_path is the upload destination chosen by the button pressed. volumePath is the card
     * volume picked in showTabDialog and read by the MOVE case.
     */
    private String move_path, volumePath;
    /**
     * isEditor marks selection mode, in which taps toggle checks instead of opening entries.
     */
    private boolean isEditor;
    /**
     * True means the next tap on the select-all button selects everything; false means it clears
     * the selection. Every exit from editing resets it to true.
     */
    private boolean isFlag = true;

    @Override
    public void findView() {
        setContentView(R.layout.activity_local_file);
        mIv_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mNoFileLayout = (LinearLayout) findViewById(R.id.lv_null);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTv_file_select = (TextView) findViewById(R.id.tv_file_select);
        mTv_file_edite = (FrameLayout) findViewById(R.id.fl_file_edite);
        mIv_file_cancel = (FrameLayout) findViewById(R.id.fl_file_cancel);
        mRg_ssk_editor = (RadioGroup) findViewById(R.id.rg_ssk_editor);
        mRb_ssk_moveto_privacy = (RadioButton) findViewById(R.id.rb_ssk_moveto_privacy);
        mFl_file_select = (FrameLayout) findViewById(R.id.fl_file_select);

        mTv_select = (TextView) findViewById(R.id.tv_select);
        if (LunarUtils.isArSetting(this)){
            ImageView imageView = (ImageView) findViewById(R.id.tv_break);
            imageView.setImageResource(R.mipmap.ico_break);
        }
        // Must stay registered for updateImage to receive picture-deletion events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // The move-to-private-folder action is offered only when the private space is enabled and
        // its password is non-empty.
        if (RequestConstant.isPrivacySpace && !"".equals(RequestConstant.privacy_pwd)) {
            mRb_ssk_moveto_privacy.setVisibility(View.VISIBLE);
        } else {
            mRb_ssk_moveto_privacy.setVisibility(View.GONE);
        }
        // Requests storage access if it is missing. A grant leads onRequestPermissionsResult to
        // reload the current folder.
        verifyStoragePermissions(this);
    }

    @Override
    public void initData() {
        instac = this;
        initRecycler();

        mSdPath = RequestConstant.localPath;
        mUrl = RequestConstant.localPathSSK;
        // A root that differs from the phone's primary path is treated as a removable card, and
        // its last segment is kept for matching the tree grant later.
        if (!mSdPath.equals(RequestConstant.mUrl)) {
            isSdCard = true;
            int i = mSdPath.lastIndexOf("/");
            if (i > 0) {
                mSdcardPath = mSdPath.substring(i);
            }
        }
        mCache = new HashMap<>();
        // The first listing loads mUrl (localPathSSK), while backButton stops at mSdPath
        // (localPath). Going back from the start folder therefore keeps climbing until mUrl equals
        // mSdPath.
        new RequestLocalFileAll(LocalFile.this, 0, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void initRecycler() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        mList = new ArrayList<>();
        mRecycleAdapter = new LocalAdapter(this, mList);
        recyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnClickItemListener(new OnItemListener<LocalFileBean>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClickItem(LocalFileBean item, int position) {
                if (mList != null && position <= mList.size()) {
                    LocalFileBean localFileBean = mList.get(position);

                    File file = localFileBean.getFile();
                    // In edit mode a tap only flips the row's check, redraws that row and rewrites
                    // the "n selected" counter from the adapter's count.
                    if (isEditor) {
                        item.setEditChecked(!item.isEditChecked());
                        mRecycleAdapter.notifyItemChanged(position);
                        mTv_file_select.setText(getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() + getResources().getString(R.string.selected_file_right));
                    } else {
                        if (file.isDirectory()) { //目录
                            // Order matters here: the selection is cleared and computeScroll
                            // records the parent's position while the recycler still shows the
                            // parent. Only then does the child folder load.
                            setAllSelect(false);
                            mUrl = file.getPath();

                            computeScroll(file.getParent());
                            new RequestLocalFileAll(LocalFile.this, 0, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else { // 文件
                            String fileName = file.getName();
                            String titleStr = file.getPath();
                            if (FileUtils.isPicture(fileName)) {//图片
                                // The "Photoplayer" preference picks the external opener.
                                // Otherwise the built-in viewer receives every picture in the
                                // current folder, in list order, with the tapped path as its
                                // title.
                                if ((boolean) SPUtils.getParam(LocalFile.this, "Photoplayer", false)) {
                                    new FileUtils().OpenPhoto(LocalFile.this, file, null);
                                } else {
                                    List<ImageBean> imageInfo = new ArrayList<>();
                                    for (int i = 0; i < mList.size(); i++) {
                                        LocalFileBean bean = mList.get(i);
                                        File file1 = bean.getFile();
                                        boolean picture = FileUtils.isPicture(file1.getName());
                                        if (picture) {
                                            ImageBean imageBean = new ImageBean();
                                            imageBean.setThumbnails(false);
                                            imageBean.setSrcUrl(file1.getPath());
                                            imageInfo.add(imageBean);
                                        }
                                    }
                                    JumpLogic.intoShowImage(LocalFile.this, "LocalFile", imageInfo, titleStr, 1);
                                }
                            } else if (FileUtils.isMedia(fileName)) {//视频
                                // Builds a playlist of every video in the current folder, so the
                                // player can move between them.
                                meidaItem = new ArrayList<>();
                                for (int i = 0; i < mList.size(); i++) {
                                    LocalFileBean bean = mList.get(i);
                                    File file1 = bean.getFile();
                                    boolean media = FileUtils.isMedia(file1.getName());
                                    if (media) {
                                        MMedia mMedia = new MMedia();
                                        mMedia.setMediaPath(file1.getPath());
                                        mMedia.setMediaName(file1.getName());
                                        meidaItem.add(mMedia);
                                    }
                                }
                                FileUtils.OpenVideo(LocalFile.this, file, titleStr, meidaItem);
                            } else if (FileUtils.isMusic(fileName)) {//音频
                                // Builds a playlist of every audio file in the current folder for
                                // the music screen.
                                musicItem = new ArrayList<>();
                                for (int i = 0; i < mList.size(); i++) {
                                    LocalFileBean bean = mList.get(i);
                                    File file1 = bean.getFile();
                                    boolean music = FileUtils.isMusic(file1.getName());
                                    if (music) {
                                        Music music1 = new Music();
                                        music1.setMusicPath(file1.getPath());
                                        music1.setMusicName(file1.getName());
                                        musicItem.add(music1);
                                    }
                                }
                                JumpLogic.intoMusic(LocalFile.this, musicItem, titleStr);
                            } else if (FileUtils.isDocument(fileName)) {
                                FileUtils.openDocument(LocalFile.this, file);
                            } else {
                                FileUtils.openFileLocal(file, LocalFile.this);
                            }
                        }
                    }

                }
            }

            @Override
            public void onLongClickItem(LocalFileBean item, int position) {

                // A long press toggles edit mode: leaving it also clears all checks and resets
                // select-all. notifyDataSetChanged redraws every row with or without its check
                // box.
                if (isEditor) {
                    cancelEditor();
                    setAllSelect(false);
                    isFlag = true;
                } else {
                    showEditor();
                }
                mRecycleAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The cached list is dropped so the refreshed result replaces it. refreshUI ends
                // the refresh animation.
                mCache.remove(mUrl);
                new RequestLocalFileAll(LocalFile.this, 0, mUrl, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        mIv_file_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton();
            }
        });
        mTv_file_edite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditor();
                mRecycleAdapter.notifyDataSetChanged();
            }
        });
        mIv_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelEditor();
            }
        });
        findViewById(R.id.rb_ssk_download).setOnClickListener(this);
        findViewById(R.id.rb_ssk_creat).setOnClickListener(this);
        findViewById(R.id.rb_ssk_delete).setOnClickListener(this);
        mFl_file_select.setOnClickListener(this);
        mRb_ssk_moveto_privacy.setOnClickListener(this);


    }

    /**
     * Delivered on the main thread because it edits mList and the adapter. It removes the entry
     * whose path equals the deleted picture's path, then redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImage(ImageDelete.LocalDeleteBigPhoto deleteBigPhoto) {
        if (mList != null) {
            String srcUrl = deleteBigPhoto.getSrcUrl();
            int deletePos = 0;
            for (int i = 0; i < mList.size(); i++) {
                LocalFileBean localFileBean = mList.get(i);
                File file = localFileBean.getFile();
                if (file.getPath().equals(srcUrl)) {
                    deletePos = i;
                    break;
                }
            }
            mList.remove(deletePos);
            if (mRecycleAdapter == null) {
                mRecycleAdapter = new LocalAdapter(this, mList);
                recyclerView.setAdapter(mRecycleAdapter);
            } else {
                setDataUI(mList);
            }
        }
    }

    /**
     * "0" is shown as the phone label. Other titles are URL-decoded, and any literal "%20" left
     * over becomes a space: "%2520" decodes to "%20", then to " ". A malformed escape throws
     * IllegalArgumentException, and the raw title is shown instead.
     */
    public void setTitle(String title) {
        try {
            if (title.equals("0")) {
                mTv_title.setText(getResources().getString(R.string.phone));
            } else {
                mTv_title.setText(URLDecoder.decode(title, "UTF-8").replaceAll("%20", " "));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            mTv_title.setText(title);
        }
    }

    /**
     * The url argument is not read: the reload always targets mUrl, and the cache entry is left as
     * it is.
     */
    public void SetUpdate(String url) {
        new RequestLocalFileAll(LocalFile.this, 0, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 刷新文件列表数据
    private void setDataUI(List<LocalFileBean> mList) {
        // The title is the last name in mUrl. An empty list swaps the recycler for the
        // empty-folder placeholder before the adapter gets the data.
        setTitle(FileUtils.getFileName(mUrl));

        if (mList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            mNoFileLayout.setVisibility(View.VISIBLE);
        } else {
            mNoFileLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        mRecycleAdapter.setData(mList);
    }


    /**
     * Restores the browsing toolbar, turns off the adapter's check boxes, clears every check and
     * resets select-all, so the next editing session starts clean.
     */
    private void cancelEditor() {
        isEditor = false;
        mTv_title.setVisibility(View.VISIBLE);
        mTv_file_edite.setVisibility(View.VISIBLE);
        mTv_file_select.setVisibility(View.GONE);
        mFl_file_select.setVisibility(View.GONE);
        mIv_file_cancel.setVisibility(View.GONE);
        mIv_file_return.setVisibility(View.VISIBLE);
        mRg_ssk_editor.setVisibility(View.GONE);
        mRecycleAdapter.setEditer(false);
        setAllSelect(false);
        isFlag = true;
    }

    /**
     * Swaps the toolbar for the selection bar and action group. The counter shows the adapter's
     * current selection count, which can be non-zero if checks survived.
     */
    private void showEditor() {
        isEditor = true;
        mTv_file_edite.setVisibility(View.GONE);
        mFl_file_select.setVisibility(View.VISIBLE);
        mTv_file_select.setVisibility(View.VISIBLE);
        mIv_file_cancel.setVisibility(View.VISIBLE);
        mIv_file_return.setVisibility(View.GONE);
        mRg_ssk_editor.setVisibility(View.VISIBLE);
        mRecycleAdapter.setEditer(true);
        mTv_title.setVisibility(View.GONE);
        mTv_file_select.setText(getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() + getResources().getString(R.string.selected_file_right));

    }

    /**
     * 设置全选
     *
     * @param isSelect
     */
    public void setAllSelect(boolean isSelect) {
        // Selecting all only relabels the toggle button; the caller updates the counter from
        // SelectSize. Clearing also resets the counter text to 0 directly.
        if (isSelect) {
            mRecycleAdapter.allSelect(true);
            mTv_select.setText(getResources().getString(R.string.select_none));
        } else {
            mRecycleAdapter.allSelect(false);
            mTv_file_select.setText(getResources().getString(R.string.selected_file) + "0" + getResources().getString(R.string.selected_file_right));
            mTv_select.setText(getResources().getString(R.string.check_all));
        }
    }

    /**
     * Saves the first visible position and the pixel offset of the first attached child under url.
     * For example, position 12 with top -40 is later replayed as scrollToPositionWithOffset(12,
     * -40) to land on the same spot. With no child attached, top stays 0.
     */
    public void computeScroll(String url) {
        int top = 0;

        View child = recyclerView.getChildAt(0);
        if (child != null) {
            top = child.getTop();
        }
        int lpos = mLayoutManager.findFirstVisibleItemPosition();

        Bundle bundle = new Bundle();
        bundle.putInt("index", lpos);
        bundle.putInt("top", top);

        scrolls.put(url, bundle);
    }

    /**
     * At the root the activity finishes. Otherwise mUrl moves to its parent, and the saved scroll
     * is applied before the list is set. A cached list is reused after setShow(false) on each
     * bean; with no cache entry the folder is reloaded.
     */
    private void backButton() {
        setAllSelect(false);
        if (mSdPath.equals(mUrl)) {
            finish();
        } else {
            mUrl = new File(mUrl).getParentFile().getPath();

//            获取所有缓存的列表数据
            List<LocalFileBean> localFileBeanList = mCache.get(mUrl);

            // 获取缓存的rv位置
            Bundle bundle = scrolls.get(mUrl);
            if (bundle != null) {
                int lpos = bundle.getInt("index");
                int top = bundle.getInt("top");

                // 恢复rv的滚动位置
                mLayoutManager.scrollToPositionWithOffset(lpos, top);
            }
            if (null != localFileBeanList) {
                mList = localFileBeanList;

                //是否显示选中
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setShow(false);
                }

                setDataUI(mList);
            } else {
                new RequestLocalFileAll(LocalFile.this, 0, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    /**
     * Makes the hardware back key climb one folder like the toolbar arrow, finishing only at the
     * root.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and handled as a back step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, pairing with the registration in findView.
        EventBus.getDefault().unregister(this);
        if (instac == this) {
            instac = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_ssk_download://上传
                // Selected files are uploaded with "/Upload/" as their destination.
                move_path = "/Upload/";
                uploadFile();
                break;
            case R.id.rb_ssk_creat://创建
                mDialog = new Custom_input_dialog(this);
                editText = (EditText) mDialog.getEditText();
                mDialog.setTitle(getResources().getString(R.string.new_folder1));
                editText.setText("");
                // The field starts empty with a zero-length selection, and the focus listener
                // forces the soft keyboard open once the field gains focus.
                editText.setSelection(0, editText.getText().length());
                editText.setFocusable(true);
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
                mDialog.setOnNegativeListener();
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 新文件夹名称
                        s_editeText = editText.getText().toString().trim();
                        // Every space is removed, not just the outer ones, so "my docs" becomes
                        // "mydocs".
                        s_editeText = s_editeText.replaceAll(" ", "");
                        // On a card, creation is handed to sdcardShow with the current folder as
                        // the parent. Locally, an existing name shows a toast and returns before
                        // dismiss, leaving the dialog open for another name.
                        if (isSdCard) {
                            sdcardShow(NEW_FOLDER, mUrl, s_editeText);
                        } else {
                            File file = new File(mUrl + "/" + s_editeText);
                            if (file.exists()) {
                                ToastUtils.showShort(LocalFile.this, getResources().getString(R.string.create_file_fail));
                                return;
                            }
                            file.mkdirs();
                            // The cache entry is dropped so the reload shows the new folder.
                            mCache.remove(mUrl);
                            new RequestLocalFileAll(LocalFile.this, 0, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        cancelEditor();
                        setAllSelect(false);
                        isFlag = true;
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                break;
            case R.id.rb_ssk_delete://删除
                // The selection is captured now, because the confirm button and a later card grant
                // both read mData after the editor below has cleared the checks.
                mData = mRecycleAdapter.getFileList();
                if (mData.size() > 0 && mData != null) {
                    mDeteleDialog = new CustomDialog(this);
                    mDeteleDialog.setTitle(getResources().getString(R.string.sure_delete));
                    mDeteleDialog.setOnNegativeListener();
                    mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isSdCard) {
                                sdcardShow(DELETE, mUrl, "");
                            } else {
                                deleteLocalFile(mData, null);
                            }
                            mDeteleDialog.dismiss();
                        }
                    });
                    mDeteleDialog.show();
                    // The editor closes as soon as the dialog shows, so the list is back in browse
                    // mode whether the user confirms or cancels.
                    cancelEditor();
                    setAllSelect(false);
                    isFlag = true;
                } else {
                    ToastUtils.showShort(LocalFile.this, getResources().getString(R.string.delete_file_or_folder));
                }
                break;
            case R.id.rb_ssk_moveto_privacy://移动到私密空间
                move_path = "/.PrivateFolder";
                uploadFile();
                break;
            case R.id.fl_file_select:
                // Alternates select-all and clear on each tap, then rewrites the counter from the
                // adapter.
                if (isFlag) {
                    setAllSelect(true);
                } else {
                    setAllSelect(false);
                }
                isFlag = !isFlag;
                mTv_file_select.setText(getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() + getResources().getString(R.string.selected_file_right));
                break;
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile() {
        // Two early exits apply: if showNoNetUI returns true, the editor just closes; if
        // UploadUtils.CheckNet returns true, a cancel toast shows and the selection resets.
        // Otherwise the files are sent to move_path.
        data = mRecycleAdapter.getList();

        if (showNoNetUI(this, true)) {
            cancelEditor();
            return;
        }
        if (UploadUtils.CheckNet(this)) {
            ToastUtils.showShort(LocalFile.this, getResources().getString(R.string.cancel_upload_flag));
            cancelEditor();
            setAllSelect(false);
            isFlag = true;
            return;
        }
        if (UploadUtils.CheckNet(this)) {
            ToastUtils.showShort(LocalFile.this, getResources().getString(R.string.cancel_upload_flag));
            return;
        }

        if (data.size() > 0 && data != null) {
            // Hands the selected files and their destination to the upload task, then leaves edit
            // mode.
            UploadUtils.requestUploadAsyncTask(LocalFile.this, 1, data, move_path);
            cancelEditor();
            setAllSelect(false);
            isFlag = true;
        } else {
            ToastUtils.showShort(LocalFile.this, getResources().getString(R.string.no_select_download));
        }
    }

    /**
     * Replaces mList with the loaded list and caches it under url. finishRefresh(1000, true) ends
     * any pull-to-refresh animation as successful after a one-second delay.
     */
    public void refreshUI(String url, List<LocalFileBean> list) {
        mList = list;
        mCache.put(url, mList);
        if (mRecycleAdapter == null) {
            mRecycleAdapter = new LocalAdapter(this, mList);
            recyclerView.setAdapter(mRecycleAdapter);
        } else {
            setDataUI(mList);
        }
        mRefreshLayout.finishRefresh(1000, true);
    }

    /**
     * Shows a rename dialog prefilled with the URL-decoded name. A folder, or a name with no dot,
     * gets its whole name selected. Otherwise the selection covers the length of
     * FileUtils.getFileNoType, leaving the suffix unselected as the inline comment says.
     */
    public void rename(final Context mContext, final int operation, final LocalFileBean fileBean) {
        final Custom_input_dialog mDialog = new Custom_input_dialog(mContext);
        final EditText editText = (EditText) mDialog.getEditText();

        String filName = fileBean.getFile().getName();
        try {
            filName = URLDecoder.decode(filName, "UTF-8").replaceAll("%20", " ");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        editText.setText(filName);
        if (fileBean.getFile().isDirectory()) { // 目录
            editText.setSelection(0, filName.length());
        } else { // 文件
            if (filName.contains(".")) {
                editText.setSelection(0, FileUtils.getFileNoType(filName).length());//不选中后缀名
            } else {
                editText.setSelection(0, filName.length());
            }
        }
        editText.setFocusable(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mDialog.setTitle(mContext.getResources().getString(R.string.Rename));
        mDialog.setOnNegativeListener();
        mDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 命名后的文件名称
                String nowFileName = editText.getText().toString().trim();
                File file = fileBean.getFile();
                if (isSdCard) {
                    sdcardShow(RENAME, file.getPath(), nowFileName);
                } else {
                    // 生成修改名称后的文件
                    file.renameTo(new File(file.getParentFile().getAbsolutePath(), nowFileName));

                    new RequestLocalFileAll(LocalFile.this, 0, mUrl, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * The uri is null for phone storage. Card deletion receives the stored or just-granted tree
     * uri.
     */
    public void deleteLocalFile(List<LocalFileBean> data, Uri uri) {
        new DeletePhoto(data, uri).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the given items off the main thread behind a progress dialog, then removes them from
     * mList, re-caches mList under mUrl and redraws it. After a failure the folder is reloaded
     * from disk instead.
     */
    public class DeletePhoto extends AsyncTask {
        private ProgressbarDialog mProgressbarDialog;
        /**
         * Set by doInBackground on any exception and read in onPostExecute to choose between a
         * full reload and an in-place removal.
         */
        private boolean failed;
        private List<LocalFileBean> data;
        private Uri uri;

        public DeletePhoto(List<LocalFileBean> data, Uri uri) {
            this.data = data;
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressbarDialog = new ProgressbarDialog(LocalFile.this);
            mProgressbarDialog.setProHintStr(getResources().getString(R.string.file_deleting));
            mProgressbarDialog.show();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            mProgressbarDialog.setProgress((Integer) values[0]);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                for (int i = 0; i < data.size(); i++) {
                    File file = data.get(i).getFile();
                    if (isSdCard) {
                        // SD card deletion needs a document tree grant. An exception here, or from
                        // any delete, ends the loop and is logged, and onPostExecute then reports
                        // the error.
                        if (uri == null) {
                            throw new NullPointerException("USB OTG root not set!");
                        }
                        FileUtils.deleteOnSdcard(LocalFile.this, file);
                    } else {
                        FileUtils.delete(file);
                    }
                    // Reports percent done after each item: with 3 items this gives 33, 66, then
                    // 100.
                    publishProgress((i + 1) * 100 / data.size());
                }
            } catch (Exception e) {
                LogUtils.d("TAG", "----------" + e.toString());
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (failed) {
                ToastUtils.showShort(LocalFile.this, getResources().getString(R.string.request_error));
                // The cache entry is dropped so the reload reflects whatever was actually deleted
                // before the error.
                mCache.remove(mUrl);
                new RequestLocalFileAll(LocalFile.this, 0, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                mProgressbarDialog.dismiss();
                return;
            }
            ToastUtils.showShort(LocalFile.this, getResources().getString(R.string.delete_success));
            mCache.remove(mUrl);
            // removeAll drops every element of mList that equals an entry of data. The trimmed
            // list is then cached under mUrl again and redrawn.
            mList.removeAll(data);
            mCache.put(mUrl, mList);
            setDataUI(mList);
            mProgressbarDialog.dismiss();
        }
    }

    /**
     * Request code for the storage prompt. It reaches onRequestPermissionsResult, not
     * onActivityResult, so it does not clash with the tree request that also uses 1.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case REQUEST_EXTERNAL_STORAGE:
                // A granted first permission reloads the current folder, so a listing loaded
                // before access was given can be refreshed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new RequestLocalFileAll(LocalFile.this, 0, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Request code 1 here is the document-tree pick started in sdcardShow. The decoded uri's
        // last segment must equal mSdcardPath plus ":". For example, ".../tree/1234-5678%3A"
        // decodes to "/1234-5678:" and matches "/1234-5678".
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri uri = resultData.getData();
            String uriStr = uri.toString();
            try {
                uriStr = URLDecoder.decode(uriStr, "UTF-8");
                int i = uriStr.lastIndexOf("/");
                if (i > 0) {
                    uriStr = uriStr.substring(i);
                }
                // On a match the grant is stored under "treeUri" and the pending operation
                // resumes. A wrong folder goes back to sdcardShow, which prompts again while no
                // grant is stored.
                if (uriStr.equals(mSdcardPath + ":")) {
                    LogUtils.d("TAG", "uri =" + uriStr);
                    SPUtils.putParamString(this, "treeUri", uri.toString());
                    if (mOperation == DELETE) {
                        deleteLocalFile(mData, uri);
                    } else {
                        createOrRenameOnTFCard(mOperation, mOperationPath, mOperationName);
                    }
                } else {
                    sdcardShow(mOperation, mOperationPath, mOperationName);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the pending operation first, so onActivityResult can resume it. With no stored
     * "treeUri" it asks the user to pick the card's root; with one it runs the operation at once,
     * passing delete to DeletePhoto along with mData.
     */
    public void sdcardShow(final int operation, String path, String newName){
        mOperation = operation;
        mOperationPath = path;
        mOperationName = newName;
        String s = SPUtils.getParamString(this, "treeUri", null);
        if (s==null) {
            mSdCardDialog = new SdCardDialog(this);
            mSdCardDialog.setTitle(getResources().getString(R.string.needsaccesssummary) + mSdcardPath + getResources().getString(R.string.needsaccesssummary1));
            mSdCardDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 1);
                    mSdCardDialog.dismiss();
                }
            });
            mSdCardDialog.setOnNegativeListener();
            mSdCardDialog.show();
        } else {
            if (mOperation == DELETE) {
                deleteLocalFile(mData, Uri.parse(s));
            } else {
                createOrRenameOnTFCard(mOperation, mOperationPath, mOperationName);
            }
        }
    }

    /**
     * Resolves the DocumentFile for path: the current folder for NEW_FOLDER, where a child is
     * created, and the file itself for RENAME and DELETE_ONE. Success reloads mUrl. Any exception
     * erases the stored grant, so the next attempt prompts for the tree again.
     */
    private void createOrRenameOnTFCard(int operation, String path, String newName){
        File file = new File(path);
        boolean b = file.isDirectory();
        DocumentFile documentFile = FileUtils.getDocumentFile(file, b, this);
        try {
            switch (operation) {
                case MOVE:
                    JumpLogic.intoRemoveLocalFile(this, volumePath);
                    break;
                case NEW_FOLDER:
                    documentFile.createDirectory(newName);
                    break;
                case RENAME:
                    documentFile.renameTo(newName);
                    break;
                case DELETE_ONE:
                    documentFile.delete();
                    break;
            }
            new RequestLocalFileAll(LocalFile.this, 0, mUrl, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            SPUtils.putParamString(this, "treeUri", null);
            ToastUtils.showShort(this, getResources().getString(R.string.request_error));
        }
    }

    /**
     * The first entry opens the move screen on the phone's primary path. Each further volume gets
     * a card entry, but only for a plain file and only when more than one volume exists.
     */
    public void showTabDialog(Context mContext, final File file, int operate){
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem(getResources().getString(R.string.iphone_storage), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                JumpLogic.intoRemoveLocalFile(LocalFile.this, RequestConstant.mUrl);
            }
        });
        if (RequestConstant.volumePaths.length > 1 && file.isFile()) {
            for (int i = 1; i < RequestConstant.volumePaths.length; i++) {//跳过0 0是根目录
                // Each SD entry keeps its own volume and sets volumePath when tapped, so MOVE
                // reads that entry's value when createOrRenameOnTFCard runs.
                final String entryPath = RequestConstant.volumePaths[i];
                actionSheetDialog.addSheetItem(getResources().getString(R.string.sd_storage), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        volumePath = entryPath;
                        sdcardShow(MOVE, file.getPath(), "");
                    }
                });
            }
        }
        actionSheetDialog.show();
    }

}
