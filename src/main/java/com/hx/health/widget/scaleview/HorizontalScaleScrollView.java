/*
 * Draws a horizontal ruler whose range the constructor passes up as 10 to 200: each tick hangs
 * from the top edge at the x position it is given, and the centre indicator is a thicker line down
 * from the top.
 */
package com.hx.health.widget.scaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Horizontal ruler (weight, 10 to 200 kg): ticks hang from the top, labels every 10 below them.
 */
public class HorizontalScaleScrollView extends BaseScaleView {

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 10, 200);
        // Centred text puts each label's midpoint on its tick's x position.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    @Override
    protected void drawTick(Canvas canvas, int value, float position, int kind) {
        // Tick length is a share of the view height chosen by kind: 2 is longest and labelled, 1
        // is middle, any other kind is shortest. A 200 px tall view gives 90, 70 and 50 px.
        float length = getHeight() * (kind == 2 ? 0.45f : kind == 1 ? 0.35f : 0.25f);
        mPaint.setStrokeWidth(kind == 0 ? 1 : 2);
        canvas.drawLine(position, 0, position, length, mPaint);
        if (kind == 2) {
            // The baseline sits 1.3 text sizes below the end of the longest tick, so the label
            // clears it.
            canvas.drawText(String.valueOf(value), position, getHeight() * 0.45f + mPaint.getTextSize() * 1.3f, mPaint);
        }
    }

    @Override
    protected void drawIndicator(Canvas canvas, float center) {
        mPaint.setStrokeWidth(4);
        // At 0.55 of the height, the indicator is longer than any tick.
        canvas.drawLine(center, 0, center, getHeight() * 0.55f, mPaint);
    }
}
