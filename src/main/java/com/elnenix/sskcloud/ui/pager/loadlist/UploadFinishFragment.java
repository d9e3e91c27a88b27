/*
 * Shows finished uploads in a vertical list and opens a tapped entry according to its file type.
 * initData takes the finished list from the UploadManager returned by UploadService, hands it to
 * the adapter and registers for EventBus. Each UploadManager.EventUploadFinish then re-reads that
 * list and pushes it into the adapter. A tap either shows a warning for a private-folder entry, or
 * builds a gallery or playlist from the other entries of the same kind and opens it. initListener
 * uses the adapter that initData creates, so it must be called after initData.
 */
package com.elnenix.sskcloud.ui.pager.loadlist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.bean.MMedia;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.adapter.RecycleUploadFinishAdapter;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.upload.UploadFinishInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadFinishFragment extends BaseFragment {
    private RecyclerView mLv_uploadFinishList;

    private UploadManager uploadManager;
    /**
     * Current snapshot of finished uploads. Each finish event replaces it rather than editing it,
     * and the click handler reads it to build galleries and playlists.
     */
    private List<UploadFinishInfo> mList;
    private RecycleUploadFinishAdapter mRecycleAdapter;

    /**
     * Music and media playlists are rebuilt from mList on every tap of that kind of file, so they
     * never carry entries from an earlier tap.
     */
    private ArrayList<Music> musicItem;
    private List<MMedia> meidaItem;


    @Override
    public View findView() {
        View view = View.inflate(getActivity(), R.layout.fragment_finish_upload, null);
        mLv_uploadFinishList = (RecyclerView) view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    public void initView() {
        mLv_uploadFinishList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initData() {
        uploadManager = UploadService.getUploadManager(getActivity());
        mList = uploadManager.getFinishList();

        mRecycleAdapter = new RecycleUploadFinishAdapter(getActivity(), mList);
        mLv_uploadFinishList.setAdapter(mRecycleAdapter);
        // Unregistered in onDestroy; the check skips a second registration when the view is made again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly. It re-reads the whole
     * finished list instead of using anything from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEventUploadFinish(UploadManager.EventUploadFinish event) {
        mList = uploadManager.getFinishList();
        mRecycleAdapter.setData(mList);
    }

    @Override
    public void initListener() {
        mRecycleAdapter.setOnClickItemListener(new OnItemListener<UploadFinishInfo>() {
            @Override
            public void onClickItem(UploadFinishInfo date, int position) {
                // Ignores a tap whose position lies beyond the current list, for example after a
                // refresh shrank it. The tapped item itself comes from the adapter, not from
                // mList.
                if (mList == null) {
                    return;
                }
                if (position >= mList.size()) {
                    return;
                }
                // A URL containing the sda1/.PrivateFolder path is never opened; only a toast is
                // shown. The same test keeps such files out of every gallery and playlist built
                // below.
                if (date.getUploadUrl().contains("sda1/.PrivateFolder")) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.private_folder));
                } else {
                    String fileName = date.getFileName();
                    String Url = date.getUploadUrl();
                    if (FileUtils.isPicture(fileName)) {
                        //判断文件是否是图片
                        List<ImageBean> total = new ArrayList<>();

                        // The gallery holds every finished picture outside the private folder, in
                        // list order, each with its thumbnail URL. The tapped URL is passed
                        // alongside it.
                        for (int i = 0; i < mList.size(); i++) {
                            UploadFinishInfo info = mList.get(i);
                            if (FileUtils.isPicture(info.getFileName()) && !info.getUploadUrl().contains("sda1/.PrivateFolder")) {
                                ImageBean bean = new ImageBean();
                                bean.setSrcUrl(info.getUploadUrl());
                                bean.setThumbnails(true);
                                bean.setThumbnailsUrl(info.getUploadThumbnail());
                                total.add(bean);
                            }
                        }
                        JumpLogic.intoShowImage(getActivity(), "UploadFinishFragment", total, Url, 2);
                    } else if (FileUtils.isMedia(fileName)) {
                        meidaItem = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            UploadFinishInfo info = mList.get(i);
                            if (FileUtils.isMedia(info.getFileName()) && !info.getUploadUrl().contains("sda1/.PrivateFolder")) {
                                MMedia mMedia = new MMedia();
                                mMedia.setMediaPath(info.getUploadUrl());
                                mMedia.setMediaName(info.getFileName());
                                meidaItem.add(mMedia);
                            }
                        }
                        // If the tapped URL does not already contain SuccessUrl, the text before
                        // the first /webdav is taken as prefix P. Unless SuccessUrl already
                        // contains P, "P/webdav" is replaced by SuccessUrl, so P/webdav/a.mp4
                        // becomes SuccessUrl followed by /a.mp4. A URL without /webdav splits to
                        // itself, so the replace finds nothing and leaves it unchanged. Only the
                        // tapped URL is rewritten; the playlist keeps the original URLs.
                        if (!Url.contains(RequestConstant.SuccessUrl)) {
                            String localUrl = Url.split("/webdav")[0];
                            if (!RequestConstant.SuccessUrl.contains(localUrl)) {
                                Url = Url.replace(localUrl + "/webdav", RequestConstant.SuccessUrl);
                            }
                        }
                        FileUtils.OpenVideo(getActivity(), null, Url, meidaItem);
                    } else if (FileUtils.isMusic(fileName)) {
                        musicItem = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            UploadFinishInfo info = mList.get(i);
                            if (FileUtils.isMusic(info.getFileName()) && !info.getUploadUrl().contains("sda1/.PrivateFolder")) {
                                Music music = new Music();
                                music.setMusicPath(info.getUploadUrl());
                                music.setMusicName(info.getFileName());
                                musicItem.add(music);
                            }
                        }
                        JumpLogic.intoMusic(getActivity(), musicItem, Url);
                    } else if (FileUtils.isDocument(fileName)) {
                        //打开doc文件
                        FileUtils.openDocument(getActivity(), Url, fileName, "upload");
                    } else {
                        // Reached by any name that fails the picture, media, music and document
                        // tests. Because of the test order, a name matching more than one test
                        // takes the first matching branch.
                        FileUtils.openOther(Url, date.getFileName(), "LoadListActivity", date.getFileLength(), getActivity());
                    }
                }

            }

            @Override
            public void onLongClickItem(UploadFinishInfo data, int position) {

            }
        });
    }
}
