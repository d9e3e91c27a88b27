/*
 * Lists File entries in a RecyclerView, each row showing the file's name and the same fixed image
 * URI, whatever the file type. setData swaps the list and redraws. A tap hands the File and its
 * position to the OnItemListener, which has no null check, so it must be set before any row is
 * clicked.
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

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.List;

/**
 * 移动文件适配器
 */

public class RecycleRemoveLocalAdapter extends RecyclerView.Adapter<RecycleRemoveLocalAdapter.SimpleViewHolder> {
    private LayoutInflater mInflater;
    private List<File> mResources;
    private Context mContext;
    private OnItemListener mListener;

    /**
     * Keeps the caller's list by reference, so edits to it show after the next notify.
     */
    public RecycleRemoveLocalAdapter(Context context, List<File> data) {
        mInflater = LayoutInflater.from(context);
        mResources = data;
        mContext = context;
    }

    public void setData(List<File> data) {
        mResources = data;
        notifyDataSetChanged();
    }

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
     * Uses the position as the id, so ids shift when files are added or removed.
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
        private ImageView filePic;
        private TextView fileName;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            filePic = (ImageView) itemView.findViewById(R.id.iv_file_pic);
            fileName = (TextView) itemView.findViewById(R.id.tx_file_name);
        }
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        // The name is shown as File.getName returns it, with no URL decoding as the other adapters
        // do.
        final File mItem = mResources.get(position);
        String filepic = "res:// /2131427353";
        holder.filePic.setImageURI(Uri.parse(filepic));

        holder.fileName.setText(mItem.getName());
        // Captures the File and position at bind time and forwards them on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickItem(mItem, position);
            }
        });
    }
}
