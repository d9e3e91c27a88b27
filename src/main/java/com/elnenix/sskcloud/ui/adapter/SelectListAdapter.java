/*
 * Fills a list of FindDownloadBean rows, showing each entry's number and name. Views are recycled
 * through a ViewHolder kept in the row's tag.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.findMusic.FindDownloadBean;

import java.util.List;

/**
 * 发现模块中下载音乐的adapter
 */
public class SelectListAdapter extends BaseAdapter {

    /**
     * Holds the row's TextViews in the convertView tag, so recycled rows skip the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView select;
        public TextView mun;
    }


    private List<FindDownloadBean> list;
    private LayoutInflater mInflater;

    public SelectListAdapter(Context context, List<FindDownloadBean> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list is accepted here because getCount then reports zero rows.
     */
    public void setData(List<FindDownloadBean> list1) {
        this.list = list1;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, so getView and getItem are never asked for a row.
        if(list==null||list.size()==0){
            return 0;
        }else {
            return list.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lv_download_find_item, null);
            holder = new ViewHolder();
            holder.select = (TextView) convertView.findViewById(R.id.download_ico);
            holder.name = (TextView) convertView.findViewById(R.id.tv_fileNmae);
            holder.mun = (TextView)convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindDownloadBean bean = list.get(position);


        // Sets the name colour on every bind, so recycled rows always use the same fixed colour.
        holder.name.setTextColor(Color.parseColor("#282828"));
        holder.mun.setText(bean.getNo());
        // String concatenation turns the name into text, so a null name shows as the word null
        // rather than throwing.
        holder.name.setText("" + bean.getName());
        return convertView;
    }
}
