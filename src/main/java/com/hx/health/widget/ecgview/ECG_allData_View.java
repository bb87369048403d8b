/*
 * Draws a whole ECG record as four stacked traces. setData stores the samples with their min and
 * max. onDraw gives each row an equal run of consecutive samples, stretches that run across the
 * width, and maps the values into the middle 80% of the row's height.
 */
package com.hx.health.widget.ecgview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overview of a whole ECG record: the samples split evenly over a few rows that together fill the
 * view, each row scaled to the record's range.
 */
public class ECG_allData_View extends View {

    private static final int ROWS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] data = new int[0];
    private int min, max;

    public ECG_allData_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#3B7BF6"));
    }

    public void setData(int[] data) {
        this.data = data == null ? new int[0] : data;
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        for (int value : this.data) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.length < 2 || getWidth() == 0) {
            return;
        }
        // Ceiling division: 1000 samples give 250 per row, and 1001 give 251, leaving the last row
        // shorter.
        int perRow = (data.length + ROWS - 1) / ROWS;
        float rowHeight = getHeight() / (float) ROWS;
        // A flat record, where max equals min, uses a range of 1 so the scaling stays finite.
        float range = Math.max(1, max - min);
        // The step spreads a full row across the width, so a shorter last row stops before the
        // right edge.
        float step = getWidth() / (float) Math.max(1, perRow - 1);
        for (int row = 0; row < ROWS; row++) {
            int start = row * perRow;
            int end = Math.min(data.length, start + perRow);
            // Drawing stops at the first row with fewer than two samples, since it could not form
            // a line.
            if (end - start < 2) {
                break;
            }
            Path path = new Path();
            // The baseline sits 10% above the row's bottom, and the highest value reaches 80% of
            // the row above it, leaving 10% at the top.
            float bottom = (row + 1) * rowHeight - rowHeight * 0.1f;
            for (int i = start; i < end; i++) {
                float x = (i - start) * step;
                float y = bottom - (data[i] - min) / range * rowHeight * 0.8f;
                if (i == start) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
    }
}
