/*
 * Lists the device's videos from the media store and lets the user tick entries either to upload
 * them to a folder or to queue them for automatic backup. initData reads the uploadPath extra.
 * Paths containing /Video/ get a two-column grid with a next button; other paths get a one-column
 * list with start and cancel buttons. Selection lives in each VideoInfo's flag, which item taps
 * and the select-all control set and the upload actions read. The adapter gets a filtered list
 * holding the same VideoInfo objects, so flags match, while the upload and select-all loops walk
 * the unfiltered mVideolist. initData and initListener use views assigned in findView, so findView
 * must run first.
 */
package com.elnenix.sskcloud.ui.pager.movie;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地视频
 */
public class MovieActivity extends BaseActivity implements View.OnClickListener {

    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private FrameLayout mFl_allselect;
    private TextView mTv_select;
    private List<VideoInfo> mVideolist;
    private MovieAdapter mAdapter;
    /**
     * True after select-all has ticked everything; the next tap on the control clears all flags
     * instead.
     */
    private boolean isAllEite;
    private TextView mTv_cancelUpload;
    private TextView mTv_startUpload;
    private LinearLayout ll_Uploads;
    /**
     * Paths of flagged videos, rebuilt on each start-upload tap.
     */
    private List<String> mUplaoadData;
    /**
     * Target folder from the launching intent; it also chooses the layout and which buttons are
     * shown.
     */
    private String uploadPath;
    private TextView tv_next;


