/*
 * Shows the user's server photos in a four-column grid grouped under date headers, with an edit
 * mode for selecting, downloading, deleting or moving photos to a private folder. Photos are
 * loaded in one of two ways: newer servers answer one POST with JSON (addData), while older ones
 * go through RequestPhotoList and then RequestDeleteList. Both paths end in addPhone, which
 * derives dates, sorts and caches the list, then posts message 1 to mHandler, where dirAddFile
 * inserts the header rows. mList (headers plus photos in display order), mDirList (headers only)
 * and dirMap (photos per date) are shared state that the delete and move-to-privacy paths shrink
 * in step. Several views and the adapter are static so the static setUIEditor can reach them, and
 * initRecycler must have run before any handler message touches mAdapter.
 */
package com.elnenix.sskcloud.ui.pager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.ImageDelete;
import com.elnenix.sskcloud.download.DownloadAllTask;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.task.RequestMoveAsyncTask;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.adapter.AllPhotoGridAdapter;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.ui.base.BasePagerFragment;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.stickygridheaders.YMComparator;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.upload.task.RequestUploadPhotoAsyncTask;
import com.elnenix.sskcloud.utils.ACache;
import com.elnenix.sskcloud.utils.DavFileUtils;
import com.elnenix.sskcloud.utils.EnterFileUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.SortUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.StatusLine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册
 */
public class PhotoAllFragment extends BasePagerFragment implements View.OnClickListener {
    /**
     * Set in onCreateView, so it points at the fragment whose view was created most recently.
     */
    public static PhotoAllFragment instac;

    /**
     * Static so the static setUIEditor can reach it; initRecycler builds a new adapter each time
     * it runs, and message 1 or 2 builds one if it is still null.
     */
    private static AllPhotoGridAdapter mAdapter;// 视图和数据适配器
    private static RelativeLayout rl_calcel;// 状态栏图标的布局
    private FrameLayout mFl_calcel;// 取消按钮
    private static TextView mTv_selectsize;// 显示选中的个数
    private FrameLayout mIv_file_select;// 按钮布局
    private static RadioGroup mRg_editor; // 底部的编辑按钮
    public LinearLayout mNoFileLayout;// 无文件显示的视图
    public RecyclerView recyclerView;  //列表控件
    private GridLayoutManager manager;// 布局管理器
    private TextView mTv_select;// select按钮
    private RefreshLayout mRefreshLayout;// 下拉刷新控件
    private ImageView mIv_longclick;// 长按引导图标
    private ImageView mIv_refrecn;// 刷新引导图标
    private RadioButton mRb_download;// 下载
    private RadioButton mRb_upload;// 上传
    private RadioButton mRb_delete;// 删除
    private RadioButton mRb_ssk_moveto_privacy;//移动到隐私保护
    /**
     * When readyMove is true and moving is false, the next scroll-state change performs one
     * aligning scroll and then flips both flags, so the jump happens at most once per request.
     */
    private boolean isAllSelect, readyMove, moving;//是否全选，是否准备移动，是否正在移动
    /**
     * Raw text returned by Sardine.DeleteList; RequestDeleteList accepts either a bare JSON array
     * or one wrapped as {"file":[...]}. The field keeps its last value between loads.
     */
    private String mDeleteList;   //保存删除列表
    /**
     * Photo entries that survived filtering, before addPhone assigns their dates.
     */
    private List<DavResource> mResources;//图片资源
    /**
     * True while the selection UI is showing; setUIEditor writes it, and click handling branches
     * on it.
     */
    public static boolean isEditor;  //底部布局的UI状态，是否隐藏
    /**
     * Keys are the date strings set by addPhone ("yyyy/MM/dd" or "0"); values are the number of
     * photos under that date's header, as rebuilt by dirAddFile.
     */
    public Map<String, Integer> dirMap;//目录和文件个数
    public ImageView mPhto_upload;
    private Uri mImageUri;    //图片URL
    /**
     * ACache key for the sorted, header-free list that addPhone stores and initData reads back
     * when there is no server URL.
     */
    private String RxCachePhoto = "Acache/photo";
    private ACache mCache;
    /**
     * PhotoList holds the raw result of listPhoto; data is the current adapter selection; mList is
     * the display list with headers; mDirList holds only the header entries; mMovelist holds the
     * photos that moveToPrivacy removes locally.
     */
    private List<DavResource> PhotoList, data, mList, mDirList, mMovelist;  //数据集合

