/*
 * Lists finished downloads in a RecyclerView and opens a tapped file with a viewer picked from its
 * type. findView builds the list, takes the manager from DownloadService and attaches the adapter.
 * initData publishes the static instance and registers on EventBus, and each DownloadFresh event
 * reloads the adapter from the manager's finish list. clearAllDownloaded empties the view at once
 * and removes the stored records on a single background thread. onDestroy unregisters from
 * EventBus and shuts that thread down.
 */
package com.elnenix.sskcloud.ui.pager.loadlist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.bean.MMedia;
import com.elnenix.sskcloud.download.DownloadFinish;
import com.elnenix.sskcloud.download.DownloadFresh;
import com.elnenix.sskcloud.download.DownloadManager;
import com.elnenix.sskcloud.download.DownloadService;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.adapter.DownloadFinishAdapter;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 下载列表
 */
public class DownloadFinishFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private DownloadFinishAdapter mAdapter;
    private DownloadManager downloadManager;
    /**
     * Static reference to the latest instance whose initData ran.
     */
    public static DownloadFinishFragment instanc;
    /**
     * Runs clear jobs one at a time in submission order. After the shutdown in onDestroy it
     * rejects new work with RejectedExecutionException.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private List<ImageBean> aList;
    private List<DownloadFinish> DownloadInfos;
    private List<Music> musicItem;
    private List<MMedia> meidaItem;

    @Override
    public View findView() {
        View inflate = View.inflate(getActivity(), R.layout.fragment_finish_download,null);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.lv_downloadFinishList);

        // Called here so mAdapter and downloadManager are set before the view is returned and
        // before initData registers for events.
        initRecycler();
        return inflate;
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData() {
        instanc = this;
        // Unregistered in onDestroy; the check skips a second registration when the view is made again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置recycleView分界线
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        downloadManager = DownloadService.getDownloadManager(getActivity());
        mAdapter = new DownloadFinishAdapter(getActivity(),downloadManager);
        recyclerView.setAdapter(mAdapter);

        //设置点击事件
        mAdapter.setOnClickItemListener(new OnItemListener<DownloadFinish>() {
            @Override
            public void onClickItem(DownloadFinish item, int pos) {

                String fileSavePath = item.getFileSavePath();
                // A record whose file is gone from disk shows a toast and stops, so no viewer is
                // launched for a missing path.
                if (!fileIsExists(fileSavePath)) {
                    ToastUtils.showShort(getActivity(),getResources().getString(R.string.local_no_file));
                    return;
                }
                //判断为图片类型
                if (FileUtils.isPicture(fileSavePath)) {
                    // The image viewer gets the adapter's whole list along with the tapped path.
                    aList = mAdapter.getList();
                    JumpLogic.intoShowImage(getActivity(),"DownloadFinishFragment",aList,fileSavePath,2);
                } else {
                    //判断为视频类型
                    if (FileUtils.isMedia(fileSavePath)) {

                        // The playlist is rebuilt from the manager's finish list on each tap. A
                        // new list each time keeps earlier playlists from being appended to.
                        DownloadInfos = downloadManager.getFinishList();
                        meidaItem= new ArrayList<MMedia>();

                        for (int i = 0; i < DownloadInfos.size(); i++) {
                            DownloadFinish downloadInfo = DownloadInfos.get(i);

                            // Entries are filtered by getLabel(), while the tapped file is typed
                            // by its save path. Each matching entry contributes its path and
                            // label.
                            if (FileUtils.isMedia(downloadInfo.getLabel())) {
                                MMedia mImageItem = new MMedia();
                                mImageItem.setMediaPath(downloadInfo.getFileSavePath());
                                mImageItem.setMediaName(downloadInfo.getLabel());

                                meidaItem.add(mImageItem);
                            }
                        }
                        // The tapped file and the media playlist go to the video opener together.
                        FileUtils.OpenVideo(getActivity(),new File(fileSavePath),fileSavePath,meidaItem);

                    } else {
                        // 判断为音乐类型
                        if (FileUtils.isMusic(fileSavePath)) {
                            // The music playlist is built the same way as the video one, filtered
                            // by label.
                            DownloadInfos = downloadManager.getFinishList();
                            musicItem= new ArrayList<Music>();

                            for (int i = 0; i < DownloadInfos.size(); i++) {
                                DownloadFinish downloadInfo = DownloadInfos.get(i);
                                if (FileUtils.isMusic(downloadInfo.getLabel())) {
                                    Music mImageItem = new Music();
                                    mImageItem.setMusicPath(downloadInfo.getFileSavePath());
                                    mImageItem.setMusicName(downloadInfo.getLabel());

                                    musicItem.add(mImageItem);
                                }
                            }
                            JumpLogic.intoMusic(getActivity(),musicItem,fileSavePath);


                        } else {
                            if (FileUtils.isDocument(fileSavePath)) {
                                FileUtils.openDocument(getActivity(), new File(fileSavePath));
                            } else {
                                // Fallback for any file that matched none of the checks above.
                                FileUtils.openFileLocal(new File(fileSavePath), getActivity());
                            }

                        }
                    }
                }
            }

            @Override
            public void onLongClickItem(DownloadFinish data,final int pos) {


            }
        });
    }

    //视频播放
    private void playVideo(String fileSavePath, List<DownloadFinish> DownloadInfos) {

        if(meidaItem.size()==0){
            return;
        }
        JumpLogic.intoVideo(getActivity(),meidaItem,fileSavePath);

    }

    /**
     * 注意，在用EventBus时，一定要在onDestroy()方法中解除注册，否则监听方法会一直执行。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEventDownloadProgress(DownloadFresh downloadfresh) {

        // Each event replaces the adapter's data with the manager's full finish list, delivered on
        // the main thread.
        if (mAdapter != null) {
            mAdapter.setData(downloadManager.getFinishList());
        }
    }

    public void clearAllDownloaded(){
        List<DownloadFinish> finishList = downloadManager.getFinishList();
        // An empty finish list only shows a toast. Nothing is cleared and no job is queued.
        if(mAdapter!=null&&finishList.size()==0){
            ToastUtils.showShort(getActivity(),getResources().getString(R.string.upload_list_no_file));
            return;
        }
        // The view is emptied on the calling thread right away, before the background removal
        // finishes.
        mAdapter.setData(new ArrayList<DownloadFinish>());

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removal runs on the single executor. Failures are only printed, and the view
                    // stays empty either way.
                    downloadManager.removeDownloadFinishAll();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Lets the executor's thread finish once any queued clear job is done.
        singleThreadExecutor.shutdown();

    }
    /**
     * Returns false when the file does not exist or when building or checking it throws. For
     * example, a null path makes the File constructor throw NullPointerException, which is caught
     * and gives false.
     */
    public boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }
    @Override
    public void initListener() {

    }
}
