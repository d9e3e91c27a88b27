/*
 * Shows a list of WebDAV music resources as rows with a music icon, a display name, a creation
 * date with size, and a check icon while in selection mode. Each item's selected state lives on
 * the DavResource itself, so setLongClick, setAllSelect and getSelect all read or write flags on
 * the shared list, then rebind every row. setData swaps the list and toggles MusicFragment's
 * recycler and empty layout through its static instac, so that fragment must be set up before
 * setData is called. Clicks and long clicks pass the bound resource and its position to the
 * OnItemListener.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.pager.MusicFragment;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllMusicAdapter extends RecyclerView.Adapter<AllMusicAdapter.SimpleViewHolder> {

    /**
     * Replaced by the constructor argument; getItemCount treats a null list as empty.
     */
    private List<DavResource> list = new ArrayList<>();
    private Context mContext;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
    /**
     * Formats each row's creation date, for example "2019-05-01 12:30:00".
     */
    private SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private OnItemListener mListener;
    /**
     * Selection mode flag: while true, rows show a check icon reflecting each item's check state.
     */
    private boolean isLongClick;

    public AllMusicAdapter(Context mContext, List<DavResource> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 通知数据改变
     */
    public void setData(List<DavResource> list) {
        this.list = list;
        // A null or empty list hides the recycler and shows the no-file layout instead.
        if (this.list == null || this.list.size() == 0) {
            MusicFragment.instac.recyclerView.setVisibility(View.GONE);
            MusicFragment.instac.mNoFileLayout.setVisibility(View.VISIBLE);
        } else {
            MusicFragment.instac.mNoFileLayout.setVisibility(View.GONE);
            MusicFragment.instac.recyclerView.setVisibility(View.VISIBLE);
        }
        // Rebinding every row is needed because the whole list object may have changed.
        notifyDataSetChanged();
    }

    /**
     * 是否长按
     */
    public void setLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
        // Leaving selection mode clears every item's check flag, so the next selection starts
        // empty; entering it keeps existing flags.
        if (!isLongClick) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_Check(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 得到选择信息
     */
    public List<DavResource> getSelect() {
        // Collects checked items in list order into a new list, which is empty when nothing is
        // checked.
        List<DavResource> devs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_Check()) {
                devs.add(list.get(i));
            }
        }
        return devs;
    }

    /**
     * 全选、反选
     */
    public void setAllSelect(boolean isflag) {
        // Both branches assign the same flag to every item: true selects all, false clears all.
        if (isflag) {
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

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnClickItemListener(OnItemListener mOnClickItemListener) {
        this.mListener = mOnClickItemListener;
    }

    @Override
    public AllMusicAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pager_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllMusicAdapter.SimpleViewHolder holder, int position) {
        // Data is bound before listeners, and listener binding also sets the check icon.
        final DavResource resource = list.get(position);
        onBindData(holder, resource, position);
        onBindListener(holder, resource, position);
    }

    /**
     * 填充数据
     */
    private void onBindData(AllMusicAdapter.SimpleViewHolder holder,
                            final DavResource resource, int position) {
        // Any exception while filling the row is printed and swallowed, so the row may be only
        // partly filled.
        try {
            //阿拉伯语
            if (LunarUtils.isArSetting(mContext)) {
                holder.mTextViewTitle.setGravity(Gravity.END);
            }
            holder.img.setImageResource(R.mipmap.file_music);
            // Size text comes from the resource's content length, formatted by FileUtils.
            String size = FileUtils.FormetFileSize(resource.getContentLength());
            holder.mTextViewTitle.setText(resource.getChineseName(mContext, false));
            Date data = resource.getCreation();
            // Date and size share one line, for example "2019-05-01 12:30:00" followed by two
            // spaces and the formatted size. The line is cleared when no creation date exists.
            if (data != null) {
                holder.file_date.setText(ft.format(data) + "  " + size);
            } else {
                holder.file_date.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充事件
     */
    private void onBindListener(AllMusicAdapter.SimpleViewHolder holder,
                                final DavResource resource, final int position) {
        // Click handlers and the check icon are only set when a listener is registered.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the resource and the position captured when this row
                    // was bound.
                    mListener.onClickItem(resource, position);

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onLongClickItem(resource, position);
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered.
                    return true;
                }
            });
            // In selection mode the icon shows selectok for checked items and unchecked otherwise;
            // outside it the icon is removed from layout.
            if (isLongClick) {
                holder.check_state.setVisibility(View.VISIBLE);
                if (resource.getIs_Check()) {
                    holder.check_state.setImageResource(R.mipmap.selectok);
                } else {
                    holder.check_state.setImageResource(R.mipmap.unchecked);
                }
            } else {
                holder.check_state.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the adapter position.
        return position;
    }

    /**
     * Caches the title, date, check and icon views of one item_pager_list row.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextViewTitle;
        public TextView file_date;
        public ImageView check_state;
        public ImageView img;

        public SimpleViewHolder(View view) {
            super(view);
            mTextViewTitle = (TextView) view.findViewById(R.id.item_list_name);
            file_date = (TextView) view.findViewById(R.id.item_list_data);
            check_state = (ImageView) view.findViewById(R.id.ico_check);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
