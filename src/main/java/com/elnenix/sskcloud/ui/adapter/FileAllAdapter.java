/*
 * Backs a ListView of storage entries from a list of FileBean. A row of type 3 becomes a freshly
 * inflated header titled from a string resource. Every other row reuses or inflates a content
 * layout, caches its views in a viewHolder tag, and shows the icon, the name, and the total and
 * remaining sizes joined by a comma.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.FileBean;
import com.elnenix.sskcloud.utils.LunarUtils;

import java.util.List;

public class FileAllAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<FileBean> mItems;

    private Context context;

    public FileAllAdapter(Context context, List<FileBean> fileBeans) {
        mInflater = LayoutInflater.from(context);
        this.mItems = fileBeans;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear on the next
     * redraw.
     */
    public void setData(List<FileBean> data) {
        this.mItems = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FileBean getItem(int arg0) {
        return mItems.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        FileBean fileBean;
        fileBean = mItems.get(arg0);
        viewHolder holder;
        // Type 3 marks the section header row
        if (fileBean.getType() == 3) {
            // Header views carry no viewHolder tag. If one comes back for reuse, the instanceof
            // check below inflates a fresh content row instead of casting it.
            View view = mInflater.inflate(R.layout.header, null);
            TextView header_title = (TextView) view.findViewById(R.id.header_title);
            header_title.setText(context.getResources().getString(R.string.disk_out));
            return view;
        } else {
            if (arg1 == null || !(arg1.getTag() instanceof viewHolder)) {
                holder = new viewHolder();
                arg1 = mInflater.inflate(R.layout.fileall_content, null);

                holder.filePic = (ImageView) arg1.findViewById(R.id.iv_file_pic);
                holder.fileName = (TextView) arg1.findViewById(R.id.tx_file_name);
                holder.fileSize = (TextView) arg1.findViewById(R.id.tv_file_size);
                holder.fileShow = (ImageView) arg1.findViewById(R.id.iv_file_show);
                // The show icon is chosen only when a row is inflated, so a reused row keeps
                // whatever was picked when it was created.
                if (LunarUtils.isArSetting(context)) {
                    holder.fileShow.setImageResource(R.mipmap.fileshow);
                }
                arg1.setTag(holder);
            } else {
                holder = (viewHolder) arg1.getTag();
            }
            holder.filePic.setImageResource(fileBean.getPicPath());
            holder.fileName.setText(fileBean.getFileNmae());
            // Both values appear as returned, separated by a comma with no space.
            holder.fileSize.setText(fileBean.getAllSize() + "," + fileBean.getRemainSize());

        }

        return arg1;
    }

    public static class viewHolder {
        private ImageView filePic, fileShow;
        private TextView fileName, fileSize;

    }

}
