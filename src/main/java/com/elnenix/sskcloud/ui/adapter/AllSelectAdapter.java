/*
 * Shows local photo albums in a grid, each cell with a Fresco thumbnail decoded from the album's
 * absolute path, a label of the album name with its file count, and a check icon. Check state is
 * read from AlbumInfo.isCheck, and getSelect returns checked albums in list order. Cells only
 * report clicks, with the album and its position, to the OnItemListener; no long press or
 * selection mode is handled here.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.pager.photo.AlbumInfo;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllSelectAdapter extends RecyclerView.Adapter<AllSelectAdapter.SimpleViewHolder> {
    /**
     * Albums in display order; each carries its own check flag.
     */
    private List<AlbumInfo> list;
    private Context mContext;
    private OnItemListener mListener;

    public AllSelectAdapter(Context mContext, List<AlbumInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Returns a new list of checked albums, empty when none are checked.
     */
    public List<AlbumInfo> getSelect() {
        List<AlbumInfo> devs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AlbumInfo resource = list.get(i);
            if (resource.isCheck()) {
                devs.add(list.get(i));
            }
        }
        return devs;
    }

    public void setOnClickItemListener(OnItemListener mOnClickItemListener) {
        this.mListener = mOnClickItemListener;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mImageView;
        public TextView file_name;
        public ImageView mIv_select;

        public SimpleViewHolder(View view) {
            super(view);
            mImageView = (SimpleDraweeView) view.findViewById(R.id.grid_item);
            file_name = (TextView) view.findViewById(R.id.file_name);
            mIv_select = (ImageView) view.findViewById(R.id.iv_photo_select);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null guard.
        return list.size();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_auto_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllSelectAdapter.SimpleViewHolder holder, int position) {
        final AlbumInfo resource = list.get(position);
        onBindData(resource, holder, position);
        onBindListener(holder, resource, position);
    }

    /**
     * 填充事件
     */
    void onBindListener(AllSelectAdapter.SimpleViewHolder holder,
                        final AlbumInfo resource, final int position) {
        // Only a click handler is set, and only when a listener is registered.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(resource, position);

                }
            });
        }
    }

    /**
     * 填充数据
     */
    void onBindData(AlbumInfo resource, AllSelectAdapter.SimpleViewHolder holder, int position) {
        // The absolute path is loaded as a local file URI for the thumbnail.
        String path = resource.getPath_absolute();
        String filename = resource.getName_album();
        List<?> sd = resource.getFileList();
        String total = mContext.getResources().getString(R.string.pic_other_total);
        // For example, an album named Camera with 12 files gives "Camera(12" followed by the
        // pic_other_total text and ")".
        String file_name = filename + "(" + sd.size() + total + ")";
        holder.file_name.setText(file_name);
        Uri uri = Uri.fromFile(new File(path));
        // Decoding at 200 by 200 keeps grid thumbnails small, and local thumbnail previews may
        // show before the full decode.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(200, 200))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        // Passing the view's old controller lets Fresco reuse it when the holder is recycled.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setOldController(
                holder.mImageView.getController());
        AbstractDraweeController requestController = controller.setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        holder.mImageView.setController(requestController);
        // The check icon is always visible here, showing selectok for checked albums and selectno
        // otherwise.
        if (resource.isCheck()) {
            holder.mIv_select.setImageResource(R.mipmap.selectok);
        } else {
            holder.mIv_select.setImageResource(R.mipmap.selectno);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is the adapter position.
        return position;
    }
}
