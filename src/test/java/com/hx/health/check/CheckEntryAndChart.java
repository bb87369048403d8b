package com.hx.health.check;

import android.app.Dialog;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.widget.chat.CheckChartView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the check-screen tests: the manual-entry dialog and the points a trend chart draws. */
public abstract class CheckEntryAndChart extends AppTest {
    /** Types the values into the open entry dialog's fields (edit1, edit2, ...) and presses its confirm button. */
    protected static void enter(String... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5, R.id.edit6, R.id.edit7};
        for (int i = 0; i < values.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.quedingTxt).performClick();
    }

    /** "x:y" of every point of every series the chart was given. */
    protected static List<String> points(CheckChartView chartView) {
        List<String> out = new ArrayList<>();
        try {
            Field field = LineChart.class.getDeclaredField("data");
            field.setAccessible(true);
            LineData data = (LineData) field.get(chartView.findViewById(R.id.chart));
            if (data != null) {
                for (ILineDataSet set : data.getDataSets()) {
                    for (Entry e : set.getEntries()) {
                        out.add((int) e.getX() + ":" + e.getY());
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }
}
