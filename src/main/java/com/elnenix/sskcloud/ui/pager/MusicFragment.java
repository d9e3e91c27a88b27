/*
 * Shows the music files of a WebDAV share in a RecyclerView and lets the user select several of
 * them to delete, download, upload or move into a private folder. Loading is lazy: once the view
 * is inflated and the page is visible, the list comes from the ACache entry when no server URL is
 * set. Otherwise a RequestMusicList task lists the server, keeps music names, sorts them and
 * writes them back to the cache. A long press enters an edit mode held in static fields, so the
 * static setUIEditor can switch the selection bar, the host tabs and the pager. Listing failures
 * and an empty cache go through the Handler, which empties the list and shows the no-network view.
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
import com.elnenix.sskcloud.ui.adapter.AllMusicAdapter;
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

public class MusicFragment extends BasePagerFragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    /**
     * Static so that the static setUIEditor can reach it; it holds the adapter of the most recent
     * initRecycler or onPostExecute call.
     */
    private static AllMusicAdapter mRecycleAdapter;
    private static RelativeLayout mRl_cancel;
    /**
     * Bottom action bar (delete, upload, download, move); it is visible only while edit mode is
     * on.
     */
    private static RadioGroup mRg_editor;
    private FrameLayout mFl_file_select;
    private TextView mTv_select;
    private TextView mTv_selectsize;
    private RadioButton rb_delete;
    private RadioButton rb_upload;
    private RadioButton rb_download;
    private RadioButton mRb_ssk_moveto_privacy;
    /**
     * When true, the next tap on the select box selects every item; when false, it clears every
     * item.
     */
    private boolean isAllSelect = true;
    public LinearLayout mNoFileLayout;

    private CustomDialog mDeteleDialog;//删除提示框
    private RefreshLayout mRefreshLayout;
    /**
     * Static edit-mode flag shared with setUIEditor and read by the item click listener to choose
     * between toggling a selection and opening the file.
     */
    public static boolean isEditor = false;
    /**
     * Set once the view is inflated; lazyLoad refuses to run before that because initView and
     * initData touch the views.
     */
    private boolean isPrepared;
    /**
     * mList is the list the adapter shows, mMusicList is the raw server listing of the last
     * request, and resList_select is the selection captured when delete or download was pressed.
     */
    private List<DavResource> mList,
            mMusicList,
            resList_select;//选中的文件
    /**
     * Kept after the move task starts so that moveToPrivacy can later remove exactly these items
     * from mList.
     */
    private List<DavResource> mMovelist;//移动到保险箱
    private ACache mCache;
    /**
     * Publishes the live fragment through a static field so that code outside this class can reach
     * it.
     */
    public static MusicFragment instac;
    /**
     * Raw value returned by DeleteList; it is passed to showSortList together with the filtered
     * music list.
     */
    private String mDeleteList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.music_content, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        mRg_editor = (RadioGroup) view.findViewById(R.id.music_rg_editor);
        mFl_file_select = (FrameLayout) view.findViewById(R.id.fl_file_select);
        mTv_select = (TextView) view.findViewById(R.id.tv_select);
        rb_delete = (RadioButton) view.findViewById(R.id.music_rb_delete);
        rb_upload = (RadioButton) view.findViewById(R.id.music_rb_upload);
        rb_download = (RadioButton) view.findViewById(R.id.music_rb_download);
        mRb_ssk_moveto_privacy = (RadioButton) view.findViewById(R.id.rb_ssk_moveto_privacy);
        mTv_selectsize = (TextView) view.findViewById(R.id.tv_selectsize);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mNoFileLayout = (LinearLayout) view.findViewById(R.id.lv_null);
        // Assigned before lazyLoad so that the static reference is set even when the page is not
        // yet visible.
        instac = this;
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions must hold. Every call that passes rebuilds the adapter and re-registers
        // the listeners, so a later visibility change reloads the page.
        if (!isPrepared || !isVisible) {
            return;
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void deleteListUpdate(List<DavResource> mDeleteList) {
        // Each entry is removed on its own, so an entry that is not in mList is skipped without
        // error.
        for (int i = 0; i < mDeleteList.size(); i++) {
            mList.remove(mDeleteList.get(i));
        }
        mRecycleAdapter.setData(mList);
    }

    /**
     * 从列表中移除已移动到隐私空间的文件
     */
    public void moveToPrivacy() {
        // Depends on mMovelist still holding the selection that was taken when the move button was
        // pressed.
        mList.removeAll(mMovelist);
        mRecycleAdapter.setData(mList);
    }

    public void initData() {

        mCache = ACache.get(getActivity());
        // The move-to-privacy button appears only when the privacy space is on and a privacy
        // password is set.
        if (RequestConstant.isPrivacySpace && !"".equals(RequestConstant.privacy_pwd)) {
            mRb_ssk_moveto_privacy.setVisibility(View.VISIBLE);
        } else {
            mRb_ssk_moveto_privacy.setVisibility(View.GONE);
        }
        // initRecycler runs first so that mList is non-null before the size check in the else
        // branch.
        initRecycler();
        // An empty server URL means there is no live connection, so the cached list is shown
        // instead of a request.
        if ("".equals(RequestConstant.SuccessUrl)) {
            mList = mCache.getDavResourcesLit(RxCacheMusic);
            // There is nothing cached, so message 0 clears the list and shows the no-network view.
            if (mList == null) {
                mHandler.sendEmptyMessage(0);
                return;
            }
            mRecycleAdapter.setData(mList);
        } else {
            // A fetch happens only when the list is still empty, so returning to the page with
            // data already loaded does not reload it; the true argument shows the loading dialog.
            if (mList.size() == 0) {
                new RequestMusicList(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // A new adapter is made on every lazyLoad, and it is bound to the current mList.
        mRecycleAdapter = new AllMusicAdapter(getActivity(), mList);
        recyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnClickItemListener(new OnItemListener<DavResource>() {
            @Override
            public void onClickItem(DavResource item, int position) {
                // In edit mode a tap flips the item's check flag and refreshes the count label,
                // which is built as the selected_file text, then the count, then the
                // selected_file_right text.
                if (isEditor) {
                    item.setIs_Check(!item.getIs_Check());
                    mRecycleAdapter.setData(mList);
                    mTv_selectsize
                            .setText(getActivity().getResources().getString(R.string.selected_file) + mRecycleAdapter
                                    .getSelect
                                            ().size() +
                                            getActivity().getResources().getString(R.string.selected_file_right));
                } else {
                    // Outside edit mode a tap opens the file remotely, but only when showNoNetUI
                    // reports a network.
                    if (showNoNetUI(getActivity(), false)) {
                        return;
                    }
                    new FileUtils().openNetFile(getActivity(), "SSKCloudTab", item.getHref().toString(), item
                            .getName(), item.getContentLength(), mList, 0);
                }
            }

            @Override
            public void onLongClickItem(DavResource item, int position) {
                // A long press toggles edit mode. Entering it resets the select-all label so that
                // the next select tap selects everything.
                if (isEditor) {
                    setUIEditor(false);
                } else {
                    setUIEditor(true);
                    setAllSelectUI();
                    mTv_selectsize
                            .setText(getActivity().getResources().getString(R.string.selected_file) + mRecycleAdapter
                                    .getSelect
                                            ().size() +
                                            getActivity().getResources().getString(R.string.selected_file_right));

                }
            }
        });
    }


    public void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh first leaves edit mode so that the selection bar and the
                // disabled pager do not stay on over a reloaded list.
                if (isEditor) {
                    setUIEditor(false);
                    isEditor = false;
                    setAllSelectUI();
                }
                if (showNoNetUI(getActivity(), false)) {
                    // With no network, the refresh indicator is closed after a 1000 ms delay and
                    // marked as failed.
                    refreshLayout.finishRefresh(1000, false);
                    return;
                }
                // The false argument skips the loading dialog because the pull-refresh header
                // already shows progress.
                new RequestMusicList(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


        mRl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setUIEditor already sets isEditor, so the next line repeats that value;
                // setAllSelectUI then resets the toggle for the next edit session.
                setUIEditor(false);
                isEditor = false;
                setAllSelectUI();
            }
        });

        mFl_file_select.setOnClickListener(this);
        rb_delete.setOnClickListener(this);
        rb_download.setOnClickListener(this);
        rb_upload.setOnClickListener(this);
        mRb_ssk_moveto_privacy.setOnClickListener(this);

    }


    public void setAllSelectUI() {
        isAllSelect = true;
        mTv_select.setText(getActivity().getResources().getString(R.string.check_all));
    }

    /**
     * Static so that code outside the fragment can leave edit mode. It needs onCreateView and
     * initRecycler to have run first, since it dereferences the static views and adapter.
     */
    public static void setUIEditor(boolean isEditors) {
        isEditor = isEditors;
        if (isEditors) {
            mRecycleAdapter.setLongClick(true);
            mRg_editor.setVisibility(View.VISIBLE);
            mRl_cancel.setVisibility(View.VISIBLE);
            // Hides the host activity and FileFragment tabs and turns pager paging off while
            // selecting, so the action bar stays in view; the else branch restores all three.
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
            case R.id.music_rb_delete://删除
                // With no network, edit mode is dropped and no dialog is shown.
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                // The selection is captured here, before the dialog. The confirm handler then
                // deletes this snapshot even if the adapter changes while the dialog is open.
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
                        setUIEditor(false);
                        new DeleteTabList(resList_select, mList).executeOnExecutor(AsyncTask
                                .THREAD_POOL_EXECUTOR);
                    }
                });
                mDeteleDialog.show();
                break;
            case R.id.fl_file_select://全选
                // The label always names the opposite action. For example, with isAllSelect true
                // the tap selects all, the label becomes select_none and the flag becomes false,
                // so the next tap clears all.
                if (isAllSelect) {
                    mRecycleAdapter.setAllSelect(true);
                    mTv_select.setText(getActivity().getResources().getString(R.string.select_none));
                } else {
                    mRecycleAdapter.setAllSelect(false);
                    mTv_select.setText(getActivity().getResources().getString(R.string.check_all));
                }
                isAllSelect = !isAllSelect;
                mTv_selectsize.setText(getActivity().getResources().getString(R.string.selected_file) +
                        mRecycleAdapter.getSelect().size() + getActivity().getResources().getString(R.string
                        .selected_file_right));
                break;

            case R.id.music_rb_upload://上传
                // Upload does not use the selection; it opens the music upload screen for the
                // /Upload/ folder and then leaves edit mode.
                JumpLogic.intoUpMusice(getActivity(), "/Upload/");
                setUIEditor(false);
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

                // When CheckNet returns true, the download is not started and edit mode is exited.
                if (UploadUtils.CheckNet(getActivity())) {
                    //手机网络情况下
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string
                            .cancel_download_flag));
                    setUIEditor(false);
                    dismissloadZDialog();
                    return;
                }
                // Each selected resource is handed to DownloadAllTask on the thread-pool executor,
                // so several tasks can run in parallel.
                new DownloadAllTask(resList_select, getActivity()).executeOnExecutor
                        (AsyncTask.THREAD_POOL_EXECUTOR);
                setUIEditor(false);
                break;

            case R.id.rb_ssk_moveto_privacy:
                if (showNoNetUI(getActivity(), false)) {
                    setUIEditor(false);
                    return;
                }
                mMovelist = mRecycleAdapter.getSelect();
                if (mMovelist.size() == 0) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_select_download));
                    return;
                }
                // The selection is stored in the shared RequestConstant.mRemoveFile for the move
                // task and is also kept in mMovelist for moveToPrivacy.
                RequestConstant.mRemoveFile = mMovelist;
                new RequestMoveAsyncTask(getActivity(), "tab_music", "/sda1/.PrivateFolder", RequestConstant
                        .mRemoveFile).executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR);
                setUIEditor(false);
                break;
        }
    }


    /**
     * Fetches the server listing off the main thread and turns it into the sorted music list shown
     * and cached by this fragment.
     */
    public class RequestMusicList extends BaseAsyncTask {
        /**
         * True on the first load from initData, which shows the blocking loading dialog; false on
         * pull-to-refresh.
         */
        private final boolean isNull;
        private Sardine mSardine;
        /**
         * Set only by the listing catch block; it tells onPostExecute to skip the update.
         */
        private boolean mListFailed;

        public RequestMusicList(boolean isNull) {
            this.isNull = isNull;
            mSardine = SardineFactory.begin();
        }

        @Override
        protected void onPreExecute() {
            // mMusicList is reset here on the main thread. If listMusic throws, onPostExecute
            // leaves the list and cache untouched.
            mMusicList = new ArrayList<>();
            if (isNull) {
                showloadDialog(getActivity());
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                mMusicList = mSardine.listMusic(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine line) {

                    }
                }, RequestConstant.SuccessUrl);
            } catch (Exception e) {
                e.printStackTrace();
                // On a listing failure, message 0 clears the list and shows the no-network UI.
                // onPostExecute still runs after doInBackground returns but keeps the cache as is.
                mListFailed = true;
                mHandler.sendEmptyMessage(0);
            }
            try {

                // Runs even after a listing failure, because a failure in the first try block does
                // not stop this second request.
                mDeleteList = mSardine.DeleteList(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine line) {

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
            if (mListFailed) {
                return;
            }
            // Only names that FileUtils.isMusic accepts are kept. For example, a listing of three
            // entries with one music file yields a one-item list, and that item gets its href
            // copied into the URL path.
            List<DavResource> mLists = new ArrayList<>();
            for (int i = 0; i < mMusicList.size(); i++) {
                DavResource resource = mMusicList.get(i);
                if (FileUtils.isMusic(resource.getName())) {
                    resource.setUrlPath(resource.getHref().toString());
                    mLists.add(resource);
                }
            }

            mList = showSortList(mLists, mDeleteList);

            // The sorted result replaces the cached entry, so a later start with no server URL
            // shows this list.
            mCache.put(RxCacheMusic, mList);
            // The null branch covers the case where the adapter was never created because
            // initRecycler had not run.
            if (mRecycleAdapter == null) {
                mRecycleAdapter = new AllMusicAdapter(getActivity(), mList);
                recyclerView.setAdapter(mRecycleAdapter);
            } else {
                mRecycleAdapter.setData(mList);
            }
            mRefreshLayout.finishRefresh();
            dismissloadZDialog();
        }
    }


    /**
     * ACache key shared by the cache read in initData and the write in onPostExecute.
     */
    private String RxCacheMusic = "Acache/music";

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so message 0 sent
     * from doInBackground runs its UI changes there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // mList can be null here when the cache read in initData returned nothing.
                if (mList == null) {
                    mList = new ArrayList<>();
                }
                mList.clear();
                mRecycleAdapter.setData(mList);
                mRefreshLayout.finishRefresh();
                dismissloadZDialog();
                showNoNetUI(getActivity(), true);
            }
        }
    };

    public void initView() {

    }
}
