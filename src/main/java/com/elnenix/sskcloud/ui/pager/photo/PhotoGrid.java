/*
 * Shows one album's photos in a grid. A tap either toggles a photo's selection or opens a
 * full-screen viewer, and the selected photos can be handed off for upload to uploadPath. The
 * photo list and uploadPath arrive as fragment arguments from AlbumActivity. The fragment reaches
 * back into AlbumActivity.instance for its header buttons and setback, so that activity must be
 * alive while this fragment is attached. The static instance lets the activity call setSelectAll
 * and setCacel, which set the isSelect flag on every PhotoInfo and refresh the adapter.
 */
package com.elnenix.sskcloud.ui.pager.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.base.ZWaitLoadingDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类概述：Grid
 */
public class PhotoGrid extends Fragment {
    private GridView gridView;
    /**
     * Assigned in onActivityCreated and cleared in onDestroy only when it still points here, so an
     * older grid's teardown does not clear a newer one.
     */
    public static PhotoGrid instance;
    private List<PhotoInfo> list;
    private ZWaitLoadingDialog mZLoadingDialog;
    //底部上传
    private LinearLayout mLl_Upload;
    private TextView mTv_cancelUpload, mTv_startUpload;
    private PhotoGridAdapter photoAdapter;
    private String uploadPath;
    /**
     * Rebuilt on every upload press from the photos selected at that moment.
     */
    private List<String> tempList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photogrid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup happens here because it needs getView and the host activity; the arguments must
        // hold a PhotoList under "list" and may hold "uploadPath".
        PhotoGrid.instance = this;
        gridView = (GridView) getView().findViewById(R.id.gv_photos);
        mLl_Upload = (LinearLayout) getView().findViewById(R.id.ll_Uploads);
        mTv_cancelUpload = (TextView) getView().findViewById(R.id.tv_cancelUpload);
        mTv_startUpload = (TextView) getView().findViewById(R.id.tv_startUpload);
        Bundle bs = getArguments();
        AlbumActivity.instance.mFl_allselect.setVisibility(View.VISIBLE);
        mLl_Upload.setVisibility(View.VISIBLE);
        PhotoList photoList = (PhotoList) bs.getSerializable("list");
        // The new list holds the same PhotoInfo objects, so selection flags set here live on those
        // shared objects.
        list = new ArrayList<>();
        list.addAll(photoList.getList());
        photoAdapter = new PhotoGridAdapter(getActivity(), list);
        uploadPath = bs.getString("uploadPath");
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoInfo tempInfo = list.get(position);
                // In the adapter's select mode a tap only toggles that photo. Otherwise every
                // photo's path is packed into an ImageBean and the viewer opens at the clicked
                // path, so it can page through the whole album.
                if (photoAdapter.isSelect) {
                    tempInfo.setIsSelect(!tempInfo.getIsSelect());
                    photoAdapter.notifyDataSetChanged();
                } else {
                    List<ImageBean> tb_urls = new ArrayList<ImageBean>();
                    for (int i = 0; i < list.size(); i++) {
                        ImageBean da_imageUrl = new ImageBean();
                        da_imageUrl.setSrcUrl(list.get(i).getPath_file());
                        tb_urls.add(da_imageUrl);
                    }
                    String clickedImageUrl = tempInfo.getPath_file();
                    JumpLogic.intoShowImage(getActivity(), "PhotoGrid", tb_urls, clickedImageUrl, 0);
                }
            }
        });

        mTv_cancelUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears selections, then undoes one level in the activity, which returns to the
                // folder list.
                setCacel();
                AlbumActivity.instance.setback();
            }
        });

        mTv_startUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: EXIT_KEY blocks with a toast, then a non-empty SuccessUrl
                // is required, and without it the no-device toast is shown.
                if (RequestConstant.EXIT_KEY) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.exit_hard));
                    return;
                } else if (!"".equals(RequestConstant.SuccessUrl)) {
                    tempList = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getIsSelect()) {
                            PhotoInfo tempNetControls = list.get(i);
                            // Keeps each selected path from character index 7 onward; for example,
                            // a 20-character path yields its last 13 characters.
                            tempList.add(tempNetControls.getPath_file().substring(7, list.get(i).getPath_file().length()));
                        }
                    }

                    // An empty selection shows a prompt. When UploadUtils.CheckNet returns true, a
                    // toast is shown and cancelUpload runs. Otherwise the paths and uploadPath go
                    // to requestUploadUrlAsyncTask.
                    if (tempList.size() == 0) {
                        ToastUtils.showShort(getActivity(), getResources().getString(R.string.select_upload_file));
                    } else if (UploadUtils.CheckNet(getActivity())) {
                        ToastUtils.showShort(getActivity(), getResources().getString(R.string.cancel_upload_flag));
                        cancelUpload();

                    } else {
                        UploadUtils.requestUploadUrlAsyncTask(getActivity(), tempList, uploadPath);

                    }
                    // Returning here skips the no-device toast that follows.
                    return;
                }

                ToastUtils.showShort(getActivity(), getResources().getString(R.string.find_no_device));

            }
        });
    }

    /**
     * Hides the upload bar and select-all and clears selections, leaving the activity's return
     * button visible.
     */
    public void cancelUpload() {


        mLl_Upload.setVisibility(View.GONE);
        setCacel();
        AlbumActivity.instance.mFl_allselect.setVisibility(View.GONE);
        AlbumActivity.instance.mFl_back.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Both bulk setters change every item first and then call notifyDataSetChanged once, so the
     * visible cells redraw together.
     */
    public void setSelectAll() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsSelect(true);
        }
        photoAdapter.notifyDataSetChanged();
    }

    public void setCacel() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsSelect(false);
        }
        photoAdapter.notifyDataSetChanged();
    }


    //加载等待数据
    public void showWaitingDialog(Context context) {
        // Created on first use with the context given then; later calls reuse it until it is
        // dismissed.
        if (mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(context.getResources().getString(R.string.waiting));
        mZLoadingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (mZLoadingDialog != null && mZLoadingDialog.isShow()) {
            mZLoadingDialog.dismiss();
            // Dropping the reference makes the next showWaitingDialog build a fresh dialog,
            // possibly with a different context.
            mZLoadingDialog = null;
        }
    }
}
