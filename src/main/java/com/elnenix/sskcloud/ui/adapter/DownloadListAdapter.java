/*
 * Supplies one fragment per title. The page count is the number of titles, while getItem knows
 * only two pages, so every position past 0 gets the finished-downloads page.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnenix.sskcloud.ui.pager.loadlist.DownloadFragment;
import com.elnenix.sskcloud.ui.pager.loadlist.DownloadFinishFragment;

/**
 * Pages of the download list: the running downloads, then the finished ones.
 */
public class DownloadListAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public DownloadListAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DownloadFragment();
            default:
                return new DownloadFinishFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
