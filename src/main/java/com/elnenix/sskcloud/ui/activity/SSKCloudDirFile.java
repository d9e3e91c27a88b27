/*
 * Shows one folder of WebDAV resources (DavResource) in a RecyclerView, opens subfolders and
 * files, and runs select-mode actions: delete, move, copy, download, new folder and privacy-space
 * tasks. The public methods refreshFirstPageUI and refreshUI take listing results, and both end in
 * sortList, which orders mList by saved preferences, stores it in mCache under mUrl and hands it
 * to the adapter. Opening a folder or file first saves the current scroll position in scrolls,
 * keyed by the current folder's URL, so backDown can restore it together with the cached list. The
 * isBackClick flag is set by a back step and cleared before each new request, and it decides
 * whether an arriving result is applied. EventBus events add or remove entries in the shown or
 * cached lists, and the static instac field holds the running instance.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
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
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.FileUpdate;
import com.elnenix.sskcloud.bean.eventbus.ImageDelete;
import com.elnenix.sskcloud.download.DownloadFileAllTask;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.task.RequestMoveAsyncTask;
import com.elnenix.sskcloud.task.device.PrivacySetPWDAsyncTask;
import com.elnenix.sskcloud.task.file.RequestFileAll;
import com.elnenix.sskcloud.task.file.RequestFirstPagerFile;
import com.elnenix.sskcloud.ui.adapter.SSKCloudAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.dialog.ActionSheetDialog;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.dialog.ImportDialog;
import com.elnenix.sskcloud.ui.widght.dialog.SSKEditDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemButtonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SSKCloudDirFile extends BaseActivity implements View.OnClickListener {

    /**
     * Path from the "FileDir" intent extra; when present the screen opens at that path, shows the
     * "more" button and hides the privacy bar.
     */
    private String findPath;

    /**
     * 返回文件夹 Url
     */
    private String mUrl, RootUrl;
    /**
     * One column in list mode and four in grid mode, set by switchLayout; also the source of the
     * scroll position saved by computeScroll.
     */
    private GridLayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    private SSKCloudAdapter mRecycleAdapter;
    public RecyclerView mRecyclerView;
    public LinearLayout mNoFileLayout;
    private TextView mTv_title, mTv_file_select;
    private FrameLayout mIv_file_return, mIv_file_cancel, mTv_file_edite, mFl_file_select;
    private RadioButton mRb_more, mRb_create;
    private LinearLayout mRearch, mRg_privacy;
    private RadioGroup mRg_ssk_editor;
    /**
     * isEditor is true while select mode is shown; isBackClick is true from a back step until the
     * next request is sent.
     */
    private boolean isEditor, isBackClick;
    /**
     * Selection taken from the adapter by the action handlers just before they run.
     */
    private List<DavResource> data;
    /**
     * mDir is the folder path relative to the base URL, such as "sda1/photos"; upload_path is the
     * privacy-space target built for the upload dialog.
     */
    private String mDir, upload_path;
    /**
     * List of the folder now shown; each result replaces it, and sortList stores this same list
     * object in mCache under mUrl.
     */
    private List<DavResource> mList;
    /**
     * Passed to the search screen; set from the "drive_name" extra when no "FileDir" path is
     * given.
     */
    private String mDriveName = "";
    /**
     * Set only when a "FileDir" path lies under the base URL's "/sda1"; passed to the title, name
     * sort and adapter.
     */
    private boolean isSDA1;

    //这个接口是对列表的点击事件
    private OnItemButtonListener<DavResource> onItemClickListener = new OnItemButtonListener<DavResource>() {
        // A tap either toggles selection in select mode or navigates: a folder loads its first
        // page here, and a file is opened by FileUtils.
        @Override
        public void onClickItem(DavResource resources, int position) {

            // The count label is rebuilt from the adapter's SelectSize after each toggle, so it
            // follows the adapter's state and not this item alone.
            if (isEditor) {
                resources.setSelect(!resources.isSelect());
                mRecycleAdapter.notifyItemChanged(position, resources);
                mTv_file_select.setText(getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() +
                        getResources().getString(R.string.selected_file_right));
            } else {
                // Going down: the scroll position of the folder being left is saved before the
                // request, since backDown restores it by the parent URL of the folder it leaves.
                if (resources.isDirectory()) {
                    mUrl = resources.getHref() + "";

                    // The key is the parent of the tapped href, which is the current folder; it
                    // must match FileUtils.getParentDir(mUrl) as computed in backDown.
                    computeScroll(FileUtils.getParentDir(mUrl));
                    showWaitingDialog(SSKCloudDirFile.this);
                    // mDir is the part of the href after the base URL and a slash. For example,
                    // "<base>/sda1/photos" gives "sda1/photos". The page request takes the base
                    // and this relative path separately. Without the base mDir keeps its value.
                    String[] split = mUrl.split(RequestConstant.SuccessUrl + "/");
                    if (split.length > 1) {
                        mDir = split[1];
                    }
                    // Cleared so refreshFirstPageUI and refreshUI accept the result of this
                    // request.
                    isBackClick = false;
                    new RequestFirstPagerFile(SSKCloudDirFile.this, RequestConstant.SuccessUrl, 1, mDir)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Files also save the scroll position, keyed by their folder, so returning
                    // from the opened file can find it.
                    String fileName = resources.getName();
                    String url = resources.getHref() + "";
                    computeScroll(FileUtils.getParentDir(url));
                    // An href without the base URL is rebuilt from its first "sda" onward. For
                    // example, "/webdav/sda1/a.jpg" becomes the base plus "/sda1/a.jpg". The href
                    // must contain "sda".
                    if (!url.contains(RequestConstant.SuccessUrl)) {
                        String url_tail = url.substring(url.indexOf("sda") + 3);
                        url = RequestConstant.SuccessUrl + "/sda" + url_tail;
                    }
                    // When showNoNetUI reports true, the file is not opened.
                    if (showNoNetUI(SSKCloudDirFile.this, true)) {
                        return;
                    }
                    // The whole current list is passed along with the tapped file.
                    new FileUtils().openNetFile(SSKCloudDirFile.this, "SSKDir", url, fileName, resources.getContentLength(), mList, 0);

                }
            }
        }

        // A long press toggles select mode whatever item is pressed; the item itself is not
        // selected.
        @Override
        public void onLongClickItem(DavResource resources, int position) {

            if (isEditor) {
                cancelEditor();
            } else {
                showEditor();
            }
        }

        // Keeps at most one item's button panel open: tapping an open item closes it, tapping
        // another closes all and opens that one. Example: item 2 open, tap item 5, so 2 closes and
        // 5 opens; tap 5 again and none stays open.
        @Override
        public void onButtonClick(DavResource resources, int position) {
            if (resources.isItemShow()) {
                resources.setItemShow(false);
            } else {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setItemShow(false);
                }
                resources.setItemShow(true);
            }
            mRecycleAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Handles the header and search bar buttons; the sort dialog and search are blocked while
     * select mode is on.
     */
    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_select:
                    if (isEditor) {
                        return;
                    }
                    new SSKEditDialog(SSKCloudDirFile.this).show();
                    break;
                case R.id.fl_file_return:
                    backDown();
                    break;
                case R.id.fl_file_edite:
                    showEditor();
                    break;
                // isFlag alternates taps: true selects all and flips to false, so the next tap
                // clears all. cancelEditor resets it to true.
                case R.id.fl_file_select:
                    if (mRecycleAdapter != null) {
                        if (isFlag) {

                            mRecycleAdapter.allSelect(true);
                            setAllSelect(true);
                        } else {

                            mRecycleAdapter.allSelect(false);
                            setAllSelect(false);
                        }
                        isFlag = !isFlag;

                        mTv_file_select.setText(getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() +
                                getResources().getString(R.string.selected_file_right));

                    }
                    break;
                //跳转全局查找
                case R.id.rl_search:
                    if (isEditor) {
                        return;
                    }
                    // Search needs a device base URL; an empty SuccessUrl shows a "no device"
                    // toast instead.
                    if ("".equals(RequestConstant.SuccessUrl)) {
                        ToastUtils.showShort(SSKCloudDirFile.this, getString(R.string.find_no_device));
                    } else {
                        JumpLogic.intoSearch(SSKCloudDirFile.this, mDriveName);
                    }
                    break;
                case R.id.fl_file_cancel:
                    cancelEditor();
                    break;

            }
        }
    };

    /**
     * Handles the privacy bar and the create button; the dialogs are kept in fields so their own
     * click listeners can dismiss them.
     */
    private View.OnClickListener onPrivacyClickListener = new View.OnClickListener() {
        private CustomDialog mDestoryDialog;
        public ImportDialog mUpLoadDialog;

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                // Both create buttons create a folder inside mUrl through FileActionsUtils and
                // leave select mode.
                case R.id.rb_ssk_creat:
                    new FileActionsUtils().fileCreate(SSKCloudDirFile.this, "SSKDir", mList, mUrl);
                    cancelEditor();
                    break;

                case R.id.privacy_tab_keyword:
                    JumpLogic.intoPrivacyKey(SSKCloudDirFile.this, 2);
                    break;

                // Asks for confirmation first; on confirm, PrivacySetPWDAsyncTask runs with the
                // literal string "null" as its third argument, and only when a base URL is known.
                case R.id.privacy_tab_close:
                    mDestoryDialog = new CustomDialog(SSKCloudDirFile.this);
                    mDestoryDialog.setTitle(getResources().getString(R.string
                            .privacy_space_detory));
                    mDestoryDialog.setOnNegativeListener();
                    mDestoryDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDestoryDialog.dismiss();
                            if (!"".equals(RequestConstant.SuccessUrl)) {
                                new PrivacySetPWDAsyncTask(SSKCloudDirFile.this, RequestConstant.SuccessUrl, "null")
                                        .execute();
                            }
                        }
                    });
                    mDestoryDialog.show();
                    break;

                // Builds the upload target from the part of mUrl after "PrivateFolder/". Example:
                // "<base>/sda1/.PrivateFolder/docs" gives "/.PrivateFolder/docs"; the privacy root
                // itself has no trailing slash, splits into one piece and gives "/.PrivateFolder".
                case R.id.privacy_tab_upload:
                    String[] split = mUrl.split("PrivateFolder/");
                    if (split.length > 1) {
                        upload_path = "/.PrivateFolder" + "/" + split[1];
                    } else {
                        upload_path = "/.PrivateFolder";
                    }
                    // Each of the four choices opens its picker screen with upload_path and closes
                    // the dialog.
                    mUpLoadDialog = new ImportDialog(SSKCloudDirFile.this);
                    mUpLoadDialog.setOnAllClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpLogic.intoUploadLocalFile(SSKCloudDirFile.this, upload_path);
                            mUpLoadDialog.dismiss();
                        }
                    });
                    mUpLoadDialog.setOnPhotoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpLogic.intoUpPhoto(SSKCloudDirFile.this, upload_path);
                            mUpLoadDialog.dismiss();
                        }
                    });
                    mUpLoadDialog.setOnVideoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpLogic.intoUpMovie(SSKCloudDirFile.this, upload_path);
                            mUpLoadDialog.dismiss();
                        }
                    });
                    mUpLoadDialog.setOnMusicClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpLogic.intoUpMusice(SSKCloudDirFile.this, upload_path);
                            mUpLoadDialog.dismiss();
                        }
                    });
                    mUpLoadDialog.show();
                    // Select mode is cleared as soon as the dialog is shown, so no selection is
                    // carried into the upload.
                    setAllSelect(false);
                    isEditor = false;
                    isFlag = true;
                    cancelEditor();
                    break;
                case R.id.privacy_tab_folder:
                    new FileActionsUtils().fileCreate(SSKCloudDirFile.this, "SSKDir", mList, mUrl);
                    cancelEditor();
                    break;

            }
        }
    };
    /**
     * True when the next "select all" tap should select every item; the sortList parameter of the
     * same name hides this field inside that method.
     */
    private boolean isFlag = true;
    private EditText editText;
    private String s_editeText;
    /**
     * Folder URL to a Bundle holding "index" (first visible position) and "top" (pixel offset),
     * written by computeScroll and read by backDown.
     */
    private HashMap<String, Bundle> scrolls = new HashMap<>();
    /**
     * Set in initView to the running instance.
     */
    public static SSKCloudDirFile instac;
    /**
     * Folder URL to the sorted list last shown for it; backDown uses it to go up without a
     * request, and updateAdapter and moveUi edit entries in place.
     */
    public Map<String, List<DavResource>> mCache = new HashMap<>();

    /**
     * Binds the views, hides the search row and registers with EventBus; initView and initData
     * then use these views.
     */
    @Override
    public void findView() {
        setContentView(R.layout.activity_sskcloud);
        mIv_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mNoFileLayout = (LinearLayout) findViewById(R.id.lv_null);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mTv_file_select = (TextView) findViewById(R.id.tv_file_select);
        mIv_file_cancel = (FrameLayout) findViewById(R.id.fl_file_cancel);
        mTv_file_edite = (FrameLayout) findViewById(R.id.fl_file_edite);
        mFl_file_select = (FrameLayout) findViewById(R.id.fl_file_select);
        mRb_more = (RadioButton) findViewById(R.id.rb_ssk_more);
        mRb_create = (RadioButton) findViewById(R.id.rb_ssk_creat);
        mRearch = (LinearLayout) findViewById(R.id.rearch);
        mRg_privacy = (LinearLayout) findViewById(R.id.rg_privacy);
        mRg_ssk_editor = (RadioGroup) findViewById(R.id.rg_ssk_editor);

        // When LunarUtils.isArSetting is true, the back icon is replaced by ico_break.
        if (LunarUtils.isArSetting(this)) {
            ImageView tv_break = (ImageView) findViewById(R.id.tv_break);
            tv_break.setImageResource(R.mipmap.ico_break);
        }

        mRearch.setVisibility(View.GONE);
        // Needed for moveUi and updateImage to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter must exist before initData sends the first request, since sortList hands results
     * to it.
     */
    @Override
    public void initView() {
        instac = this;
        initRecycler();
    }

    @Override
    public void initData() {
        // While a device connection is in progress, a toast is shown and the screen is closed.
        if (RequestConstant.isConnect) {
            ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.device_connecting));
            finish();
        }

        if (showNoNetUI(this,true)){
            finish();
        }
        mCache = new HashMap<>();
        if (!RequestConstant.SuccessUrl.equals("")) {
            // Opened at a given path. Example: findPath "<base>/sda1/photos" gives mDir
            // "sda1/photos", mUrl equal to findPath, RootUrl equal to mUrl so back closes the
            // screen at this level, and isSDA1 true.
            findPath = getIntent().getStringExtra("FileDir");
            if (findPath != null) {
                mRg_privacy.setVisibility(View.GONE);
                mRb_create.setVisibility(View.GONE);
                mRb_more.setVisibility(View.VISIBLE);

                if (findPath.contains(RequestConstant.SuccessUrl)) {
                    String[] split = findPath.split(RequestConstant.SuccessUrl + "/");
                    if (split.length == 2 && split[1] != null) {
                        mDir = split[1];
                    }
                    mUrl = RequestConstant.SuccessUrl + "/" + mDir;
                    RootUrl = mUrl;
                    if (mUrl.contains(RequestConstant.SuccessUrl + "/sda1")) {
                        isSDA1 = true;
                    }
                }

            } else {
                mRg_privacy.setVisibility(View.VISIBLE);
                mRb_create.setVisibility(View.VISIBLE);
                mRb_more.setVisibility(View.GONE);
                // Without a path, only the drive name "sda1/.PrivateFolder" sets mDir, mUrl and
                // RootUrl, to the privacy folder.
                mDriveName = getIntent().getStringExtra("drive_name");
                if (mDriveName.equals("sda1/.PrivateFolder")) {
                    mDir = "sda1/.PrivateFolder";
                    mUrl = RequestConstant.SuccessUrl + "/" + "sda1/.PrivateFolder";
                    RootUrl = RequestConstant.SuccessUrl + "/" + "sda1/.PrivateFolder";
                }
            }
            // First load: the first page of mDir, with the waiting dialog closed by
            // refreshFirstPageUI.
            showWaitingDialog(this);
            isBackClick = false;
            new RequestFirstPagerFile(this, RequestConstant.SuccessUrl, 1, mDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void initRecycler() {
        // Starts with one column; sortList switches the span count from the "edit_list" preference
        // on every sort.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mList = new ArrayList<>();
        mRecycleAdapter = new SSKCloudAdapter(this, mList, mLayoutManager, "SSKDir");
        mRecyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnClickItemListener(onItemClickListener);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is RecyclerView's idle state; RequestConstant.isMoving is true while the
                // list is dragged or settling.
                if (newState == 0) {
                    RequestConstant.isMoving = false;
                } else {
                    RequestConstant.isMoving = true;
                }
            }
        });

    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With no network the pull ends after a 1000 ms delay, marked as failed, and
                // nothing is requested.
                if (showNoNetUI(SSKCloudDirFile.this, true)) {
                    refreshLayout.finishRefresh(1000, false);
                    return;
                }
                if (!RequestConstant.SuccessUrl.equals("")) {
                    // Up to 200 items the first page is reloaded; above that the full folder at
                    // mUrl is fetched. This uses the same 200 limit as refreshFirstPageUI, which
                    // fetches everything when a first page has 200 or more entries.
                    if (mList.size() <= 200) {
                        isBackClick = false;
                        new RequestFirstPagerFile(SSKCloudDirFile.this, RequestConstant.SuccessUrl, 1, mDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        String url = mUrl;
                        new RequestFileAll(SSKCloudDirFile.this, 1, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });
        mIv_file_return.setOnClickListener(onButtonClickListener);
        mTv_file_edite.setOnClickListener(onButtonClickListener);
        mIv_file_cancel.setOnClickListener(onButtonClickListener);
        mFl_file_select.setOnClickListener(onButtonClickListener);

        findViewById(R.id.rl_search).setOnClickListener(onButtonClickListener);//全局查找
        findViewById(R.id.fl_select).setOnClickListener(onButtonClickListener);//列表排列方式
        // The four select-mode actions go to this activity's onClick, which checks the network and
        // the selection first.
        findViewById(R.id.rb_ssk_delete).setOnClickListener(this);  //删除
        findViewById(R.id.rb_ssk_movie).setOnClickListener(this);  //移动
        findViewById(R.id.rb_ssk_download).setOnClickListener(this);
        findViewById(R.id.rb_ssk_copy).setOnClickListener(this); //复制


        // These buttons belong to the privacy bar, which initData shows only when no "FileDir"
        // path is given.
        mRb_create.setOnClickListener(onPrivacyClickListener);
        findViewById(R.id.privacy_tab_keyword).setOnClickListener(onPrivacyClickListener);
        findViewById(R.id.privacy_tab_close).setOnClickListener(onPrivacyClickListener);
        findViewById(R.id.privacy_tab_upload).setOnClickListener(onPrivacyClickListener);
        findViewById(R.id.privacy_tab_folder).setOnClickListener(onPrivacyClickListener);

        // The "more" button is visible only in "FileDir" mode and opens showPopMenu.
        mRb_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });

    }

    /**
     * Sheet with two actions: create a folder in mUrl, or move the selection into
     * "/sda1/.PrivateFolder".
     */
    private void showPopMenu() {
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.new_folder), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new FileActionsUtils().fileCreate(SSKCloudDirFile.this, "SSKDir", mList, mUrl);
                                cancelEditor();

                            }
                        })
                .addSheetItem(getResources().getString(R.string.activity_moveto_privacy), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (showNoNetUI(SSKCloudDirFile.this, true)) {
                                    return;
                                }
                                // An empty selection shows a toast and moves nothing.
                                data = mRecycleAdapter.getList();
                                if (data != null && data.size() == 0) {
                                    ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.no_select_download));
                                    return;
                                }
                                RequestConstant.mRemoveFile = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    DavResource resource = data.get(i);

                                    String fileHref = resource.getHref() + "";

                                    // One href for which isValidFile is true cancels the whole
                                    // move with a toast; the request is sent only after every
                                    // selected item passed.
                                    if (FileUtils.isValidFile(fileHref, RequestConstant.SuccessUrl)) {
                                        ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.move_privacy_fail));
                                        return;
                                    } else {
                                        RequestConstant.mRemoveFile.add(resource);
                                    }
                                }
                                new RequestMoveAsyncTask(SSKCloudDirFile.this, "SSKDir",
                                        "/sda1/.PrivateFolder", RequestConstant.mRemoveFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                cancelEditor();
                            }
                        })
                .show();
    }

    /**
     * Shared by delete, move, copy and download. No network leaves select mode; an empty selection
     * shows a toast and keeps select mode, because that return comes before cancelEditor at the
     * end.
     */
    @Override
    public void onClick(View v) {
        if (showNoNetUI(SSKCloudDirFile.this, true)) {
            cancelEditor();
            return;
        }
        data = mRecycleAdapter.getList();
        if (data != null && data.size() == 0) {
            ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.no_select_download));
            return;
        }
        switch (v.getId()) {
            case R.id.rb_ssk_delete:
                new FileActionsUtils().fileDeleteAll(SSKCloudDirFile.this, "SSKDir", data);
                break;
            // Move collects the selection into RequestConstant.mRemoveFile for the next screen;
            // any href for which isValidFile is true cancels the move, then showTabDialog picks
            // the target disk.
            case R.id.rb_ssk_movie:
                RequestConstant.mRemoveFile = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    DavResource resource = data.get(i);
                    String fileHref = resource.getHref() + "";
                    if (FileUtils.isValidFile(fileHref, RequestConstant.SuccessUrl)) {
                        ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.move_fail));
                        return;
                    } else {
                        RequestConstant.mRemoveFile.add(resource);
                    }
                }
                showTabDialog(this, 0);
                break;
            case R.id.rb_ssk_copy:
                if (showNoNetUI(SSKCloudDirFile.this, true)) {
                    cancelEditor();
                    return;
                }
                data = mRecycleAdapter.getList();
                if (data != null && data.size() == 0) {
                    ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.no_select_download));
                    return;
                }
                // Copy stores the list returned by the adapter itself in mRemoveFile, without
                // building a new list as move does.
                RequestConstant.mRemoveFile = data;
                showTabDialog(this, 1);
                break;
            case R.id.rb_ssk_download:
                // When UploadUtils.CheckNet is true, the download is refused with a toast and
                // select mode ends.
                if (UploadUtils.CheckNet(SSKCloudDirFile.this)) {
                    ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.cancel_download_flag));
                    cancelEditor();
                    return;
                }
                new DownloadFileAllTask(data, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

        }
        // Every action that reaches here leaves select mode, even though its dialog or task may
        // still be running.
        cancelEditor();
    }

    /**
     * Updates the adapter's selection and the toggle label: select_none while everything is
     * selected, check_all otherwise.
     */
    public void setAllSelect(boolean selet) {
        mRecycleAdapter.allSelect(selet);
        TextView btn_select = (TextView) findViewById(R.id.tv_select);
        btn_select.setText(getResources().getString(selet ? R.string.select_none : R.string.check_all));
    }

    private void backDown() {
        dismissDialogPlus();
        // While this is true, refreshUI and refreshFirstPageUI drop incoming results.
        isBackClick = true;
        // Without both URLs there is no folder to go up to, so the screen closes.
        if (RootUrl != null && mUrl != null) {
            //判断，返回到最顶级
            if (RootUrl.equals(mUrl)) {
                finish();
                return;
            }
            // The parent's list comes from mCache; it is null when that folder was never sorted
            // here.
            mUrl = FileUtils.getParentDir(mUrl);
            mList = mCache.get(mUrl);
            // The entry was saved by computeScroll when this folder was opened from its parent,
            // under the same parent URL.
            Bundle bundle = scrolls.get(mUrl);
            int index = bundle.getInt("index");
            int top = bundle.getInt("top");
            // The saved position is applied before the list is set, and sortList(true) below keeps
            // it instead of reading the current position again.
            mLayoutManager.scrollToPositionWithOffset(index, top);
            // On a cache miss the whole parent listing is fetched again, the one load that
            // refreshUI takes after this back step. On a hit it is re-sorted and shown at once,
            // and mDir and the title follow the new URL.
            if (mList == null && !"".equals(RequestConstant.SuccessUrl)) {
                isBackClick = false;
                new RequestFileAll(this, 1, mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // mDir follows the parent so a later pull refresh reloads the folder now shown.
                String[] split = mUrl.split(RequestConstant.SuccessUrl + "/");
                if (split.length > 1) {
                    mDir = split[1];
                }
                mTv_title.setText(setHeadTitle(this, isSDA1, FileUtils.getFileName(mUrl)));
                sortList(true);
            }
        } else {
            finish();
        }
    }

    /**
     * Saves the first visible adapter position and the top offset of the first child view under
     * USn. Example: item 12 first visible with its top 40 px above the list gives index 12 and top
     * -40, which scrollToPositionWithOffset(12, -40) restores.
     */
    public void computeScroll(String USn) {
        View topView = mRecyclerView.getChildAt(0);  //第一个可见的view
        int top = 0;
        if (topView != null) {
            top = topView.getTop();  //获取与该view的顶部的偏移量
        }
        int index = mLayoutManager.findFirstVisibleItemPosition();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("top", top);
        scrolls.put(USn, bundle);
    }

    public void refreshFirstPageUI(List<DavResource> tempList) {
        // A first page that arrives after a back step belongs to the folder left: dropped.
        if (isBackClick) {
            return;
        }
        // A new folder's first page replaces the list, sets the title from mUrl and scrolls to the
        // top.
        mList = tempList;
        mTv_title.setText(setHeadTitle(this, isSDA1, FileUtils.getFileName(mUrl)));
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        // true, so sortList keeps the top position just set instead of restoring the old one.
        sortList(true);
        mRefreshLayout.finishRefresh();
        dismissWaitingDialog();
        // A page of 200 or more entries may be incomplete, so the full listing of mUrl is
        // requested as well.
        if (tempList.size() >= 200) {
            new RequestFileAll(this, 1, mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void refreshUI(String Url, List<DavResource> tempList) {
        // Results are dropped while a back step is in effect, and also when they belong to a URL
        // other than the current mUrl, such as a full listing for a folder left since.
        if (!isBackClick) {
            if (!Url.equals(mUrl)) {
                return;
            }
            mList = tempList;
            // false keeps the user's current scroll position while the longer list replaces the
            // first page.
            sortList(false);
            mRefreshLayout.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moveUi(FileUpdate.SSKDirUpdate msg) {
        if (!mUrl.contains(msg.getSrcUrl())) {
            return;
        }
        List<DavResource> davResources = mCache.get(msg.getSrcUrl());
        if (davResources != null) {
            davResources.add(msg.getResource());
            // When the source URL equals mUrl, the cached list is the list shown, because sortList
            // stores mList itself, so the re-sort shows the added item.
            sortList(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImage(ImageDelete.SSKDirDeleteBigPhoto quePolicyStatus) {
        if (mList == null) {
            return;
        }
        int current = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getHref().toString().equals(quePolicyStatus.getSrcUrl())) {
                current = i;
                break;
            }
        }
        if (current >= 0) {
            mList.remove(current);
        }
        dismissDialogPlus();
        sortList(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: it first leaves select mode, then goes up a folder; only backDown
        // closes the screen, at RootUrl.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (isEditor) {
                cancelEditor();
            } else {
                backDown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * type 0 删除单项  1 重命名  2、4 从列表移除已选文件  3 新建
     *
     * @param pos
     * @param resource
     */
    public void updateAdapter(int pos, DavResource resource, int type, String oldUrl) {
        // pos must be a valid index in mList for types 0 and 1; rename puts the new resource at
        // the old position before the re-sort.
        switch (type) {
            case 0:

                mList.remove(pos);
                sortList(false);
                break;
            case 1:
                mList.remove(pos);
                mList.add(pos, resource);
                sortList(false);
                ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.rename_ok));
                break;
            // Case 2 has no break, so after its dismiss and toast it also runs case 4's removal.
            case 2:
                dismissDialogPlus();
                ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.remove_ok));
            case 4:  //多文件移动
                if (RequestConstant.mRemoveFile != null) {
                    // The moved entries come out of the shown list; with a non-empty oldUrl they
                    // are also appended to the cached list for oldUrl, so they appear when the
                    // user returns there.
                    mList.removeAll(RequestConstant.mRemoveFile);
                    sortList(false);
                }

                if (!"".equals(oldUrl)) {
                    List<DavResource> resources = mCache.get(oldUrl);
                    resources.addAll(RequestConstant.mRemoveFile);
                    mCache.put(oldUrl, resources);
                }
                break;
            case 3:
                // A created item is appended and then placed by the sort.
                mList.add(resource);
                sortList(false);
                ToastUtils.showShort(SSKCloudDirFile.this, getResources().getString(R.string.creat_ok));
                break;
        }
    }

    //删除
    public void deleteUpdate(List<DavResource> removeResource) {
        // Removes each given resource from the shown list as an object, one occurrence each, then
        // re-sorts once.
        for (int i = 0; i < removeResource.size(); i++) {
            mList.remove(removeResource.get(i));
        }
        sortList(false);
    }

    /**
     * Rebuilds the shown order. isFlag true keeps the scroll position already set by the caller;
     * false re-applies the current first visible position after the data is swapped.
     */
    public void sortList(boolean isFlag) {
        if (mList == null) {
            return;
        }
        DavResource del = null;
        /*隐私空间文件夹始终排在最前面*/
        if (mUrl.equals(RootUrl) && mList.size() != 0) {
            DavResource md = mList.get(0);
            String path = md.getHref().toString();
            if (path.contains("/webdav/sda1/PrivateFolder")) {
                del = mList.remove(0);
            }
        }
        // "edit_list" true gives a one-column list and false a four-column grid; it is read again
        // on each sort.
        boolean flag = (boolean) SPUtils.getParam(this, "edit_list", true);
        switchLayout(flag);
        // Sort codes: 1 and 2 by time, 3 and 4 by name, 5 and 6 by size, default 5. Other values
        // leave the order as it is.
        int sort = (int) SPUtils.getParam(this, "sort_type", 5);
        switch (sort) {
            case 1:
                sort_time(false, mList);
                break;
            case 2:
                sort_time(true, mList);
                break;
            case 3:
                sort_name(this, true, mList, isSDA1);
                break;
            case 4:
                sort_name(this, false, mList, isSDA1);
                break;
            case 5:
                // Size sorting returns a list, which replaces mList; the list stored in the cache
                // and given to the adapter is this returned one.
                mList = sort_size(false, mList);
                break;
            case 6:
                mList = sort_size(true, mList);
                break;
        }
        if (del != null) {
            mList.add(0, del);
        }
        if (!isFlag) {
            View topView = mRecyclerView.getChildAt(0);
            int top = 0;
            if (topView != null) {
                top = topView.getTop();  //获取与该view的顶部的偏移量
            }
            int index = mLayoutManager.findFirstVisibleItemPosition();
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
        // Stored under the current mUrl after sorting, so backDown and moveUi see the sorted list
        // object.
        mCache.put(mUrl, mList);
        // Without an adapter a new one is set; otherwise the empty placeholder is toggled from the
        // size and the data replaced.
        if (mRecycleAdapter == null) {
            mRecycleAdapter = new SSKCloudAdapter(this, mList, mLayoutManager, "SSKDir");
            mRecyclerView.setAdapter(mRecycleAdapter);
        } else {
            if (mList.size() == 0) {
                searchUI(false);
            } else {
                searchUI(true);
            }
            mRecycleAdapter.setData(mList, isSDA1);
        }
    }

    /**
     * Span count 1 or 4; every item is notified so existing rows rebind for the new layout.
     */
    private void switchLayout(boolean flag) {
        if (flag) {
            mLayoutManager.setSpanCount(1);
        } else {
            mLayoutManager.setSpanCount(4);
        }
        mRecycleAdapter.notifyItemRangeChanged(0, mRecycleAdapter.getItemCount());
    }

    /**
     * Restores the normal header, turns off the adapter's select mode, clears all selections and
     * resets isFlag so the next select-all tap selects everything.
     */
    public void cancelEditor() {

        isEditor = false;
        mTv_file_edite.setVisibility(View.VISIBLE);
        mTv_file_select.setVisibility(View.GONE);
        mIv_file_cancel.setVisibility(View.GONE);
        mFl_file_select.setVisibility(View.GONE);
        mIv_file_return.setVisibility(View.VISIBLE);
        mRg_ssk_editor.setVisibility(View.GONE);
        mTv_title.setVisibility(View.VISIBLE);
        if (mRecycleAdapter != null) {
            mRecycleAdapter.setEditer(false);
        }
        setAllSelect(false);
        isFlag = true;
    }

    /**
     * Shows the select-mode header and action bar and sets the count label from the adapter's
     * current selection.
     */
    private void showEditor() {

        isEditor = true;
        mTv_file_edite.setVisibility(View.GONE);
        mTv_file_select.setVisibility(View.VISIBLE);
        mIv_file_cancel.setVisibility(View.VISIBLE);
        mFl_file_select.setVisibility(View.VISIBLE);
        mIv_file_return.setVisibility(View.GONE);
        mRg_ssk_editor.setVisibility(View.VISIBLE);
        mTv_title.setVisibility(View.GONE);
        if (mRecycleAdapter != null) {
            mRecycleAdapter.setEditer(true);
            mTv_file_select.setText(getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() +
                    getResources().getString(R.string.selected_file_right));
        }
    }

    /**
     * Shows the list when there is data, otherwise the empty placeholder in its place.
     */
    public void searchUI(boolean isHasData) {
        if (isHasData) {
            //有资源
            mNoFileLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoFileLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the target disk sheet: "/sda1" always. In V10 mode with dev_number above 1, extra
     * disk i goes to "/sda" + (i + 1); example: dev_number 3 adds two items for "/sda2" and
     * "/sda3". Otherwise, with USB present, one item for "/sdb1".
     */
    public void showTabDialog(final Context context, final int type) {

        ActionSheetDialog mSheetDialog = new ActionSheetDialog(context).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        mSheetDialog.addSheetItem(getResources().getString(R.string.disk), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        moveOrCopy(type, "/sda1");
                    }
                });
        if (RequestConstant.isV10_Version) {
            if (RequestConstant.dev_number > 1) {
                for (int i = 1; i < RequestConstant.dev_number; i++) {
                    // A separate variable is needed because the anonymous listener can capture
                    // only an effectively final local, not the changing loop counter.
                    int finalI = i + 1;
                    mSheetDialog.addSheetItem(getResources().getString(R.string.ex_disk) + i, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    moveOrCopy(type, "/sda" + finalI);
                                }
                            });
                }
            }
        } else if (RequestConstant.isUSB) {
            mSheetDialog.addSheetItem(getResources().getString(R.string.u_disk), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            moveOrCopy(type, "/sdb1");
                        }
                    });
        }
        mSheetDialog.show();
    }

    //找到需要移动到的磁盘  下一步操作
    private void moveOrCopy(int type, String url_tail) {

        // type 0 opens the move screen and any other value the copy screen, both for the disk
        // url_tail; the files were stored in RequestConstant.mRemoveFile by onClick before the
        // sheet was shown.
        if (type == 0) {//移动
            JumpLogic.intoRemoveFile(SSKCloudDirFile.this, "SSKDir", url_tail);
        } else {//复制
            JumpLogic.intoCopyFile(SSKCloudDirFile.this, "SSKDir", url_tail);
        }

    }

}
