/*
 * Signs in, enters blood-sugar values through the screen's entry dialog, and checks the shown last
 * value, the trend chart and the history opened from the screen, where the newest reading comes
 * first.
 */
package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.check.BloodSugarCheckupActivity;
import com.hx.health.widget.chat.CheckChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Blood sugar entered by hand, last value and chart; its history. */
public class BloodSugarTest extends CheckEntryAndChart {
    @Test
    public void handEnteredSugarsComeBackInLastValueChartAndHistory() {
        signIn("13800000019");
        BloodSugarCheckupActivity activity = launch(BloodSugarCheckupActivity.class, new Intent());
        TextView last = activity.findViewById(R.id.xuetangTxt);
        activity.findViewById(R.id.luruTxt).performClick();
        // An empty value is refused with the "请输入" toast; enter fills the latest dialog, so the
        // next call types into the same one.
        enter("");
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        enter("5.6");
        waitUntil(() -> last.getText().toString().equals("5.6"));
        activity.findViewById(R.id.luruTxt).performClick();
        enter("6.8");
        waitUntil(() -> last.getText().toString().equals("6.8"));
        CheckChartView chart = activity.findViewById(R.id.chartView);
        // points gives "x:y" for each point; only the newest reading, 6.8 at x 0, is expected.
        waitUntil(() -> points(chart).equals(Arrays.asList("0:6.8")));

        activity.findViewById(R.id.historyTxt).performClick();
        Activity history = next(activity);
        waitUntil(() -> texts(history.getWindow().getDecorView()).contains("5.6"));
        List<String> shown = texts(history.getWindow().getDecorView());
        assertTrue(shown.indexOf("6.8") < shown.indexOf("5.6"));
        // List contains compares whole texts, so this checks that no text reads exactly "5", as
        // 5.6 would if cut to an integer.
        assertFalse(shown.contains("5"));
    }
}
