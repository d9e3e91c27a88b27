/*
 * Binds VideoInfo entries either as list rows or as grid cells, chosen from the layout manager's
 * span count. Each bind shows the name and a check mark taken from the item's flag. It sets a
 * placeholder picture, then hands the view to FileUtils.showVideoThumbnail. List rows also show
 * the size formatted by bytes2kb. Taps are passed to the OnItemListener set by the owner, which
 * decides what a tap changes.
 */
package com.elnenix.sskcloud.ui.pager.movie;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.math.BigDecimal;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.SimpleViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so flag changes made by the owner show up after a notify call.
     */
    private List<VideoInfo> list;
    private static final int VIEW_TYPE_LINEARLAYOUT = 1;
    private static final int VIEW_TYPE_GRIDLAYOUT = 2;
    private GridLayoutManager mLayoutManager;
    /**
     * Must be set before rows are bound; rows bound while it is null get no click handler.
     */
    private OnItemListener mListener;
    private MyVideoThumbLoader mLoader;
    private String name;

    public MovieAdapter(Context context, GridLayoutManager layoutManager, List<VideoInfo> list) {
        mContext = context;
        mLayoutManager = layoutManager;
        this.list = list;
        mLoader = new MyVideoThumbLoader();
    }

    @Override
    public int getItemViewType(int position) {
        // A span count of 1 means list rows and anything else means grid cells; every position
        // gets the same type.
        return mLayoutManager.getSpanCount() == 1 ? VIEW_TYPE_LINEARLAYOUT : VIEW_TYPE_GRIDLAYOUT;
    }

    public void setOnClickItemListener(OnItemListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType chooses both the layout and the view ids SimpleViewHolder looks up, so the two
        // must match.
        if (viewType == VIEW_TYPE_LINEARLAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_upload, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_auto_item, parent, false);
        }
        return new SimpleViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        VideoInfo bean = list.get(position);
        onBindData(holder, bean, position);
        onBindListener(holder, bean, position);
    }

    private void onBindData(final SimpleViewHolder viewHolder, final VideoInfo bean, int position) {
        name = bean.getDisplayName();
        // Only list rows have a size view; in grid cells fileSize is null, so this check is
        // required.
        if (getItemViewType(position) == VIEW_TYPE_LINEARLAYOUT) {
            viewHolder.fileSize.setText(bytes2kb(bean.getSize()));
        }
        viewHolder.check_state.setVisibility(View.VISIBLE);
        viewHolder.check_state
                .setBackgroundResource(bean.isFlag() ? R.mipmap.selectok : R.mipmap.selectno);
        viewHolder.fileName.setText(bean.getDisplayName());
        viewHolder.filePic.setImageURI(Uri.parse("res:// /2131427362"));
        FileUtils fileUtils = new FileUtils();
        // The placeholder set above stays until FileUtils supplies the video's thumbnail for this
        // path.
        fileUtils.showVideoThumbnail(viewHolder.filePic, viewHolder.ico_video, name, bean.getPath());
    }

    private void onBindListener(SimpleViewHolder viewHolder, final VideoInfo bean, final int position) {
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound.
                    mListener.onClickItem(bean, position);
                }
            });
        }
    }

    /**
     * Formats a byte count to two decimals, rounding up, and reports megabytes only when the
     * result is above 1. For example, 1,572,864 / 1,048,576 = 1.50, giving 1.5MB. 1,536 bytes
     * gives 0.01 MB, so it falls through to 1536 / 1024 = 1.50, giving 1.5KB. Exactly 1,048,576
     * bytes gives 1.00, which is not above 1, so the result is 1024.0KB.
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when the list changes.
        return position;
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView check_state;
        private TextView fileName;
        private TextView fileSize;
        private SimpleDraweeView filePic;
        public ImageView ico_video;

        public SimpleViewHolder(View view, int viewType) {
            super(view);
            // List rows and grid cells use different view ids; fileSize is looked up only for list
            // rows.
            if (viewType == VIEW_TYPE_LINEARLAYOUT) {
                fileSize = view.findViewById(R.id.tv_file_size);
                check_state = view.findViewById(R.id.ico_check);
                filePic = view.findViewById(R.id.iv_file_ico);
                ico_video = view.findViewById(R.id.ico_video);
                fileName = view.findViewById(R.id.tx_file_name);
            } else {
                filePic = view.findViewById(R.id.grid_item);
                check_state = view.findViewById(R.id.iv_photo_select);
                ico_video = view.findViewById(R.id.ico_video);
                fileName = view.findViewById(R.id.file_name);
            }
        }
    }
}
