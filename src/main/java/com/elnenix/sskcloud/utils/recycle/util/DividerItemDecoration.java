/*
 * Draws a divider under each item of a vertical RecyclerView. getItemOffsets reserves the
 * divider's height below every child, and onDraw paints the drawable into that gap across the
 * list's width inside its padding.
 */
package com.elnenix.sskcloud.utils.recycle.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表的分割线: 在每个条目下方画一次给定的 Drawable (高度取其 intrinsic height)
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    private int height() {
        // A drawable with no intrinsic height (getIntrinsicHeight returns -1, as for a
        // ColorDrawable) still gets a 1-pixel line. A null drawable reserves no space.
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line with its item while item animations move it.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + height());
            mDivider.draw(c);
        }
    }
}
