/*
 * Lists the video files held on a remote WebDAV server through the Sardine client, lets the user
 * select items for delete, download or a move to the privacy folder, and records a video with the
 * camera and uploads it. onCreateView binds the views and calls lazyLoad, which runs initView,
 * initData and initListener only once the views exist and isVisible is set. A network load runs
 * RequestMovieList, which on success starts RequestDeleteList; that task filters, sorts, caches
 * and shows the result. When no server address is set, the list comes from the ACache copy
 * instead. Editing state lives in static fields, so the static setUIEditor acts on the views and
 * adapter of the most recently created instance.
 */
package com.elnenix.sskcloud.ui.pager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.download.DownloadAllTask;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.task.RequestMoveAsyncTask;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.adapter.AllMovieAdapter;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.ui.base.BasePagerFragment;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.upload.task.RequestUploadPhotoAsyncTask;
import com.elnenix.sskcloud.utils.ACache;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.StatusLine;

/**
 * 所有的movie
 */
public class MovieFragment extends BasePagerFragment implements View.OnClickListener {
    /**
     * Set to the latest instance in onCreateView so other classes can reach this fragment
     * statically.
     */
    public static MovieFragment instac;
    public RecyclerView recyclerView;
    private static RelativeLayout mRl_cancel;
    /**
     * Static, so it is shared by every instance and read by the click and refresh handlers to
     * decide between selecting and opening.
     */
    public static boolean isEditor = false;
    private static RadioGroup mRg_editor;//编辑选项
    public LinearLayout mNoFileLayout;
    private FrameLayout mFl_file_select;//全选
    private TextView mTv_select;//全选text
    private TextView mTv_selectsize;//已选中多少个文件
    private RadioButton rb_delete;//删除
    private RadioButton rb_download;//下载
    private RadioButton mRb_ssk_moveto_privacy;
    private RadioButton rb_upload;//批量上传
    /**
     * When true, the next tap on the select-all control selects everything; it flips after each
     * tap and is reset to true by setAllSelectUI.
     */
    private boolean isAllSelect = true;//是否全部选中
    private CustomDialog mDeteleDialog;
    /**
     * Request code passed to startActivityForResult for the camera and checked again in
     * onActivityResult.
     */
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 0;
    private static AllMovieAdapter mRecycleAdapter;
    /**
     * The list the adapter shows; initRecycler creates it empty, the cache or RequestDeleteList
     * replaces it, and the delete and move helpers remove items from it.
     */
    private List<DavResource> mList;
    private RefreshLayout mRefreshLayout;
    private List<DavResource> resList_select;
    private ImageView mMovie_upload;
    /**
     * Target file for the camera recording; it is saved in the instance state so it survives
     * recreation while the camera app is in front.
     */
    public Uri fileUri;
    /**
     * Set once the views are bound, so lazyLoad does not touch null views when visibility changes
     * first.
     */
    private boolean isPrepared;
    private ACache mCache;
    /**
     * Raw server listing filled by RequestMovieList and filtered later by RequestDeleteList.
     */
    private List<DavResource> mMovielist;
    /**
     * String returned by the server's delete list; it is passed to showSortList together with the
     * filtered movies.
     */
    private String mDeleteList;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Selection captured by the move-to-privacy click; moveToPrivacy removes these items from
     * mList.
     */
    private List<DavResource> mMovelist;
    /**
     * Key under which the last loaded list is stored in ACache and read back when there is no
     * server address.
     */
    private String RxCacheMovie = "Acache/movie";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restores when no value is set yet, so a Uri already chosen in this instance is not
        // replaced by the saved one.
        if (savedInstanceState != null && fileUri == null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.moive_content, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);   //取消
        mRg_editor = (RadioGroup) view.findViewById(R.id.movie_rg_editor);  //编辑选项
        mFl_file_select = (FrameLayout) view.findViewById(R.id.fl_file_select);
        mTv_select = (TextView) view.findViewById(R.id.tv_select); //全选
        rb_delete = (RadioButton) view.findViewById(R.id.movie_rb_delete);
        rb_download = (RadioButton) view.findViewById(R.id.movie_rb_download);
        rb_upload = (RadioButton) view.findViewById(R.id.movie_rb_upload);
        mRb_ssk_moveto_privacy = (RadioButton) view.findViewById(R.id.rb_ssk_moveto_privacy);
        mTv_selectsize = (TextView) view.findViewById(R.id.tv_selectsize);
        mMovie_upload = (ImageView) view.findViewById(R.id.movie_upload);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mNoFileLayout = (LinearLayout) view.findViewById(R.id.lv_null);
        // Exposes this instance statically and marks the views ready before lazyLoad, which
        // returns early without that flag.
        instac = this;
        isPrepared = true;
        // First visibility pass; initData sets it again with the extra check that a privacy
        // password is set.
        mRb_ssk_moveto_privacy.setVisibility(RequestConstant.isPrivacySpace ? View.VISIBLE : View.GONE);
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions are needed: the views must be bound and the page must be visible, so
        // loading waits for the first time the page is shown.
        if (!isPrepared || !isVisible) {
            return;
        }
        initView();
        initData();
        initListener();
    }

    public void initView() {
    }

    @Override
    protected void deleteListUpdate(List<DavResource> movelist) {
        for (int i = 0; i < movelist.size(); i++) {
            mList.remove(movelist.get(i));
        }
        mRecycleAdapter.setData(mList);
    }

    public void moveToPrivacy() {
        // Depends on mMovelist having been filled by the move-to-privacy click before this runs.
        mList.removeAll(mMovelist);
        mRecycleAdapter.setData(mList);
    }

    public void initData() {
        mCache = ACache.get(getActivity());
        mRb_ssk_moveto_privacy.setVisibility(RequestConstant.isPrivacySpace && !"".equals(RequestConstant.privacy_pwd) ? View.VISIBLE : View.GONE);
        initRecycler();
        // With no server address the cached list is shown; a missing cache entry sends message 0,
        // which empties the list and shows the no-network view.
        if ("".equals(RequestConstant.SuccessUrl)) {
            mList = mCache.getDavResourcesLit(RxCacheMovie);
            if (mList == null) {
                mHandler.sendEmptyMessage(0);
                return;
            }
            mRecycleAdapter.setData(mList);
        } else {
            // Only loads from the server when the list is empty, so showing the page again keeps
            // the current list; pull-to-refresh forces a reload.
            if (mList.size() == 0) {
                new RequestMovieList(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the failure path shared by initData and RequestMovieList: it empties
            // the list, stops the refresh spinner, closes the loading dialog and shows the
            // no-network view.
            if (msg.what == 0) {
                if (mList == null) {
                    // mList can be null here when the cache lookup returned null, so a fresh list
                    // is made before clearing it.
                    mList = new ArrayList<>();
                }
                mList.clear();
                mRecycleAdapter.setData(mList);
                mRefreshLayout.finishRefresh();
                dismissloadZDialog();
                MovieFragment.this.showNoNetUI(getActivity(), true);
            }
        }
    };


    /**
     * Builds a new adapter over the same mList object each time initData runs, so both share one
     * list.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mRecycleAdapter = new AllMovieAdapter(getActivity(), mList);
        recyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnClickItemListener(new OnItemListener<DavResource>() {
            @Override
            public void onClickItem(DavResource davResource, int pos) {
                // In edit mode a tap toggles the item's check and updates the counter; for 3
                // checked items the label reads selected_file, then 3, then selected_file_right.
                if (isEditor) {
                    davResource.setIs_Check(!davResource.getIs_Check());
                    mRecycleAdapter.setData(mList);
                    mTv_selectsize.setText(getActivity().getResources().getString(R.string.selected_file) + mRecycleAdapter.getSelect().size() + getActivity().getResources().getString(R.string.selected_file_right));
                } else {
                    // showNoNetUI with false returns true when there is no connection, and the tap
                    // is then ignored.
                    if (showNoNetUI(getActivity(), false)) return;
                    // Passes the whole list and 0 to openNetFile along with the tapped item's
                    // href, name and size.
                    new FileUtils().openNetFile(getActivity(), "SSKCloudTab", davResource.getHref() + "", davResource.getName(), davResource.getContentLength(), mList, 0);
                }
            }

            @Override
            public void onLongClickItem(DavResource davResource, int pos) {
                // A long press toggles edit mode; entering it also resets the select-all label so
                // the first tap selects everything.
                if (isEditor) {
                    setUIEditor(false);
                } else {
                    setUIEditor(true);
                    setAllSelectUI();
                    mTv_selectsize.setText(getActivity().getResources().getString(R.string.selected_file) + mRecycleAdapter.getSelect().size() + getActivity().getResources().getString(R.string.selected_file_right));
                }
            }
        });
    }

    public void initListener() {
        mMovie_upload.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handler returns true for every event, so the upload button reacts only
                // through this touch logic.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While the finger moves, paging of the outer ViewPager is switched off so
                        // dragging on the button does not swipe pages; each move event also
                        // schedules re-enabling after 1000 ms.
                        FileFragment.mViewPager.setPagingEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FileFragment.mViewPager.setPagingEnabled(true);
                            }
                        }, 1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        FileFragment.mViewPager.setPagingEnabled(true);
                        // Scales from 1.5 to 1.0 around the center over 200 ms; the capture flow
                        // runs only when this animation ends.
                        ScaleAnimation mScale = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        mScale.setDuration(200);
                        mScale.setFillAfter(true); //动画执行完后是否停留在执行完的状态
                        mMovie_upload.startAnimation(mScale);
                        mScale.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                if (showNoNetUI(getActivity(), false)) return;
                                // When UploadUtils.CheckNet returns true the capture is stopped
                                // with the cancel_upload_flag toast.
                                if (UploadUtils.CheckNet(getActivity())) {
                                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.cancel_upload_flag));
                                    return;
                                }
                                // Below API 23 permissions are granted at install, so the camera
                                // is started here; from API 23 on, permissions are requested first
                                // and the camera starts in onRequestPermissionsResult.
                                if (Build.VERSION.SDK_INT < 23) {
                                    try {
                                        //需要创建录制路径
                                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        try {
                                            // If createMediaFile throws IOException, capture does
                                            // not start.
                                            fileUri = Uri.fromFile(createMediaFile());
                                        } catch (java.io.IOException e) {
                                            e.printStackTrace();
                                            ToastUtils.showShort(getActivity(), getResources().getString(R.string.need_storge));
                                            return;
                                        }
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                        // Quality 1 asks the camera app for high-quality video.
                                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
                                    } catch (Exception e) {
                                        XLog.e("-----相机权限-----" + e.toString());
                                    }
                                } else {
                                    // Request code 1 is the one onRequestPermissionsResult
                                    // handles; the request is made each time, whether or not the
                                    // permissions are already granted.
                                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        break;
                }
                return true;
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // A refresh leaves edit mode first so the new list is not shown with stale checks
                // and hidden tabs.
                if (isEditor) {
                    setUIEditor(false);
                    isEditor = false;
                    setAllSelectUI();
                }
                if (showNoNetUI(getActivity(), false)) {
                    // With no connection the spinner is closed after 1000 ms and marked as failed,
                    // and no request is sent.
                    refreshlayout.finishRefresh(1000, false);
                    return;
                }
                // false means no loading dialog, since the refresh spinner already shows progress.
                new RequestMovieList(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        });

        mRl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode and resets the select-all label so the next selection starts
                // from select all.
                setUIEditor(false);
                isEditor = false;
                setAllSelectUI();
            }
        });
        mFl_file_select.setOnClickListener(this);
        rb_delete.setOnClickListener(this);
        rb_upload.setOnClickListener(this);
        rb_download.setOnClickListener(this);
        mRb_ssk_moveto_privacy.setOnClickListener(this);
    }


    private File createMediaFile() throws IOException {
        // Recordings go into a CameraDemo folder under the shared Movies directory, which is
        // created if it is missing.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "CameraDemo");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                // Throws when the directory cannot be made.
                throw new IOException("Cannot create recording folder");
            }
        }
        // The name has one-second resolution, so two recordings started in the same second get the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir + File.separator + "VID_" + timeStamp + ".mp4");
        return mediaFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result, for CAMERA, is checked; the capture steps below repeat
                // those used before API 23.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        //需要创建录制路径
                        try {
                            fileUri = Uri.fromFile(createMediaFile());
                        } catch (java.io.IOException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(getActivity(), getResources().getString(R.string.need_storge));
                            return;
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
                    } catch (Exception e) {
                        XLog.e("-----相机权限-----" + e.toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // 录制相机返回
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
            // The uploaded path is fileUri, the capture target handed to the camera.
            if (resultCode == getActivity().RESULT_OK) {
                // fileUri is read from the field, which onCreate restores if the fragment was
                // recreated while the camera was open.
                Uri fileUri2 = fileUri;
                String mirVidFileStr = fileUri2.getPath();
                // The recorded file is uploaded into the server's /Upload/ folder.
                new RequestUploadPhotoAsyncTask(getActivity(), mirVidFileStr, "/Upload/").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Any result other than RESULT_OK deletes only the unused capture target,
                // keeping earlier recordings.
                if (fileUri != null) {
                    new File(fileUri.getPath()).delete();
                }
            }
        }
    }

    /**
     * Resets the toggle so the next select-all tap selects every item again.
     */
    public void setAllSelectUI() {
        isAllSelect = true;
        mTv_select.setText(getActivity().getResources().getString(R.string.check_all));
    }

    /**
     * Static, so it works on the static views and adapter of the last created instance;
     * initRecycler and onCreateView must have run first.
     */
    public static void setUIEditor(boolean editor) {
        isEditor = editor;
        // Edit mode shows the action bar and cancel control, hides the tabs of MainACtivity and
        // FileFragment, and locks paging so the selection stays on this page; leaving it undoes
        // each of these steps.
        if (editor) {
            mRecycleAdapter.setLongClick(true);
            mRg_editor.setVisibility(View.VISIBLE);
            mRl_cancel.setVisibility(View.VISIBLE);
            MainACtivity.setTabGone(true);
            FileFragment.setTabGone(true);
            FileFragment.mViewPager.setPagingEnabled(false);
        } else {
            mRecycleAdapter.setLongClick(false);
            mRg_editor.setVisibility(View.GONE);
            mRl_cancel.setVisibility(View.GONE);
            MainACtivity.setTabGone(false);
            FileFragment.setTabGone(false);
            FileFragment.mViewPager.setPagingEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_file_select:
                // Selects or clears every item depending on isAllSelect, relabels the control with
                // the opposite action, then flips the flag and refreshes the counter.
                if (isAllSelect) {
                    mRecycleAdapter.setAllSelect(true);
                    mTv_select.setText(getActivity().getResources().getString(R.string.select_none));
                } else {
                    mRecycleAdapter.setAllSelect(false);
                    mTv_select.setText(getActivity().getResources().getString(R.string.check_all));
                }
                isAllSelect = !isAllSelect;
                mTv_selectsize.setText(getActivity().getResources().getString(R.string.selected_file) + mRecycleAdapter.getSelect().size() + getActivity().getResources().getString(R.string.selected_file_right));
                break;
            case R.id.rb_ssk_moveto_privacy:  //移动到私密空间
                // With no connection the action is dropped and edit mode is left.
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                mMovelist = mRecycleAdapter.getSelect();
                // An empty selection shows a toast and stays in edit mode so the user can still
                // pick items.
                if (mMovelist.size() == 0) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_select_download));
                    return;
                }
                // The selection is also stored in RequestConstant.mRemoveFile, and that value is
                // what the move task receives.
                RequestConstant.mRemoveFile = mMovelist;
                // The task is tagged tab_movie and moves the items to the .PrivateFolder path on
                // the server.
                new RequestMoveAsyncTask(getActivity(), "tab_movie", "/sda1/.PrivateFolder", RequestConstant.mRemoveFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                setUIEditor(false);
                break;
            case R.id.movie_rb_delete://///////删除
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                // The selection is captured now; the dialog's confirm handler later reads this
                // field, not a new selection.
                resList_select = mRecycleAdapter.getSelect();
                if (resList_select.size() == 0) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.delete_file));
                    return;
                }
                mDeteleDialog = new CustomDialog(getActivity());
                mDeteleDialog.setTitle(getResources().getString(R.string.sure_delete));
                mDeteleDialog.setOnNegativeListener();
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeteleDialog.dismiss();
                        // The delete task gets both the selection and the shown list; edit mode
                        // ends as soon as the task starts.
                        new DeleteTabList(resList_select, mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        setUIEditor(false);
                    }
                });
                mDeteleDialog.show();
                break;
            case R.id.movie_rb_download://///////下载
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                resList_select = mRecycleAdapter.getSelect();
                if (resList_select.size() == 0) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_select_download));
                } else {
                    // When UploadUtils.CheckNet returns true the download is stopped with the
                    // cancel_download_flag toast and edit mode is left.
                    if (UploadUtils.CheckNet(getActivity())) {
                        ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.cancel_download_flag));
                        setUIEditor(false);
                        dismissloadZDialog();
                        return;
                    }
                    // Every selected item goes to one DownloadAllTask on the thread pool.
                    new DownloadAllTask(resList_select, getActivity())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    setUIEditor(false);
                }
                break;
            case R.id.movie_rb_upload:////////////上传
                //跳到选择文件页面
                JumpLogic.intoUpMovie(getActivity(), "/Upload/");
                setUIEditor(false);
                isEditor = false;
                break;
            default:
                break;
        }
    }

    /**
     * First step of a server load; on success it starts RequestDeleteList, which does all the list
     * and adapter updates.
     */
    public class RequestMovieList extends BaseAsyncTask {

        private Sardine mSardine;
        /**
         * True for the first load, where a loading dialog is shown; false for pull-to-refresh.
         */
        private final boolean isNull;

        public RequestMovieList(boolean isNull) {
            this.isNull = isNull;
            mSardine = SardineFactory.begin();
        }

        @Override
        protected void onPreExecute() {
            // Clears the previous listing on the main thread before the background call replaces
            // it.
            mMovielist = new ArrayList<>();
            if (isNull) {
                showloadDialog(getActivity());
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Asks the server at RequestConstant.SuccessUrl for its video list; the status
                // callback is not used.
                mMovielist = mSardine.listVideo(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine statusLine) {

                    }
                }, RequestConstant.SuccessUrl);
            } catch (Exception e) {
                // Runs on the background thread. The handler was created with the fragment on the
                // main thread, so the UI reset runs there. onPostExecute then skips
                // RequestDeleteList.
                mHandler.sendEmptyMessage(0);
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A returned exception means message 0 has already reset the UI, so the second step is
            // skipped.
            if (o instanceof Exception) return;
            new RequestDeleteList(isNull).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Second step of a load: it fetches the delete list, then filters and sorts mMovielist with it
     * and shows the result.
     */
    public class RequestDeleteList extends AsyncTask {


        private Sardine mSardine;

        public RequestDeleteList(boolean isNull) {
            mSardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // On failure the error is only logged and mDeleteList keeps its earlier value, so
                // onPostExecute still builds the list.
                mDeleteList = mSardine.DeleteList(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine statusLine) {

                    }
                }, RequestConstant.SuccessUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            List<DavResource> list = new ArrayList<>();
            for (int i = 0; i < mMovielist.size(); i++) {
                DavResource davResource = mMovielist.get(i);
                // Only entries whose names FileUtils.isMedia accepts are kept, and each one's href
                // is copied into its url path.
                if (FileUtils.isMedia(davResource.getName())) {
                    davResource.setUrlPath(davResource.getHref().toString());
                    list.add(davResource);
                }
            }
            // Sorting uses the inherited showSortList with the fetched delete list; the result is
            // cached under RxCacheMovie for loads with no server address.
            mList = showSortList(list, mDeleteList);
            mCache.put(RxCacheMovie, mList);
            // Creates the adapter if none exists yet, else gives the existing one the new list.
            if (mRecycleAdapter == null) {
                mRecycleAdapter = new AllMovieAdapter(getActivity(), mList);
                recyclerView.setAdapter(mRecycleAdapter);
            } else {
                mRecycleAdapter.setData(mList);
            }
            // Both the refresh spinner and the loading dialog are closed, so this one step ends
            // either kind of load.
            mRefreshLayout.finishRefresh();
            MovieFragment.this.dismissloadZDialog();
        }
    }
}
