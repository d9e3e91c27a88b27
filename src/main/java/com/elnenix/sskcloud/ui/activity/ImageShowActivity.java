/*
 * Shows a full-screen, swipeable pager over the shared list RequestConstant.ImageList and opens at
 * the entry whose source URL equals the "url" intent extra. The "isSSKCloud" extra sets the bottom
 * bar's mode: 0 shows a download icon, 1 an upload icon, and 2 (also the default) hides the bar.
 * Each page change goes through reFreshTitleMsg, which keeps position, mPath and mThumbnailsPath
 * in step; delete, share, download and upload all act on mPath. updateUI takes a deleted image out
 * of the shared list, redraws the pager, posts an EventBus event chosen by the "currentType"
 * extra, and closes the screen once no images remain.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.ImageDelete;
import com.elnenix.sskcloud.download.DownloadSingleTask;
import com.elnenix.sskcloud.ui.adapter.ImagePagerAdapter;
import com.elnenix.sskcloud.ui.base.BaseMainActivity;
import com.elnenix.sskcloud.ui.base.ZWaitLoadingDialog;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ShareUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 大图展示
 */

public class ImageShowActivity extends BaseMainActivity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Same list object as RequestConstant.ImageList, not a copy, so removals made in updateUI also
     * change the shared list.
     */
    private List<ImageBean> aList;
    private ImagePagerAdapter imgAdapter;
    private String url;//载图地址
    private FrameLayout mFl_return;
    /**
     * Source path of the image on screen. It starts as url and is replaced on every page change
     * and title refresh; delete, share, download and upload all read it.
     */
    private String mPath;
    private LinearLayout mLl_bottom;
    private FrameLayout mFl_delete;
    private FrameLayout mFl_share;
    private FrameLayout mFl_downOrUpload;
    private TextView tv_imgName;
    private RelativeLayout mRL_title;
    /**
     * Set by setShowView to the opposite of its argument, so it is true after the bars are hidden
     * and false after they are shown.
     */
    private boolean flag;
    /**
     * Mode read from the "isSSKCloud" extra. It picks the bottom-bar icon and the branch that
     * delete and download/upload take.
     */
    private int mIsSSkCloud;
    private ImageView mIvLoad;
    /**
     * Thumbnail URL of the current image, kept next to mPath and passed along with it when
     * deleting in mode 0. It stays empty until the first title refresh.
     */
    private String mThumbnailsPath = "";
    /**
     * Index of the page on screen, first from the URL search in initData and then from
     * onPageSelected. It stays 0 when no entry matches url.
     */
    private int position = 0;
    /**
     * Value of the "currentType" extra; it only decides which ImageDelete event updateUI posts.
     */
    private String mCurrentType;
    private ZWaitLoadingDialog dialog;
    /**
     * Holds the last instance whose findView ran; it is assigned there and cleared when that instance is destroyed.
     */
    public static ImageShowActivity instance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still points at this activity, so a newer instance
        // that has replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }

    }

    @Override
    public void initView() {

    }

    @Override
    public void findView() {
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before the findViewById calls below, which would otherwise find no views and
        // return null.
        setContentView(R.layout.activity_pager_image);
        instance = this;
        mRL_title = (RelativeLayout) findViewById(R.id.relative_titleid);
        tv_imgName = (TextView) findViewById(R.id.tv_img_name);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mFl_return = (FrameLayout) findViewById(R.id.fl_return);
        mLl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        mFl_delete = (FrameLayout) findViewById(R.id.fl_delete);
        mFl_share = (FrameLayout) findViewById(R.id.fl_share);
        mFl_downOrUpload = (FrameLayout) findViewById(R.id.fl_upload);
        mIvLoad = (ImageView) findViewById(R.id.iv_load);
        if (LunarUtils.isArSetting(this)) {
            //如果是阿拉伯皮肤
            findViewById(R.id.iv_break).setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {
        //接受要查看的图片地址
        aList = RequestConstant.ImageList;
        url = getIntent().getStringExtra("url");
        mPath = url;
        // A missing extra gives 2, which makes the switch below hide the bottom bar.
        mIsSSkCloud = getIntent().getIntExtra("isSSKCloud", 2);
        mCurrentType = getIntent().getStringExtra("currentType");
        //0:SSK本地 1:SSk云端
        switch (mIsSSkCloud) {
            case 0:
                mIvLoad.setImageResource(R.mipmap.ico_download);
                break;
            case 1:
                mIvLoad.setImageResource(R.mipmap.ico_upload);
                break;
            case 2:
                mLl_bottom.setVisibility(View.GONE);
                break;
        }
        // 遍历获取要展示的放在第几个就放第几个
        if (aList != null && aList.size() > 0) {
            for (int i = 0; i < aList.size(); i++) {
                // The first match wins. equals is called on each entry's source URL, so those URLs
                // must not be null.
                if (aList.get(i).getSrcUrl().equals(url)) {
                    position = i;
                    break;
                }
            }
            imgAdapter = new ImagePagerAdapter(aList, this);
            viewPager.setAdapter(imgAdapter);
            // Comes after setAdapter so the pager has pages to select from.
            viewPager.setCurrentItem(position);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Qualified with ImageShowActivity.this because the callback parameter hides
                    // the field of the same name.
                    ImageShowActivity.this.position = position;
                    mPath = aList.get(position).getSrcUrl();
                    mThumbnailsPath = aList.get(position).getThumbnailsUrl();
                    reFreshTitleMsg();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The listener is attached only after setCurrentItem, so the label and paths for the
            // opening page are set here instead.
            reFreshTitleMsg();
        }
    }

    /**
     * 绑定监听
     */
    @Override
    public void initListener() {
        mFl_delete.setOnClickListener(this);
        mFl_downOrUpload.setOnClickListener(this);
        mFl_return.setOnClickListener(this);
        mFl_share.setOnClickListener(this);
    }

    /**
     * 设置顶部信息展示
     */
    private void reFreshTitleMsg() {
        // 超过长度不正确
        if (aList.size() == position || aList.size() < position) {
            return;
        }

        int count = aList.size();
        // One-based index over the total; position 0 of 5 images shows "1/5".
        tv_imgName.setText((position + 1) + "/" + count);
        mPath = aList.get(position).getSrcUrl();
        mThumbnailsPath = aList.get(position).getThumbnailsUrl();
    }

    /**
     * Each bar gets its own animation with fill-after so it stays at the end frame. Visibility
     * changes only in onAnimationEnd, so during the slide the views keep their old visibility.
     */
    public void setShowView(boolean flagb) {
        //flagb为true时是显示,为false时是隐藏
        if (flagb) {
            Animation trans1 = AnimationUtils.loadAnimation(this, R.anim.down_to_image1);
            trans1.setFillAfter(true);
            mRL_title.startAnimation(trans1);
            trans1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRL_title.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation trans2 = AnimationUtils.loadAnimation(this, R.anim.up_to_image1);
            trans2.setFillAfter(true);
            mLl_bottom.startAnimation(trans2);
            trans2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLl_bottom.setVisibility(View.VISIBLE);
                    // The three buttons are switched along with the bar that holds them. This runs
                    // in every mode, including mode 2, where initData hid the bar.
                    mFl_share.setVisibility(View.VISIBLE);
                    mFl_delete.setVisibility(View.VISIBLE);
                    mFl_downOrUpload.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            Animation trans1 = AnimationUtils.loadAnimation(this, R.anim.down_to_image2);
            trans1.setFillAfter(true);
            mRL_title.startAnimation(trans1);
            trans1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRL_title.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation trans2 = AnimationUtils.loadAnimation(this, R.anim.up_to_image2);
            trans2.setFillAfter(true);
            mLl_bottom.startAnimation(trans2);
            trans2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLl_bottom.setVisibility(View.GONE);
                    mFl_share.setVisibility(View.GONE);
                    mFl_delete.setVisibility(View.GONE);
                    mFl_downOrUpload.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        flag = !flagb;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_delete:
                switch (mIsSSkCloud) {
                    case 0:
                        //删除
                        if (ToastUtils.showNoNetUI(this, true)) {
                            return;
                        }
                        new FileActionsUtils().fileDelete(ImageShowActivity.this, "ImageShowActivity", mPath, mThumbnailsPath, 0);
                        break;
                    case 1:
                        //删除本地图片
                        final CustomDialog mDeteleDialog = new CustomDialog(this);
                        mDeteleDialog.setTitle(getResources().getString(R.string.sure_delete_pic));
                        mDeteleDialog.setOnNegativeListener();
                        mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDeteleDialog.dismiss();
                                // mPath is read when the button is pressed, so it is whatever page
                                // is on screen then, not when the dialog was built.
                                FileUtils.delete(new File(mPath));
                                //页面Ui的刷新
                                updateUI(mPath);

                            }
                        });
                        mDeteleDialog.show();
                        break;
                }
                break;
            case R.id.fl_share:
                //分享
                new ShareUtils().shareFile(this, mPath);
                break;
            case R.id.fl_return:
                //返回
                finish();
                break;
            case R.id.fl_upload:
                // This check runs before the mode switch, so it applies even in mode 2, where the
                // branch does nothing.
                if (ToastUtils.showNoNetUI(this, true)) {
                    return;
                }
                switch (mIsSSkCloud) {
                    case 0:
                        //如果没任务才可以下
                        if (UploadUtils.CheckNet(this)) {
                            ToastUtils.showShort(this, getResources().getString(R.string.cancel_download_flag));
                            return;
                        }
                        // Runs on AsyncTask's shared thread pool instead of the default serial
                        // executor, so it does not wait behind other AsyncTasks.
                        new DownloadSingleTask(this, mPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    case 1:
                        //如果没任务才可以上传
                        if (UploadUtils.CheckNet(this)) {
                            ToastUtils.showShort(this, getResources().getString(R.string.cancel_upload_flag));
                            return;
                        }

                        // requestUploadAsyncTask takes a list, so the single current file is
                        // wrapped in a one-element list.
                        List<File> paths = new ArrayList<File>();
                        paths.add(new File(mPath));
                        UploadUtils.requestUploadAsyncTask(this, 1, paths, "/Upload/");

                        break;
                    case 2:

                        break;
                }

                break;
        }
    }

    /*更新UI和数据*/
    public void updateUI(String imgPath) {
        //找到要删除的位置
        int updatePosition = 0;
        for (int i = 0; i < aList.size(); i++) {
            if (aList.get(i).getSrcUrl().equals(imgPath)) {
                updatePosition = i;
                break;
            }
        }
        // This also shrinks RequestConstant.ImageList, since both names refer to the same list.
        aList.remove(updatePosition);
        imgAdapter.notifyDataSetChanged();
        //刷新显示上面信息
        reFreshTitleMsg();
        //弹出Toast
        ToastUtils.show(this, getResources().getString(R.string.img_delete), Toast.LENGTH_SHORT);

        // A mCurrentType that matches none of the six cases posts no event.
        switch (mCurrentType) {
            case "SSKDir":
                EventBus.getDefault().post(new ImageDelete.SSKDirDeleteBigPhoto(imgPath));
                break;
            case "SearchActivity":
                EventBus.getDefault().post(new ImageDelete.SearchDeleteBigPhoto(imgPath));
                break;
            case "LocalFile":
                EventBus.getDefault().post(new ImageDelete.LocalDeleteBigPhoto(imgPath));
                break;
            case "SSKCloudFile":
                EventBus.getDefault().post(new ImageDelete.SSKCLoudDeleteBigPhoto(imgPath));
                break;
            case "PhotoAllFragment":
                EventBus.getDefault().post(new ImageDelete.PhotoAllDeleteBigPhoto(imgPath));
                break;
            case "USBBackUpActivity":
                EventBus.getDefault().post(new ImageDelete.USBBackDeleteBigPhoto(imgPath));
                break;
        }

        //如果大小为0了，那么就关闭跳转到原来的页面
        if (aList.size() == 0) {
            finish();
        }
    }

    private void shareFile(String mPath) {

    }

}
