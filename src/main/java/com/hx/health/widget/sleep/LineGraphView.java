/*
 * Draws each series as a polyline through its points, optionally with a translucent fill down to
 * the plot bottom. When isMySelft is set, it overlays markers from the lists its setters store:
 * dots for main points and both pause lists, and triangles for bed and sleep-up-in beans. Markers
 * are mapped with the same ranges GraphView passes to drawSeries. The setters do not redraw.
 */
package com.hx.health.widget.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep curve: each series as a line (optionally filled below), plus the record's markers when
 * isMySelft is set: main points, apnea and heart pauses on the curve, bed/sleep-in/get-up marks on
 * the baseline.
 */
public class LineGraphView extends GraphView {

    /** Draws the record's markers on top of the curve. */
    public boolean isMySelft = false;
    /** Vertical label drawn in the curve's colour (the level the curve closes at). */
    public String testVLabel;
    /**
     * When true, each series is filled beneath its line before the line is drawn over it.
     */
    private boolean drawBackground = false;
    /**
     * The setters replace null with an empty list, so drawing loops need no checks; non-null lists
     * are kept as given.
     */
    private List<CvPoint> mainPoints = new ArrayList<>();
    private List<GraphViewData> apneaPauses = new ArrayList<>();
    private List<GraphViewData> heartPauses = new ArrayList<>();
    private List<BedBean> bedBeans = new ArrayList<>();
    private List<BedBean> sleepUpIn = new ArrayList<>();

    /** A marker on the chart: data/x/y in chart values, status its kind (-101, -102 for the status bits). */
    public static class BedBean {
        /**
         * When data is set, its coordinates are used and x/y are ignored.
         */
        private GraphViewData data;
        private float x;
        private float y;
        private int status;

        public GraphViewData getData() {
            return data;
        }

        public void setData(GraphViewData data) {
            this.data = data;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public void setMainPoint(List<CvPoint> points) {
        mainPoints = points == null ? new ArrayList<CvPoint>() : points;
    }

    public void setPauseData(List<GraphViewData> apneaPauseList, List<GraphViewData> heartPauseList) {
        apneaPauses = apneaPauseList == null ? new ArrayList<GraphViewData>() : apneaPauseList;
        heartPauses = heartPauseList == null ? new ArrayList<GraphViewData>() : heartPauseList;
    }

    public void setBedBeans(List<BedBean> beans) {
        bedBeans = beans == null ? new ArrayList<BedBean>() : beans;
    }

    public void setSleepUpIn(List<BedBean> beans) {
        sleepUpIn = beans == null ? new ArrayList<BedBean>() : beans;
    }

    @Override
    protected int verticalLabelColor(String label) {
        // Only an exact text match counts, and only when a first series exists to take the colour
        // from.
        if (isMySelft && label.equals(testVLabel) && !series.isEmpty()) {
            return series.get(0).style.color;
        }
        return super.verticalLabelColor(label);
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF plot, double minX, double diffX, double minY, double diffY) {
        for (GraphViewSeries s : series) {
            // A series with no points gets no path, which also keeps the last-point index valid
            // below.
            if (s.values.length == 0) continue;
            Path line = new Path();
            for (int i = 0; i < s.values.length; i++) {
                float x = toX(plot, s.values[i].getX(), minX, diffX);
                float y = toY(plot, s.values[i].getY(), minY, diffY);
                if (i == 0) line.moveTo(x, y);
                else line.lineTo(x, y);
            }
            if (drawBackground) {
                Path fill = new Path(line);
                // The fill copies the line and closes it along the plot bottom, down from the last
                // point and back to the first.
                fill.lineTo(toX(plot, s.values[s.values.length - 1].getX(), minX, diffX), plot.bottom);
                fill.lineTo(toX(plot, s.values[0].getX(), minX, diffX), plot.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                // Keeps the series' RGB and sets the alpha to 0x33: 0xff0077cc becomes 0x330077cc.
                paint.setColor((s.style.color & 0x00ffffff) | 0x33000000);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            // A thickness below 1 is raised to 1.
            paint.setStrokeWidth(Math.max(1, s.style.thickness));
            paint.setColor(s.style.color);
            canvas.drawPath(line, paint);
        }
        // Markers are filled shapes, and the series loop left the paint in stroke mode.
        paint.setStyle(Paint.Style.FILL);
        if (isMySelft) {
            // Marker size follows the text size: 30 px text gives a 6 px radius.
            float radius = getGraphViewStyle().textSize / 5;
            // Main points take the first series' colour, or blue when there is no series.
            int lineColor = series.isEmpty() ? Color.BLUE : series.get(0).style.color;
            paint.setColor(lineColor);
            for (CvPoint p : mainPoints) {
                canvas.drawCircle(toX(plot, p.x, minX, diffX), toY(plot, p.y, minY, diffY), radius, paint);
            }
            paint.setColor(Color.parseColor("#FF5A5A"));
            for (GraphViewData d : apneaPauses) {
                canvas.drawCircle(toX(plot, d.getX(), minX, diffX), toY(plot, d.getY(), minY, diffY), radius, paint);
            }
            paint.setColor(Color.parseColor("#FFA93A"));
            for (GraphViewData d : heartPauses) {
                canvas.drawCircle(toX(plot, d.getX(), minX, diffX), toY(plot, d.getY(), minY, diffY), radius, paint);
            }
            // Both mark lists are drawn the same way; collecting them into a new list leaves the
            // caller's lists unchanged.
            List<BedBean> marks = new ArrayList<>(bedBeans);
            marks.addAll(sleepUpIn);
            for (BedBean bean : marks) {
                double x = bean.getData() != null ? bean.getData().getX() : bean.getX();
                double y = bean.getData() != null ? bean.getData().getY() : bean.getY();
                // Status -101 gets one colour and every other status the other.
                paint.setColor(bean.getStatus() == -101 ? Color.parseColor("#8E6CF5") : Color.parseColor("#2EC7A0"));
                float cx = toX(plot, x, minX, diffX), cy = toY(plot, y, minY, diffY);
                // A small triangle pointing up at the marked time.
                Path mark = new Path();
                // The apex sits 2 radii above the point and the base 1 radius below, 3 radii wide:
                // a radius of 6 gives 12 px up, 6 px down and 18 px across.
                mark.moveTo(cx, cy - radius * 2);
                mark.lineTo(cx - radius * 1.5f, cy + radius);
                mark.lineTo(cx + radius * 1.5f, cy + radius);
                mark.close();
                canvas.drawPath(mark, paint);
            }
        }
    }
}
