package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.check.DescribeActivity;
import com.hx.health.activity.check.ThreeinoneCheckupActivity;
import com.hx.health.widget.chat.CheckChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** C25 glucose, uric acid and ketone entered by hand, last values and 3 charts; C26 history; C36 the meter's guide. */
public class C2ThreeInOneTest extends C2Check {
    @Test
    public void threeValuesComeBackInLastValuesChartsAndHistory() {
        signIn("13800000025");
        ThreeinoneCheckupActivity activity = launch(ThreeinoneCheckupActivity.class, new Intent());
        activity.findViewById(R.id.luruTxt).performClick();
        enter("5.5", "320");
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        enter("5.5", "320", "0.4");
        TextView ketone = activity.findViewById(R.id.xuetongTxt);
        waitUntil(() -> ketone.getText().toString().equals("0.40"));
        activity.findViewById(R.id.luruTxt).performClick();
        enter("6.2", "410", "0.6");
        waitUntil(() -> ketone.getText().toString().equals("0.60"));
        assertEquals("6.2", ((TextView) activity.findViewById(R.id.xuetangTxt)).getText().toString());
        assertEquals("410.0", ((TextView) activity.findViewById(R.id.niaosuanTxt)).getText().toString());
        // one point a day on each chart: the day's last reading
        CheckChartView uricChart = activity.findViewById(R.id.chartView2);
        waitUntil(() -> points(uricChart).equals(Collections.singletonList("0:410.0")));
        assertEquals(Collections.singletonList("0:6.2"), points(activity.findViewById(R.id.chartView1)));
        assertEquals(Collections.singletonList("0:0.6"), points(activity.findViewById(R.id.chartView3)));

        activity.findViewById(R.id.historyTxt).performClick();
        Activity history = next(activity);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 2);
        List<String> newest = texts(rows.getChildAt(0));
        assertEquals(Arrays.asList("6.2", "410", "0.6"), newest.subList(newest.size() - 3, newest.size()));
        List<String> oldest = texts(rows.getChildAt(1));
        assertEquals(Arrays.asList("5.5", "320", "0.4"), oldest.subList(oldest.size() - 3, oldest.size()));

        activity.findViewById(R.id.title_right_txt).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescribeActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, guide.getIntExtra("type", 0));
    }
}
