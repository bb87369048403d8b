/*
 * Draws a chart frame and leaves the series to subclasses. onDraw builds the vertical and
 * horizontal label texts, either given ones or ones generated from the data range. It derives the
 * plot rectangle from the view size, the text size and the label column width, and draws grid
 * lines and labels. It then calls drawSeries with the plot and the x and y ranges, and last draws
 * an optional legend. Ranges come from the viewport and manual y limits when set, otherwise from
 * the points of every series.
 */
package com.hx.health.widget.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Chart frame: grid, vertical labels (top to bottom) in a left column, horizontal labels under the
 * plot, optional legend; subclasses draw the series inside the plot. The whole viewport is always
 * shown (setScalable/setScrollable accept only the fixed view the callers use).
 */
public abstract class GraphView extends View {

    /** One point of a series. */
    public static class GraphViewData {
        private final double x;
        private final double y;

        public GraphViewData(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    protected final String title;
    protected final List<GraphViewSeries> series = new ArrayList<>();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    /**
     * A positive viewportSize fixes the x range to start through start + size; otherwise the range
     * follows the data.
     */
    private double viewportStart = 0;
    private double viewportSize = 0;
    /**
     * After setMinMaxY, the y range uses these limits instead of scanning the points.
     */
    private boolean manualY = false;
    private double manualMinY, manualMaxY;
    /**
     * When null, labels are generated at each draw from the ranges. When set, the array is used as
     * given, and its length sets the number of grid lines.
     */
    private String[] verticalLabels;
    private String[] horizontalLabels;
    private boolean showLegend = false;
    /** Start of the record (unix seconds) and time zone: when set, generated x labels are clock times of begin + x + offset seconds. */
    private long begin = -1;
    private double timeZoneHour;
    private int offset;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title == null ? "" : title;
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }

    public void addSeries(GraphViewSeries graphViewSeries) {
        series.add(graphViewSeries);
        invalidate();
    }

    public void setViewPort(double start, double size) {
        viewportStart = start;
        viewportSize = size;
        invalidate();
    }

    public void setMinMaxY(double min, double max) {
        manualY = true;
        manualMinY = min;
        manualMaxY = max;
        invalidate();
    }

    public void setVerticalLabels(String[] verticalLabels) {
        this.verticalLabels = verticalLabels;
    }

    public void setHorizontalLabels(String[] horizontalLabels) {
        this.horizontalLabels = horizontalLabels;
    }

    public void setBeginAndOffset(long begin, double timeZoneHour, int offset) {
        this.begin = begin;
        this.timeZoneHour = timeZoneHour;
        this.offset = offset;
    }

    public void setScalable(boolean scalable) {
        // Only the fixed whole-viewport view is offered.
    }

    public void setScrollable(boolean scrollable) {
        // Only the fixed whole-viewport view is offered.
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    protected double getMinX() {
        // This reads only each series' first point, and getMaxX only its last, so points are taken
        // to be in x order. With no points and no viewport, the range is 0 to 1.
        if (viewportSize > 0) {
            return viewportStart;
        }
        double min = Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            if (s.values.length > 0) min = Math.min(min, s.values[0].getX());
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    protected double getMaxX() {
        if (viewportSize > 0) {
            return viewportStart + viewportSize;
        }
        double max = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            if (s.values.length > 0) max = Math.max(max, s.values[s.values.length - 1].getX());
        }
        return max == -Double.MAX_VALUE ? 1 : max;
    }

    protected double getMinY() {
        if (manualY) return manualMinY;
        double min = Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewData d : s.values) min = Math.min(min, d.getY());
        return min == Double.MAX_VALUE ? 0 : min;
    }

    protected double getMaxY() {
        if (manualY) return manualMaxY;
        double max = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewData d : s.values) max = Math.max(max, d.getY());
        return max == -Double.MAX_VALUE ? 1 : max;
    }

    private String[] verticalLabels() {
        if (verticalLabels != null) return verticalLabels;
        // A count of 0 or 1 becomes 5, which also keeps count - 1 from being zero.
        int count = graphViewStyle.numVerticalLabels > 1 ? graphViewStyle.numVerticalLabels : 5;
        String[] labels = new String[count];
        double min = getMinY(), max = getMaxY();
        for (int i = 0; i < count; i++) {
            // Labels run from max down to min, so the first is drawn at the top: min 0, max 4 and
            // 5 labels give 4, 3, 2, 1, 0.
            labels[i] = formatValue(max - (max - min) * i / (count - 1));
        }
        return labels;
    }

