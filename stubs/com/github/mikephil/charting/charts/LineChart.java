// Stand-in for MPAndroidChart LineChart: draws the lines, circles, fill and values of its LineData with axes, legend and a marker; drag scrolls, tap marks a point.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private static final int Y_LABEL_COUNT = 6;
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Rect content = new Rect();
    private final float density;
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;
    private boolean dragEnabled = true;
    private float scaleX = 1f;
    private float viewX;
    private float phaseX = 1f;
    private float downX;
    private float lastX;
    private boolean dragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Callers only pass a disabled description, and no caption is drawn. */
    public void setDescription(Description description) {
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** No pinch zoom is offered, so the chart never scales by touch; zoom() sets the visible range. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Multiplies the horizontal zoom (scaleX > 1 shows fewer points); never zooms out past the whole range. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and the pixel centre (x, y) are ignored here, while MPAndroidChart zooms both
        // axes about that point.
        this.scaleX = Math.max(1f, this.scaleX * scaleX);
        moveViewToX(viewX);
    }

    /** Undoes every zoom, so the whole range shows again. */
    public void fitScreen() {
        scaleX = 1f;
        moveViewToX(viewX);
    }

    /** Scrolls so the visible range starts at xValue, kept inside the data. */
    public void moveViewToX(float xValue) {
        float[] range = xRange();
        viewX = Math.max(range[0], Math.min(xValue, range[1] - visibleRange()));
        invalidate();
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float[] xRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    min = Math.min(min, e.getX());
                    max = Math.max(max, e.getX());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        min = xAxis.getAxisMinimum(min);
        max = xAxis.getAxisMaximum(max);
        return new float[]{min, Math.max(max, min + 1)};
    }

    private float visibleRange() {
        float[] range = xRange();
        return (range[1] - range[0]) / scaleX;
    }

    private float xToPx(float x) {
        return content.left + (x - viewX) * content.width() / visibleRange();
    }

    private float yToPx(float y, float yMin, float yMax) {
        return content.bottom - (y - yMin) * content.height() / (yMax - yMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float yMinData = Float.MAX_VALUE;
        float yMaxData = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    yMinData = Math.min(yMinData, e.getY());
                    yMaxData = Math.max(yMaxData, e.getY());
                }
            }
        }
        if (yMinData > yMaxData) {
            yMinData = 0;
            yMaxData = 1;
        }
        // Only the left axis sets the range, and no headroom is added. MPAndroidChart pads the Y
        // range by its space-top and space-bottom percentages, 10% each by default, and gives the
        // right axis its own range.
        float yMin = axisLeft.getAxisMinimum(yMinData);
        float yMax = axisLeft.getAxisMaximum(yMaxData);
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        // Room for the axis labels and the legend around the plot area.
        float pad = 8 * density;
        paint.setTextSize(axisLeft.getTextSize() * density);
        float leftRoom = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? paint.measureText(axisLeft.getFormattedLabel(yMax)) + pad : pad;
        float rightRoom = axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? paint.measureText(axisRight.getFormattedLabel(yMax)) + pad : pad;
        paint.setTextSize(xAxis.getTextSize() * density);
        float bottomRoom = (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? paint.getTextSize() + pad : pad)
                + (legend.isEnabled() ? legend.getTextSize() * density + pad : 0);
        content.set((int) leftRoom, (int) pad, (int) (getWidth() - rightRoom), (int) (getHeight() - bottomRoom));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        moveViewToXQuietly();
        // Y axes: grid lines, zero line, axis lines and labels.
        paint.setStrokeWidth(density / 2);
        YAxis[] axes = {axisLeft, axisRight};
        for (YAxis axis : axes) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis == axisLeft;
            paint.setTextSize(axis.getTextSize() * density);
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (int i = 0; i < Y_LABEL_COUNT; i++) {
                // Labels split the range into five equal steps. The library instead rounds its
                // label interval to tidy numbers.
                float value = yMin + i * (yMax - yMin) / (Y_LABEL_COUNT - 1);
                float y = yToPx(value, yMin, yMax);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setColor(axis.getGridColor());
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                if (axis.isDrawLabelsEnabled()) {
                    paint.setColor(axis.getTextColor());
                    canvas.drawText(axis.getFormattedLabel(value), left ? content.left - pad / 2 : content.right + pad / 2, y + paint.getTextSize() / 3, paint);
                }
            }
            // The zero line is drawn whenever the range spans zero. In MPAndroidChart it appears
            // only after setDrawZeroLine(true).
            if (yMin < 0 && yMax > 0) {
                paint.setColor(axis.getZeroLineColor());
                canvas.drawLine(content.left, yToPx(0, yMin, yMax), content.right, yToPx(0, yMin, yMax), paint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(axis.getAxisLineColor());
                float x = left ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        // X axis: line, grid and one label per granularity step, skipping labels that would overlap.
        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            float step = Math.max(1f, xAxis.getGranularity());
            float lastRight = -Float.MAX_VALUE;
            for (float x = (float) Math.ceil(viewX / step) * step; x <= viewX + visibleRange(); x += step) {
                float px = xToPx(x);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
                String label = xAxis.getFormattedLabel(x);
                float half = paint.measureText(label) / 2;
                float center = Math.max(half, Math.min(px, getWidth() - half));
                if (xAxis.isDrawLabelsEnabled() && center - half > lastRight) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(label, center, content.bottom + pad / 2 + paint.getTextSize(), paint);
                    lastRight = center + half + pad / 2;
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }
        // Legend: one key per labelled line.
        if (legend.isEnabled() && data != null) {
            paint.setTextSize(legend.getTextSize() * density);
            paint.setTextAlign(Paint.Align.LEFT);
            float x = content.left;
            float baseline = getHeight() - pad / 2;
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) {
                    continue;
                }
                if (legend.getForm() != Legend.LegendForm.NONE) {
                    paint.setColor(set.getColor());
                    canvas.drawRect(x, baseline - paint.getTextSize() * 0.8f, x + paint.getTextSize() * 0.8f, baseline, paint);
                    x += paint.getTextSize() + pad / 2;
                }
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), x, baseline, paint);
                x += paint.measureText(set.getLabel()) + pad;
            }
        }
        if (data == null) {
            return;
        }
        // Lines: fill, line, circles and values, up to the animation phase, clipped to the plot area.
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, content.bottom);
        for (ILineDataSet set : data.getDataSets()) {
            int count = (int) Math.ceil(set.getEntries().size() * phaseX);
            if (count == 0) {
                continue;
            }
            path.reset();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntries().get(i);
                if (i == 0) {
                    path.moveTo(xToPx(e.getX()), yToPx(e.getY(), yMin, yMax));
                } else {
                    path.lineTo(xToPx(e.getX()), yToPx(e.getY(), yMin, yMax));
                }
            }
            // Without a drawable no fill is drawn here, while MPAndroidChart falls back to the
            // set's fill colour.
            if (set.isDrawFilledEnabled() && set.getFillDrawable() != null) {
                Path fill = new Path(path);
                fill.lineTo(xToPx(set.getEntries().get(count - 1).getX()), content.bottom);
                fill.lineTo(xToPx(set.getEntries().get(0).getX()), content.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                set.getFillDrawable().setBounds(content);
                set.getFillDrawable().draw(canvas);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntries().get(i);
                float px = xToPx(e.getX());
                float py = yToPx(e.getY(), yMin, yMax);
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(px, py, set.getCircleRadius() * density, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        // The hole is half the hole radius, capped by the circle radius, while the
                        // library draws it at the hole radius as set.
                        canvas.drawCircle(px, py, Math.min(set.getCircleHoleRadius(), set.getCircleRadius()) * density / 2, paint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    // Value labels use the left axis formatter at a fixed 9dp, not the data set's
                    // own value formatter and text size as in MPAndroidChart.
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), px, py - set.getCircleRadius() * density - pad / 2, paint);
                }
            }
        }
        canvas.restore();
        // Only the marker shows the highlight here. MPAndroidChart also draws highlight indicator
        // lines through the point by default.
        if (marker != null && highlighted != null) {
            marker.draw(canvas, xToPx(highlighted.getX()), yToPx(highlighted.getY(), yMin, yMax));
        }
    }

    private void moveViewToXQuietly() {
        float[] range = xRange();
        viewX = Math.max(range[0], Math.min(viewX, range[1] - visibleRange()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && scaleX > 1f && (dragging || Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    moveViewToX(viewX - (event.getX() - lastX) * visibleRange() / Math.max(1, content.width()));
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    highlightNear(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** Marks the entry nearest to the touch (or clears the mark when the same one is touched again) and refreshes the marker. */
    private void highlightNear(float touchX, float touchY) {
        if (data == null) {
            return;
        }
        Entry nearest = null;
        int nearestSet = -1;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            for (Entry e : data.getDataSets().get(s).getEntries()) {
                // Only horizontal distance counts and touchY is unused, so between lines sharing
                // an x the first set wins. The library's highlighter also weighs vertical distance
                // to pick the data set.
                float distance = Math.abs(xToPx(e.getX()) - touchX);
                if (distance < best) {
                    best = distance;
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        if (nearest == null || nearest == highlighted) {
            highlighted = null;
        } else {
            highlighted = nearest;
            if (marker != null) {
                marker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
            }
        }
        invalidate();
    }
}
