/*
 * Shows uploads in progress and keeps the list current by polling the UploadManager every 500 ms
 * through a self-rescheduling Handler message (what == 1). On creation it may offer to resume
 * uploads left stopped earlier. Stopped entries are gathered into the shared
 * RequestConstant.tempUpload map, and if the user agrees, the Resume task resumes them all in the
 * background. Each path out of initData, and each tap on an item, ends by starting the polling
 * again. Calling removeMessages(1) before a restart keeps a second polling chain from forming, and
 * onDestroyView stops polling.
 */
package com.elnenix.sskcloud.ui.pager.loadlist;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.adapter.RecycleUploadAdapter;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.widght.dialog.NoFinishDialog;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.List;
import java.util.Map;

public class UploadFragment extends BaseFragment {
    private RecyclerView mLv_uploadList;

    private UploadManager uploadManager;
    private List<UploadInfo> mList;
    private RecycleUploadAdapter mRecycleAdapter;

    /**
     * Bound to the looper of the thread that creates the fragment. Message 1 re-reads the
     * uploading list, updates the adapter and posts itself again after 500 ms, so it repeats until
     * removeMessages(1) is called.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://页面定时刷新
                    mList = uploadManager.getUploadingList();
                    mRecycleAdapter.setData(mList);
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View findView() {
        View view = View.inflate(getActivity(), R.layout.fragment_upload, null);
        mLv_uploadList = (RecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void initView() {
        mLv_uploadList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initData() {
        uploadManager = UploadService.getUploadManager(getActivity());
        mList = uploadManager.getUploadingList();

        mRecycleAdapter = new RecycleUploadAdapter(getActivity(), uploadManager, mList);// 初始化数据为本地存在的上传列表
        mLv_uploadList.setAdapter(mRecycleAdapter);

        // The resume prompt is considered only when the stored isUploadStop flag is true (it
        // defaults to false) and RequestConstant.SuccessUrl is non-empty. Resuming by tap or
        // through Resume sets the flag back to false.
        FragmentActivity activity = getActivity();
        //1.判断之前列表中是否由需要恢复的任务
        if ((Boolean) SPUtils.getParam(activity, "isUploadStop", false) && !RequestConstant.SuccessUrl.equals("")) {
            //2.将列表中的需要恢复的任务取出来
            for (int i = 0; i < mList.size(); i++) {
                UploadInfo info = mList.get(i);
                // tempUpload is keyed by upload URL and may still hold entries from an earlier
                // pass. A stopped item is added only when its URL is not yet a key, so existing
                // entries are never overwritten.
                UploadInfo tempInfo = RequestConstant.tempUpload.get(info.getUpUrl());
                if (tempInfo == null) {
                    if (mList.get(i).isStop()) {
                        RequestConstant.tempUpload.put(info.getUpUrl(), info);
                    }
                }
            }
            //3.弹框是否需要恢复任务
            if (RequestConstant.tempUpload.size() > 0 && mList.size() > 0) {
                // Shown when the map is non-empty, possibly only because of older entries, and the
                // current list is non-empty. Declining starts polling after 1 s. Agreeing cancels
                // pending polls first, because Resume restarts polling itself when it finishes.
                final NoFinishDialog mDeteleDialog = new NoFinishDialog(
                        getActivity());
                mDeteleDialog.setTitle(getResources().getString(R.string.no_finish));
                mDeteleDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //拒绝恢复上传
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                        mDeteleDialog.dismiss();
                    }
                });
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //同意恢复列表中的任务
                        mHandler.removeMessages(1);
                        // Runs on THREAD_POOL_EXECUTOR instead of the default serial executor, so
                        // it does not wait behind other AsyncTasks. It receives the shared map
                        // itself.
                        new Resume(
                                getActivity(), RequestConstant.tempUpload)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mDeteleDialog.dismiss();
                    }
                });
                mDeteleDialog.show();
            } else {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        } else {
            //没有需要恢复的任务，页面继续刷新
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void initListener() {
        mRecycleAdapter.setOnClickItemListener(new OnItemListener<UploadInfo>() {

            @Override
            public void onClickItem(UploadInfo date, int position) {
                // Cancels the pending refresh before sending one immediately. Without this, a
                // second self-rescheduling chain would start and the list would refresh twice as
                // often.
                mHandler.removeMessages(1);
                /**
                 * 已停止或状态为2时点击恢复上传，否则点击后停止上传
                 */
                if (date.isStop() || date.getUploadState() == 2) {
                    SPUtils.setParam(getActivity(), "isUploadStop", false);
                    uploadManager.resumeUpload(date);
                } else {
                    uploadManager.stopUpload(date);
                }
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onLongClickItem(UploadInfo data, int position) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the polling loop, which would otherwise keep updating the adapter after the view
        // is gone.
        mHandler.removeMessages(1);
        super.onDestroyView();
    }

    //恢复上传
    public class Resume extends BaseAsyncTask<Object, Object, Object> {

        /**
         * Used only for the preference write; the waiting dialog uses the fragment's activity.
         */
        private Context context;
        private Map<String, UploadInfo> data;

        public Resume(Context context, Map<String, UploadInfo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog(getActivity());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Clears the stop flag so the resume prompt is skipped next time, then resumes every
            // entry in the map off the main thread.
            SPUtils.setParam(context, "isUploadStop", false);
            uploadManager.resumeUploadAll(data);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissWaitingDialog();
            // Restarts the polling that was cancelled when the user accepted the prompt.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }

    }
}
