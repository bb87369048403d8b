// Stand-in for MPAndroidChart Description: the chart's caption switch; callers only turn it off, and no caption text is drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
