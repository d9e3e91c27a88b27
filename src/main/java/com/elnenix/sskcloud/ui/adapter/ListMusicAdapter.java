/*
 * Lists Music items in a dialog ListView, decoding each name from URL encoding. Every row gets an
 * equalizer animation tinted with the playing colour, and only the row at the play position runs
 * it. setPlayPos stores the position and redraws all rows. The two colour lists are static: the
 * first adapter builds them from resources and later ones reuse them.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.pager.music.Music;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class ListMusicAdapter extends BaseAdapter {
    private List<Music> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts at 0, so the first row animates until setPlayPos is called. A position outside the
     * list, such as -1, animates no row.
     */
    private int mPlayPos;
    private static ColorStateList sColorStateNotPlaying;
    private static ColorStateList sColorStatePlaying;

    public ListMusicAdapter(Context context, List<Music> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The colour lists are built once per process from the first context passed in and shared
        // by all instances afterwards.
        if (sColorStateNotPlaying == null || sColorStatePlaying == null) {
            initializeColorStateLists(context);
        }
    }

    private static void initializeColorStateLists(Context ctx) {
        sColorStateNotPlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                R.color.media_item_icon_not_playing));
        sColorStatePlaying = ColorStateList.valueOf(ctx.getResources().getColor(R.color.media_item_icon_playing));
    }

    public void setData(List<Music> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_dialog_item_music, null);
            holder = new ViewHolder();
            holder.mTitle = view.findViewById(R.id.item_list_name);
            holder.mf = view.findViewById(R.id.mf);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // For example, "Song%20One" shows as "Song One".
            holder.mTitle.setText(URLDecoder.decode(list.get(i).getMusicName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A new drawable is fetched and tinted on every call, and it must be an AnimationDrawable
        // for the cast to hold. Rows that are not playing show its first frame without moving.
        AnimationDrawable d = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.ic_equalizer_white_36dp);
        DrawableCompat.setTintList(d, sColorStatePlaying);
        holder.mf.setImageDrawable(d);
        if (getPlayPos() == i) {
            // Only the playing item animates.
            d.start();
        }

        return view;
    }

    public void setPlayPos(int pos) {
        mPlayPos = pos;
        // Redraws every row so the previous playing row stops animating and the new one starts.
        notifyDataSetChanged();
    }

    public int getPlayPos() {
        return mPlayPos;
    }

    public static class ViewHolder {
        public TextView mTitle;
        public ImageView mf;
    }
}
