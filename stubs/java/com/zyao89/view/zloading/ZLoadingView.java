// Stand-in for ZLoading's ZLoadingView (com.zyao89.view.zloading, not served here): an ImageView
// showing a spinning open ring; ImageView's setColorFilter tints it.
package com.zyao89.view.zloading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ZLoadingView extends ImageView {

    private final ObjectAnimator mAnimator;

    public ZLoadingView(Context context) {
        this(context, null);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        setLoadingBuilder(Z_TYPE.SINGLE_CIRCLE);
    }

    /**
     * The type is ignored and the same ring is always set, whereas ZLoading builds a different
     * loading animation for each Z_TYPE.
     */
    public void setLoadingBuilder(Z_TYPE type) {
        // SINGLE_CIRCLE is the only type.
        setImageDrawable(new Ring());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /** A three-quarter ring filling the view; the view's rotation turns it. */
    private static class Ring extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Ring() {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setColor(Color.WHITE);
        }

        @Override
        public void draw(Canvas canvas) {
            RectF r = new RectF(getBounds());
            float stroke = Math.min(r.width(), r.height()) / 10f;
            mPaint.setStrokeWidth(stroke);
            r.inset(stroke, stroke);
            canvas.drawArc(r, 0f, 270f, false, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
