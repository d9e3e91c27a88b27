/*
 * Builds a list header from the ssid_item row layout that shows the given network name, with the
 * lock and signal-strength views hidden.
 */
package com.elnenix.sskcloud.utils.recycle.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

/**
 * 热点列表的头部: 用热点条目的布局显示当前连接的网络 (蓝色名称, 不显示锁)
 */
public class HotspotViewHeader extends FrameLayout {

    public HotspotViewHeader(Context context, String ssid) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // With attachToRoot true the row is placed inside this FrameLayout, so the findViewById
        // calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.ssid_item, this, true);
        TextView name = findViewById(R.id.hotspot_wifi_name);
        name.setText(ssid);
        name.setTextColor(Color.parseColor("#1E90FF"));
        findViewById(R.id.hotspot_lock).setVisibility(View.GONE);
        findViewById(R.id.hotspot_strength).setVisibility(View.GONE);
    }
}
