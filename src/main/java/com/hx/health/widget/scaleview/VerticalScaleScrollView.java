/*
 * Draws a vertical ruler whose range the constructor passes up as 50 to 250: each tick runs left
 * from the right edge at the y position it is given, and labels and the indicator share that edge.
 */
package com.hx.health.widget.scaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Vertical ruler (height, 50 to 250 cm): ticks stand on the right edge, labels every 10 to their
 * left; values grow downwards.
 */
public class VerticalScaleScrollView extends BaseScaleView {

    public VerticalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 50, 250);
        // Right-aligned text ends at half the width, so labels stay left of the longest tick,
        // which starts at 0.55 of the width.
        mPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void drawTick(Canvas canvas, int value, float position, int kind) {
        float length = getWidth() * (kind == 2 ? 0.45f : kind == 1 ? 0.35f : 0.25f);
        mPaint.setStrokeWidth(kind == 0 ? 1 : 2);
        // Length is measured from the right edge inwards.
        canvas.drawLine(getWidth() - length, position, getWidth(), position, mPaint);
        if (kind == 2) {
            // Adding a third of the text size to the baseline roughly centres the digits on the
            // tick.
            canvas.drawText(String.valueOf(value), getWidth() * 0.5f, position + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    protected void drawIndicator(Canvas canvas, float center) {
        mPaint.setStrokeWidth(4);
        // The indicator starts at 0.45 of the width, 0.10 of the width further in than the longest
        // tick.
        canvas.drawLine(getWidth() * 0.45f, center, getWidth(), center, mPaint);
    }
}
