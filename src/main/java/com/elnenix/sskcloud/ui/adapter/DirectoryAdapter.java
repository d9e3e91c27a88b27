/*
 * Backs a list view with the adapter's own copy of the volume list, so changes the caller makes to
 * its list show only after another setData. Rows reuse convertView and are filled by position from
 * that copy.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.DirrctoryFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's storage volumes: each row shows the volume path with its total and free
 * space. Taps are handled by the activity.
 */
public class DirectoryAdapter extends BaseAdapter {

    private List<DirrctoryFile> list;
    private LayoutInflater mInflater;

    public DirectoryAdapter(Context context, List<DirrctoryFile> list) {
        mInflater = LayoutInflater.from(context);
        setData(list);
    }

    public void setData(List<DirrctoryFile> list) {
        // A null list becomes an empty one, so getCount and getItem never read a null list.
        this.list = list == null ? new ArrayList<DirrctoryFile>() : new ArrayList<DirrctoryFile>(list);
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
        // The position serves as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent for its layout params but not attached
            // (false), since the list view attaches rows itself.
            convertView = mInflater.inflate(R.layout.item_directory, parent, false);
        }
        // Sizes are shown as getTotalSize and getAvailableSize return them, with no formatting
        // here.
        DirrctoryFile file = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_directory_path)).setText(file.getFilePath());
        ((TextView) convertView.findViewById(R.id.tv_directory_size))
                .setText("总容量 " + file.getTotalSize() + "  可用 " + file.getAvailableSize());
        return convertView;
    }
}
