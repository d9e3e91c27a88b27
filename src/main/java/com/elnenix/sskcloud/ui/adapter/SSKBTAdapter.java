/*
 * Lists WebDAV resources (DavResource) by name in a ListView, with a folder icon for directories
 * and a generic file icon for all others. setData replaces the list, and getCount treats a null
 * list as empty.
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
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;

import java.util.List;

public class SSKBTAdapter extends BaseAdapter {

    private List<DavResource> list;
    private LayoutInflater mInflater;

    public SSKBTAdapter(Context context, List<DavResource> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public void setData(List<DavResource> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is requested and getView and getItem never
        // read it.
        if (list == null || list.size() == 0) {
            return 0;
        }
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
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated once and recycled with its ViewHolder in the tag; name and icon
            // are set on every bind, so nothing from a previous row remains.
            convertView = mInflater.inflate(R.layout.list_bt_item, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DavResource resource = list.get(position);
        holder.name.setText(resource.getName());
        if (resource.isDirectory()) {
            holder.pic.setImageResource(R.mipmap.file_big_folder);
        } else {
            holder.pic.setImageResource(R.mipmap.file_no);
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView pic;
        public TextView name;
    }

}
