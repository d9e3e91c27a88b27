/*
 * Serves the upload list's pager a new fragment for each page. The titles array given at
 * construction fixes both the page count and the tab titles, so its length decides how many pages
 * exist.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnenix.sskcloud.ui.pager.loadlist.UploadFragment;
import com.elnenix.sskcloud.ui.pager.loadlist.UploadFinishFragment;

/**
 * Pages of the upload list: the running uploads, then the finished ones.
 */
public class UploadListAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public UploadListAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets UploadFragment. Every other position gets UploadFinishFragment,
        // including positions 2 and up when titles is longer.
        switch (position) {
            case 0:
                return new UploadFragment();
            default:
                return new UploadFinishFragment();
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
