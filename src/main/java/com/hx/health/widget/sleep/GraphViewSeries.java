package com.hx.health.widget.sleep;

/**
 * One line of a GraphView: a description (for the legend), its style and its points (in x order).
 */
public class GraphViewSeries {
    final String description;
    final GraphViewSeriesStyle style;
    final GraphView.GraphViewData[] values;

    public static class GraphViewSeriesStyle {
        public int color;
        public int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphView.GraphViewData[] values) {
        this.description = description;
        this.style = style == null ? new GraphViewSeriesStyle(0xff0077cc, 3) : style;
        this.values = values == null ? new GraphView.GraphViewData[0] : values;
    }
}
