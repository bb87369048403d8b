package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hx.health.R;
import com.hx.health.activity.check.WeightCheckupNewActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.fragment.child.WeightData2Fragment;
import com.hx.health.utils.CommonUtils;
import com.hx.health.widget.chat.CheckChartView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.icomon.icdevicemanager.StandInScale;

/** The rules under the check screens: levels of readings, the body-fat indicators reached or not, the trend chart. */
public class CheckRulesTest extends CheckScreenTest {

    /** A level counts as reached (green) only for the good words; the BMI and body-fat colours follow the level. */
    @Test
    public void levelsDecideReachedAndColour() {
        for (String good : new String[]{"达标", "标准", "正常", "保持", "偏低（优）"}) {
            assertTrue(good, CommonUtils.isMark(good));
        }
        for (String bad : new String[]{"偏低", "偏高", "高", "", "null", null}) {
            assertFalse(bad, CommonUtils.isMark(bad));
        }
        assertEquals("#FFCC00", CommonUtils.getColors("偏低", "BMI"));
        assertEquals("#00CC00", CommonUtils.getColors("标准", "BMI"));
        assertEquals("#FF9900", CommonUtils.getColors("偏高", "BMI"));
        assertEquals("#FF3300", CommonUtils.getColors("高", "BMI"));
        assertEquals("#00CC00", CommonUtils.getColors("偏低（优）", "体脂率"));
        assertEquals(R.drawable.bg_mark_ff9900, CommonUtils.getDrawable("偏高", "BMI"));
    }

    /** A weighing's indicators are split into not reached and reached by their levels, each row with its value and level. */
    @Test
    public void bodyFatIndicatorsAreSplitByLevel() {
        BodyFatWeighingTest.profile();
        bind(UserDataBean::setTizhichengDevice, "HXJK-A1", "00:11:22:33:44:88");
        WeightCheckupNewActivity screen = launch(WeightCheckupNewActivity.class, null);
        waitUntil(() -> text(screen, R.id.stateTxt).equals("连接成功，检测中..."));
        StandInScale scale = new StandInScale("HXJK-A1", "00:11:22:33:44:88");
        scale.settling(70.5);
        scale.settled(70.5, 500, 27.5, 40, 55, 3.1, 1600);
        String id = nextStarted(screen).getIntent().getStringExtra("id");

        View view = showRecord(new WeightData2Fragment(), id);
        RecyclerView notReached = view.findViewById(R.id.recyclerView1);
        waitUntil(() -> notReached.getAdapter().getItemCount() > 0);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 5000);
        String shown = String.join("|", texts(view));
        assertTrue(shown, shown.startsWith("未达标5项|体脂率    27.5  %|偏高|肌肉量    28.2  kg|偏低|"));
        assertTrue(shown, shown.contains("|已达标4项|BMI    23.8  |标准|"));
        assertTrue(shown, shown.contains("|水分率    55.0  %|标准"));
    }

    /** Each reading sits at its own index whatever x the caller gave, carries its series title for the marker, and a zero point is hidden. */
    @Test
    public void chartPlacesReadingsByIndexAndHidesZeros() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CheckChartView view = new CheckChartView(host);
        List<Entry> points = Arrays.asList(new Entry(2, 120), new Entry(2, 0), new Entry(2, 135));
        view.refreshData(new ChartBean(250, 50, Arrays.asList("06/01", "06/02", "06/03"),
                new ChartBean.DropData(Color.RED, "高压", points)));
        LineChart chart = view.findViewById(R.id.chart);
        ILineDataSet set = chart.getData().getDataSets().get(0);
        List<String> placed = new ArrayList<>();
        for (Entry entry : set.getEntries()) {
            placed.add(entry.getX() + ":" + entry.getY() + ":" + entry.getData());
        }
        assertEquals("[0.0:120.0:高压, 1.0:0.0:高压, 2.0:135.0:高压]", placed.toString());
        assertEquals(Color.RED, set.getCircleColor(0));
        assertEquals(Color.TRANSPARENT, set.getCircleColor(1));
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
