/*
 * Shows the folders and files of one disk on a device server, and lets the user browse, sort,
 * select, move, copy, delete, download and share them. initData builds the disk's root URL, and
 * the storage permission check then starts the first load. That load is either a POST to
 * GET_FILE_LIST, parsed on a worker thread and handed back through mHandler, or
 * RequestFirstPagerFile. Results reach refreshFirstPageUI or refreshUI, which call sortList;
 * sortList orders mList, stores it in mCache under mUrl and pushes it to the adapter. Going back
 * to a parent folder reuses mCache and the saved scroll positions, while isBackClick makes the
 * screen drop late results, and EventBus events patch the list after moves, deletions and shares.
 */
package com.elnenix.sskcloud.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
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

import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.FileShare;
import com.elnenix.sskcloud.bean.eventbus.FileUpdate;
import com.elnenix.sskcloud.bean.eventbus.ImageDelete;
import com.elnenix.sskcloud.download.DownloadFileAllTask;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.task.RequestMoveAsyncTask;
import com.elnenix.sskcloud.task.file.RequestFileAll;
import com.elnenix.sskcloud.task.file.RequestFirstPagerFile;
import com.elnenix.sskcloud.ui.adapter.SSKCloudAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.dialog.ActionSheetDialog;
import com.elnenix.sskcloud.ui.widght.dialog.Custom_input_dialog;
import com.elnenix.sskcloud.ui.widght.dialog.PrivacyLoginDialog;
import com.elnenix.sskcloud.ui.widght.dialog.SSKEditDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.DavFileUtils;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemButtonListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import static com.elnenix.sskcloud.bean.RequestConstant.SuccessUrl;
import static com.elnenix.sskcloud.bean.RequestConstant.dev_number;
import static com.elnenix.sskcloud.bean.RequestConstant.getUrl_thumbnail;
import static com.elnenix.sskcloud.bean.RequestConstant.isMoving;
import static com.elnenix.sskcloud.bean.RequestConstant.isNewVersions;
import static com.elnenix.sskcloud.bean.RequestConstant.isUSB;
import static com.elnenix.sskcloud.bean.RequestConstant.isV10_Version;
import static com.elnenix.sskcloud.bean.RequestConstant.mRemoveFile;
import static com.elnenix.sskcloud.bean.RequestConstant.privacy_pwd;

/**
 * 文件管理
 */

