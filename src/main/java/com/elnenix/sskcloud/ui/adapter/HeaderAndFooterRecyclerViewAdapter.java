/*
 * Positions below the header count are headers, and every later position maps to the inner
 * adapter's position minus that count; getItemViewType, onCreateViewHolder and onBindViewHolder
 * all apply this same offset. Header view types come from mHeaderTypes, and onCreateViewHolder
 * uses them to find which header view to wrap. Adding or removing headers triggers a full refresh.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter so header views can sit above its items. Items keep their own
 * positions in the inner adapter; its change notifications are passed on, shifted past the
 * headers.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each added header gets a new view type counted up from Integer.MIN_VALUE (below any type the
     * inner adapter uses), so a replaced header's recycled holder is never shown for its successor.
     */
    private int mNextHeaderType = Integer.MIN_VALUE;

    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * Parallel lists: the header at index i has the view type at index i of mHeaderTypes.
     */
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<Integer> mHeaderTypes = new ArrayList<Integer>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Keeps the outer adapter in step with the inner one; with 2 headers, an inner insert at 3
        // becomes an outer insert at 5.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are passed on as a full refresh.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderViews.add(header);
        // Post-increment: the first header gets Integer.MIN_VALUE, the next Integer.MIN_VALUE + 1.
        mHeaderTypes.add(mNextHeaderType++);
        notifyDataSetChanged();
    }

    public void removeHeaderViews() {
        mHeaderViews.clear();
        // Cleared types are not reused, because mNextHeaderType keeps counting up.
        mHeaderTypes.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return mHeaderTypes.get(position);
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // indexOf relies on header types being unique and unused by the inner adapter; every other
        // type goes to the inner adapter.
        int headerIndex = mHeaderTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            View header = mHeaderViews.get(headerIndex);
            // A View can have only one parent, so the header is detached from any earlier parent
            // before it is wrapped again.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // Empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding: their view is shown as it was added.
        if (position >= mHeaderViews.size()) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }
}
