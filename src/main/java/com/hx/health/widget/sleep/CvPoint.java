package com.hx.health.widget.sleep;

/**
 * A marked point of the sleep curve, in chart values (x as the series, y on the stage scale).
 */
public class CvPoint {
    public double x;
    public double y;
}
