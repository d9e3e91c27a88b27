package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists phone files and folders by name, with a folder icon for directories and a generic icon
 * for everything else (the local side of the torrent-file picker).
 */
public class LocalBTAdapter extends BaseAdapter {

    private ArrayList<File> list;
    private LayoutInflater mInflater;

    public LocalBTAdapter(Context context, ArrayList<File> list) {
        mInflater = LayoutInflater.from(context);
        setData(list);
    }

    /**
     * Keeps a copy, because the caller goes on filling its list while scanning.
     */
    public void setData(ArrayList<File> list) {
        this.list = list == null ? new ArrayList<File>() : new ArrayList<File>(list);
        notifyDataSetChanged();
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
        File file = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(file.getName());
        ((ImageView) convertView.findViewById(R.id.pic))
                .setImageResource(file.isDirectory() ? R.mipmap.file_big_folder : R.mipmap.file_no);
        return convertView;
    }
}
