/*
 * Shows FindDownloadBean entries in a grid, each cell with a number, a name and a select icon. The
 * selection lives on the beans, so setAllSelect changes the same objects the caller passed in and
 * then redraws. setData swaps the list by reference.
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
import com.elnenix.sskcloud.bean.findMusic.FindDownloadBean;

import java.util.List;

public class selectgridAdapter extends BaseAdapter {
    private List<FindDownloadBean> list;
    private LayoutInflater mInflater;

    public selectgridAdapter(Context context, List<FindDownloadBean> mList) {
        list = mList;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<FindDownloadBean> mList) {
        list = mList;
        notifyDataSetChanged();
    }


    /**
     * Gives every bean's select flag the value of isAll and then redraws, so an empty list changes
     * nothing.
     */
    public void setAllSelect(boolean isAll) {
        if (isAll)
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(true);
            }
        else
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(false);
            }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the cell's cached views from its tag, and inflates and caches them only on first
        // use.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_select_item, null);
            holder = new ViewHolder();
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.name = (TextView) convertView.findViewById(R.id.tv_fileNmae);
            holder.select = (ImageView) convertView.findViewById(R.id.ico_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindDownloadBean bean = list.get(position);
        // Selected beans show the selectok image, and all others show the unchecked image.
        if (bean.isSelect())
            holder.select.setImageResource(R.mipmap.selectok);
        else
            holder.select.setImageResource(R.mipmap.unchecked);
        // The empty-string prefix turns the number into a String, so TextView shows it as text and
        // does not treat an int as a resource id.
        holder.num.setText(""+bean.getNum());
        holder.name.setText(bean.getName());


        return convertView;
    }


    /**
     * Being static, the holder carries no reference to the adapter.
     */
    public static class ViewHolder {
        public TextView num, name;
        public ImageView select;

    }

}
