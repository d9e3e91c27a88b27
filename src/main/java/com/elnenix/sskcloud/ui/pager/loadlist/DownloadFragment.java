/*
 * Shows in-progress downloads in a ListView. initData takes the shared manager from
 * RequestConstant, sets an empty list and loads the loading list on a background task, then
 * registers on EventBus. After loading, it may start one waiting task or offer to resume stopped
 * ones. Downloading and DownloadFresh events refresh the list unless a resume is running.
 * clearAllDownloading asks for confirmation, then DeleteTask removes the records and the local
 * files.
 */
package com.elnenix.sskcloud.ui.pager.loadlist;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.download.DownloadFresh;
import com.elnenix.sskcloud.download.DownloadInfo;
import com.elnenix.sskcloud.download.DownloadManager;
import com.elnenix.sskcloud.download.DownloadState;
import com.elnenix.sskcloud.download.Downloading;
import com.elnenix.sskcloud.ui.adapter.DownloadAdapter;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载  下载中列表
 */
public class DownloadFragment extends BaseFragment {

    private ListView mLv_downloadList;
    /**
     * Written by DeleteTask's background loop for each entry in turn.
     */
    private File file;
    private File fileTemp;

    private DownloadAdapter mAdapter;
    private DownloadManager downloadManager;
    private List<DownloadInfo> loadingList;
    private CustomDialog mDeteleDialog;
    private CustomDialog mDialog;
    /**
     * Static reference to the latest instance whose initData ran.
     */
    public static DownloadFragment instanc;
    /**
     * True from the resume confirmation until ResumeTask.onPostExecute. While it is set, the event
     * handlers skip refreshing the list.
     */
    private boolean isResume;

    @Override
    public View findView() {
        View inflate = View.inflate(getActivity(), R.layout.fragment_download,null);
        mLv_downloadList = (ListView) inflate.findViewById(R.id.lv_downloadList);
        return inflate;
    }

    @Override
    public void initView() {
        mLv_downloadList.setVisibility(View.VISIBLE);


    }

    @Override
    public void initData() {
        instanc = this;

        // Takes the manager held in RequestConstant rather than looking it up again.
        downloadManager = RequestConstant.mDownloadManager;
        mAdapter = new DownloadAdapter(getActivity(),downloadManager);

        mLv_downloadList.setAdapter(mAdapter);

        // The adapter gets an empty list so it has data before the background load finishes.
        mAdapter.setData(new ArrayList<DownloadInfo>());

        //获取下载列表全部数据
        new RequestListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Unregistered in onDestroy; the check skips a second registration when the view is made again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }
    @Override
    public void initListener() {

    }

    /**
     * 清空所有下载列表
     *
     */
    public void clearAllDownloading() {

        // This local shadows the field. The dialog deletes the list as it was read at this call: a
        // copy, since the manager clears its shared list before DeleteTask walks it.
        List<DownloadInfo> loadingList = new ArrayList<>(downloadManager.getLoadingList());
        // When there are no tasks, a toast shows and no dialog opens.
        if(mAdapter!=null&&loadingList.size()==0){
            ToastUtils.showShort(getActivity(),getResources().getString(R.string.download_list_no_task));
            return;
        }
        mDeteleDialog = new CustomDialog(getActivity());
        mDeteleDialog.setTitle(getResources().getString(R.string.download_list_task_check));
        mDeteleDialog.setOnNegativeListener();
        mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDeteleDialog.dismiss();
                // The dialog closes first, then deletion runs on the pool executor with the copy
                // taken above.
                new DeleteTask(loadingList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        mDeteleDialog.show();

    }

    /**
     * 注意，在用EventBus时，一定要在onDestroy()方法中解除注册，否则监听方法会一直执行。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求获取下载列表全部数据
     */
    public class RequestListTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

            // The waiting dialog opens on the UI thread. onPostExecute dismisses it whether or not
            // the list is empty.
            showWaitingDialog(getActivity());

        }

