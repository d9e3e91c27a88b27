/*
 * Shows the phone-backup screen: rows for photo, video, contact-card and USB backup, plus a round
 * progress bar, a status text and a thumbnail of the last file backed up. Row clicks set the
 * RequestConstant photo and video flags and open JumpLogic screens, but only when a device address
 * (RequestConstant.SuccessUrl) is known. Upload progress arrives as AutUploadTask events on the
 * main thread. Each event type updates the text, the bar and the thumbnail, and posts an
 * UploadSize event with the remaining count. On completion, the time and the last file path are
 * stored through SPUtils under "UploadDate" and "UploadPath", and initData reads them back the
 * next time the view is built. An UploadAut event starts automatic upload, which goes through a
 * runtime permission request on API 23 and above.
 */
package com.elnenix.sskcloud.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.AutUploadTask;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.bean.eventbus.UploadSize;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.pager.movie.MediaUtils;
import com.elnenix.sskcloud.ui.widght.RoundProgressBar;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackUpFragment extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView mBackup_last_photo;
    private RoundProgressBar mRoundProgressBar;
    private TextView mTv_size;
    private ImageView ico_video;
    private RelativeLayout mRL_backup_photo, mRL_backup_video, mVcard, tv_usb_backup;
    /**
     * Recreated on every showPhoto call; the video-frame callback uses whichever instance the
     * field holds when that callback runs.
     */
    private FileUtils utils;
    /**
     * Network flag copied from the last UploadAut event. It must be set before UploadAut() runs,
     * because both start paths read it: the direct start and the start after the permission
     * result.
     */
    private boolean isNetMode;
    private Boolean mUploadPhoto, mUploadVideo;
    /**
     * Ties the permission request in UploadAut to its branch in onRequestPermissionsResult; any
     * other request code falls through to the default branch there.
     */
    private static final int REQUEST_PHONE_STATE = 1;


    @Override
    public void initView() {

    }

    @Override
    public View findView() {
        View view = View.inflate(getActivity(), R.layout.fragment_phone_backup, null);
        mRL_backup_photo = (RelativeLayout) view.findViewById(R.id.backup_photo);
        mRL_backup_video = (RelativeLayout) view.findViewById(R.id.backup_video);
        mVcard = (RelativeLayout) view.findViewById(R.id.vcard);
        tv_usb_backup = (RelativeLayout) view.findViewById(R.id.tv_usb_backup);
        mTv_size = (TextView) view.findViewById(R.id.tv_size);
        mBackup_last_photo = (SimpleDraweeView) view.findViewById(R.id.backup_last_photo);
        ico_video = (ImageView) view.findViewById(R.id.ico_video);
        mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        // In the alternative setting reported by LunarUtils, the break icon is swapped for the
        // file-show image; otherwise the layout's own image stays.
        if (LunarUtils.isArSetting(getActivity())) {
            ImageView iv_break = view.findViewById(R.id.iv_break);
            iv_break.setImageResource(R.mipmap.fileshow);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // RequestConstant.isUSB is re-read on every resume, so the USB row follows changes made
        // while the fragment was hidden.
        if(RequestConstant.isUSB){
            tv_usb_backup.setVisibility(View.VISIBLE);
        }else {
            tv_usb_backup.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The default "no backup" text is set first. It is replaced only when an earlier full
        // completion stored a non-empty "UploadDate" (see case 2 of UploadTask).
        mTv_size.setText(getActivity().getResources().getString(R.string.no_backkup));
        String UploadDate = (String) SPUtils.getParam(getActivity(), "UploadDate", "");
        if (!UploadDate.isEmpty())
            mTv_size.setText(getActivity().getResources().getString(R.string.last_backup_time) + UploadDate);
        String path = (String) SPUtils.getParam(getActivity(), "UploadPath", "");
        // A bundled placeholder is set before showPhoto, because showPhoto leaves the image
        // unchanged when the saved path is empty or the file no longer exists.
        mBackup_last_photo.setImageURI(Uri.parse("res:// /2131427333"));
        showPhoto(path);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus so that no further upload events reach this
        // destroyed fragment's views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {
        tv_usb_backup.setOnClickListener(new View.OnClickListener() {//usb备份
            @Override
            public void onClick(View view) {
                JumpLogic.intoUSBbackUp(getActivity());
            }
        });
        mVcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When showNoNetUI returns true, the click goes no further.
                if (showNoNetUI(getActivity()))
                    return;
                JumpLogic.intoVcard(getActivity());
            }
        });
        mRL_backup_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showNoNetUI(getActivity()))
                    return;
                // Photo mode is flagged and video mode cleared before the device check, so these
                // globals change even when no device is found and only the toast appears.
                RequestConstant.QuestionAUt = true;
                RequestConstant.isOpenPhoto = true;
                RequestConstant.isOpenVideo = false;
                // An empty SuccessUrl means no device is known. In that case the not-found toast
                // replaces navigation.
                if (!"".equals(RequestConstant.SuccessUrl)) {
                    JumpLogic.intoAutoUpload(getActivity());
                } else
                    ToastUtils.showShort(getActivity(),getResources().getString(R.string.find_no_device));


            }
        });
        mRL_backup_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showNoNetUI(getActivity()))
                    return;
                // Mirrors the photo row with the two flags swapped. The video screen is opened
                // with the "/Video/" path.
                RequestConstant.QuestionAUt = true;
                RequestConstant.isOpenVideo = true;
                RequestConstant.isOpenPhoto = false;
                if (!"".equals(RequestConstant.SuccessUrl)) {
                    JumpLogic.intoUpMovie(getActivity(), "/Video/");
                } else
                    ToastUtils.showShort(getActivity(),getResources().getString(R.string.find_no_device));
            }

        });

    }

    /**
     * Starts automatic upload. Below API 23 the upload starts at once, and any exception is only
     * logged. From API 23 the camera, storage and phone-state permissions are requested instead,
     * and the start moves to onRequestPermissionsResult.
     */
    private void UploadAut() {
        if (Build.VERSION.SDK_INT < 23) {
            try {
                UploadService.getUploadManager(getActivity()).startAotUpload(getActivity(), isNetMode, UploadUtils.getphoneMode(getActivity()));
            } catch (Exception e) {
                XLog.e( "-----相机权限-----" + e.toString());

            }
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);//请求相机权限
        }
    }

    /**
     * Shows the file at path as the last-backup thumbnail. For an empty path or a missing file,
     * only the video badge is hidden. Files accepted by FileUtils.isMedia first get a placeholder,
     * then a cached frame if one exists; otherwise a frame is requested from MediaUtils. Other
     * files are shown directly.
     */
    private void showPhoto(String path) {
        File file = new File(path);
        utils = new FileUtils();
        // The badge is hidden up front, so it appears only in the branches that actually show a
        // video frame.
        ico_video.setVisibility(View.GONE);
        if (!path.isEmpty() && file.exists()) {
            if (utils.isMedia(file.getName())) {
                mBackup_last_photo.setImageURI(Uri.parse("res:// /2131427362"));
                String name = utils.getFileNoType(file.getName());

                // The cached frame lives in the folder built from mUrl + mFile + mCacheVideoFile.
                // Its name is getFileNoType's result for the file name, plus ".jpg".
                File Cache = new File(RequestConstant.mUrl + RequestConstant.mFile + RequestConstant.mCacheVideoFile, name + ".jpg");
                if (Cache.exists()) {
                    ico_video.setVisibility(View.VISIBLE);
                    utils.showFilePic(mBackup_last_photo, "", Cache);
                } else {

                    // When SuccessUrl equals the loopback address, no frame is extracted: a
                    // generic video icon is shown and the badge stays hidden.
                    if (RequestConstant.SuccessUrl.equals("https://127.0.0.1:")) {
                            mBackup_last_photo.setImageResource(R.mipmap.file_video);
                    } else {
                        // The badge is shown only when MediaUtils delivers a frame file to this
                        // callback.
                        MediaUtils.getImageForVideo(file.getPath(), name, new MediaUtils.OnLoadVideoImageListener() {
                            @Override
                            public void onLoadImage(File file) {
                                utils.showFilePic(mBackup_last_photo, "", file);
                                ico_video.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            } else {
                utils.showFilePic(mBackup_last_photo, "", file);
            }
        }
    }

    /**
     * Maps the upload state code to the UI, judged by the strings each case sets: 0 started, 1 in
     * progress, 2 and 5 finished, 3 and 6 cancelled, 4 failed, 7 auto backup off. Every case
     * except 0 posts UploadSize. Case 1 posts the remaining count; the others post 0. Unknown
     * types change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UploadTask(AutUploadTask mAutUploadTask) {
        // Taken now: the delayed tasks of cases 2 and 5 may run after the fragment is detached.
        final Context ctx = getActivity();

        switch (mAutUploadTask.getType()) {

            case 0://初始化
                mTv_size.setText(getActivity().getResources().getString(R.string.open_backup_auto));
                break;
            case 1://自动备份中
                // The bar takes getSize() directly, so the value must use the same scale on which
                // cases 2 and 5 treat 100 as full.
                mTv_size.setText(getActivity().getResources().getString(R.string.backup_surplus) + mAutUploadTask.getTaskAll());
                mRoundProgressBar.setProgress(mAutUploadTask.getSize());
                showPhoto(mAutUploadTask.getFilepath());
                // Remaining count is total minus finished; for example, 10 tasks with 4 finished
                // posts UploadSize(6).
                EventBus.getDefault().post(new UploadSize(mAutUploadTask.getTaskAll() - mAutUploadTask.getFinishTask()));
                break;
            case 2://全备份完成
                mRoundProgressBar.setProgress(100);
                mTv_size.setText(getActivity().getResources().getString(R.string.backup_all_finish));
                EventBus.getDefault().post(new UploadSize(0));

                // After 1.2 s, during which the finished text stays visible, the current time is
                // formatted as yyyy/MM/dd HH:mm:ss, shown, and stored together with the event's
                // file path. initData and case 5 later read both values back.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        long times = System.currentTimeMillis();
                        //获取系统时间
                        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        String date = sdr.format(new Date(times));
                        mTv_size.setText(ctx.getResources().getString(R.string.last_backup_time) + date);
                        SPUtils.setParam(ctx, "UploadDate", date);
                        SPUtils.setParam(ctx, "UploadPath", mAutUploadTask.getFilepath());
                    }
                }, 1200);
                break;
            case 3:
                mTv_size.setText(getActivity().getResources().getString(R.string.cancelupload));
                EventBus.getDefault().post(new UploadSize(0));
                break;
            case 4://备份失败
                mTv_size.setText(getActivity().getResources().getString(R.string.request_error));
                EventBus.getDefault().post(new UploadSize(0));
                break;


            // Ends like case 2 but stores nothing. After the same delay it reloads the saved date
            // and path, and loads the path through a Fresco request instead of showPhoto.
            case 5:

                mRoundProgressBar.setProgress(100);
                EventBus.getDefault().post(new UploadSize(0));

                mTv_size.setText(getActivity().getResources().getString(R.string.backup_all_finish));
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        String UploadDate = (String) SPUtils.getParam(ctx, "UploadDate", "");
                        if (!UploadDate.isEmpty())
                            mTv_size.setText(ctx.getResources().getString(R.string.last_backup_time) + UploadDate);
                        String UploadPath = (String) SPUtils.getParam(ctx, "UploadPath", "");
                        if (!UploadPath.isEmpty()) {

                            {
                                // Resize options decode the image at about 100x100 rather than
                                // full size, and local thumbnail previews let Fresco show a quick
                                // preview of the local file first.
                                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(UploadPath)))
                                        .setResizeOptions(new ResizeOptions(100, 100))
                                        .setLocalThumbnailPreviewsEnabled(true)
                                        .build();
                                // Passing the old controller lets Fresco reuse it instead of
                                // building a fresh one on each update.
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setOldController(mBackup_last_photo.getController())
                                        .setImageRequest(request)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                mBackup_last_photo.setController(controller);
                            }

                        }
                    }
                }, 1200);
                break;
            case 6:
                mTv_size.setText(getActivity().getResources().getString(R.string.cancelupload));
                EventBus.getDefault().post(new UploadSize(0));
                // Unlike case 3, this case also resets the bar to 0.
                mRoundProgressBar.setProgress(0);
                break;
            case 7:
                mTv_size.setText(getActivity().getResources().getString(R.string.close_backup_auto));
                EventBus.getDefault().post(new UploadSize(0));
                mRoundProgressBar.setProgress(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        v.getId();
    }

    /**
     * Handles the request to start backup. It shows the started text, posts a remaining count of 0
     * and stores the network flag, and only then calls UploadAut, which reads isNetMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UploadALLTask(UpdateData.UploadAut mUploadAut) {
        mTv_size.setText(getActivity().getResources().getString(R.string.open_backup_auto));
        EventBus.getDefault().post(new UploadSize(0));
        isNetMode = mUploadAut.isNet();
        UploadAut();

    }


    /**
     * Only the first result is checked. The upload starts when CAMERA, listed first in UploadAut,
     * is granted, whatever the storage and phone-state results are. A failure to start is only
     * logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_STATE://相机权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        UploadService.getUploadManager(getActivity()).startAotUpload(getActivity(), isNetMode, UploadUtils.getphoneMode(getActivity()));
                    } catch (Exception e) {
                        XLog.e( "-----相机权限-----" + e.toString());

                    }
                }
                break;
            default:
                break;
        }
    }
}
