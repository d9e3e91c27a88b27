/*
 * Lets the user pick music files on the device and hands their paths to the upload code. initData
 * loads the list through MediaUtil and closes the screen at once when it is empty; otherwise
 * initRecycler binds it to a MusicAdapter. The selection lives in each Music bean's loaded flag.
 * The adapter reads that flag for drawing, and onClick uses it for select-all, cancel and
 * collecting paths. The target folder comes from the launching Intent's uploadPath extra and is
 * passed on unchanged to UploadUtils.
 */
package com.elnenix.sskcloud.ui.pager.music;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFl_allselect;
    private TextView mTv_select;
    private RecyclerView mRecyclerView;
    /**
     * Select-all toggle state. It starts false, so the first tap on the select area marks every
     * item. Single-item taps never update it.
     */
    private boolean isAllEite;
    private LinearLayout mLl_music_Uploads;
    private TextView mTv_cancelUpload;
    private TextView mTv_startUpload;
    private MusicAdapter mAdapter;
    private ArrayList<Music> mMp3Infos;
    /**
     * Destination folder read from the uploadPath extra; it is null when the launching Intent did
     * not set it.
     */
    private String uploadPath;
    private List<String> mUplaoadData;

    @Override
    public void findView() {
        setContentView(R.layout.activity_music_content);
        mFl_allselect = (FrameLayout) findViewById(R.id.fl_file_select);
        mTv_select = (TextView) findViewById(R.id.tv_select);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLl_music_Uploads = (LinearLayout) findViewById(R.id.ll_music_Uploads);
        mTv_cancelUpload = (TextView) findViewById(R.id.tv_cancelUpload);
        mTv_startUpload = (TextView) findViewById(R.id.tv_startUpload);

        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.musiclist));

        if (LunarUtils.isArSetting(this)){
            ((ImageView)findViewById(R.id.tv_break)).setImageResource(R.mipmap.ico_break);
        }

    }

    @Override
    public void initData() {

        uploadPath=getIntent().getStringExtra("uploadPath");

        mMp3Infos = new ArrayList<>();
        mMp3Infos = MediaUtil.getMp3Infos(this);

        // An empty result leaves nothing to choose, so a toast is shown and the activity finishes
        // before the RecyclerView or adapter is set up; mAdapter stays null in that case.
        if (mMp3Infos.size() == 0) {
            ToastUtils.showShort(this, getResources().getString(R.string.filenull));
            finish();
        } else {
            initRecycler();
        }

    }

    private void initRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        mAdapter = new MusicAdapter(this, mMp3Infos);
        mRecyclerView.setAdapter(mAdapter);

        // Tapping a row flips that bean's loaded flag and notifies only that position, so the
        // adapter redraws its check icon.
        mAdapter.setOnClickItemListener(new OnItemListener<Music>() {
            @Override
            public void onClickItem(Music simpleBean, int position) {

                simpleBean.setLoaded(!simpleBean.isLoaded());
                mAdapter.notifyItemChanged(position, simpleBean);
            }

            @Override
            public void onLongClickItem(Music simpleBean, int position) {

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

    }

    @Override
    public void initView() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_file_select:
                // Toggles the selection of all items. For example, with 3 songs and isAllEite
                // false, all three get loaded=true and the label shows check_all; the next tap
                // clears all three and shows select_none. The whole list is then redrawn.
                if (isAllEite) {
                    for (int i = 0; i < mMp3Infos.size(); i++) {
                        mMp3Infos.get(i).setLoaded(false);
                    }
                    mTv_select.setText(getResources().getString(R.string.select_none));
                } else {
                    for (int i = 0; i < mMp3Infos.size(); i++) {
                        mMp3Infos.get(i).setLoaded(true);
                    }

                    mTv_select.setText(getResources().getString(R.string.check_all));
                }

                isAllEite = !isAllEite;
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancelUpload:
                cancelUpload();
                break;
            case R.id.tv_startUpload:

                // showNoNetUI comes from BaseActivity; when it returns true the upload is
                // abandoned here.
                if (showNoNetUI(this, true)) {
                    return;
                }
                // Collects, in list order, the path of every bean whose loaded flag is set; only
                // these paths go to the upload request.
                mUplaoadData = new ArrayList<String>();

                for (int i = 0; i < mMp3Infos.size(); i++) {

                    if (mMp3Infos.get(i).isLoaded()) {

                        mUplaoadData.add(mMp3Infos.get(i).getMusicPath());
                    }
                }

                // With nothing selected the user is prompted and the screen stays open.
                if (mUplaoadData.size() == 0) {
                    ToastUtils.showShort(this, getResources().getString(R.string.select_upload_file));
                    return;
                }


                // When UploadUtils.CheckNet returns true the upload is not started: a toast is
                // shown, and cancelUpload clears the selection and closes the screen.
                if (UploadUtils.CheckNet(this)) {
                    ToastUtils.showShort(this, getResources().getString(R.string.cancel_upload_flag));
                    cancelUpload();
                    return;
                }

                // Hands the selected paths and the destination folder to the asynchronous upload
                // request; the activity stays open afterwards.
                UploadUtils.requestUploadUrlAsyncTask(this, mUplaoadData, uploadPath);

                break;
        }
    }


    /**
     * Unmarks every bean and redraws before finishing, so the beans shared with the adapter end up
     * unselected.
     */
    private void cancelUpload() {
        for (int i = 0; i < mMp3Infos.size(); i++) {
            mMp3Infos.get(i).setLoaded(false);
        }

        mAdapter.notifyDataSetChanged();
        finish();
    }
}
