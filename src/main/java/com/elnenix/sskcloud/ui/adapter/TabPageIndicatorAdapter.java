package com.elnenix.sskcloud.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnenix.sskcloud.ui.pager.FileAllFragment;
import com.elnenix.sskcloud.ui.pager.PhotoAllFragment;
import com.elnenix.sskcloud.ui.pager.MovieFragment;
import com.elnenix.sskcloud.ui.pager.MusicFragment;
import com.elnenix.sskcloud.ui.pager.DocFragment;

/**
 * Pages of the files tab, in the order of their titles (R.array.tiele_name): all files, photos,
 * videos, music, documents.
 */
public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public TabPageIndicatorAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FileAllFragment();
            case 1:
                return new PhotoAllFragment();
            case 2:
                return new MovieFragment();
            case 3:
                return new MusicFragment();
            default:
                return new DocFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * FileFragment calls notifyDataSetChanged on every resume to refresh the pages; answering
     * POSITION_NONE makes the pager rebuild their views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
