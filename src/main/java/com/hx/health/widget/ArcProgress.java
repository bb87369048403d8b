/*
 * Draws a circular score gauge in the largest centred square that fits inside the padding: a pale
 * track over the full 270° path, then a blue arc over the same path for the filled share, then the
 * progress number in the middle. setProgressSchedule clamps its two values and requests a redraw,
 * and onDraw reads them.
 */
package com.hx.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Score gauge: a 270° arc filled in proportion to progress/max, the value written in the middle.
 */
public class ArcProgress extends View {

    /**
     * Android measures angles clockwise from three o'clock, so starting at 135° puts the start at
     * lower left, ends the 270° sweep at lower right, and leaves the gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;
    private int max = 100;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setProgressSchedule(int progress, int max) {
        // A max of zero or less falls back to 100, which also keeps the division in onDraw away
        // from zero. Progress is then clamped to 0..max, so (150, 100) stores 100 and (-5, 100)
        // stores 0.
        this.max = max <= 0 ? 100 : max;
        this.progress = Math.max(0, Math.min(progress, this.max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12;
        arcPaint.setStrokeWidth(stroke);
        // Half the stroke is inset on each side so the thick line stays inside the square; size
        // 120 gives stroke 10 and an oval 110 wide.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        arcPaint.setColor(Color.parseColor("#E8EDF5"));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.parseColor("#3B7BF6"));
        // SWEEP_ANGLE is a float, so the product stays fractional: progress 30 of 100 sweeps 81°.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * progress / max, false, arcPaint);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(size / 4);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the digits vertically on
        // the oval's centre.
        canvas.drawText(String.valueOf(progress), oval.centerX(), oval.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
