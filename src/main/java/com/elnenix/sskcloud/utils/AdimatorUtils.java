/*
 * Opening and closing both use heightAnimator, which writes each animated value into the view's
 * layout height during 200 ms. Closing adds a listener that sets the bar to GONE once it reaches
 * 0.
 */
package com.elnenix.sskcloud.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * Opens and closes a row's action bar by animating its height.
 */
public class AdimatorUtils {
    private static final long DURATION = 200;

    /** Shows the bar, growing from 0 to height. */
    public static void animatorOpen(final RadioGroup view, int height) {
        // The bar is made visible before the animation starts, so the frames growing from height 0
        // are shown.
        view.setVisibility(View.VISIBLE);
        heightAnimator(view, 0, height).start();
    }

    /** Shrinks the bar from height to 0, then hides it. */
    public static void animatorClose(final RadioGroup view, int height) {
        ValueAnimator animator = heightAnimator(view, height, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After shrinking, GONE removes the bar from layout. Its height is left at 0,
                // which is where the next open starts.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private static ValueAnimator heightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // A view without layout params is left unchanged on every frame.
                if (lp == null) return;
                lp.height = (Integer) animation.getAnimatedValue();
                // Setting the params again is what makes the new height take effect; changing the
                // field alone does not relayout the view.
                view.setLayoutParams(lp);
            }
        });
        return animator;
    }
}
