/*
 * Shows photos in a grid split into groups, where list entries whose isDirectory() is true act as
 * group headers and every other entry is a photo cell. The map holds a count per header time key,
 * and size, the list length minus the map's entry count, is the number of photos, which works when
 * each header has one map entry. Header rows show the key and "count/size"; photo cells load a
 * thumbnail and then the full image through Glide. As in the other adapters, check flags live on
 * each DavResource and selection methods change them before rebinding all cells.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.GlideApp;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.pager.PhotoAllFragment;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllPhotoGridAdapter extends RecyclerView.Adapter<AllPhotoGridAdapter.SimpleViewHolder> {

    private List<DavResource> list;
    /**
     * Maps a header's time key to the number of photos in that group.
     */
    private Map<String, Integer> map;
    private Context mContext;
    private OnItemListener mListener;
    private static final int TYPE_TITLE = 1;
    /**
     * Photo count without headers, shown as the denominator in every header.
     */
    private int size;
    private static final int NORMAL_ITEM = 0;
    private boolean isLongClick;

    public AllPhotoGridAdapter(Context mContext, List<DavResource> list, Map<String, Integer> map) {
        this.mContext = mContext;
        this.list = list;
        this.map = map;
        // For example, 12 entries with 3 header keys give size 9; both list and map must be
        // non-null here.
        size = this.list.size() - map.size();
    }

    /**
     * 通知数据改变
     */
    public void setData(List<DavResource> list, Map<String, Integer> map) {
        this.list = list;
        this.map = map;
        // A null list gives size 0; the map is only read when the list is non-null.
        size = this.list == null ? 0 : this.list.size() - map.size();
        if (this.list == null || this.list.size() == 0) {
            PhotoAllFragment.instac.recyclerView.setVisibility(View.GONE);
            PhotoAllFragment.instac.mNoFileLayout.setVisibility(View.VISIBLE);
        } else {
            PhotoAllFragment.instac.mNoFileLayout.setVisibility(View.GONE);
            PhotoAllFragment.instac.recyclerView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否长按
     */
    public void setLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
        // Leaving selection mode unchecks every checked entry, headers included.
        if (!isLongClick) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIs_Check()) {
                    list.get(i).setIs_Check(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Headers are skipped even when checked, since setAllSelect also flags them, so only photos
     * are returned.
     */
    public List<DavResource> getSelect() {
        List<DavResource> devs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DavResource resource = list.get(i);
            if (!resource.isDirectory()) {
                if (resource.getIs_Check()) {
                    devs.add(list.get(i));
                }
            }
        }
        return devs;
    }

    /**
     * 图片个数（不含分组标题）
     */
    public int getSize() {
        return size;
    }

    /**
     * 全选、反选
     */
    public void setAllSelect(boolean isflag) {
        if (isflag) {
            // Every entry, headers included, gets the flag; getSelect filters headers out
            // afterwards.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_Check(isflag);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_Check(isflag);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnItemListener mOnClickItemListener) {
        this.mListener = mOnClickItemListener;
    }

    @Override
    public int getItemCount() {
        // Unlike setData, this has no null guard, so the list must be non-null when the grid lays
        // out.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Directory entries become header rows, all others photo cells.
        return list.get(position).isDirectory() ? TYPE_TITLE : NORMAL_ITEM;
    }

    @Override
    public AllPhotoGridAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
            return new SimpleViewHolder(view, NORMAL_ITEM);
        } else if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.allphoto_header_item, parent, false);
            return new SimpleViewHolder(view, TYPE_TITLE);
        }
        // Only the two types from getItemViewType reach here.
        return null;
    }

    @Override
    public void onBindViewHolder(AllPhotoGridAdapter.SimpleViewHolder holder, int position) {
        final DavResource resource = list.get(position);
        // The holder's stored type picks header or photo binding.
        if (holder.type == TYPE_TITLE) {
            String key = resource.getTime();
            // The header's time key must be present in the map, since the count is unboxed to an
            // int.
            int number = map.get(key);
            // The key "0" is shown as the pic_other string instead of the raw key.
            if (key.equals("0")) {
                holder.mTextView.setText(mContext.getResources().getString(R.string.pic_other));
            } else {
                holder.mTextView.setText(key);
            }
            // For example, a group of 4 photos out of 9 shows "4/9".
            holder.mTextSize.setText(number + "/" + size);

        } else {
            // Only photo cells get listeners and a check icon; headers get no click handling.
            onBindListener(holder, resource, position);
            String path = resource.getPath();
            XLog.tag("thumbnail").i("path:" + path);
            String pathtj = resource.GetThumbnailsPath();
            XLog.tag("thumbnail").i("ThumbnailsPath:" + pathtj);
            String pathOn = resource.getHref().toString();
            XLog.tag("thumbnail").i("master:" + pathOn);
            // Thumbnail is requested first at high priority with a placeholder.
            GlideApp.with(mContext)
                    .load(pathtj)
                    .placeholder(R.mipmap.file_pic)
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .into(holder.mImageView);
            // The full image from the resource href is then loaded into the same view at low
            // priority.
            GlideApp.with(mContext)
                    .load(pathOn)
                    .priority(Priority.LOW)
                    .placeholder(R.mipmap.file_pic)
                    .centerCrop().into(holder.mImageView);
        }
    }

    /**
     * 填充事件
     */
    private void onBindListener(AllPhotoGridAdapter.SimpleViewHolder holder,
                                final DavResource resource, final int position) {
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(resource, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onLongClickItem(resource, position);
                    return true;
                }
            });
            // In selection mode checked photos show okselect and unchecked ones selecting;
            // otherwise the icon is hidden.
            if (isLongClick) {
                holder.mIv_select.setVisibility(View.VISIBLE);
                if (resource.getIs_Check()) {
                    holder.mIv_select.setImageResource(R.mipmap.okselect);
                } else {
                    holder.mIv_select.setImageResource(R.mipmap.selecting);
                }

            } else {
                holder.mIv_select.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    /**
     * Only the views for its own type are looked up, so the other type's fields stay null.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private int type;
        public TextView mTextView;
        public TextView mTextSize;
        public ImageView mIv_select;

        public SimpleViewHolder(View view, int type) {
            super(view);
            this.type = type;
            if (type == TYPE_TITLE) {
                mTextView = (TextView) view.findViewById(R.id.time);
                mTextSize = (TextView) view.findViewById(R.id.size);
            } else {
                mImageView = (ImageView) view.findViewById(R.id.image_view);
                mIv_select = (ImageView) view.findViewById(R.id.iv_photo_select);
            }
        }
    }
}
