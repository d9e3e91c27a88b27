/*
 * Feeds the Wi-Fi channels 1 to 14 to an adapter view. Each row is labelled with the localized
 * channel string plus the number, and the row whose number equals RequestConstant.wifiChennel
 * shows a tick. That shared value is read again on every getView, so a change appears only after
 * the list redraws.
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

public class WifiSelectAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Position and channel differ by one: position 0 is channel 1, and position 13 is channel 14.
     */
    int[] data = new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14};
    private final String mString;

    public WifiSelectAdapter(Context context){
        mInflater = LayoutInflater.from(context);
        mString=context.getResources().getString( R.string.channel);
    }
    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the channel number boxed as an Integer.
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to reuse. Its views are cached in a
        // tag, and a recycled row gets them back from that tag.
        if (convertView == null) {
            convertView =  mInflater.inflate(R.layout.list_wifiselect_item, null);
            holder = new ViewHolder();
            holder.wifi_name = (TextView)convertView.findViewById(R.id.wifi_name);
            holder.wifi_check= (ImageView) convertView.findViewById(R.id.wifi_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // For example, position 5 shows the channel string followed by 6.
        holder.wifi_name.setText(mString+data[position]);
       if (RequestConstant.wifiChennel==data[position]){
           holder.wifi_check.setVisibility(View.VISIBLE);
       }else {
           // INVISIBLE keeps the tick's space, so the labels stay aligned across rows.
           holder.wifi_check.setVisibility(View.INVISIBLE);
       }


        return convertView;
    }


    class ViewHolder {
        public TextView wifi_name;
        public ImageView wifi_check;
    }
}
