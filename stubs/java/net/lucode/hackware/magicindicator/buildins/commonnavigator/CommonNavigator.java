// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator, not served here):
// a horizontally scrolling row of the adapter's titles, following the pager's scroll and selection.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView mScrollView;
    private final LinearLayout mTitles;
    private CommonNavigatorAdapter mAdapter;
    private float mScrollPivotX = 0.5f;
    private int mSelected;
    private float mLastPosition;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mTitles = new LinearLayout(context);
        mScrollView.addView(mTitles, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Where in the row's width (0 left .. 1 right) the selected title is kept. */
    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    /**
     * This stub never calls getIndicator, so no mark is drawn under the titles; MagicIndicator's
     * CommonNavigator adds the adapter's indicator when it is not null.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        mTitles.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            mTitles.addView((View) adapter.getTitleView(getContext(), i), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            onPageSelected(Math.min(mSelected, count - 1));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        float now = position + positionOffset;
        boolean leftToRight = now >= mLastPosition;
        mLastPosition = now;
        if (positionOffset > 0f && position + 1 < count) {
            title(position).onLeave(position, count, positionOffset, leftToRight);
            title(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
        }
        View from = mTitles.getChildAt(position);
        View to = mTitles.getChildAt(Math.min(position + 1, count - 1));
        float centre = center(from) + (center(to) - center(from)) * positionOffset;
        mScrollView.scrollTo((int) (centre - mScrollView.getWidth() * mScrollPivotX), 0);
    }

    public void onPageSelected(int position) {
        int count = mTitles.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        mSelected = position;
        mLastPosition = position;
        for (int i = 0; i < count; i++) {
            if (i == position) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
        final View selected = mTitles.getChildAt(position);
        // After layout, so the titles' positions are known.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo((int) (center(selected) - mScrollView.getWidth() * mScrollPivotX), 0);
            }
        });
    }

    /**
     * This stub drops the state, while MagicIndicator's CommonNavigator passes it on to its
     * indicator and to the helper that dispatches the titles' leave and enter calls.
     */
    public void onPageScrollStateChanged(int state) {
        // Scroll and selection events carry all the navigator needs.
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitles.getChildAt(index);
    }

    private static float center(View v) {
        return v.getLeft() + v.getWidth() / 2f;
    }
}
