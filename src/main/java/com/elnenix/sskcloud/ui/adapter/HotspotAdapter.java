/*
 * Lists Wi-Fi networks from WiFiBean items in a RecyclerView. Each row shows the name in black, a
 * lock icon unless the security field equals "0", and one of four signal icons picked from the
 * signal text. Each bind sets a click handler that passes the bean and its position to the
 * listener. That listener is called without a null check, so setOnClickItemListener must be called
 * before any row is clicked.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.WiFiBean;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.util.List;

public class HotspotAdapter extends RecyclerView.Adapter<HotspotAdapter.SimpleViewHolder> {
    private List<WiFiBean> list;
    private OnItemListener mListener;
    private Context context;

    public HotspotAdapter(Context context, List<WiFiBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void SetData(List<WiFiBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnItemListener listener) {
        mListener = listener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ssid_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final WiFiBean bean = list.get(position);
        holder.tv_ssid.setTextColor(Color.BLACK);
        holder.tv_ssid.setText(bean.getSsid_name());
        // Any security value other than exactly "0", including an empty string, shows the lock.
        holder.hotspot_lock.setVisibility(bean.getSecurity().equals("0") ? View.GONE : View.VISIBLE);
        String signal = bean.getSignal().trim();
        // The mode string "11b/g/n" is mapped to "0", which falls into the no-bars branch.
        if (signal.equals("11b/g/n")) {
            signal = "0";
        }
        // Inner spaces are removed before parsing. For example, "7 5" becomes 75, which is at most
        // 85 and above 70, so the row shows two bars.
        signal = signal.replace(" ", "");
        try {
            // Bands: 86–100 gives three bars, 71–85 two, 56–70 one, and anything else, including
            // above 100, shows none. Non-numeric text throws and is caught, and the row then
            // shows the empty icon.
            Integer integer = Integer.valueOf(signal);
            if (integer <= 100 && integer > 85) {
                holder.hotspot_strength.setImageResource(R.mipmap.wifi_strength_3);
            } else if (integer <= 85 && integer > 70) {
                holder.hotspot_strength.setImageResource(R.mipmap.wifi_strength_2);
            } else if (integer <= 70 && integer > 55) {
                holder.hotspot_strength.setImageResource(R.mipmap.wifi_strength_1);
            } else {
                holder.hotspot_strength.setImageResource(R.mipmap.wifi_strength_null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            holder.hotspot_strength.setImageResource(R.mipmap.wifi_strength_null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickItem(bean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a network when the list changes.
        return position;
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_ssid;
        public ImageView hotspot_strength;
        public ImageView hotspot_lock;

        public SimpleViewHolder(View view) {
            super(view);
            tv_ssid = view.findViewById(R.id.hotspot_wifi_name);
            hotspot_strength = view.findViewById(R.id.hotspot_strength);
            hotspot_lock = view.findViewById(R.id.hotspot_lock);
        }
    }
}