    /**
     * 滚动状态监听
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Sets the shared RequestConstant.isMoving flag for every state other than idle, and on
        // idle clears it and redraws the whole grid.
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RequestConstant.isMoving = false;
                mAdapter.notifyDataSetChanged();
            } else {
                RequestConstant.isMoving = true;

            }

            if (!moving && readyMove) {

                // Turns adapter position 50 into a child index relative to the first visible item,
                // then scrolls by that child's top so its row lines up with the top edge. Example:
                // first visible position 44 gives child index 6.
                View view = recyclerView.getChildAt(50 - manager.findFirstVisibleItemPosition());
                int top = view.getTop();
                recyclerView.smoothScrollBy(0, top);

                moving = true;
                readyMove = false;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView != null && recyclerView.getChildCount() != 0) {

                    recyclerView.getChildAt(0).getTop();

            }

        }
    };

    /**
     * Tracks what the select-all button does on its next tap: true selects everything, false
     * clears the selection. The cancel and action handlers reset it to true.
     */
    public boolean isFlag = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The widgets must be looked up before lazyLoad runs, because initData and initListener
        // use these fields right away.
        View photoView = View.inflate(getActivity(), R.layout.photo_content, null);
        recyclerView = photoView.findViewById(R.id.recyclerView);
        rl_calcel = photoView.findViewById(R.id.rl_calcel);
        mRg_editor = photoView.findViewById(R.id.rg_editor);
        mIv_file_select = photoView.findViewById(R.id.fl_file_select);
        mTv_select = photoView.findViewById(R.id.tv_select);
        mRb_download = photoView.findViewById(R.id.rb_download);
        mRb_upload = photoView.findViewById(R.id.rb_upload);
        mRb_delete = photoView.findViewById(R.id.rb_delete);
        mRb_ssk_moveto_privacy = photoView.findViewById(R.id.rb_ssk_moveto_privacy);
        mTv_selectsize = photoView.findViewById(R.id.tv_selectsize);
        mFl_calcel = photoView.findViewById(R.id.fl_calcel);
        mIv_refrecn = photoView.findViewById(R.id.iv_refrecn);
        mIv_longclick = photoView.findViewById(R.id.iv_longclick);
        mPhto_upload = photoView.findViewById(R.id.phto_upload);
        mRefreshLayout = photoView.findViewById(R.id.refreshLayout);
        mNoFileLayout = photoView.findViewById(R.id.lv_null);
        instac = this;
        lazyLoad();
        // The guard keeps a re-created view from registering a second time; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return photoView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 懒人加载
     */
    @Override
    protected void lazyLoad() {
        // isVisible comes from the base class; while the page is not visible, neither data nor
        // listeners are set up here.
        if (!isVisible) {
            return;
        } else {
            initData();
            initListener();
        }

    }

