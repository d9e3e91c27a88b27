/*
 * Lists remote devices (UidInfo) in a ListView, each row showing name and uid, with a hidden group
 * of connect, copy and delete buttons. Only one row is expanded at a time: showUi stores its
 * position in expandPosition and redraws, and getView shows the button group only for that row.
 * Taps on the row header and the three buttons go, with the item and its position, to the
 * OnAdapterListener from setOnClickItemListener, which must be set before any tap.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.UidInfo;
import com.elnenix.sskcloud.ui.activity.RemoteActivity;
import com.elnenix.sskcloud.utils.LunarUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<UidInfo> mList;
    private OnAdapterListener mListener;
    /**
     * Position of the expanded row, or -1 when no row is expanded.
     */
    private int expandPosition = -1;
    private Context mContext;

    /**
     * OnRemote is fired by the row header; OnLink, OnCopy and Ondelete by the connect, copy and
     * delete buttons.
     */
    public interface OnAdapterListener {
        void OnRemote(UidInfo dbInfo, int position);

        void OnCopy(UidInfo dbInfo, int position);

        void Ondelete(UidInfo dbInfo, int position);


        void OnLink(UidInfo dbInfo, int position);


    }


    public RemoteAdapter(RemoteActivity context, List<UidInfo> uidInfos) {
        mInflater = LayoutInflater.from(context);
        mList = uidInfos;
        mContext = context;

    }

    public void setData(List<UidInfo> list) {

        // The argument must be an ArrayList or the cast throws ClassCastException; the shallow
        // copy shares the UidInfo objects but keeps later adds and removes on the caller's list
        // out of the adapter.
        mList = (List<UidInfo>) ((ArrayList) list).clone();
        notifyDataSetChanged();
    }

    public static class viewHolder {
        private ImageView device_switch;

        private TextView device_name;

        private TextView item_device_uid;

        public RadioGroup rg;

        public RadioButton rb_remote_copy, rb_remote_delete;

        public RadioButton rb_remote_connect;

        public RelativeLayout rl_remote;

    }


    @Override
    public int getCount() {
        if (mList.size() == 0) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public UidInfo getItem(int position) {
        return mList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final UidInfo uidInfo = mList.get(position);
        viewHolder viewHolder;
        // Row views are inflated once and then recycled with their viewHolder in the tag; the end
        // gravity for the name, used when LunarUtils.isArSetting returns true, is set only here
        // and stays with the view.
        if (view == null) {
            viewHolder = new viewHolder();
            view = mInflater.inflate(R.layout.item_list_remote, null);
            viewHolder.device_switch = (ImageView) view.findViewById(R.id.item_device_switch);

            viewHolder.device_name = (TextView) view.findViewById(R.id.item_device_name);
            viewHolder.item_device_uid = (TextView) view.findViewById(R.id.item_device_uid);

            viewHolder.rg = (RadioGroup) view.findViewById(R.id.rg_remote_tab);
            viewHolder.rl_remote = (RelativeLayout) view.findViewById(R.id.rl_remote);

            viewHolder.rb_remote_connect = (RadioButton) view.findViewById(R.id.rb_remote_connect);
            viewHolder.rb_remote_copy = (RadioButton) view.findViewById(R.id.rb_remote_copy);
            viewHolder.rb_remote_delete = (RadioButton) view.findViewById(R.id.rb_remote_delete);
            if (LunarUtils.isArSetting(mContext)){
                viewHolder.device_name.setGravity(Gravity.END);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) view.getTag();
        }
        viewHolder.device_name.setText(uidInfo.getUidName());
        viewHolder.item_device_uid.setText(uidInfo.getUid());
        // Both branches set visibility and icon, so a recycled view that was expanded for another
        // row collapses again.
        if (expandPosition == position) {
            viewHolder.rg.setVisibility(View.VISIBLE);
            viewHolder.device_switch.setImageResource(R.mipmap.ico_remote_show);
        } else {
            viewHolder.rg.setVisibility(View.GONE);
            viewHolder.device_switch.setImageResource(R.mipmap.ico_remote_expand);
        }
        // Listeners are set again on every bind so a recycled view reports its new position; each
        // handler reads mList at tap time, so after setData it passes whichever item now sits at
        // that index.
        viewHolder.rl_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.OnRemote(mList.get(position), position);
            }
        });


        viewHolder.rb_remote_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.OnLink(mList.get(position), position);
            }
        });
        viewHolder.rb_remote_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.OnCopy(mList.get(position), position);
            }
        });
        viewHolder.rb_remote_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.Ondelete(mList.get(position), position);
            }
        });

        return view;
    }


    public void setOnClickItemListener(OnAdapterListener listener) {
        mListener = listener;
    }


    /**
     * Toggles: with expandPosition -1, showUi(2) expands row 2; showUi(2) again resets it to -1;
     * showUi(5) while row 2 is open moves the expansion to row 5.
     */
    public void showUi(int position) {
        if (expandPosition == position) {
            expandPosition = -1;
        } else {
            expandPosition = position;

        }
        notifyDataSetChanged();
    }

}
