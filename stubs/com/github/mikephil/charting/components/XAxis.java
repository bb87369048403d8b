// Stand-in for MPAndroidChart XAxis: the horizontal axis; its labels sit below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** Where the labels go; BOTTOM is the only place drawn. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
