package com.elnenix.sskcloud.ui.pager.photo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnenix.sskcloud.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * Thumbnail grid of one album's photos, each with its selection mark. The grid is always in
 * selection mode (isSelect), so a tap toggles the mark rather than opening the photo.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Public and read on every getView. Setting it false hides all check icons once the grid is
     * redrawn.
     */
    public boolean isSelect = true;
    private Context mContext;
    private List<PhotoInfo> list;

    public PhotoGridAdapter(Context context, List<PhotoInfo> list) {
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid, parent, false);
        }
        PhotoInfo info = list.get(position);
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo_grid);
        // Decoded at 200x200 like the album covers, to keep thumbnail memory low.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(info.getPath_file()))
                .setResizeOptions(new ResizeOptions(200, 200))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        // Passing the old controller lets Fresco reuse it when the cell is recycled. The new
        // request replaces the previous photo in that view.
        image.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(image.getController())
                .setImageRequest(request)
                .build());
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_photo_check);
        check.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        check.setImageResource(info.getIsSelect() ? R.mipmap.selectok : R.mipmap.selectno);
        return convertView;
    }
}