        @Override
        protected Object doInBackground(Object[] params) {

           // Fills the field that onPostExecute and the resume dialog read.
           loadingList = downloadManager.getLoadingList();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // With an empty list, onPostExecute only dismisses the waiting dialog and the adapter
            // keeps its empty list.
            if (loadingList.size()>0) {

                mAdapter.setData(loadingList);

                String downFile = (String) SPUtils.getParam(getActivity(), "download_file", "");
                // The "download_file" preference acts as a one-time flag. The toast comes from
                // RequestConstant.version (0, 1 or 2; any other value shows none), and the flag is
                // reset to an empty string straight after.
                if(downFile.equals("download_tag")){
                    switch (RequestConstant.version) {
                case 0:
                    ToastUtils.showShort(getActivity(),getActivity().getResources().getString(R.string.download_fileSSK));
                    break;
                case 1:
                    ToastUtils.showShort(getActivity(),getActivity().getResources().getString(R.string.download_fileAir));
                    break;
                case 2:
                    ToastUtils.showShort(getActivity(),getActivity().getResources().getString(R.string.download_fileIT));
                    break;
                    }
                    SPUtils.setParam(getActivity(),"download_file","");
                    List<DownloadInfo> startLists = downloadManager.getStartLists();
                    if(startLists.size()>0){
                        for(DownloadInfo downloadInfo:startLists){
                            // Only the first start-list entry that is WAITING or STARTED and has
                            // no stop flag gets started, because of the break.
                            if(((downloadInfo.getState()==DownloadState.WAITING)
                                    ||(downloadInfo.getState()==DownloadState.STARTED))&&!downloadInfo.isStopFlag()){
                                downloadManager.startOne(downloadInfo);
                                break;
                            }
                        }
                    }
                }

                // The resume prompt needs all three: isFirstStop still true, a non-empty list, and
                // getStopList() returning true.
                if(RequestConstant.isFirstStop&&loadingList.size()>0&&downloadManager.getStopList()){
                    mDialog = new CustomDialog(getActivity());
                    mDialog.setTitle(getResources().getString(R.string.no_finish));
                    mDialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining leaves isFirstStop true, so the prompt can appear again on
                            // a later load. Accepting sets it false.
                            RequestConstant.isFirstStop = true;
                            mDialog.dismiss();
                        }
                    });
                    mDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            RequestConstant.isFirstStop = false;
                            // ResumeTask gets its own copy of the loaded list.
                            List<DownloadInfo> list = new ArrayList<>();
                            list.addAll(loadingList);
                            // Resuming needs a non-empty RequestConstant.SuccessUrl. Otherwise a
                            // toast shows and isResume stays false.
                            if (!"".equals(RequestConstant.SuccessUrl)) {
                                isResume = true;
                                new ResumeTask(list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                ToastUtils.showShort(getActivity(),getResources().getString(R.string.find_no_device));
                            }
                        }
                    });
                    mDialog.show();

                }
            }
            dismissWaitingDialog();

        }
    }

    /**
     * 继续下载
     */
    public class ResumeTask extends AsyncTask {

        private List<DownloadInfo> loadingList;
        public ResumeTask(List<DownloadInfo> finishList) {

            this.loadingList = finishList;
        }

        @Override
        protected void onPreExecute() {

            showWaitingDialog(getActivity());
            // The "isStop" preference is cleared before the resume starts.
            SPUtils.setParam(getActivity(), "isStop",false);

        }

        @Override
        protected Object doInBackground(Object[] params) {

            try {
                // Exceptions are only printed, so onPostExecute still runs and clears isResume.
                downloadManager.resumeAllDownload(loadingList);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            isResume = false;
            // Reloads the manager's list after the resume and starts only its first entry.
            List<DownloadInfo> loadingList = downloadManager.getLoadingList();
            if(loadingList.size()>0){
                downloadManager.startOne(loadingList.get(0));
            }
            mAdapter.setData(loadingList);
            dismissWaitingDialog();

        }
    }

    /**
     * 删除任务
     */
    public class DeleteTask extends AsyncTask {

        private List<DownloadInfo> loadingList;
        public DeleteTask(List<DownloadInfo> loadingList) {
            // The constructor runs on the creating thread, here the dialog's click handler. That
            // is where the progress dialog opens and isDownloadDelete is set.
            showOrUpdateWaitingDialog(getResources().getString(R.string.list_delete),getActivity());

            this.loadingList = loadingList;
            RequestConstant.isDownloadDelete = true;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Records are removed first. Then each entry's save path and its ".tmp" companion are
            // deleted, for example a.mp4 and a.mp4.tmp.
            downloadManager.deleteDownloadLoadingAll();
            for (int i=0;i<loadingList.size();i++) {
                DownloadInfo downloadInfo = loadingList.get(i);
                file = new File(downloadInfo.getFileSavePath());
                fileTemp = new File((downloadInfo.getFileSavePath() + ".tmp"));
                delete(file);
                delete(fileTemp);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            mAdapter.setData(new ArrayList<DownloadInfo>());
            // After the adapter is emptied, the manager's deleteDownloadLoadingAll runs again,
            // this time on the UI thread.
            downloadManager.deleteDownloadLoadingAll();
            dismissWaitingDialog();

        }
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param file 要删除的文件或目录
     */
    public void delete(File file) {

        // A plain file is deleted at once. A path that is neither a file nor a directory, such as
        // one that does not exist, is left alone.
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read. Both that case and an
            // empty directory just delete the directory itself.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            // Children are removed depth-first before their parent, since a directory can only be
            // deleted once it is empty.
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    //下载中....
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloading(final Downloading mDownLoading) {

        // While a resume is in progress, the list is not redrawn from each progress event.
        if(isResume){
            return;
        }

        mAdapter.setData(downloadManager.getLoadingList());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DownloadSuccess(final DownloadFresh mDownloadSuccess) {


        // The finished record is saved before the isResume check, so completions are kept even
        // while a resume is running.
        downloadManager.updateFinishLoadInfo(mDownloadSuccess.getInfo());

        if(isResume){
            return;
        }
        mAdapter.setData(downloadManager.getLoadingList());

    }


}
