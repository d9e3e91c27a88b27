/*
 * Builds a grid of home menu cells, each showing the title and icon drawable of a MenuListBean.
 * The rotate animation is loaded once in the constructor and shared, and it runs only on the cell
 * at position 5.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.MenuListBean;

import java.util.List;

public class homeItleAdapter extends BaseAdapter {

    private List<MenuListBean> mItems;
    private LayoutInflater mInflater;
    /**
     * A single Animation instance is shared by whichever view draws position 5.
     */
    private final Animation mRotateAnimation;

    public homeItleAdapter(Context context, List<MenuListBean> gitems) {
        mInflater = LayoutInflater.from(context);
        mItems = gitems;
        mRotateAnimation =
                AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuListBean getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuListBean bean = getItem(position);

        // There is no view holder, so both views are looked up again on every call, even for a
        // recycled cell.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_grid_item, null);

        }

        TextView tv = (TextView) convertView.findViewById(R.id.tv_item_text);
        ImageView im = (ImageView) convertView.findViewById(R.id.iv_item_icon);

        tv.setText(bean.getTitle());
        // The icon is set as the view's background, not as its image content.
        im.setBackground(bean.getIcon());
        // Only the sixth cell rotates, and its animation restarts each time that cell is drawn.
        if (position==5){
            im.startAnimation(mRotateAnimation);
            mRotateAnimation.start();
        }
        return convertView;
    }
}
