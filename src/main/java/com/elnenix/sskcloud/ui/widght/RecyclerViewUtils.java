package com.elnenix.sskcloud.ui.widght;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenix.sskcloud.ui.adapter.HeaderAndFooterRecyclerViewAdapter;

/**
 * Header helper for RecyclerViews whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    /**
     * Makes the view the list's one header, replacing the header an earlier call put there.
     * Nothing happens when the adapter is not a HeaderAndFooterRecyclerViewAdapter.
     */
    public static void addHearView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
            wrapper.removeHeaderViews();
            wrapper.addHeaderView(view);
        }
    }
}