    @Override
    public void findView() {
        setContentView(R.layout.activity_movie_content);
        mFl_allselect = findViewById(R.id.fl_file_select);
        mTv_select = findViewById(R.id.tv_select);
        mRecyclerView = findViewById(R.id.recyclerView);
        tv_next = findViewById(R.id.tv_next);
        ll_Uploads = findViewById(R.id.ll_moive_Uploads);
        mTv_cancelUpload = findViewById(R.id.tv_cancelUpload);
        mTv_startUpload = findViewById(R.id.tv_startUpload);
        TextView title = findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.video_list));
        if (LunarUtils.isArSetting(this)) {
            ((ImageView) findViewById(R.id.tv_break)).setImageResource(R.mipmap.ico_break);
        }

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The launching intent must carry an uploadPath extra, because it is dereferenced at once.
        uploadPath = getIntent().getStringExtra("uploadPath");

        // Backup mode shows only the next button; upload mode shows only the start and cancel
        // buttons.
        if (uploadPath.contains("/Video/")) {
            tv_next.setVisibility(View.VISIBLE);
            ll_Uploads.setVisibility(View.GONE);
        } else {
            ll_Uploads.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.GONE);
        }

        mVideolist = new VideoUtils(this).getList();
        // With no videos the screen shows a toast and closes. Returning here skips initRecycler,
        // so mAdapter is never built.
        if (mVideolist.size() == 0) {
            ToastUtils.showShort(this, getResources().getString(R.string.filenull));
            finish();
            return;
        }


        initRecycler();
    }

    private void initRecycler() {
        // MovieAdapter reads this span count to pick its row layout: 1 gives list rows, 2 gives
        // grid cells.
        if (uploadPath.contains("/Video/")) {
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            mLayoutManager = new GridLayoutManager(this, 1);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);

        List<VideoInfo> mlist = new ArrayList<>();
        // Shows only entries whose file still exists, since the media store can list files that
        // were deleted.
        for (VideoInfo file : mVideolist) {
            File Vfile = new File(file.getPath());
            if (Vfile.exists()) {
                mlist.add(file);
            }
        }

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        mAdapter = new MovieAdapter(this, mLayoutManager, mlist);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnClickItemListener(new OnItemListener<VideoInfo>() {
            @Override
            public void onClickItem(VideoInfo bean, int position) {
                // A tap toggles the flag and redraws only that row, passing bean as the payload.
                bean.setFlag(!bean.isFlag());
                mAdapter.notifyItemChanged(position, bean);
            }

            @Override
            public void onLongClickItem(VideoInfo bean, int position) {

            }
        });
    }

    @Override
    public void initListener() {
        mTv_cancelUpload.setOnClickListener(this);
        mTv_startUpload.setOnClickListener(this);
        mFl_allselect.setOnClickListener(this);
        findViewById(R.id.fl_file_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before any selection is read. When UploadUtils.CheckNet returns
                // true, a toast is shown, every flag is cleared and nothing is queued.
                if (showNoNetUI(MovieActivity.this, true)) {
                    return;
                }
                if (UploadUtils.CheckNet(MovieActivity.this)) {
                    ToastUtils.showShort(MovieActivity.this, getResources().getString(R.string.cancel_upload_flag));
                    cancelUpload();
                    return;
                }

                // Replaces the shared auto-upload map with the flagged videos keyed by path; the
                // get check keeps the first entry when a path repeats.
                RequestConstant.AutoUpMap = new HashMap<>();
                for (int i = 0; i < mVideolist.size(); i++) {
                    VideoInfo videoInfo = mVideolist.get(i);
                    if (videoInfo.isFlag()) {
                        if (RequestConstant.AutoUpMap.get(videoInfo.getPath()) == null) {
                            RequestConstant.AutoUpMap.put(videoInfo.getPath(), new File(videoInfo.getPath()));
                        }
                    }
                }

                // Stores the auto_backup_video preference as true and posts UploadAut(false) on
                // EventBus, so subscribers can act on the new map after this screen closes.
                SPUtils.setParam(MovieActivity.this, "auto_backup_video", true);
                EventBus.getDefault().post(new UpdateData.UploadAut(false));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_startUpload:
                if (showNoNetUI(MovieActivity.this, true)) {
                    return;
                }
                if (UploadUtils.CheckNet(MovieActivity.this)) {
                    ToastUtils.showShort(MovieActivity.this, getResources().getString(R.string.cancel_upload_flag));
                    cancelUpload();
                    return;
                }
                // Collects flagged paths in list order; with none selected, a toast asks for a
                // selection and no request is made.
                mUplaoadData = new ArrayList<>();
                for (int i = 0; i < mVideolist.size(); i++) {
                    if (mVideolist.get(i).isFlag()) {
                        mUplaoadData.add(mVideolist.get(i).getPath());
                    }
                }

                //判断选择文件
                if (mUplaoadData.size() == 0) {
                    ToastUtils.showShort(MovieActivity.this, getResources().getString(R.string.select_upload_file));
                    return;
                }

                // Hands the selected paths and the target folder to UploadUtils; the activity
                // stays open.
                UploadUtils.requestUploadUrlAsyncTask(MovieActivity.this, mUplaoadData, uploadPath);
                break;
            case R.id.tv_cancelUpload:
                cancelUpload();
                finish();
                break;
            case R.id.fl_file_select:
                // Select-all ticks only videos whose file exists. The label switches between
                // check_all and select_none to show what the next tap will do.
                if (isAllEite) {
                    for (int i = 0; i < mVideolist.size(); i++) {
                        mVideolist.get(i).setFlag(false);
                    }
                    mTv_select.setText(getResources().getString(R.string.check_all));
                } else {
                    for (int i = 0; i < mVideolist.size(); i++) {
                        mVideolist.get(i).setFlag(new File(mVideolist.get(i).getPath()).exists());
                    }
                    mTv_select.setText(getResources().getString(R.string.select_none));
                }
                isAllEite = !isAllEite;
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Clears every flag in mVideolist and redraws all rows; isAllEite is left as it is.
     */
    private void cancelUpload() {
        for (int i = 0; i < mVideolist.size(); i++) {
            mVideolist.get(i).setFlag(false);
        }
        mAdapter.notifyDataSetChanged();

    }
}
