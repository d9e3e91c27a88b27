/*
 * Feeds a list of albums to a list view, one row per AlbumInfo. Each row shows a thumbnail loaded
 * from the album's getPath_absolute file, the album name and the album's photo count. Rows are
 * recycled through a ViewHolder stored as the view tag. Each bind hands Fresco the row's previous
 * controller so it can reuse it rather than build a fresh one on every scroll.
 */
package com.elnenix.sskcloud.ui.pager.photo;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elnenix.sskcloud.R;

import java.io.File;
import java.util.List;

public class PhotoFolderAdapter extends BaseAdapter {
    private Context mContext;
    private List<AlbumInfo> list;
    /**
     * Holds whichever row was bound last; getView reassigns it on every call, so it carries no
     * state between rows.
     */
    private ViewHolder holder;

    public PhotoFolderAdapter(Context context, List<AlbumInfo> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the album, if the list
        // changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumInfo tempInfo = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.photofolder_item, null);
            SimpleDraweeView fresco_iv_folder = (SimpleDraweeView) convertView.findViewById(R.id.iv_folder);
            TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            TextView num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.image = fresco_iv_folder;
            holder.text = tv_info;
            holder.num = num;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Decodes the file at roughly 200x200 rather than at full size, with local thumbnail
        // previews enabled, to keep list memory low.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(tempInfo.getPath_absolute())))
                .setResizeOptions(new ResizeOptions(200, 200))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        PipelineDraweeControllerBuilder controller = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.image.getController());
        AbstractDraweeController draweeController = controller.setImageRequest(request).setAutoPlayAnimations(true).build();
        holder.image.setController(draweeController);
        holder.text.setText(tempInfo.getName_album());
        // Example: an album with 12 photos shows "(12" followed by the pic_other_total string and
        // ")".
        holder.num.setText("(" + list.get(position).getList().size() + mContext.getResources().getString(R.string.pic_other_total) + ")");

        return convertView;
    }

    /**
     * Caches the three child views, looked up once per inflated row.
     */
    public class ViewHolder {
        public SimpleDraweeView image;
        public TextView text;
        public TextView num;


    }
}
