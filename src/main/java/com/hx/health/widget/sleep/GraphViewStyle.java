/*
 * Holds the look and label settings that GraphView reads directly at each draw; the setters only
 * assign the package-private fields.
 */
package com.hx.health.widget.sleep;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Colours, sizes and label counts of a GraphView.
 */
public class GraphViewStyle {
    /**
     * LEFT draws vertical labels from the view's left edge; CENTER and RIGHT place them inside the
     * label column.
     */
    Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
    /**
     * Text size in px also sets the chart's margins and the legend row height, so changing it
     * moves the plot edges.
     */
    float textSize = 30f;
    int gridColor = Color.DKGRAY;
    int horizontalLabelsColor = Color.WHITE;
    int verticalLabelsColor = Color.WHITE;
    /**
     * Gap in px between the plot top and the first legend row.
     */
    int legendBorder = 10;
    /** Label counts used when no label texts are set (0 = chosen by the chart). */
    int numVerticalLabels = 0;
    int numHorizontalLabels = 0;
    /** Width of the vertical label column, px (0 = measured from the labels). */
    int verticalLabelsWidth = 0;
    /**
     * Distance in px from the plot's right edge back to the legend's left edge.
     */
    int legendWidth = 120;

    public void setVerticalLabelsAlign(Paint.Align verticalLabelsAlign) {
        this.verticalLabelsAlign = verticalLabelsAlign;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setHorizontalLabelsColor(int horizontalLabelsColor) {
        this.horizontalLabelsColor = horizontalLabelsColor;
    }

    public void setVerticalLabelsColor(int verticalLabelsColor) {
        this.verticalLabelsColor = verticalLabelsColor;
    }

    public void setLegendBorder(int legendBorder) {
        this.legendBorder = legendBorder;
    }

    public void setNumVerticalLabels(int numVerticalLabels) {
        this.numVerticalLabels = numVerticalLabels;
    }

    public void setVerticalLabelsWidth(int verticalLabelsWidth) {
        this.verticalLabelsWidth = verticalLabelsWidth;
    }

    public void setNumHorizontalLabels(int numHorizontalLabels) {
        this.numHorizontalLabels = numHorizontalLabels;
    }

    public void setLegendWidth(int legendWidth) {
        this.legendWidth = legendWidth;
    }
}
