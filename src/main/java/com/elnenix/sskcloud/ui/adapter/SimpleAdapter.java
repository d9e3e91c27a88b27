/*
 * Lists the storage volumes as rows. The row count is fixed when the adapter is built, from flags
 * in RequestConstant. Row 0 is always the disk, and later rows are labelled as the USB disk or a
 * numbered external disk.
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
import com.elnenix.sskcloud.bean.RequestConstant;

public class SimpleAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView line;
    }
    /**
     * Row count, computed once in the constructor; later changes to RequestConstant only take
     * effect in a new adapter.
     */
    private int len;
    private boolean isGrid;
    private LayoutInflater layoutInflater = null;

    public SimpleAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        // Before V10 with USB set, exactly 2 rows are shown whatever dev_number is. Otherwise
        // dev_number rows are shown; for example, isV10_Version false, isUSB true and dev_number 4
        // give 2 rows.
        if(!RequestConstant.isV10_Version){
            len = RequestConstant.isUSB?2:RequestConstant.dev_number;
        }else{
            len = RequestConstant.dev_number;
        }

    }

    @Override
    public int getCount() {
        return len;
    }

    @Override
    public Object getItem(int position) {
        // No data object sits behind a row, so the position itself is the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.simple_list_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Context context = parent.getContext();
        if (position==0){
            holder.textView.setText(context.getString(R.string.disk));
            holder.imageView.setImageResource(R.mipmap.dsic);
        }else{
            // isUSB is read at bind time, not taken from construction. Without it, the label is
            // the external disk text plus the position, so row 2 shows the label followed by 2.
            if(RequestConstant.isUSB){
                holder.textView.setText(context.getString(R.string.u_disk));
            }else{
                holder.textView.setText(context.getString(R.string.ex_disk)+""+position);
            }
            holder.imageView.setImageResource(R.mipmap.usb);
        }
        // The divider is hidden only on the last row, len - 1.
        if (position==len-1){
            holder.line.setVisibility(View.GONE);
        }else {
            // Restores the divider, because a recycled view may come from the last row, where it
            // was hidden.
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
