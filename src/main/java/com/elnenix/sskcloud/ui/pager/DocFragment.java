/*
 * Shows the document files from the WebDAV server as a RecyclerView tab, with an edit mode for
 * selecting items to delete, download or move to the privacy space. onCreateView binds the views,
 * and lazyLoad runs initData only once they exist and the tab is visible. initData either shows
 * the cached list (when there is no server URL) or starts RequestDocList, which lists the server
 * in the background, keeps only document names, sorts them against the delete list, caches them
 * and feeds the adapter. Edit-mode state and its views are static, so setUIEditor can be called
 * from outside; it also hides the tabs of MainACtivity and FileFragment. Handler message 0 empties
 * the list and shows the no-network UI.
 */
package com.elnenix.sskcloud.ui.pager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.elnenix.sskcloud.ui.adapter.AllDocAdapter;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.ui.base.BasePagerFragment;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.ACache;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.StatusLine;

public class DocFragment extends BasePagerFragment implements View.OnClickListener {
    /**
     * Shared edit-mode flag: item taps toggle selection while it is true. It is written by
     * setUIEditor and by the refresh and cancel handlers.
     */
    public static boolean isEditor;
    /**
     * Static so that the static setUIEditor can reach it; it and the static views below always
     * point at the most recently created instance.
     */
    private static AllDocAdapter mRecycleAdapter;
    private static RadioGroup mRg_editor;
    private static RelativeLayout mRl_cancel;
    public static DocFragment instac;
    public RecyclerView recyclerView;
    public LinearLayout mNoFileLayout;
    private List<DavResource> mList;
    private List<DavResource> mDocList;
    private boolean isPrepared;
    private ACache mCache;
    private RefreshLayout mRefreshLayout;
    /**
     * Key under which the last successfully fetched document list is stored in ACache and read
     * back when there is no server URL.
     */
    private String RxCacheDoc = "Acache/doc";
    private CustomDialog mDeteleDialog;
    private List<DavResource> resList_select;
    /**
     * Result of the server's DeleteList call, which showSortList takes together with the filtered
     * documents.
     */
    private String mDeleteList;
    private FrameLayout mFl_file_select;
    private TextView mTv_select;
    private RadioButton rb_delete;
    private RadioButton rb_download;
    private TextView mTv_selectsize;
    /**
     * True means the next tap on the select area selects everything and false means it clears the
     * selection; it flips after every tap.
     */
    private boolean isAllSelect = true;
    private RadioButton mMusic_rb_upload;
    private RadioButton mRb_ssk_moveto_privacy;
    /**
     * Selection captured when a move to privacy starts, kept so moveToPrivacy can drop those items
     * afterwards.
     */
    private List<DavResource> mMovelist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.music_content, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        mRg_editor = (RadioGroup) view.findViewById(R.id.music_rg_editor);
        mFl_file_select = (FrameLayout) view.findViewById(R.id.fl_file_select);
        mTv_select = (TextView) view.findViewById(R.id.tv_select);
        rb_delete = (RadioButton) view.findViewById(R.id.music_rb_delete);
        rb_download = (RadioButton) view.findViewById(R.id.music_rb_download);
        mMusic_rb_upload = (RadioButton) view.findViewById(R.id.music_rb_upload);
        mRb_ssk_moveto_privacy = (RadioButton) view.findViewById(R.id.rb_ssk_moveto_privacy);
        mTv_selectsize = (TextView) view.findViewById(R.id.tv_selectsize);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mNoFileLayout = (LinearLayout) view.findViewById(R.id.lv_null);
        // Both are set before lazyLoad so that its readiness guard can pass on this first call.
        instac = this;
        isPrepared = true;
        // The upload button is hidden in this tab, although initListener still attaches a click
        // handler to it.
        mMusic_rb_upload.setVisibility(View.GONE);
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Needs the views bound and the tab visible; each call that passes rebuilds the adapter
        // and reattaches the listeners.
        if (!isPrepared || !isVisible) {
            return;
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void deleteListUpdate(List<DavResource> UpdatemRemovemList) {
        // Items are removed one at a time using List.remove equality, and the adapter is refreshed
        // once at the end.
        for (int i = 0; i < UpdatemRemovemList.size(); i++) {
            mList.remove(UpdatemRemovemList.get(i));
        }
        mRecycleAdapter.setData(mList);
    }

    public void moveToPrivacy() {
        // Removes the items saved in mMovelist when the move was started.
        mList.removeAll(mMovelist);
        mRecycleAdapter.setData(mList);
    }

    public void initView() {

    }

    public void initData() {
        mCache = ACache.get(getActivity());
        // Moving to privacy is offered only when the privacy-space flag is on and a privacy
        // password is set.
        if (RequestConstant.isPrivacySpace && !"".equals(RequestConstant.privacy_pwd)) {
            mRb_ssk_moveto_privacy.setVisibility(View.VISIBLE);
        } else {
            mRb_ssk_moveto_privacy.setVisibility(View.GONE);
        }
        initRecycler();
        // An empty SuccessUrl makes the tab fall back to the cached list; on a cache miss, message
        // 0 empties the view and shows the no-network UI.
        if ("".equals(RequestConstant.SuccessUrl)) {
            mList = (List<DavResource>) mCache.getDavResourcesLit(RxCacheDoc);
            if (mList == null) {
                mHandler.sendEmptyMessage(0);
                return;
            }
            mRecycleAdapter.setData(mList);
        } else {
            // A fetch starts only while the list is empty, so returning to the tab keeps the
            // current data; passing true shows the loading dialog.
            if (mList.size() == 0) {
                new RequestDocList(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // A fresh adapter is built on every initRecycler call and replaces the static reference
        // used by setUIEditor.
        mRecycleAdapter = new AllDocAdapter(getActivity(), mList);
        recyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnClickItemListener(new OnItemListener<DavResource>() {
            @Override
            public void onClickItem(DavResource davResource, int postion) {
                // In edit mode a tap flips the item's check and refreshes the "selected N" label;
                // otherwise the file is opened from the server, unless the no-network UI is shown.
                if (isEditor) {
                    davResource.setIs_Check(!davResource.getIs_Check());
                    mRecycleAdapter.setData(mList);
                    mTv_selectsize.setText(getActivity().getResources().getString(R.string.selected_file) + mRecycleAdapter.getSelect().size() + getActivity().getResources().getString(R.string.selected_file_right));
                } else {
                    if (showNoNetUI(getActivity(), false)) {
                        return;
                    }
                    new FileUtils().openNetFile(getActivity(), "SSKCloudTab", "" + davResource.getHref(), davResource.getName(), davResource.getContentLength(), mList, 0);
                }

            }

            @Override
            public void onLongClickItem(DavResource davResource, int postion) {
                // A long press toggles edit mode; entering it also resets the select-all toggle so
                // the first tap on it selects everything.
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
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Edit mode is left before reloading so that no selection is kept across new data.
                if (isEditor) {
                    setUIEditor(false);
                    isEditor = false;
                    setAllSelectUI();
                }
                if (showNoNetUI(getActivity(), false)) {
                    // With no network, the spinner stops after 1000 ms and is marked as failed,
                    // and no request is sent.
                    refreshlayout.finishRefresh(1000, false);
                    return;
                }
                //tab_doc请求
                new RequestDocList(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The spinner is stopped at once here, and onPostExecute calls finishRefresh again
                // when the data arrives.
                refreshlayout.finishRefresh();
            }
        });
        mRl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUIEditor(false);
                isEditor = false;
                setAllSelectUI();

            }
        });
        mFl_file_select.setOnClickListener(this);
        rb_delete.setOnClickListener(this);
        rb_download.setOnClickListener(this);
        mMusic_rb_upload.setOnClickListener(this);
        mRb_ssk_moveto_privacy.setOnClickListener(this);
    }


    /**
     * 设置全选
     */
    public void setAllSelectUI() {
        // Resets the toggle to its select-all state and label; it does not change the adapter's
        // current selection.
        isAllSelect = true;
        mTv_select.setText(getActivity().getResources().getString(R.string.check_all));
    }

    /**
     * Works only after onCreateView has bound the static views and adapter; besides the list it
     * shows or hides the action bar and cancel row and toggles the tabs in MainACtivity and
     * FileFragment.
     */
    public static void setUIEditor(boolean isChecked) {
        DocFragment.isEditor = isChecked;
        if (isChecked) {
            mRecycleAdapter.setLongClick(true);
            mRg_editor.setVisibility(View.VISIBLE);
            mRl_cancel.setVisibility(View.VISIBLE);
            MainACtivity.setTabGone(true);
            FileFragment.setTabGone(true);
            // 编辑状态下禁止ViewPager左右滑动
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
            case R.id.fl_file_select://全选  状态
                // The current flag is passed straight to setAllSelect (true selects all, false
                // clears) and then flipped. For example, the first tap selects all, sets the label
                // to "select none" and leaves isAllSelect false.
                if (isAllSelect) {
                    mRecycleAdapter.setAllSelect(isAllSelect);
                    mTv_select.setText(getActivity().getResources().getString(R.string.select_none));
                } else {
                    mRecycleAdapter.setAllSelect(isAllSelect);
                    mTv_select.setText(getActivity().getResources().getString(R.string.check_all));
                }
                isAllSelect = !isAllSelect;
                mTv_selectsize.setText(getActivity().getResources().getString(R.string.selected_file) + mRecycleAdapter.getSelect().size() + getActivity().getResources().getString(R.string.selected_file_right));
                break;
            case R.id.music_rb_delete://文件删除
                // Without a network, the delete, download and move actions leave edit mode and do
                // nothing else.
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                resList_select = mRecycleAdapter.getSelect();
                resList_select = mRecycleAdapter.getSelect();
                // An empty selection only shows a toast and stays in edit mode so the user can
                // still pick items.
                if (resList_select.size() == 0) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_select_download));
                    return;
                }
                mDeteleDialog = new CustomDialog(getActivity());
                mDeteleDialog.setTitle(getResources().getString(R.string.sure_delete));
                mDeteleDialog.setOnNegativeListener();
                // Confirming starts DeleteTabList in the background and leaves edit mode right
                // away, without waiting for the delete result.
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DeleteTabList(resList_select, mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mDeteleDialog.dismiss();
                        setUIEditor(false);
                    }
                });
                mDeteleDialog.show();
                break;
            case R.id.music_rb_download://下载
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                resList_select = mRecycleAdapter.getSelect();
                if (resList_select.size() == 0) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_select_download));
                    return;
                }
                // When UploadUtils.CheckNet returns true, the download is cancelled with a toast,
                // edit mode ends and any loading dialog is dismissed.
                if (UploadUtils.CheckNet(getActivity())) {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.cancel_download_flag));
                    setUIEditor(false);
                    dismissloadZDialog();
                    return;
                }
                // All selected files go to one DownloadAllTask on the thread pool, and edit mode
                // closes without waiting for it.
                new DownloadAllTask(resList_select, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                setUIEditor(false);
                break;
            case R.id.music_rb_upload: //上传按钮
                // Both the SSK and local paths start at the first storage volume before the local
                // file browser opens.
                RequestConstant.localPathSSK = RequestConstant.volumePaths[0];
                RequestConstant.localPath = RequestConstant.volumePaths[0];
                JumpLogic.intoLocal(getActivity());
                JumpLogic.intoLocal(getActivity());
                setUIEditor(false);
                break;
            case R.id.rb_ssk_moveto_privacy: //移动到隐私空间
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                mMovelist = mRecycleAdapter.getSelect();
                if (mMovelist.size() == 0) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_select_download));
                    return;
                }
                // The selection is also stored in RequestConstant.mRemoveFile and passed to the
                // move task with the "tab_doc" tag and the private folder as target; mMovelist
                // keeps it for moveToPrivacy.
                RequestConstant.mRemoveFile = mMovelist;
                new RequestMoveAsyncTask(getActivity(), "tab_doc", "/sda1/.PrivateFolder", RequestConstant.mRemoveFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                setUIEditor(false);
        }
    }

    /**
     * Message 0 comes both from initData's cache miss and from RequestDocList's background
     * failure, and is handled here through the Handler so the views are touched on its looper
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // mList can still be null here when the cache lookup in initData returned nothing.
                if (mList == null) {
                    mList = new ArrayList<DavResource>();
                }
                mList.clear();
                mRecycleAdapter.setData(mList);
                mRefreshLayout.finishRefresh();
                showNoNetUI(getActivity(), true);
            }
        }
    };


    /**
     * isNull chooses whether a loading dialog is shown while the list loads; isFailed records that
     * the listing threw so the cache is not overwritten.
     */
    public class RequestDocList extends BaseAsyncTask {

        private Sardine mSardine = SardineFactory.begin();
        private final boolean isNull;
        private boolean isFailed;

        @Override
        protected void onPreExecute() {
            // mDocList is reset before the background work starts, so after a failed listing
            // onPostExecute loops over an empty list.
            mDocList = new ArrayList<DavResource>();
            if (isNull) {
                showloadDialog(getActivity());
            }
        }

        public RequestDocList(boolean isNull) {
            this.isNull = isNull;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // The status callback is left empty; only the returned resource list is used.
                mDocList = mSardine.listDoc(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine status) {
                    }
                }, RequestConstant.SuccessUrl);

            } catch (Exception e) {
                isFailed = true;
                // onPostExecute still runs after this and shows the empty result, while isFailed
                // keeps the cached list intact.
                mHandler.sendEmptyMessage(0);

            }
            try {
                // If DeleteList fails, the error is only printed and mDeleteList keeps its
                // previous value.
                mDeleteList = mSardine.DeleteList(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine status) {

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
            // Only entries whose names FileUtils.isDocument accepts are kept, and each gets its
            // href copied into its URL path for later opening.
            List<DavResource> tempDocList = new ArrayList<DavResource>();
            for (int i = 0; i < mDocList.size(); i++) {
                DavResource dr = null;
                String note = null;
                dr = mDocList.get(i);
                note = dr.getName();
                if (FileUtils.isDocument(note)) {
                    dr.setUrlPath(dr.getHref().toString());
                    tempDocList.add(dr);
                }
            }
            mList = showSortList(tempDocList, mDeleteList);
            if (!isFailed) {
                // Only a successful listing is cached, so the offline view in initData shows the
                // last good list.
                mCache.put(RxCacheDoc, mList);
            }
            // Falls back to creating the adapter if none exists yet; otherwise the existing one
            // gets the new list.
            if (mRecycleAdapter == null) {
                mRecycleAdapter = new AllDocAdapter(getActivity(), mList);
                recyclerView.setAdapter(mRecycleAdapter);
            } else {
                mRecycleAdapter.setData(mList);
            }
            mRefreshLayout.finishRefresh();
            // The loading dialog is dismissed whether or not it was shown, ending both the initial
            // load and the refresh path.
            dismissloadZDialog();

        }
    }

}
