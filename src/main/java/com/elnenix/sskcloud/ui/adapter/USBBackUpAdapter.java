/*
 * Shows DavResource backup entries in a RecyclerView, each as a reformatted name and an icon. The
 * icon is chosen by a chain of FileUtils file-type checks. Pictures are the exception: their
 * thumbnail is loaded through Fresco from the resource's href. Taps are forwarded to an
 * OnItemListener set before binding.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.List;

public class USBBackUpAdapter extends RecyclerView.Adapter<USBBackUpAdapter.SimpleViewHolder> {
    private Context mContext;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<DavResource> mDataset;
    private OnItemListener mListener;


    public USBBackUpAdapter(Context context, List<DavResource> data){
        super();
        mDataset = data;
        mContext = context;
    }

    public void setData(List<DavResource> data){
        this.mDataset = data;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnItemListener listener){
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return (null !=mDataset && mDataset.size()!=0)? mDataset.size():0;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_usbbackup_item, parent, false);
        return new SimpleViewHolder(view);
    }


    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv_pic;
        private TextView tv_name;

        public SimpleViewHolder(View view) {
            super(view);
            tv_name = (TextView)view.findViewById(R.id.name);
            iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        }
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        DavResource bean = mDataset.get(position);

        try {
            // Joins the first two underscore-separated parts with a space and turns dashes in the
            // second into colons: "abc_1-2" becomes "abc 1:2", and any third part is dropped. A
            // name without an underscore throws on names[1], and the catch falls back to the raw
            // name.
            String[] names = bean.getName().split("_");
            String name = names[0]+" "+names[1].replaceAll("-",":");
            holder.tv_name.setText(name);
        }catch (Exception e){
            holder.tv_name.setText(bean.getName());
        }

        // Folders get a fixed icon. For files the checks run from top to bottom and the first
        // match wins, so a name caught by an earlier test never reaches the later ones.
        if (bean.isDirectory()) {
            holder.iv_pic.setImageURI(Uri.parse("res:// /2131427353"));
        } else {

            if (FileUtils.isDoc(bean.getName())) {
                holder.iv_pic.setImageURI(Uri.parse("res:// /2131427355"));

            } else if (FileUtils.isMedia(bean.getName())) {
                holder.iv_pic.setImageURI(Uri.parse("res:// /2131427362"));
            } else if (FileUtils.isMusic(bean.getName())) {
                holder.iv_pic.setImageURI(Uri.parse("res:// /2131427356"));
            } else if (FileUtils.isPdf(bean.getName())) {
                holder.iv_pic.setImageURI(Uri.parse("res:// /2131427358"));
            } else if (FileUtils.isXls(bean.getName())) {
                holder.iv_pic.setImageURI(Uri.parse("res:// /2131427363"));
            } else if (FileUtils.isText(bean.getName())) {
                holder.iv_pic.setImageURI(Uri.parse("res:// /2131427361"));
            } else if (FileUtils.isPpt(bean.getName())) {
                holder.iv_pic.setImageURI(Uri.parse("res:// /2131427360"));
            } else if (FileUtils.isPicture(bean.getName())) {
                // Decodes the picture resized to 200 by 200 to keep row thumbnails small, and
                // allows a local thumbnail preview while the full image loads.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(bean.getHref()+""))
                        .setResizeOptions(new ResizeOptions(200, 200))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build();

                // Passing the holder's current controller lets Fresco reuse it when the row is
                // recycled instead of building a new one.
                PipelineDraweeControllerBuilder controllerBuilder =  Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.iv_pic.getController());
                AbstractDraweeController controller = controllerBuilder
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                holder.iv_pic.setController(controller);


            } else {
                // Any file matching none of the type checks gets the generic icon.
                holder.iv_pic.setImageURI(Uri.parse("res:// /2131427357"));
            }
        }
        onBindListener(holder, bean, position);
    }

    /**
     * The click handler is only attached when a listener exists at bind time, and it reports the
     * position the row had at that moment.
     */
    private void onBindListener(SimpleViewHolder holder, final DavResource bean, final int position) {
        if(mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClickItem(bean, position);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
