/*
 * Lists DavResource entries in a RecyclerView, each row showing an image and a title built by
 * FileUtils.setTitle from the resource name. Every row starts with the image URI that LocalAdapter
 * uses for directories; only a first row named ".PrivateFolder" gets a second image. A tap hands
 * the resource and its position to the OnItemListener, which must be set before any row is
 * clicked.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.List;

/**
 * 移动文件适配器
 */

public class RecycleRemoveAdapter extends RecyclerView.Adapter<RecycleRemoveAdapter.SimpleViewHolder> {
    private LayoutInflater mInflater;
    private List<DavResource> mResources;
    private Context mContext;
    private OnItemListener mListener;

    /**
     * Keeps the caller's list by reference; setData swaps it and redraws.
     */
    public RecycleRemoveAdapter(Context context, List<DavResource> data) {
        mInflater = LayoutInflater.from(context);
        mResources = data;
        mContext = context;
    }

    public void setData(List<DavResource> data) {
        mResources = data;
        notifyDataSetChanged();
    }

    /**
     * The click handler calls this listener without a null check, so it must be set before rows
     * can be tapped.
     */
    public void setOnClickItemListener(OnItemListener listener) {

        mListener = listener;
    }

    /**
     * @return 数目
     */
    @Override
    public int getItemCount() {

        return mResources.size();
    }

    /**
     * Uses the position as the id, so ids shift when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 创建一个ViewHolder
     */
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_remove_item, parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(view);
        return holder;
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView filePic;
        private TextView fileName;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            filePic = (SimpleDraweeView) itemView.findViewById(R.id.iv_file_pic);
            fileName = (TextView) itemView.findViewById(R.id.tx_file_name);
        }
    }

    /**
     * The default image is set on every bind so that a recycled holder loses the special image it
     * may have shown before. The special one applies only when the name at position 0 is exactly
     * ".PrivateFolder".
     */
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        final DavResource mItem = mResources.get(position);
        String filename = mItem.getName();
        holder.filePic.setImageURI(Uri.parse("res:// /2131427353"));
        if (position == 0 && filename.equals(".PrivateFolder")) {
            holder.filePic.setImageURI(Uri.parse("res:// /2131427354"));
        }

        // setTitle is given the context, the raw name and true, and its result is shown as is.
        holder.fileName.setText(FileUtils.setTitle(mContext,filename,true));

        // Captures the resource and position at bind time; a tap forwards them unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickItem(mItem, position);
            }
        });
    }
}