    private String[] horizontalLabels() {
        if (horizontalLabels != null) return horizontalLabels;
        int count = graphViewStyle.numHorizontalLabels > 1 ? graphViewStyle.numHorizontalLabels : 5;
        String[] labels = new String[count];
        double min = getMinX(), max = getMaxX();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The formatter stays in GMT and the zone shift is added as seconds below, so the device's
        // own zone has no effect.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        for (int i = 0; i < count; i++) {
            double x = min + (max - min) * i / (count - 1);
            // Example: begin 0, x 3600, offset 0 and timeZoneHour 8 give 32400 s, shown as 09:00.
            // A begin below 0 gives plain numbers instead.
            labels[i] = begin < 0 ? formatValue(x)
                    : format.format(new Date((long) ((begin + x + offset + timeZoneHour * 3600) * 1000)));
        }
        return labels;
    }

    private static String formatValue(double value) {
        // Whole values lose the decimal point (3.0 prints as 3); others get one decimal in US
        // format, whatever the default locale.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GraphViewStyle style = graphViewStyle;
        paint.setTextSize(style.textSize);
        paint.setStrokeWidth(1);
        String[] vLabels = verticalLabels();
        String[] hLabels = horizontalLabels();
        float labelWidth = style.verticalLabelsWidth;
        // With no fixed width, the column is as wide as the widest label plus half a text size.
        if (labelWidth <= 0) {
            for (String label : vLabels) labelWidth = Math.max(labelWidth, paint.measureText(label) + style.textSize / 2);
        }
        // Margins are half a text size on top, 1.6 text sizes at the bottom for the horizontal
        // labels, and one text size on the right.
        float top = style.textSize / 2;
        float bottom = getHeight() - style.textSize * 1.6f;
        float left = labelWidth;
        float right = getWidth() - style.textSize;
        RectF plot = new RectF(left, top, right, bottom);
        // Nothing is drawn when the view is too small or the label column takes the whole width.
        if (plot.width() <= 0 || plot.height() <= 0) return;

        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < vLabels.length; i++) {
            // Lines are spaced evenly from top to bottom; a single label sits at the top, which
            // avoids a division by zero.
            float y = vLabels.length == 1 ? top : top + plot.height() * i / (vLabels.length - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(verticalLabelColor(vLabels[i]));
            paint.setTextAlign(style.verticalLabelsAlign);
            // LEFT starts the text at the view edge, CENTER centres it in the column, and RIGHT
            // ends it a quarter text size before the plot.
            float x = style.verticalLabelsAlign == Paint.Align.LEFT ? 0 : style.verticalLabelsAlign == Paint.Align.CENTER ? labelWidth / 2 : labelWidth - style.textSize / 4;
            canvas.drawText(vLabels[i], x, y + style.textSize / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < hLabels.length; i++) {
            float x = hLabels.length == 1 ? left : left + plot.width() * i / (hLabels.length - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(x, top, x, bottom, paint);
            paint.setColor(style.horizontalLabelsColor);
            canvas.drawText(hLabels[i], x, getHeight() - style.textSize / 3, paint);
        }

        double minX = getMinX(), maxX = getMaxX(), minY = getMinY(), maxY = getMaxY();
        canvas.save();
        // The clip limits drawing only on the left and right, so markers near the top or bottom
        // can still reach into the margins.
        canvas.clipRect(left, 0, right, getHeight());
        // A zero range becomes 1 so toX and toY never divide by zero: with minX = maxX = 5, every
        // point maps to the plot's left edge.
        drawSeries(canvas, plot, minX, maxX - minX == 0 ? 1 : maxX - minX, minY, maxY - minY == 0 ? 1 : maxY - minY);
        canvas.restore();

        if (showLegend && !series.isEmpty()) {
            float lineHeight = style.textSize * 1.4f;
            // The legend is anchored legendWidth px left of the plot's right edge and legendBorder
            // px below its top. Each series gets a row 1.4 text sizes high.
            float lx = right - style.legendWidth, ly = top + style.legendBorder;
            paint.setTextAlign(Paint.Align.LEFT);
            for (GraphViewSeries s : series) {
                paint.setColor(s.style.color);
                canvas.drawRect(lx, ly, lx + style.textSize / 2, ly + style.textSize / 2, paint);
                paint.setColor(style.verticalLabelsColor);
                canvas.drawText(s.description, lx + style.textSize, ly + style.textSize / 2, paint);
                ly += lineHeight;
            }
        }
    }

    /** Maps a value to the plot (x to the right, y upwards). */
    protected float toX(RectF plot, double x, double minX, double diffX) {
        // Example: with plot left 100, width 400, minX 0 and diffX 10, x 5 maps to 300.
        return (float) (plot.left + (x - minX) / diffX * plot.width());
    }

    protected float toY(RectF plot, double y, double minY, double diffY) {
        return (float) (plot.bottom - (y - minY) / diffY * plot.height());
    }

    protected int verticalLabelColor(String label) {
        return graphViewStyle.verticalLabelsColor;
    }

    protected abstract void drawSeries(Canvas canvas, RectF plot, double minX, double diffX, double minY, double diffY);
}