public class SSKCloudFile extends BaseActivity implements View.OnClickListener {
    private FrameLayout mIv_file_return;//返回上一层
    public LinearLayout mNoFileLayout;//没有文件
    public RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private TextView mTv_title;//中间标题
    private TextView mTv_file_select;//已选几个文件
    private FrameLayout mIv_file_cancel;//取消编辑
    private FrameLayout mTv_file_edite;//编辑
    private FrameLayout mFl_file_select;//全选
    /**
     * The list shown for the folder at mUrl. sortList stores this same object in mCache under
     * mUrl, so edits to one are seen through the other until a load replaces mList.
     */
    private List<DavResource> mList;//数据
    /**
     * Holds what mRecycleAdapter.getList() returns; each batch action checks it for emptiness and
     * shows no_select_download when it is empty.
     */
    private List<DavResource> data;//数据
    private RadioButton mRb_more;//按钮上半部分
    private RadioButton mRb_create;//按钮下半部分
    private LinearLayout mRearch;//搜索部分
    private LinearLayout mRg_privacy;//隐私空间
    private RadioGroup mRg_ssk_editor;//编辑部分
    private SSKCloudAdapter mRecycleAdapter;
    private GridLayoutManager mLayoutManager;//布局管理器
    /**
     * Set by showEditor and cleared by cancelEditor. While true, item taps toggle selection, the
     * search and sort buttons do nothing, and the back key only leaves edit mode.
     */
    private boolean isEditor;//是否是编辑状态
    private Custom_input_dialog mInputDialog;
    private EditText editText;
    private String s_editeText;
    /**
     * Set to this activity in initView.
     */
    public static SSKCloudFile instac;
    /**
     * Disk number from the "drive" extra, default 1; it builds mDir ("sda" + number) and the root
     * URL, and the value 1 sets isSDA1.
     */
    private int mDrive = 1;//当前为哪个目录
    /**
     * Full URL of the folder on screen. It is the key for mCache and scrolls, and refreshUI only
     * accepts results whose HREF equals it.
     */
    private String mUrl;
    /**
     * Path below the server root, such as "sda1" or "sda1/photos"; it is sent as the path header
     * to GET_FILE_LIST or passed to RequestFirstPagerFile.
     */
    private String mDir;
    private boolean isBackClick;
    /**
     * URL of the disk's top folder: backDown finishes the activity once mUrl equals it, and
     * sortList only moves a PrivateFolder entry to the front at this level.
     */
    private String RootUrl;
    /**
     * Drive name from the intent; the value "sdb1/" switches every path to the USB disk, and it is
     * passed on to the search screen.
     */
    private String mDriveName = "";
    /**
     * True when drive 1 was opened; passed to the title, name sort and adapter.
     */
    private boolean isSDA1;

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
        // When LunarUtils.isArSetting reports true, the back icon gets the ico_break image.
        if (LunarUtils.isArSetting(this)) {
            ImageView tv_break = findViewById(R.id.tv_break);
            tv_break.setImageResource(R.mipmap.ico_break);
        }
        // Registered here and unregistered in onDestroy, so moveUi, updateImage and shareUi
        // receive events only while the activity exists, on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        instac = this;
        // This screen hides the privacy bar and the create button; new folders come from the menu
        // behind mRb_more.
        mRg_privacy.setVisibility(View.GONE);
        mRb_create.setVisibility(View.GONE);
        mRb_more.setVisibility(View.VISIBLE);
        mRearch.setVisibility(View.VISIBLE);
        initRecycler();
    }

    @Override
    public void initData() {
        // While RequestConstant.isConnect is true, the screen shows device_connecting and closes
        // before any path or list is set up.
        if (RequestConstant.isConnect) {
            ToastUtils.showShort(this, getResources().getString(R.string.device_connecting));
            finish();
            return;
        }
        if (showNoNetUI(this, true)) {
            //断网，直接展示UI，回退
            finish();
            return;
        }
        // Starts a new cache for this activity, so folder lists from an earlier visit are not
        // reused.
        mCache = new HashMap<>();
        mDrive = getIntent().getIntExtra("drive", 1);
        // Example: drive extra 2 gives mDir "sda2" and, unless the drive name is "sdb1/", mUrl and
        // RootUrl of SuccessUrl + "/sda2".
        mDir = "sda" + mDrive;
        if (mDrive == 1) {
            isSDA1 = true;
        }
        // With an empty server address, no URL is built and no load starts, so the list stays
        // empty.
        if (!SuccessUrl.equals("")) {
            mDriveName = getIntent().getStringExtra("drive_name");//默认为sda1
            if (mDriveName.equals("sdb1/")) {//U盘时为sdb1
                mDir = "sdb1";
                mUrl = SuccessUrl + "/sdb1";
                RootUrl = SuccessUrl + "/sdb1";
            } else {
                mUrl = SuccessUrl + "/sda" + mDrive;
                RootUrl = SuccessUrl + "/sda" + mDrive;
            }
            // The waiting dialog opened here is dismissed by refreshFirstPageUI once the first
            // listing arrives.
            showWaitingDialog(this);
            isBackClick = false;
            // The first listing is started from here: directly if storage permission is already
            // held, otherwise from onRequestPermissionsResult.
            verifyStoragePermissions(this);

        }
    }

    private void initRecycler() {
        // Starts as a one-column list; switchLayout later sets one or four columns from the
        // edit_list preference.
        mLayoutManager = new GridLayoutManager(SSKCloudFile.this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Empty list so the adapter can be built before any listing has arrived; sortList later
        // passes it real data through setData.
        mList = new ArrayList<>();
        mRecycleAdapter = new SSKCloudAdapter(this, mList, mLayoutManager, "SSKCloud");
        mRecyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnClickItemListener(onItemClickListener);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动状态
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state 0 is RecyclerView's idle state; 1 (dragging) and 2 (settling) set
                // the static isMoving flag to true.
                if (newState == 0) {
                    isMoving = false;
                } else {
                    isMoving = true;
                }
                // Glide image requests pause while the list moves and resume when it stops, so
                // thumbnails load only while the list is still.
                if (newState != 0) {//锁住图片加载
                    try {
                        if (newState == 1 || newState == 2) {
                            if (SSKCloudFile.this != null) {
                                Glide.with(SSKCloudFile.this).pauseRequests();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//不锁
                    try {
                        if (SSKCloudFile.this != null) {
                            Glide.with(SSKCloudFile.this).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //重新加载数据
                if (showNoNetUI(SSKCloudFile.this, true)) {
                    //断网，直接展示UI，回退
                    refreshlayout.finishRefresh(1 * 1000, false);
                    return;
                }
                if (!SuccessUrl.equals("")) {
                    isBackClick = false;
                    // Newer devices answer the whole folder in one GET_FILE_LIST call. For older
                    // ones, a folder showing 200 items or fewer refetches its first page, and a
                    // longer one is fetched in full; for example, 350 items shown takes the
                    // RequestFileAll path.
                    if (isNewVersions()) {//新版本
                        getAllFile(mDir);
                    } else {//老版本
                        if (mList.size() <= 200) {
                            new RequestFirstPagerFile(SSKCloudFile.this, SuccessUrl, 0, mDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            String url = mUrl;
                            new RequestFileAll(SSKCloudFile.this, 0,url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        });
        // Header buttons share onButtonClickListener, while the four edit-bar actions below go to
        // this activity's onClick.
        mIv_file_return.setOnClickListener(onButtonClickListener);
        mTv_file_edite.setOnClickListener(onButtonClickListener);
        mIv_file_cancel.setOnClickListener(onButtonClickListener);
        mFl_file_select.setOnClickListener(onButtonClickListener);
        findViewById(R.id.rl_search).setOnClickListener(onButtonClickListener);
        findViewById(R.id.fl_select).setOnClickListener(onButtonClickListener);

        findViewById(R.id.rb_ssk_delete).setOnClickListener(this);
        findViewById(R.id.rb_ssk_movie).setOnClickListener(this);
        findViewById(R.id.rb_ssk_download).setOnClickListener(this);
        findViewById(R.id.rb_ssk_copy).setOnClickListener(this);
        mRb_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopMenu();
            }
        });
    }

    private void showPopMenu() {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.new_folder), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //新建文件夹
                                new FileActionsUtils().fileCreate(SSKCloudFile.this, "SSKCloud", mList, mUrl);
                                cancelEditor();
                            }
                        })
                .addSheetItem(getResources().getString(R.string.activity_moveto_privacy), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //移动到隐私空间
                                if (showNoNetUI(SSKCloudFile.this, true)) {
                                    return;
                                }
                                data = mRecycleAdapter.getList();
                                if (data != null && data.size() == 0) {
                                    ToastUtils.showShort(SSKCloudFile.this, getResources().getString(R.string.no_select_download));
                                    return;
                                }

                                // mRemoveFile is refilled from scratch. If any item's href is one
                                // FileUtils.isValidFile accepts, the whole move stops with
                                // move_privacy_fail, and the items gathered before it stay in
                                // mRemoveFile.
                                mRemoveFile = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    DavResource resource = data.get(i);
                                    String HREF = "" + resource.getHref();
                                    if (FileUtils.isValidFile(HREF, SuccessUrl)) {//判断是否是隐私空间文件
                                        ToastUtils.showShort(SSKCloudFile.this, getResources().getString(R.string.move_privacy_fail));
                                        return;
                                    }
                                    mRemoveFile.add(resource);
                                }
                                // The destination is "/sda1/.PrivateFolder" whichever disk is
                                // open, and the chosen items go as mRemoveFile.
                                new RequestMoveAsyncTask(SSKCloudFile.this, "SSKPrivacy", "/sda1/.PrivateFolder", mRemoveFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                cancelEditor();
                            }
                        }).show();
    }


    @Override
    public void onClick(View v) {
        // Without a network, every edit-bar action is dropped and edit mode ends.
        if (showNoNetUI(this, true)) {
            //断网，直接展示UI，回退
            cancelEditor();
            return;
        }
        data = mRecycleAdapter.getList();
        if (data != null && data.size() == 0) {
            ToastUtils.showShort(this, getResources().getString(R.string.no_select_download));
            return;
        }
        switch (v.getId()) {
            case R.id.rb_ssk_movie:
                // Same per-item check as the privacy move, but with move_fail; only when all items
                // pass does the disk picker open with type 0 (move).
                mRemoveFile = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    DavResource resource = data.get(i);
                    String HREF = "" + resource.getHref();
                    if (FileUtils.isValidFile(HREF, SuccessUrl)) {
                        ToastUtils.showShort(this, getResources().getString(R.string.move_fail));
                        return;
                    }
                    mRemoveFile.add(resource);
                }
                //移动
                showTabDialog(this, 0);
                break;
            case R.id.rb_ssk_delete:
                //删除

                new FileActionsUtils().fileDeleteAll(this, "SSKCloud", data);
                break;
            case R.id.rb_ssk_download:
                //下载
                if (!UploadUtils.CheckNet(this)) {
                    //开始下载
                    new DownloadFileAllTask(data, SSKCloudFile.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    //不能下载时提示并退出编辑
                    ToastUtils.showShort(this, getResources().getString(R.string.cancel_download_flag));
                    cancelEditor();
                    return;
                }
                break;
            case R.id.rb_ssk_copy:
                //复制
                if (showNoNetUI(this, true)) {
                    //断网，直接展示UI，回退
                    cancelEditor();
                    return;
                }
                // The copy branch repeats the network and empty checks, then shares the adapter's
                // list as mRemoveFile (no copy is made) and opens the disk picker with type 1
                // (copy).
                data = mRecycleAdapter.getList();
                if (data != null && data.size() == 0) {
                    ToastUtils.showShort(SSKCloudFile.this, getResources().getString(R.string.no_select_download));
                    return;
                }
                mRemoveFile = data;
                showTabDialog(this, 1);
                break;
        }
        // Reached after move, delete, download and copy, so edit mode ends once an action has been
        // handed off.
        cancelEditor();
    }

    //所有的点击事件 全选、编辑、返回上一页、取消、隐藏文件、多选
    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_select:
                    //隐藏、显示排序方式布局
                    if (isEditor) {
                        return;
                    }
                    SSKEditDialog dialog = new SSKEditDialog(SSKCloudFile.this);
                    dialog.show();
                    break;

                case R.id.fl_file_return://返回上一层
                    backDown();
                    break;
                case R.id.fl_file_edite://编辑
                    showEditor();
                    break;
                case R.id.fl_file_cancel://取消
                    cancelEditor();
                    break;
                case R.id.fl_file_select://全选
                    if (mRecycleAdapter != null) {
                        // isFlag alternates the select-all button: the first tap selects
                        // everything and sets isFlag false, the next tap clears the selection and
                        // sets it true again.
                        if (isFlag) {
                            mRecycleAdapter.allSelect(true);
                            setAllSelect(true);
                        } else {
                            mRecycleAdapter.allSelect(false);
                            setAllSelect(false);
                        }
                        isFlag = !isFlag;
                        // The header count is rebuilt from the adapter's SelectSize after the
                        // change.
                        mTv_file_select.setText(getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() + getResources().getString(R.string.selected_file_right));
                    }
                    break;

                case R.id.rl_search:
                    //搜索
                    if (isEditor) {
                        return;
                    }
                    if ("".equals(SuccessUrl)) {
                        ToastUtils.showShort(SSKCloudFile.this, getString(R.string.find_no_device));
                        return;
                    }
                    JumpLogic.intoSearch(SSKCloudFile.this, mDriveName);
                    break;

            }
        }
    };

    /**
     * True means the next select-all tap selects every item; cancelEditor resets it to true.
     */
    private boolean isFlag = true;

    /**
     * Updates the adapter and the select-all label: select_none after selecting all, check_all
     * otherwise.
     */
    public void setAllSelect(boolean isA) {
        mRecycleAdapter.allSelect(isA);
        TextView tv = findViewById(R.id.tv_select);
        tv.setText(getResources().getString(isA ? R.string.select_none : R.string.check_all));
    }


    //按返回键的时候也执行极其点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press in edit mode only leaves edit mode; otherwise it goes up one folder,
        // and backDown closes the screen at the disk root. Either way the event is consumed, so
        // the default back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isEditor) {
                cancelEditor();
                return true;
            } else {
                backDown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回上一级目录
    private void backDown() {
        dismissDialogPlus();
        // This is set before leaving, so refreshUI and refreshFirstPageUI drop pending results for
        // the folder left behind. Every new load resets it to false.
        isBackClick = true;
        if (RootUrl != null && mUrl != null) {//已经为当前磁盘的视图了
            // The root test also accepts mUrl equal to SuccessUrl + "/sda/" + mDrive or SuccessUrl
            // + "//sda/" + mDrive, so for drive 1 a URL ending in "/sda/1" also counts as the top.
            if (RootUrl.equals(mUrl) || mUrl.equals(SuccessUrl + "//sda/" + mDrive) || mUrl.equals(SuccessUrl + "/sda/" + mDrive)) {//2级判断一下:///sda1
                finish();
            } else {
                // The parent list comes from mCache and may be null if that folder was never
                // sorted into the cache in this activity.
                mUrl = FileUtils.getParentDir(mUrl);
                mList = mCache.get(mUrl);
                // scrolls holds the position that computeScroll saved for this parent when one of
                // its folders or files was opened.
                Bundle bundle = scrolls.get(mUrl);
                int index = bundle.getInt("index");
                int top = bundle.getInt("top");
                mLayoutManager.scrollToPositionWithOffset(index, top);
                // On a cache miss the parent is fetched again, and the title and mDir are left as
                // they are. Its list is the one load that refreshUI takes after this back step.
                if (mList == null && !"".equals(SuccessUrl)) {//直接请求上一个界面的内容
                    isBackClick = false;
                    new RequestFileAll(this, 0,mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return;
                }
                // mDir is the path after the server root, e.g. SuccessUrl + "/sda1/photos" gives
                // "sda1/photos". Without that prefix mDir keeps its value, as on opening a folder.
                String[] split = mUrl.split(SuccessUrl + "/");
                if (split.length > 1) {
                    mDir = split[1];
                }
                // With a cached list, the title and mDir follow the parent at once, and
                // sortList(true) keeps the restored scroll position instead of re-reading the
                // current one.
                mTv_title.setText(setHeadTitle(this, isSDA1, FileUtils.getFileName(mUrl)));
                sortList(true);
            }
        } else {//为空，直接finish
            finish();
        }
    }

    /**
     * Folder URL to a Bundle of "index" (first visible adapter position) and "top" (pixel offset
     * of that row), written by computeScroll and read by backDown.
     */
    private HashMap<String, Bundle> scrolls = new HashMap<>();

    /**
     * Example: if row 12 is first on screen with its top 40 px above the list edge, it stores
     * index 12 and top -40, and scrollToPositionWithOffset(12, -40) later puts the list back in
     * the same place.
     */
    public void computeScroll(String HREF) {
        View topView = mRecyclerView.getChildAt(0);
        int top = 0;
        if (topView != null) {
            top = topView.getTop();
        }
        int index = mLayoutManager.findFirstVisibleItemPosition();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("top", top);
        scrolls.put(HREF, bundle);
    }

    //当第一次请求完成后，返回data并刷新UI
    public void refreshFirstPageUI(List<DavResource> list) {
        // A first page that arrives after a back step belongs to the folder left: dropped.
        if (isBackClick) {
            return;
        }
        // The first page replaces the list wholesale, the title follows mUrl, and the view jumps
        // to the top before sortList(true) caches and shows it.
        this.mList = list;
        mTv_title.setText(setHeadTitle(this, isSDA1, FileUtils.getFileName(mUrl)));
        mLayoutManager.scrollToPositionWithOffset(0, 0);

        sortList(true);

        mRefreshLayout.finishRefresh();
        dismissWaitingDialog();
        // Old devices send a first page; a page of 200 or more items means more may follow, so the
        // whole folder is then fetched. For example, 200 items start RequestFileAll and 199 do
        // not.
        if (!isNewVersions()) {
            if (list.size() >= 200) {
                new RequestFileAll(this, 0, mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    //当请求完成后，返回data并刷新UI
    public void refreshUI(String HREF, List<DavResource> list) {//该界面为最上层，不能刷新除它之外的缓存
        // A full listing is shown only for the folder still on screen. One for a folder already
        // left is neither shown nor cached, and sortList(false) keeps the user's scroll position.
        if (!isBackClick) {
            if (!HREF.equals(mUrl)) {
                return;
            }
            this.mList = list;
            sortList(false);
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 当复制、移动已完成，刷新对应目录缓存数据 target
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moveUi(FileUpdate.SSKCLoudUpdate update) {
        // Runs when mUrl contains the event's source URL, so it also fires inside a subfolder of
        // that source. The resource is added to the source's cached list; when that is the folder
        // on screen, the cached list is mList itself, so the added item shows after the re-sort.
        if (mUrl.contains(update.getSrcUrl())) {//更新或填充缓存的集合
            List<DavResource> remove_cache = mCache.get(update.getSrcUrl());
            if (remove_cache != null) {
                remove_cache.add(update.getResource());
                sortList(false);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImage(ImageDelete.SSKCLoudDeleteBigPhoto url) {
        // Removes the first item whose href string equals the event URL; with no match, the list
        // is only re-sorted, keeping the scroll position.
        if (mList == null) {
            return;
        }
        int removePosition = -1;
        for (int i = 0; i < mList.size(); i++) {
            String mydata = mList.get(i).getHref().toString();
            if (mydata.equals(url.getSrcUrl())) {
                removePosition = i;
                break;
            }
        }
        if (removePosition >= 0) {
            mList.remove(removePosition);
        }
        dismissDialogPlus();
        sortList(false);
    }

    /**
     * 分享
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareUi(FileShare.SSKCLoudShare event) {
        // Hands the event's resource to FileUtils.shareFile and closes the waiting dialog.
        FileUtils.shareFile(this, event.getResource());
        dismissWaitingDialog();
    }

    //点击事件 -> 给进入文件夹 回调接口，所有的点击事件采用RecycleView+ 接口回调
    private OnItemButtonListener<DavResource> onItemClickListener = new OnItemButtonListener<DavResource>() {
        @Override
        public void onClickItem(DavResource data, int position) {
            if (isEditor) {//编辑状态
                // The PrivateFolder entry in the first row cannot be selected; any other tap flips
                // the item's selection and redraws that one row.
                if (data.getName().equals("PrivateFolder") && position == 0) {
                    return;
                }
                data.setSelect(!data.isSelect());
                mRecycleAdapter.notifyItemChanged(position, data);
                String seleStr = getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() + getResources().getString(R.string.selected_file_right);
                mTv_file_select.setText(seleStr);
            } else {//点击文件时，再次请求该文件夹下的所有数据
                if (data.isDirectory()) {//是文件夹
                    if ("".equals(SuccessUrl)) {
                        return;
                    }
                    // Only a PrivateFolder in the first row opens the privacy password flow; a
                    // folder with that name elsewhere is opened like any other.
                    if (data.getName().equals("PrivateFolder") && position == 0) {
                        getPrivacyKey();
                    } else {
                        //获取用户点击的文件的Http路径根据该路径去服务器上进行请求，将请求到的数据刷新列表
                        mUrl = data.getHref() + "";
                        computeScroll(FileUtils.getParentDir(mUrl));
                        showWaitingDialog(SSKCloudFile.this);
                        // Example: a folder href of SuccessUrl + "/sda1/photos" gives mDir
                        // "sda1/photos".
                        String[] split = mUrl.split(SuccessUrl + "/");
                        if (split.length > 1) {
                            mDir = split[1];
                        }
                        isBackClick = false;
                        if (isNewVersions()) {
                            getAllFile(mDir);
                        } else {
                            new RequestFirstPagerFile(SSKCloudFile.this, SuccessUrl, 0, mDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else {
                    String FileName = data.getName();//文件名
                    String HREF = data.getHref() + "";//URL
                    computeScroll(FileUtils.getParentDir(HREF));
                    // An href without the server address is rebuilt from the text after its first
                    // "sda": "/webdav/sda1/a.jpg" gives SuccessUrl + "/sda1/a.jpg".
                    if (!HREF.contains(SuccessUrl)) {//不含服务器地址时补全
                        String substring = HREF.substring(HREF.indexOf("sda") + 3);
                        HREF = SuccessUrl + "/sda" + substring;
                    }
                    if (showNoNetUI(SSKCloudFile.this, true)) {
                        return;
                    }
                    // The whole shown list goes along with the file, together with the index 0.
                    new FileUtils().openNetFile(SSKCloudFile.this, "SSKCloudFile", HREF, FileName, data.getContentLength(), mList, 0);
                }
            }
        }

        @Override
        public void onLongClickItem(DavResource data, int position) {
            if (isEditor) {
                cancelEditor();
            } else {
                showEditor();
            }
        }

        @Override
        public void onButtonClick(DavResource data, int position) {
            // Only one item's extra panel is open at a time: tapping the open one closes it, and
            // tapping another closes all the others first. The whole list is then redrawn.
            if (data.isItemShow()) {//显示的时候再次点击需要
                data.setItemShow(false);
            } else {//点击了一个之后 其他的都为false
                for (int i = 0; i < mList.size(); i++) {//只有当前所在的就行
                    DavResource resource = mList.get(i);
                    resource.setItemShow(false);
                }
                data.setItemShow(true);
            }
            mRecycleAdapter.notifyDataSetChanged();
        }
    };

    public void updateAdapter(int position, DavResource resource, int flag, String url) {//刷新
        // Flag 0 removes the item at position, 1 replaces it with the renamed resource, 2 and 4
        // remove the moved items, and 3 appends a new folder; each case re-sorts while keeping the
        // scroll position.
        switch (flag) {
            case 0://删除
            case 1://重命名
                if (flag == 0) {
                    mList.remove(position);
                    sortList(false);
                } else {
                    mList.remove(position);
                    mList.add(position, resource);
                    sortList(false);
                    ToastUtils.showShort(this, getResources().getString(R.string.rename_ok));
                }
                break;
            // Case 2 has no break, so after its toast it also runs the removal code of case 4.
            case 2://弹出框删除
                dismissDialogPlus();
                ToastUtils.showShort(this, getResources().getString(R.string.remove_ok));
            case 4://移动到隐私空间
                // Items equal to those in mRemoveFile are taken off the shown list.
                if (mRemoveFile != null) {
                    mList.removeAll(mRemoveFile);
                    sortList(false);
                }
                // A non-empty url names the target folder, whose cached list gets the moved items
                // appended so it shows them later without a reload.
                if (!"".equals(url)) {
                    List<DavResource> remove_cache = mCache.get(url);
                    remove_cache.addAll(mRemoveFile);
                    mCache.put(url, remove_cache);
                }
                break;
            case 3://新建
                mList.add(resource);
                sortList(false);
                ToastUtils.showShort(this, getResources().getString(R.string.creat_ok));
                break;
        }
    }

    /**
     * Each given item is removed by equality, followed by a single re-sort.
     */
    public void deleteUpdate(List<DavResource> mList_data) {
        for (int i = 0; i < mList_data.size(); i++) {
            mList.remove(mList_data.get(i));
        }
        sortList(false);
    }


    /**
     * Folder URL to the last list sorted for it; filled by sortList and by the move cases of
     * updateAdapter, and read by backDown and moveUi.
     */
    public Map<String, List<DavResource>> mCache = new HashMap<>();

    public void sortList(boolean isFirst) {
        // A null list, such as a cache miss in backDown, leaves the screen unchanged.
        if (mList == null) {
            return;
        }
        DavResource privacyFloder = null;
        // At the disk root, a first entry whose href contains "/webdav/sda1/PrivateFolder" is
        // taken out before sorting and put back at index 0, so it stays first under every sort
        // order.
        if (mUrl.equals(RootUrl)) {//是在第一层 磁盘界面
            if (mList.size() != 0) {
                String href = mList.get(0).getHref().toString();
                if (href.contains("/webdav/sda1/PrivateFolder")) {
                    privacyFloder = mList.remove(0);
                }
            }
        }
        // The edit_list preference chooses one column (true, the default) or a four-column grid.
        switchLayout((Boolean) SPUtils.getParam(SSKCloudFile.this, "edit_list", true));
        // The sort_type preference picks the order: 1 and 2 sort by time, 3 and 4 by name, 5 and 6
        // by size, with 5 as the default.
        switch ((int) SPUtils.getParam(SSKCloudFile.this, "sort_type", 5)) {
            case 1:
                sort_time(false, mList);
                break;
            case 2:
                sort_time(true, mList);
                break;
            case 3:
                sort_name(SSKCloudFile.this, true, mList, isSDA1);
                break;
            case 4:
                sort_name(SSKCloudFile.this, false, mList, isSDA1);
                break;
            case 5:
                // The size sorts return a list that replaces mList; the time and name sorts are
                // given mList to order.
                mList = sort_size(false, mList);
                break;
            case 6:
                mList = sort_size(true, mList);
                break;
        }

        if (privacyFloder != null) {
            mList.add(0, privacyFloder);
        }
        // isFirst false keeps the current first visible row and offset. Callers that have just set
        // the scroll position themselves (first load, back step) pass true.
        if (!isFirst) {
            View topView = mRecyclerView.getChildAt(0);
            int top = 0;
            if (topView != null) {
                top = topView.getTop();
            }
            int index = mLayoutManager.findFirstVisibleItemPosition();
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
        // The sorted list is cached under mUrl before being shown, which is what backDown reads
        // later.
        mCache.put(mUrl, mList);//添加缓存
        if (mRecycleAdapter == null) {
            mRecycleAdapter = new SSKCloudAdapter(SSKCloudFile.this, mList, mLayoutManager, "SSKCloud");
            mRecyclerView.setAdapter(mRecycleAdapter);
        } else {
            // An empty list hides the RecyclerView and shows the no-file layout; setData then
            // hands over the list and the isSDA1 flag.
            if (mList.size() == 0) {
                searchUI(false);
            } else {
                searchUI(true);
            }
            mRecycleAdapter.setData(mList, isSDA1);
        }
    }

    private void switchLayout(boolean isList) {
        if (isList) {
            mLayoutManager.setSpanCount(1);
        } else {
            mLayoutManager.setSpanCount(4);
        }
        // Every row is rebound so it takes the layout of the new column count.
        mRecycleAdapter.notifyItemRangeChanged(0, mRecycleAdapter.getItemCount());
    }


    private void getPrivacyKey() {
        // An empty privacy_pwd leads to PrivacyLoginDialog, whose confirm opens the screen for
        // setting an initial password (mode 0). Otherwise, a saved privacy_key equal to the
        // password opens the private space at once.
        if (!"".equals(privacy_pwd)) {
            String key = (String) SPUtils.getParam(this, "privacy_key", "");
            if (!"".equals(key) && privacy_pwd.equals(key)) {
                JumpLogic.intoPrivacy(SSKCloudFile.this, false);
            } else {
                mInputDialog = new Custom_input_dialog(this);
                editText = (EditText) mInputDialog.getEditText();
                mInputDialog.setTitle(getResources().getString(R.string.activity_privacy_hint));
                // The entry is masked like a password and starts empty.
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setText("");
                editText.setSelection(0, editText.getText().length());
                editText.setFocusable(true);
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // The soft keyboard is forced visible once the field gains focus.
                        if (b) {
                            mInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
                mInputDialog.setOnNegativeListener();
                mInputDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        s_editeText = editText.getText().toString().trim();
                        // A correct entry is saved as privacy_key, so later visits skip this
                        // dialog; a wrong one shows pwd_error and leaves the dialog open.
                        if (privacy_pwd.equals(s_editeText)) {
                            SPUtils.setParam(SSKCloudFile.this, "privacy_key", s_editeText);
                            JumpLogic.intoPrivacy(SSKCloudFile.this, false);
                            mInputDialog.dismiss();
                        } else {
                            ToastUtils.showShort(SSKCloudFile.this, getResources().getString(R.string.pwd_error));
                        }
                    }
                });
                mInputDialog.show();
            }
        } else {
            PrivacyLoginDialog dialog = new PrivacyLoginDialog(this);
            dialog.setOnNegativeListener();
            dialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //初始密码
                    JumpLogic.intoPrivacyKey(SSKCloudFile.this, 0);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Restores the normal header, hides the edit bar, turns off adapter edit mode, clears every
     * selection and resets the select-all toggle.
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
        if (mRecycleAdapter != null) mRecycleAdapter.setEditer(false);
        setAllSelect(false);
        isFlag = true;
    }

    /**
     * Shows the edit header and edit bar and turns on adapter edit mode with the current selection
     * count.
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
            mTv_file_select.setText(getResources().getString(R.string.selected_file) + mRecycleAdapter.SelectSize() + getResources().getString(R.string.selected_file_right));
        }
    }

    /**
     * True shows the list and false shows the empty-folder layout; only one of the two is visible
     * at a time.
     */
    public void searchUI(boolean is) {
        if (is) {
            mNoFileLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoFileLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * type 0 leads to the move screen and 1 to the copy screen; the first choice is the main disk
     * "/sda1".
     */
    public void showTabDialog(Context cxt, int type) {
        ActionSheetDialog dialog = new ActionSheetDialog(cxt)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.disk), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                moveOrCopy(type, "/sda1");
                            }
                        });
        if (isV10_Version) {//v10大容量版本
            // Extension disks are numbered from the second sda. For dev_number 3, the items are
            // ex_disk1 → "/sda2" and ex_disk2 → "/sda3", and dev_number 1 adds none.
            if (dev_number > 1) {//插入扩展盘
                for (int i = 1; i < dev_number; i++) {
                    // The anonymous listener can only capture an effectively final copy of the
                    // loop counter.
                    int finalI = i;
                    dialog.addSheetItem(getResources().getString(R.string.ex_disk) + finalI, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    moveOrCopy(type, "/sda" + (finalI + 1));
                                }
                            });
                }
            }
        } else {//小版本或老版本
            // On other devices, a USB entry "/sdb1" is added only while isUSB is true.
            if (isUSB) {
                dialog.addSheetItem(getResources().getString(R.string.u_disk), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                moveOrCopy(type, "/sdb1");
                            }
                        });
            }
        }
        dialog.show();
    }

    /**
     * The target disk path and the "SSKCloud" source tag go to the move or copy screen; the items
     * to act on were already put in mRemoveFile.
     */
    private void moveOrCopy(int type, String s_sda) {
        if (type == 0) {
            JumpLogic.intoRemoveFile(SSKCloudFile.this, "SSKCloud", s_sda);
        } else {
            JumpLogic.intoCopyFile(SSKCloudFile.this, "SSKCloud", s_sda);
        }
    }

    private String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Only the write permission is checked. When it is missing, both permissions are requested and
     * the first load waits for onRequestPermissionsResult; when it is held, the load starts here.
     */
    public void verifyStoragePermissions(Activity activity) {
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                if (isNewVersions()) {
                    getAllFile(mDir);
                } else {
                    new RequestFirstPagerFile(this, SuccessUrl, 0, mDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so messages with what 0 bring the list parsed on the worker
     * thread in getAllFile back to the main thread for refreshFirstPageUI.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                List<DavResource> mList = (List<DavResource>) msg.obj;
                XLog.tag("initData_new").i("mList:" + mList.size());
                refreshFirstPageUI(mList);
            }
        }
    };

    /**
     * 获取所有文件列表
     */
    private void getAllFile(String path) {
        try {
            // Every call builds its own queue of 10, stopped once its one request has finished.
            RequestQueue queue = NoHttp.newRequestQueue(10);
            // The list endpoint sits beside the WebDAV root: "X/webdav" becomes "X/GET_FILE_LIST".
            // The folder to list travels in the path header.
            Request request = NoHttp.createStringRequest(SuccessUrl.replace("/webdav", "") + "/GET_FILE_LIST", RequestMethod.POST);
            request.addHeader("path", path);
            // Answers are always taken from the network, never from a cache.
            request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
            XLog.tag("initData_new").i("path:" + path);
            queue.add(0, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    int responseCode = response.responseCode();
                    // Only a 200 answer is parsed. Any other code, an answer that cannot be read
                    // and a failed request all hand refreshFirstPageUI an empty list, as a failed
                    // listing on older devices does.
                    if (responseCode == 200) {
                        XLog.tag("initData_new").i("responseCode():" + responseCode);
                        try {
                            // The JSON is parsed on a new thread, and the result returns only
                            // through mHandler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.get().toString());
                                        XLog.tag("initData_new").i("jsonObject:" + jsonObject.toString());
                                        JSONArray files = jsonObject.getJSONArray("files");
                                        List<DavResource> mData = new ArrayList();
                                        // For path "sda1" with at least one entry and the
                                        // privacy-space switch on, a synthetic PrivateFolder
                                        // directory with fixed timestamps goes first, and sortList
                                        // keeps it there at the root.
                                        if (files.length() > 0 && path.equals("sda1")) {
                                            if (RequestConstant.isPrivacySpace) {//隐私空间开关
                                                DavResource resource_privacy = new DavResource(SuccessUrl + "/sda1/PrivateFolder", "Tue Dec 12 12:13:55 GMT+08:00 2017", "Tue Dec 12 12:13:55 GMT+08:00 2017", "httpd/unix-directory", 0L);
                                                mData.add(resource_privacy);
                                            }
                                        }
                                        // Each entry gives "n" (full path), "d" (modified time,
                                        // used for both dates), "l" (length) and "t", where "f"
                                        // marks a file and any other value a folder.
                                        for (int i = 0; i < files.length(); i++) {
                                            JSONObject newObject = new JSONObject(files.get(i).toString());
                                            String file_path = newObject.getString("n");//文件对应的全路径
                                            XLog.tag("initData_new").i("file_path:" + file_path);
                                            String name = DavFileUtils.getFileName(file_path);
                                            if (name.startsWith("$") || name.startsWith(".")) {//过滤$开头（如$RECYCLE.BIN）和.开头的文件
                                                continue;
                                            }
                                            String file_time = newObject.getString("d");//最后修改时间
                                            long file_length = newObject.getLong("l");
                                            String file_msg = newObject.getString("t").equals("f") ? "httpd/unix-file" : "httpd/unix-directory";//f文件，其他为文件夹
                                            DavResource davResource = new DavResource(file_path, file_time, file_time, file_msg, file_length);
                                            // The href is RequestConstant.getUrl() plus the path,
                                            // the form that refreshUI, backDown and the cache keys
                                            // compare against.
                                            davResource.setHref(new URI(RequestConstant.getUrl() + file_path));
                                            // The first six characters of the path are dropped for
                                            // the thumbnail: a path such as "/sda1/a.jpg" gives
                                            // "a.jpg". A shorter path throws, and the catch below
                                            // turns the whole listing into an empty list.
                                            String substring = file_path.substring(6, file_path.length());
                                            davResource.setThumbnailsPath(getUrl_thumbnail() + substring);
                                            mData.add(davResource);
                                        }
                                        Message message = new Message();
                                        message.obj = mData;
                                        message.what = 0;
                                        mHandler.sendMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        XLog.tag("initData_new").i(" e.printStackTrace():" + e.getMessage());
                                        // Any parsing error still sends a message, so the waiting
                                        // dialog and refresh are closed through refreshFirstPageUI
                                        // with an empty list.
                                        mHandler.obtainMessage(0, new ArrayList<DavResource>()).sendToTarget();
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        refreshFirstPageUI(new ArrayList<DavResource>());
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    mRefreshLayout.finishRefresh();
                    refreshFirstPageUI(new ArrayList<DavResource>());
                }

                @Override
                public void onFinish(int what) {
                    // Stopping the queue when the request finishes ends the queue this call
                    // created.
                    queue.stop();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. A grant starts the first load the same way
        // verifyStoragePermissions does, and a denial starts no load.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isNewVersions()) {
                        getAllFile(mDir);
                    } else {
                        new RequestFirstPagerFile(this, SuccessUrl, 0, mDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    return;
                }
                break;
        }
    }
}