    private void addData() {
        // initData starts a fresh load only while this flag is true, and mHandler sets it back
        // after handling any message, so this keeps initData from starting a second load on top of
        // this one.
        RequestConstant.isPhotoPrepared = false;
        showloadDialog(getActivity());
        try {
            // A new queue with 3 threads is created on every call and stopped when its request finishes.
            RequestQueue mRequestQueue = NoHttp.newRequestQueue(3);
            // Drops "/webdav" from the server URL and appends the endpoint. Example: "base/webdav"
            // becomes "base/GET_FLAGS_PHOTO".
            Request<String> mRequest = NoHttp.createStringRequest(RequestConstant.SuccessUrl.replace("/webdav", "") + "/GET_FLAGS_PHOTO", RequestMethod.POST);
            // Forces a live request, so a stale cached response can never stand in for the current
            // photo set.
            mRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
            mRequestQueue.add(0, mRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Any status other than 200 is handled like a failure: message 2 clears the
                    // list.
                    if (response.responseCode() == 200) {
                        mResources = new ArrayList<>();
                        try {
                            // Parsing and addPhone run on a plain worker thread so the response
                            // callback returns quickly; results reach the UI only through
                            // mHandler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.get().toString());
                                        XLog.tag("initData_new").i("jsonObject:" + jsonObject.toString());
                                        // Expects "files" to hold objects with n (path), t (type),
                                        // d (date text) and l (length), and "del_files" to hold
                                        // the paths of entries that must be hidden.
                                        JSONArray files = jsonObject.getJSONArray("files");
                                        JSONArray del_files = jsonObject.getJSONArray("del_files");
                                        for (int i = 0; i < files.length(); i++) {
                                            JSONObject obj = new JSONObject(files.get(i).toString());
                                            String href = obj.getString("n");
                                            String name = DavFileUtils.getFileName(href);
                                            //过滤以$或.开头的文件
                                            if (name.startsWith("$") || name.startsWith(".")) {
                                                continue;
                                            }
                                            boolean deleteFlag = false;
                                            // Each file is compared with every entry of del_files,
                                            // so the work grows with the product of the two array
                                            // lengths.
                                            for (int j = 0; j < del_files.length(); j++) {
                                                if (del_files.get(j).toString().equals(href)) {
                                                    deleteFlag = true;
                                                    break;
                                                }
                                            }

                                            if (deleteFlag) {
                                                continue;
                                            }

                                            //File
                                            String t = obj.getString("t");
                                            // Only entries of type "f" are kept; other entries are
                                            // skipped.
                                            if (!t.equals("f"))
                                                continue;

                                            if (!FileUtils.isPicture(href))
                                                continue;

                                            String time = obj.getString("d");
                                            long size = obj.getLong("l");
                                            // The d value fills both time arguments; addPhone
                                            // later replaces the time with a date taken from the
                                            // file name.
                                            DavResource mDavResource = new DavResource(href, time, time, t, size);
                                            // The resource's href becomes the absolute URL, server
                                            // base plus the relative path.
                                            mDavResource.setHref(new URI(RequestConstant.getUrl() + href));
                                            // Drops the first six characters of the path; for a
                                            // path such as /sda1/DCIM/a.jpg that leaves
                                            // DCIM/a.jpg. A shorter path throws, which the catch
                                            // below turns into message 2. addPhone later replaces
                                            // this thumbnail path with one derived from the href.
                                            String thumbnailsPath = href.substring(6, href.length());
                                            mDavResource.setThumbnailsPath(RequestConstant.getUrl_thumbnail() + thumbnailsPath);
                                            mResources.add(mDavResource);
                                        }

                                        // Called on this worker thread; addPhone does not touch
                                        // views and hands its result to mHandler.
                                        addPhone(mResources);

                                    } catch (Exception e1) {
                                        // A JSON, URI or substring error empties the grid through
                                        // message 2 instead of showing partial data.
                                        XLog.tag("initData_new").i("Exception:" + e1.getMessage());
                                        mHandler.sendEmptyMessage(2);
                                        dismissloadZDialog();
                                        e1.printStackTrace();
                                    }


                                }
                            }).start();


                        } catch (Exception e) {
                            dismissloadZDialog();
                            e.printStackTrace();
                        }


                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                    // A failed request clears the list just like a non-200 response.
                    mHandler.sendEmptyMessage(2);
                    dismissloadZDialog();

                }

                @Override
                public void onFinish(int what) {
                    // Runs after both success and failure, so each per-call queue is stopped once
                    // its only request ends.
                    mRequestQueue.stop();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {

        mCache = ACache.get(getActivity());
        // The move-to-privacy button appears only when the privacy space is on and a privacy
        // password has been set.
        if (RequestConstant.isPrivacySpace && !("").equals(RequestConstant.privacy_pwd)) {

            mRb_ssk_moveto_privacy.setVisibility(View.VISIBLE);
        } else {
            mRb_ssk_moveto_privacy.setVisibility(View.GONE);
        }
        // 初始化视图布局
        initRecycler();

        // 未连接服务器时读取缓存
        if (RequestConstant.SuccessUrl.equals("")) {

            List<DavResource> resourceList = mCache.getDavResourcesLit(RxCachePhoto);
            if (resourceList == null) {
                mHandler.sendEmptyMessage(0);
                return;
            } else {
                // The cached list was sorted before it was stored, so dirAddFile can group it
                // directly; dirAddFile also rebuilds dirMap and mDirList.
                mList = dirAddFile(resourceList);
                mAdapter.setData(mList, dirMap);
            }
        } else {
            // The dialog is shown whenever the list is empty, even when no load starts here; if a
            // load is already running, its handler message dismisses it.
            if (mList.size() == 0) {
                // 图片数据准备中
                showloadDialog(getActivity());
            }
            // A new load starts only when nothing is shown and no other load is in progress.
            if (mList.size() == 0 && RequestConstant.isPhotoPrepared) {
                XLog.tag("initData_new").i("initData photo数据加载");
                XLog.tag("initData_new").i("chip_type:" + RequestConstant.chip_type);

                // Chooses between the single JSON endpoint and the older two-task WebDAV sequence.
                if (RequestConstant.isNewVersions()) {
                    addData();

                } else {
                    RequestPhotoList mRequestPhotoList = new RequestPhotoList(true);
                    mRequestPhotoList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    private void initRecycler() {
        // Four columns; the span lookup below lets header rows take all four.
        manager = new GridLayoutManager(getActivity(), 4);
        // 关闭item预取
        manager.setItemPrefetchEnabled(false);
        // mList and dirMap are created once and reused, so the adapter and the other methods keep
        // working on the same objects.
        if (mList == null) mList = new ArrayList<>();
        if (dirMap == null) dirMap = new HashMap<>();
        mAdapter = new AllPhotoGridAdapter(getActivity(), mList, dirMap);
        // 设置时间item为跨越满行，文件为跨越单行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // View type 1 is a header row. Example: a date with five photos takes one
                // full-width header row and then two photo rows (four plus one).
                if (mAdapter.getItemViewType(i) == 1) {
                    return 4;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnScrollListener(onScrollListener);

        mAdapter.setOnClickItemListener(new OnItemListener<DavResource>() {
            @Override
            public void onClickItem(DavResource davResource, int position) {
                // Outside edit mode a tap opens the photo; in edit mode it toggles the item's
                // selection.
                if (!isEditor) {
                    if (showNoNetUI(getActivity(), false)) return;
                    // The "Photoplayer" preference picks the FileUtils opener; otherwise the
                    // built-in viewer gets the full list.
                    boolean mPhotoplayer = (Boolean) SPUtils.getParam(getActivity(), "Photoplayer", false);
                    if (mPhotoplayer) {
                        new FileUtils().OpenPhoto(getActivity(), null, mList.get(position).getHref().toString());
                    } else {

                        // Header entries are left out, so indexes in srcEntries differ from grid
                        // positions; the viewer is given currentSrcUrl to find the photo to start
                        // on.
                        List<ImageBean> srcEntries = new ArrayList<>();
                        for (int j = 0; j < mList.size(); j++) {
                            DavResource resource = mList.get(j);
                            if (!resource.isDirectory()) {
                                ImageBean entity = new ImageBean();
                                entity.setThumbnails(true);
                                entity.setThumbnailsUrl(resource.GetThumbnailsPath());
                                entity.setLocalThumbnail(resource.getLocalThumbnailsPath());
                                entity.setSrcUrl(resource.getHref().toString());
                                srcEntries.add(entity);
                            }
                        }
                        String currentSrcUrl = mList.get(position).getHref().toString();
                        //intoShowImage
                        JumpLogic.intoShowImage(getActivity(), "PhotoAllFragment",
                                srcEntries,
                                currentSrcUrl,
                                0);
                    }
                } else {
                    // Toggles the item, redraws only that position with the item as payload, and
                    // then recounts the selection for the title.
                    boolean is_check = !davResource.getIs_Check();//取反

                    davResource.setIs_Check(is_check);
                    mAdapter.notifyItemChanged(position, davResource);
                    mTv_selectsize.setText(getActivity().getResources().getString(R.string.selected_file) + mAdapter.getSelect().size() + getActivity().getResources().getString(R.string.selected_file_right));
                }
            }

            @Override
            public void onLongClickItem(DavResource davResource, int position) {
                // A long press while editing leaves edit mode; otherwise it enters edit mode with
                // nothing selected.
                if (isEditor) {
                    setUIEditor(false);
                    return;
                }

                setUIEditor(true);
                setAllSelect(false);
                mTv_selectsize.setText(getActivity().getResources().getString(R.string.selected_file) + mAdapter.getSelect().size() + getActivity().getResources().getString(R.string.selected_file_right));

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImage(ImageDelete.PhotoAllDeleteBigPhoto bean) {

        // Handles a removal reported by the large-photo viewer: finds the first entry whose URL
        // matches and removes it locally through moveToPrivacy. With no match, mMovelist stays
        // empty and only the edit-mode reset and the adapter refresh take place.
        mMovelist = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {

            if (bean.getSrcUrl().equals(mList.get(i).getHref().toString())) {

                DavResource davResource = mList.get(i);
                mMovelist.add(davResource);
                break;
            }
        }

        moveToPrivacy();


    }

    /**
     * Updates only local state: it removes the photos in mMovelist from mList and adjusts the
     * header counts and header rows. It sends nothing to the server.
     */
    public void moveToPrivacy() {

        if (isEditor) {
            setUIEditor(false);
            isEditor = false;//取消编辑模式
            setAllSelect(false);
        }


        // Kept in step with mDirList as headers are removed, so the inner loop never reads past
        // the shrinking list.
        int mDirCount = mDirList.size();
        // dirMap.get is unboxed into an int, so every moved photo must have a time that dirAddFile
        // counted; items taken from mList meet this.
        for (int i = mMovelist.size() - 1; i >= 0; i--) {

            DavResource resource = mMovelist.get(i);

            int dirNum = 0;


            // Example: a date with three photos is stored back as 2; a date with one photo reaches
            // 0, so its header is removed and the date is marked -1.
            dirNum = dirMap.get(resource.getTime());
            mList.remove(resource);
            if (--dirNum == 0) {
                for (int j = 0; j < mDirCount; j++) {
                    DavResource item = mDirList.get(j);
                    if (item.getTime().equals(resource.getTime())) {
                        mList.remove(item);
                        mDirList.remove(item);
                        mDirCount--;
                        break;
                    }
                }
                // 标记为待移除的目录
                dirMap.put(resource.getTime(), -1);
            } else if (dirNum > 0) {
                dirMap.put(resource.getTime(), dirNum);
            }
        }

        // The -1 marker stays put for later photos of the same date, since -1 decremented is
        // neither zero nor positive. Marked entries are then removed here through the iterator,
        // which avoids a concurrent-modification error.
        for (Iterator<Map.Entry<String, Integer>> it = dirMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            if (entry.getValue() == -1) {
                it.remove();
            }
        }


        // Passes the same updated mList and dirMap back to the adapter.
        mAdapter.setData(mList, dirMap);
    }

    @Override
    protected void deleteListUpdate(List<DavResource> mListPath) {

    }

    //顶部删除上传下载按钮注册点击监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Cancel leaves edit mode, clears the selection and resets the select-all toggle.
            case R.id.fl_calcel:
                setUIEditor(false);
                setAllSelect(false);
                isEditor = false;
                isFlag = true;
                break;
            case R.id.fl_file_select:
                // Applies the current toggle, flips it for the next tap, and shows the count
                // reported by the adapter.
                setAllSelect(isFlag);
                isFlag = !isFlag;
                mTv_selectsize.setText(getResources().getString(R.string.selected_file) + mAdapter.getSize() + getResources().getString(R.string.selected_file_right));
                break;
            case R.id.rb_download:
                // When the no-network check reports true, edit mode ends and nothing is
                // downloaded.
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                data = mAdapter.getSelect();
                if (data.size() == 0) {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.no_select_download));
                    return;

                }
                // When UploadUtils.CheckNet returns true, the download is cancelled with a toast
                // and edit mode ends.
                if (UploadUtils.CheckNet(getActivity())) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.cancel_download_flag));
                    setUIEditor(false);
                    isFlag = true;
                    dismissloadZDialog();

                } else {
                    // The selected items go to DownloadAllTask on the shared thread pool, and edit
                    // mode ends right away.
                    DownloadAllTask downloadAllTask = new DownloadAllTask(data, getActivity());
                    downloadAllTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    setUIEditor(false);
                    isFlag = true;
                }

                break;
            case R.id.rb_upload:
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                // Opens the upload picker aimed at the "/Upload/" folder; this needs no selection.
                JumpLogic.intoUpPhoto(getActivity(), "/Upload/");
                setUIEditor(false);
                setAllSelect(false);
                isFlag = true;
                break;
            case R.id.rb_delete:
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                data = mAdapter.getSelect();
                if (data.size() == 0) {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.no_select_download));
                    return;
                }
                //确定删除文件弹框
                CustomDialog mDeteleDialog = new CustomDialog(getActivity());
                mDeteleDialog.setTitle(getResources().getString(R.string.sure_delete));
                mDeteleDialog.setOnNegativeListener();
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If external storage is not mounted, the dialog stays open and nothing is
                        // deleted.
                        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
                            return;
                        }
                        // 判断是全选还是单选
                        if (data.size() == mList.size() - dirMap.size()) {
                            isAllSelect = true;
                        } else {
                            isAllSelect = false;
                        }
                        // 删除文件
                        DeletePhoto mDeletePhoto = new DeletePhoto(data, isAllSelect);
                        mDeletePhoto.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mDeteleDialog.dismiss();
                        setUIEditor(false);
                        setAllSelect(false);
                        isFlag = true;

                    }
                });
                mDeteleDialog.show();

                break;
            case R.id.rb_ssk_moveto_privacy:


                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                data = mAdapter.getSelect();
                if (data.size() == 0) {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.no_select_download));
                    return;

                }
                // Only photos are collected; the shared RequestConstant.mRemoveFile is handed to
                // the move task, while mMovelist is what moveToPrivacy later removes from the
                // grid.
                mMovelist = new ArrayList<>();
                RequestConstant.mRemoveFile = new ArrayList<DavResource>();

                for (int i = 0; i < data.size(); i++) {
                    DavResource resource = data.get(i);
                    if (!resource.isDirectory()) {


                        RequestConstant.mRemoveFile.add(resource);
                        mMovelist.add(resource);
                    }
                }


                // Moves the photos to "/sda1/.PrivateFolder" on the thread pool, tagging the
                // request with "tab_photo".
                new RequestMoveAsyncTask(getActivity(), "tab_photo", "/sda1/.PrivateFolder", RequestConstant.mRemoveFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                setUIEditor(false);

                break;

        }
    }

    /**
     * 是否选中
     *
     * @param isSelect
     */
    public void setAllSelect(boolean isSelect) {
        // Keeps the adapter's selection and the button label in step: selecting all shows the
        // "select none" label, and clearing shows "check all".
        if (isSelect) {
            mAdapter.setAllSelect(true);
            mTv_select.setText(getActivity().getResources().getString(R.string.select_none));
        } else {
            mAdapter.setAllSelect(false);
            mTv_select.setText(getActivity().getResources().getString(R.string.check_all));
        }
    }

    /**
     * 添加照片
     *
     * @param resource
     */
    public void addPhone(List<DavResource> resource) {
        // Builds each photo's date from its file name, sorts, caches, then hands the sorted list
        // to mHandler as message 1, which groups it under date headers. It may run off the main thread, so
        // the adapter is only touched in the handler.
        XLog.tag("initData_new").i("photoList:"+resource.size());
        try {

            // An empty result goes to message 3, which clears both the list and the counts.
            if (resource.size() == 0) {
                mHandler.sendEmptyMessage(3);
                return;
            }

            List<DavResource> mDateResource = new ArrayList<>();

            for (int i = 0; i < resource.size(); i++) {
                String time = "0";
                DavResource mDavResource = resource.get(i);
                String name = mDavResource.getName();
                // Adding the prefix gives names without it the same split layout as camera names.
                if (!name.contains("IMG_")) {
                    name = "IMG_" + name;
                }
                // The date comes from the second underscore-separated part. Example:
                // "IMG_12345678_x.jpg" gives "1234/56/78"; "abc.jpg" becomes "IMG_abc.jpg", has
                // only two parts and keeps time "0".
                String[] sourceStrArray = name.split("_");
                if(sourceStrArray !=null && sourceStrArray.length >2) {

                    String data = sourceStrArray[1];
                    // The part needs at least eight characters and digits only; only its first
                    // eight digits are used.
                    if (data.length() > 7 && isNumeric(data)) {
                        time = data.toString().substring(0, 4) + "/" + data.toString().substring(4, 6) + "/" + data.toString().substring(6, 8);
                    }
                }
                // Replaces the time read from the server, so grouping follows file names and not
                // server dates.
                mDavResource.setTime(time);
                mDavResource.setUrlPath(mDavResource.getHref().toString());
                mDavResource.setThumbnailsPath(FileUtils.getThumbnailsPath(mDavResource.getHref().toString()));
                mDavResource.setLocalThumbnailsPath(FileUtils.getLocalThumbnailsPath(mDavResource.getHref().toString()));
                mDavResource.setThumbnails(true);
                mDateResource.add(mDavResource);
            }
            //排序list
            Collections.sort(mDateResource, new YMComparator());

            LogUtils.d("TAG", "----最终数目----" + mResources.size());
            // The list is cached before headers are added; reading it back runs dirAddFile again.
            mCache.put(RxCachePhoto, mDateResource);

            // dirAddFile needs equal times adjacent, so the handler runs it on the sorted list.
            Message message = new Message();
            message.obj = mDateResource;
            message.what = 1;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Matches only when every character is a digit; an empty string also matches, but addPhone's
     * length check never passes one in.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Expects a list already sorted so that equal times are adjacent. Example: times A, A, B give
     * [header A, p1, p2, header B, p3] with dirMap {A=2, B=1}. dirMap is cleared and mDirList
     * replaced on every call.
     */
    private List<DavResource> dirAddFile(List<DavResource> oldLit) {
        dirMap.clear();
        mDirList = new ArrayList<>();
        List<DavResource> newList = new ArrayList<>();
        int num = 0;
        int lastIndex = 0;
        for (int i = 0; i < oldLit.size(); i++) {
            DavResource old = oldLit.get(i);

            // Compares with the first item of the current group; in a sorted list that is the same
            // as comparing with the previous item.
            if (i != 0 && oldLit.get(lastIndex).getTime().equals(old.getTime())) {

                newList.add(old);
                ++num;
            } else {
                try {
                    // 为每个日期插入一个目录项
                    DavResource mDavResource = new DavResource(old.getTime(), "httpd/unix-directory", "");
                    mDavResource.setTime(old.getTime());
                    newList.add(mDavResource);
                    newList.add(old);
                    mDirList.add(mDavResource);
                    lastIndex = i;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                num = 1;
            }

            // Written on every pass, so the last write for a date holds its final photo count.
            dirMap.put(old.getTime(), num);
        }
        return newList;
    }

    /**
     * 图片资源异步加载
     */
    public class RequestPhotoList extends BaseAsyncTask {
        /**
         * True when started from initData, which shows the loading dialog; refresh passes false
         * because its own indicator is already showing.
         */
        private final boolean isNull;
        private Sardine mSardine;

        public RequestPhotoList(boolean isNull1) {
            isNull = (Boolean) isNull1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            RequestConstant.isPhotoPrepared = false;
            // The client and an empty PhotoList are set up on the main thread before the
            // background work begins.
            mSardine = SardineFactory.begin();
            PhotoList = new ArrayList<>();
            if (isNull) {
                showloadDialog(getActivity());
            }
            LogUtils.d("TAG", "图片请求开始1");
        }

        @Override
        protected Object doInBackground(Object[] mObjects) {
            try {
                // Lists photos at the server URL; the status callback is left empty.
                PhotoList = mSardine.listPhoto(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine statusLine) {
                    }
                }, RequestConstant.SuccessUrl);
            } catch (Exception e) {
                // On failure message 0 shows the no-network view, and because PhotoList is still
                // the empty list set up beforehand, onPostExecute then posts message 2 as well.
                mHandler.sendEmptyMessage(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            LogUtils.d("TAG", "----请求结束1");
            // Only a non-empty listing moves on to the deletion list; the two tasks always run in
            // this order.
            if (PhotoList == null || PhotoList.size() == 0) {
                mHandler.sendEmptyMessage(2);
            } else {
                RequestDeleteList mDeleteList = new RequestDeleteList();
                mDeleteList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Message codes: 0 clears the list and counts and shows the no-network view; 1 groups the
     * sorted list in obj and shows it; 2 clears the list but keeps dirMap; 3 clears both for an empty result.
     * After every code, loading is marked finished and the dialog dismissed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:

                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    if (dirMap == null) {
                        dirMap = new HashMap<>();
                    }
                    mList.clear();
                    dirMap.clear();
                    mAdapter.setData(mList, dirMap);
                    showNoNetUI(getActivity(), true);
                    break;

                case 1:
                    // Grouping happens here, on the handler's thread, and also rebuilds dirMap and
                    // mDirList.
                    List<DavResource> all_photo = dirAddFile((List<DavResource>) message.obj);
                    XLog.tag("initData_new").i("显示图片 List--" + all_photo.size());
                    recyclerView.setVisibility(View.VISIBLE);
                    if (mAdapter == null) {
                        mAdapter = new AllPhotoGridAdapter(getActivity(), all_photo, dirMap);
                        recyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setData(all_photo, dirMap);

                    }
                    // mList keeps its identity and receives a copy of the grouped list, so the
                    // methods that hold on to mList see the new entries.
                    mList.clear();
                    mList.addAll(all_photo);
                    // The key has a trailing space and must match the one written when the
                    // long-click guide is closed. Until then the refresh guide appears after every
                    // load, with images chosen by system language.
                    boolean isFirst = (boolean) SPUtils.getParam(getActivity(), "isFirst ", false);
                    if (!isFirst) {
                        mIv_refrecn.setVisibility(View.VISIBLE);
                        if (isLunarSetting()) {
                            mIv_refrecn.setBackgroundResource(R.mipmap.refrecn);
                            mIv_longclick.setBackgroundResource(R.mipmap.longclickcn);
                        } else {
                            mIv_refrecn.setBackgroundResource(R.mipmap.refreshenglish);
                            mIv_longclick.setBackgroundResource(R.mipmap.longclick);
                        }

                    }

                    break;

                case 2:
                    mList.clear();
                    if (mAdapter == null) {
                        mAdapter = new AllPhotoGridAdapter(getActivity(), mList, dirMap);
                        recyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setData(mList, dirMap);
                    }
                    break;
                case 3:
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    if (dirMap == null) {
                        dirMap = new HashMap<>();
                    }
                    mList.clear();
                    dirMap.clear();
                    mAdapter.setData(mList, dirMap);

                    break;

            }

            // Runs after every code, allowing initData to start another load later.
            RequestConstant.isPhotoPrepared = true;
            dismissloadZDialog();

        }
    };

    /**
     * Second stage of the older load path: fetches the server's deletion list, removes those
     * entries from the photo listing and passes the rest to addPhone.
     */
    public class RequestDeleteList extends BaseAsyncTask {

        private Sardine mSardine;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtils.d("TAG", "请求删除开始2");
            mSardine = SardineFactory.begin();

        }

        @Override
        protected Object doInBackground(Object[] mObjects) {
            try {
                // An error is only printed, so mDeleteList keeps whatever the previous load left
                // in it.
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
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            LogUtils.d("TAG", "---请求结束2---");
            try {

                // Keeps only entries whose names FileUtils.isPicture accepts.
                List<DavResource> mFormat = new ArrayList<>();
                for (int index = 0; index < PhotoList.size(); index++) {
                    DavResource mDavResource = PhotoList.get(index);
                    if (FileUtils.isPicture(mDavResource.getName())) {
                        mFormat.add(mDavResource);
                    }

                }
                mResources = new ArrayList<>();
                XLog.d("删除列表" + mDeleteList);
                // With no deletion list, every picture is kept.
                if (mDeleteList == null || mDeleteList.isEmpty()) {
                    mResources.clear();
                    mResources.addAll(mFormat);
                } else {
                    // Unwraps the object form into a bare array by removing the prefix and every
                    // "}". Example: {"file":["a","b"]} becomes ["a","b"].
                    if (mDeleteList.contains("\"file\":")) {
                        mDeleteList = mDeleteList.replace("{\"file\":", "");
                        mDeleteList = mDeleteList.replace("}", "");
                    }
                    List<String> deletedFormat = new ArrayList<>();
                    JSONArray objArray = new JSONArray(mDeleteList);
                    for (int index = 0; index < objArray.length(); index++) {
                        deletedFormat.add(objArray.get(index).toString());
                    }

                    int deletedFormatSize = deletedFormat.size();
                    int formatSize = mFormat.size();
                    mResources.clear();
                    // The result of SortUtils.sortDeleteList, given both lists and their sizes,
                    // becomes the photo set handed to addPhone.
                    mResources.addAll(SortUtils.sortDeleteList(deletedFormat, mFormat, deletedFormatSize, formatSize));
                }
                addPhone(mResources);

            } catch (JSONException e) {
                XLog.e("  photo request " + e.toString());
                // A malformed deletion list empties the grid through message 2.
                mHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * 异步删除文件
     */
    public class DeletePhoto extends AsyncTask {
        private List<DavResource> data;
        private boolean allSelected;
        /**
         * Obtained on the main thread in onPreExecute and passed to EnterFileUtils.enterFile in
         * the background.
         */
        private UploadManager uploadManager;

        public DeletePhoto(List<DavResource> data, boolean allSelected) {
            this.data = data;
            this.allSelected = allSelected;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloadDialog(getActivity());
            uploadManager = UploadService.getUploadManager(getActivity());
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // The delete call runs only when the firmware version string contains "_";
                // otherwise the grid stays as it is, as after an error.
                if (RequestConstant.CurFirmwareVer.contains("_")) {
                    EnterFileUtils.enterFile(getActivity(), uploadManager, data);
                } else {
                    // The exception is returned, not thrown, so onPostExecute can see it through
                    // the instanceof check.
                    return new UnsupportedOperationException(RequestConstant.CurFirmwareVer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // On an error the dialog closes, but the grid is not changed and no success toast is
            // shown.
            if (object instanceof Exception) {
                dismissloadZDialog();
                return;
            }

            // A full selection clears mList and dirMap outright instead of decrementing counts one
            // by one.
            if (allSelected) {
                //全选时，全部清空数组
                mList.clear();
                dirMap.clear();
            } else {
                //单选只移除对应集合成员
                int mPhotoCount = data.size();
                // Same bookkeeping as moveToPrivacy: decrement each photo's date count, drop
                // headers that reach zero, mark their dates -1, and remove the marked entries
                // afterwards.
                int mDirCount = mDirList.size();
                for (int i = mPhotoCount - 1; i >= 0; i--) {

                    DavResource resource = data.get(i);
                    int dirNum = dirMap.get(resource.getTime());
                    mList.remove(resource);
                    if (--dirNum == 0) {
                        for (int j = 0; j < mDirCount; j++) {
                            DavResource item = mDirList.get(j);
                            if (item.getTime().equals(resource.getTime())) {
                                mList.remove(item);
                                mDirList.remove(item);
                                mDirCount--;
                                break;
                            }
                        }
                        // 标记为待移除的目录
                        dirMap.put(resource.getTime(), -1);
                    } else if (dirNum > 0) {
                        dirMap.put(resource.getTime(), dirNum);
                    }
                }

                for (Iterator<Map.Entry<String, Integer>> it = dirMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Integer> entry = it.next();
                    if (entry.getValue() == -1) {
                        it.remove();
                    }
                }
            }
            // The success toast is shown only on this non-error path.
            mAdapter.setData(mList, dirMap);
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.delete_success));
            dismissloadZDialog();
        }
    }

    /**
     * 设置底部logo和图片顶部隐藏和显示的UI操作
     *
     * @param isEditor
     */
    public static void setUIEditor(boolean isEditor) {
        // Works through the static fields, so it affects the views of the most recently created
        // fragment. Entering edit mode hides the tabs in MainACtivity and FileFragment and turns
        // off paging so a swipe cannot leave the page; leaving restores both.
        PhotoAllFragment.isEditor = isEditor;
        if (isEditor) {
            //设置底部图标layout显示
            mAdapter.setLongClick(true);
            mRg_editor.setVisibility(View.VISIBLE);
            rl_calcel.setVisibility(View.VISIBLE);
            //设置顶部Tab和图标的显示与隐藏
            MainACtivity.setTabGone(true);
            FileFragment.setTabGone(true);
            FileFragment.mViewPager.setPagingEnabled(false);
        } else {
            mAdapter.setLongClick(false);
            mRg_editor.setVisibility(View.GONE);
            rl_calcel.setVisibility(View.GONE);
            MainACtivity.setTabGone(false);
            FileFragment.setTabGone(false);
            FileFragment.mViewPager.setPagingEnabled(true);
        }
    }

    /**
     * 初始化监听
     */
    public void initListener() {

        // Added next to the listener installed in initRecycler, so both run. Glide loads pause
        // while dragging or settling and resume once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (getActivity() != null)
                                Glide.with(getActivity()).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:  //1
                    case RecyclerView.SCROLL_STATE_SETTLING:  //2
                        try {
                            if (getActivity() != null)
                                Glide.with(getActivity()).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                XLog.tag("initData_new").i("mList" + mList.size());
                // With more than 2000 entries (headers included) a refresh is refused and reported
                // as failed after 1000 ms.
                if (mList != null && mList.size() > 2000) {
                    refreshLayout.finishRefresh(1000, false);
                } else {
                    // 判断底部布局UI的显示
                    if (isEditor) {
                        setUIEditor(false);
                        isEditor = false;
                        setAllSelect(false);
                    }
                    // 判断网络连接
                    if (showNoNetUI(getActivity(), false)) {
                        refreshLayout.finishRefresh(1000, false);
                        return;
                    } else {
                        // Same choice as initData, but without the loading dialog; the refresh
                        // indicator is closed at once instead of waiting for the load to finish.
                        if (RequestConstant.isNewVersions()) {
                            addData();

                        } else {
                            RequestPhotoList mRequestPhotoList = new RequestPhotoList(false);
                            // The extra false argument reaches doInBackground, which does not read
                            // it.
                            mRequestPhotoList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                        }
                        mRefreshLayout.finishRefresh();
                    }
                }
            }
        });
        //取消按钮注册点击监听事件
        mFl_calcel.setOnClickListener(this);
        //全选按钮注册点击监听事件
        mIv_file_select.setOnClickListener(this);
        //上传下载删除按钮注册点击监听事件
        mRb_download.setOnClickListener(this);
        mRb_upload.setOnClickListener(this);
        mRb_delete.setOnClickListener(this);
        //关闭长按点击监听事件
        mIv_longclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIv_longclick.setVisibility(View.GONE);
                // Writes the same trailing-space key that message 1 reads, so the guides stop
                // appearing after later loads.
                SPUtils.setParam(getActivity(), "isFirst ", true);
            }
        });
        //刷新点击事件监听
        mIv_refrecn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guides appear in order: tapping the refresh guide hides it and shows the
                // long-click guide.
                mIv_refrecn.setVisibility(View.GONE);
                mIv_longclick.setVisibility(View.VISIBLE);
            }
        });

        mRb_ssk_moveto_privacy.setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 means camera permission; only a granted result opens the camera.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddssSSS");
                        Intent captureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // With the pattern yyyyMMddssSSS, the first eight characters are the date
                        // and the rest are seconds and milliseconds, giving
                        // "IMG_yyyyMMdd_ssSSS.jpg", the layout addPhone reads its date from.
                        String time = "IMG_" + simpleDateFormat.format(new Date()).substring(0, 8) + "_" +
                                simpleDateFormat.format(new Date()).substring(8, simpleDateFormat.format(new Date()).length()) + ".jpg";
                        // The target folder is created if it does not exist, so the camera has
                        // somewhere to write the file.
                        File dir = new File(RequestConstant.mUrl + RequestConstant.mFile);
                        if (!dir.exists())
                            dir.mkdirs();
                        File file = new File(dir, time);
                        mImageUri = Uri.fromFile(file);
                        // The path is kept in both mImageUri and RequestConstant.PhotoUrl;
                        // onActivityResult uploads from mImageUri.
                        RequestConstant.PhotoUrl = mImageUri.getPath();
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                mImageUri);
                        // Request code 2 marks the camera capture, though the result handler
                        // checks only resultCode.
                        startActivityForResult(captureIntent, 2);
                    } catch (Exception e) {
                        XLog.e("-----相机权限-----" + e.toString());
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK uploads the file at mImageUri to "/Upload/", whatever the request code.
        if (Activity.RESULT_OK == resultCode) {
            RequestUploadPhotoAsyncTask mPhotoAsyncTask = new RequestUploadPhotoAsyncTask(getActivity(), mImageUri.getPath(), "/Upload/");
            mPhotoAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * 判断系统语言是否为简体或繁体中文
     *
     * @return
     */
    public boolean isLunarSetting() {
        String language = getLanguageEnv();
        // True only for the exact strings "zh-CN" or "zh-TW".
        return language != null && (language.trim().equals("zh-CN") || language.trim().equals("zh-TW"));
    }

    private String getLanguageEnv() {

        // Builds a language tag from the default locale. Example: zh_TW gives "zh-TW", zh_HK gives
        // "zh", pt_BR gives "pt-BR", and en_US gives just "en".
        Locale l = Locale.getDefault();

        String language = l.getLanguage();

        String country = l.getCountry().toLowerCase();

        if ("zh".equals(language)) {

            if ("cn".equals(country)) {

                language = "zh-CN";

            } else if ("tw".equals(country)) {

                language = "zh-TW";

            }

        } else if ("pt".equals(language)) {

            if ("br".equals(country)) {

                language = "pt-BR";

            } else if ("pt".equals(country)) {

                language = "pt-PT";

            }

        }

        return language;
    }
}
