package com.elnenix.sskcloud.ui.widght.astuetz;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A tab title whose colour blends between normal and selected as its page is swiped away or in;
 * selecting or deselecting a page sets the final colour as in PagerTitleView.
 */
public class TransitionPagerTitleView extends PagerTitleView {

    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public TransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) evaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) evaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }
}
