/*
 * Supplies the popup drawn over a highlighted point of an MPAndroidChart chart. Each time a point
 * is selected, refreshContent writes the point's y value and the text in its data field on two
 * lines, and hides the layout when y is 0. getOffset places the popup centred above the point.
 */
package com.hx.health.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.hx.health.R;

import java.util.List;

/**
 * 图表标记点显示View，显示数值和标题
 */
public class ChartMarkView extends MarkerView {

    private TextView tvContent;
    private View layout;
    private boolean markEnabled;
    private List<Entry> entries;
    private Entry entry;

    public ChartMarkView(Context context) {
        super(context, R.layout.layout_markview);
        tvContent = findViewById(R.id.tv_value0);
        layout = findViewById(R.id.layout);
    }

    public void setData(List<Entry> entries) {
        this.entries = entries;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's data must be non-null here. CheckChartView.getDataSet stores the data set
        // title in every entry before the chart is drawn.
        tvContent.setText(e.getY() + "\n" + e.getData().toString());
        if (e.getY() == 0) {
            layout.setVisibility(GONE);
        } else {
            layout.setVisibility(VISIBLE);
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height puts the marker's bottom
        // centre on the point. For example, a 120x60 marker is drawn from (-60, -60) relative to
        // it.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
