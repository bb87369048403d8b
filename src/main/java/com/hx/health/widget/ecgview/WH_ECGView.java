/*
 * Paints ECG grid paper with 5 dp cells, every fifth line darker, and the record as a line with
 * samples half a dp apart. setData recomputes min and max and rewinds to the start. Horizontal
 * drags change scrollOffset, which shifts both the wave and the vertical grid lines. onDraw builds
 * the path only from the samples that fall inside the width.
 */
package com.hx.health.widget.ecgview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Detailed ECG strip on grid paper: the samples at a fixed spacing, scaled to the view's height,
 * dragged sideways to run through a record longer than the view.
 */
public class WH_ECGView extends View {

    private final Paint gridPaint = new Paint();
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gridSize;
    private final float sampleStep;
    private int[] data = new int[0];
    private int min, max;
    /**
     * Distance in px from the first sample to the left edge, kept within 0..maxOffset.
     */
    private float scrollOffset = 0;
    private float lastX;

    public WH_ECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        gridSize = 5 * density;
        sampleStep = density / 2;
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(1.5f * density);
        wavePaint.setColor(Color.parseColor("#222222"));
        setBackgroundColor(Color.WHITE);
    }

    public void setData(int[] data) {
        this.data = data == null ? new int[0] : data;
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        for (int value : this.data) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        scrollOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // Five extra lines past the width cover the grid's shift of up to one major square.
        for (int i = 0; i * gridSize <= width + gridSize * 5; i++) {
            // Taking the offset modulo a major square of five cells keeps the dark lines on every
            // fifth position while the grid moves with the wave.
            float x = i * gridSize - scrollOffset % (gridSize * 5);
            gridPaint.setColor(i % 5 == 0 ? Color.parseColor("#F3B5B5") : Color.parseColor("#FBE3E3"));
            canvas.drawLine(x, 0, x, height, gridPaint);
        }
        for (int i = 0; i * gridSize <= height; i++) {
            gridPaint.setColor(i % 5 == 0 ? Color.parseColor("#F3B5B5") : Color.parseColor("#FBE3E3"));
            canvas.drawLine(0, i * gridSize, width, i * gridSize, gridPaint);
        }
        if (data.length < 2) {
            return;
        }
        float range = Math.max(1, max - min);
        float margin = height * 0.1f;
        // The first visible sample. last adds one screen's worth of samples plus one, so the line
        // reaches the right edge.
        int first = Math.max(0, (int) (scrollOffset / sampleStep));
        int last = Math.min(data.length - 1, first + (int) (width / sampleStep) + 1);
        Path path = new Path();
        for (int i = first; i <= last; i++) {
            float x = i * sampleStep - scrollOffset;
            // The minimum maps to 10% above the bottom and the maximum to 10% below the top; a
            // flat record uses a range of 1.
            float y = height - margin - (data[i] - min) / range * (height - 2 * margin);
            if (i == first) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, wavePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The record's width in px minus the view's, or 0 when the record fits. At density 2, 3000
        // samples span 3000 px, so a 1080 px view gives 1920.
        float maxOffset = Math.max(0, data.length * sampleStep - getWidth());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            // The parent is kept from taking the drag only when there is something to scroll.
            getParent().requestDisallowInterceptTouchEvent(maxOffset > 0);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging right lowers the offset and shows earlier samples; the result is clamped to
            // 0..maxOffset.
            scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset - (event.getX() - lastX)));
            lastX = event.getX();
            invalidate();
        }
        return true;
    }
}
