/*
 * Acts as one title of a magicindicator navigator. Its IPagerTitleView callbacks onSelected and
 * onDeselected switch the text between the two set colours. onLeave and onEnter do nothing, so the
 * colour jumps rather than fades during a swipe.
 */
package com.elnenix.sskcloud.ui.widght.astuetz;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * One tab title of the files screen's tab bar: its text takes the selected colour while its page
 * is selected and the normal colour otherwise.
 */
public class PagerTitleView extends TextView implements IPagerTitleView {

    protected int mNormalColor;
    /**
     * Both colours start as 0, which is transparent, until they are set.
     */
    protected int mSelectedColor;

    public PagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // 10 dp of horizontal padding, converted to pixels by screen density; for example, 20 px
        // at density 2.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
