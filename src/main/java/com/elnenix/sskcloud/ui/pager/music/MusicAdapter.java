/*
 * Shows each Music bean as a row in a RecyclerView, with its name, its artist and a selected or
 * unselected check icon taken from the bean's loaded flag. onBindViewHolder binds the data first.
 * If a listener was set, it then attaches a click handler that reports the bean and its position
 * back. The adapter never changes the selection itself; it only redraws what the listener changed.
 */
package com.elnenix.sskcloud.ui.pager.music;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.SimpleViewHolder> {

    private Context mContext;
    /**
     * Raw OnItemListener. It must be set before rows are bound, because onBindListener attaches
     * click handlers only when it is non-null.
     */
    private OnItemListener mListener;
    private List<Music> list;

    public MusicAdapter(Context context, List<Music> list1) {
        this.mContext = context;
        this.list = list1;

    }

    public void setOnClickItemListener(OnItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_upload, parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final Music bean = list.get(position);
        onBindData(holder, bean, position);
        onBindListener(holder, bean, position);
    }

    private void onBindData(final SimpleViewHolder holder, Music data, int position) {
        holder.check_state.setVisibility(View.VISIBLE);
        // The icon follows the loaded flag, so callers must notify the adapter after changing that
        // flag for the change to show.
        holder.check_state.setBackgroundResource(data.isLoaded() ? R.mipmap.selectok : R.mipmap.selectno);
        holder.fileName.setText(data.getMusicName());
        // The view named fileSize shows the artist name.
        holder.fileSize.setText(data.getSinger());
        holder.filePic.setImageURI(Uri.parse("res:// /2131427356"));
    }

    private void onBindListener(final SimpleViewHolder holder, final Music bean, final int position) {
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time and is passed to the listener
                    // unchanged.
                    mListener.onClickItem(bean, position);
                }
            });
        }
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView filePic;
        private TextView fileName;
        private TextView fileSize;
        public ImageView ico_video;
        public ImageView check_state;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            filePic = (SimpleDraweeView) itemView.findViewById(R.id.iv_file_ico);
            ico_video=(ImageView)itemView.findViewById(R.id.ico_video);
            fileName = (TextView) itemView.findViewById(R.id.tx_file_name);
            fileSize = (TextView) itemView.findViewById(R.id.tv_file_size);
            check_state = (ImageView) itemView.findViewById(R.id.ico_check);
        }



    }

    @Override
    public long getItemId(int id) {
        // The stable id of a row is simply its position.
        return id;
    }

}
