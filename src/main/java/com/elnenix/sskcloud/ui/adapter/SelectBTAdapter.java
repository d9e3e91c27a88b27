/*
 * Shows each bean's name and icon resource in a reused list_bt_item row. The adapter keeps the
 * caller's list itself rather than a copy and has no setter, so a change to that list shows only
 * after notifyDataSetChanged is called.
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
import com.elnenix.sskcloud.bean.SelectBTBean;

import java.util.List;

/**
 * Lists the places a torrent file can be picked from (disk, phone, USB), each with its icon and
 * name. Taps are handled by the activity by position.
 */
public class SelectBTAdapter extends BaseAdapter {

    private List<SelectBTBean> list;
    private LayoutInflater mInflater;

    public SelectBTAdapter(Context context, List<SelectBTBean> list) {
        mInflater = LayoutInflater.from(context);
        // Kept as given, so it must not be null: getCount reads its size.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_bt_item, parent, false);
        }
        // getIcon must give a drawable resource id, since it goes to setImageResource.
        SelectBTBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
        ((ImageView) convertView.findViewById(R.id.pic)).setImageResource(bean.getIcon());
        return convertView;
    }
}
