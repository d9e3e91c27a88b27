/*
 * The setters clamp or replace the stored value and call invalidate, so the next onDraw paints it.
 * onDraw works out the geometry again on every pass from the view's current size. It then draws,
 * in order, the grey track, the blue fill, the percentage and the bottom text, all with one shared
 * Paint whose style, colour and text size change between steps.
 */
package com.elnenix.sskcloud.ui.widght.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc gauge (disk usage on the settings tab): the 270 degree arc fills with the progress
 * (0-100), the percentage sits in the middle and the bottom text in the arc's gap.
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String bottomText = "";

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Values outside the range are pinned to its ends: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText == null ? "" : bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a fifteenth of the smaller side, but never thinner than 2 px: a 300 px
        // view gets a 20 px stroke.
        float stroke = Math.max(2f, size / 15f);
        // Half the stroke is taken off each side so the thick line stays inside the square: size
        // 300 with stroke 20 gives radius 140.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = (size - stroke) / 2f;
        // Canvas angles run clockwise from 3 o'clock, so 90 + 45 = 135 puts the start at the lower
        // left, and the 270 degree sweep leaves a 90 degree gap centred at the bottom.
        float start = 90 + (360 - ARC_ANGLE) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, start, ARC_ANGLE, false, paint);
        paint.setColor(0xFF12B7F5);
        // At 0 only the grey track is drawn; progress 50 sweeps 270 * 50 / 100 = 135 degrees.
        if (progress > 0) {
            canvas.drawArc(oval, start, ARC_ANGLE * progress / 100, false, paint);
        }
        // The style goes back to FILL so the text is filled in rather than outlined with the arc's
        // stroke width.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5f);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the glyphs are centred on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setTextSize(size / 12f);
        // The baseline sits at 0.85 of the radius below the centre, which falls inside the arc's
        // open gap.
        canvas.drawText(bottomText, cx, cy + radius * 0.85f, paint);
    }
}
