/*
 * Draws everything in onDraw from the current size and progress: a grey full ring, a coloured arc
 * on top of it, and the centred percentage.
 */
package com.elnenix.sskcloud.ui.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0-100) and shows it as a
 * percentage in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the smaller side, but at least 2 px. The radius is reduced by
        // half a stroke so the ring stays inside the view; for example, 120 px gives stroke 10 and
        // radius 55.
        float stroke = Math.max(2f, size / 12f);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = (size - stroke) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFF12B7F5);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top. A progress of 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of (descent + ascent) centres the text vertically, because
        // ascent is negative.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
