package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.check.WeightCheckHistoryActivity;
import com.hx.health.activity.check.WeightCheckupActivity;
import com.hx.health.activity.check.WeightCheckupDetailActivity;
import com.hx.health.activity.check.WeightCheckupNewActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.fragment.child.WeightData1Fragment;
import com.hx.health.mine.ScreenTest;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.MMKUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.icomon.icdevicemanager.StandInScale;

/** Body-fat weighing, records and one record. */
public class BodyFatWeighingTest extends CheckScreenTest {
    static final String MAC = "00:11:22:33:44:88";

    /** The profile the health-record screen keeps; the scale works out body composition from it. */
    static void profile() {
        // Reads the stored user, changes three fields and writes it back; the 172 cm height is
        // what the BMI below is worked from.
        UserDataBean user = MMKUtils.getUserdata();
        user.setHeight("172");
        user.setBirthday("1990-05-01");
        user.setGender("1");
        MMKUtils.setUserData(user);
    }

    /** The settled weighing of the bound scale is uploaded and comes back in the panel and the weight chart. */
    @Test
    public void weighingIsUploadedAndShownWithItsLevels() {
        profile();
        bind(UserDataBean::setTizhichengDevice, "HXJK-A1", MAC);
        StandInScale scale = new StandInScale("HXJK-A1", MAC);
        WeightCheckupNewActivity screen = launch(WeightCheckupNewActivity.class, null);
        waitUntil(() -> text(screen, R.id.stateTxt).equals("连接成功，检测中..."));
        // Checked without waiting: the unsettled 70.2 must reach weightTxt by the time settling
        // returns.
        scale.settling(70.2);
        assertEquals("70.2", text(screen, R.id.weightTxt));
        scale.settled(70.5, 500, 27.5, 40.3, 55, 3.1, 1600);

        // nextStarted waits for the record screen to be started, since that start comes after an
        // answer on OkHttp's threads.
        Activity detail = nextStarted(screen);
        assertTrue(detail instanceof WeightCheckupDetailActivity);
        assertEquals(1, detail.getIntent().getIntExtra("type", 0));
        waitUntil(() -> text(screen, R.id.fatTxt).equals("27.5%"));
        assertEquals("70.5", text(screen, R.id.weightTxt));
        // BMI = 70.5 / (1.72 × 1.72) = 70.5 / 2.9584 ≈ 23.83, shown with one decimal as 23.8.
        assertEquals("23.8", text(screen, R.id.bmiTxt));
        assertEquals("28.4kg", text(screen, R.id.muscleTxt));
        assertEquals("偏低", text(screen, R.id.muscleMarkTxt));
        assertEquals(Arrays.asList(70.5f), series(screen, R.id.chartView, 0));
    }

    /** The old screen connects the bound scale it finds by name and shows the settled values. */
    @Test
    public void oldScreenShowsTheWeighing() {
        profile();
        bind(UserDataBean::setTizhichengDevice, "HXJK-A1", MAC);
        StandInScale scale = new StandInScale("HXJK-A1", MAC);
        WeightCheckupActivity screen = launch(WeightCheckupActivity.class, null);
        // A scale with another name advertises first; the screen must pass it by and connect
        // HXJK-A1, the bound name.
        new StandInScale("HXJK-B2", "00:11:22:33:44:99").advertise(screen);
        scale.advertise(screen);
        waitUntil(() -> "设备连接成功".equals(toast()));
        scale.settling(64.3);
        scale.settled(64.4, 480, 18.25, 45, 58, 2.8, 1450);
        assertEquals("64.4", text(screen, R.id.weightNowTxt));
        // 18.25 shows rounded to one decimal as 18.3, and the whole 1450 shows with a decimal as
        // "1450.0".
        assertEquals("18.3", text(screen, R.id.fatNowTxt));
        assertEquals("1450.0", text(screen, R.id.jcdxNowTxt));
    }

    /** Every weighing is listed, newest first; a row opens that record. */
    @Test
    public void recordsAreListedAndOpenTheirRecord() {
        WeightCheckupNewActivity screen = launch(WeightCheckupNewActivity.class, null);
        for (String weight : new String[]{"68", "67.5"}) {
            screen.findViewById(R.id.luruTxt).performClick();
            confirm(weight);
            waitUntil(() -> text(screen, R.id.weightTxt).equals(weight));
        }
        screen.findViewById(R.id.historyView).performClick();
        Activity history = next(screen);
        assertTrue(history instanceof WeightCheckHistoryActivity);
        String shown = rows(history, 2);
        // The separator is a regex with an optional trailing space, and split drops trailing empty
        // strings, so "A 查看 › B 查看 ›" gives exactly the two times A and B.
        String[] times = shown.split(" 查看 › ?");
        assertEquals(shown, 2, times.length);
        // Times compare as strings; newest first means the first is not smaller, and equal passes
        // because two quick entries can show the same time.
        assertTrue(shown, times[0].compareTo(times[1]) >= 0);
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.itemView).performClick();
        Activity detail = next(history);
        assertTrue(detail instanceof WeightCheckupDetailActivity);
        assertEquals(1, detail.getIntent().getIntExtra("type", 0));
        // The row hands the record screen its id as all digits, unlike the record page tested
        // below.
        assertTrue(detail.getIntent().getStringExtra("id").matches("\\d+"));
    }

    /** A record whose body fat and basal metabolism came without numbers still shows its weight. */
    @Test
    public void recordWithEmptyValuesShowsWhatItHas() throws Exception {
        profile();
        ScreenTest.call(c -> new QuotaConfig(RuntimeEnvironment.getApplication()).sendTiZhi("70.5", "23.8", "", "28.2", "", "30", "8", "40",
                "55", "18", "35", "0", "0", "23.8", "标准型", c));
        // The first element of the latest-record answer is taken as the record just sent; its id
        // is what the fragment loads.
        String id = new JSONArray(ScreenTest.call(c -> new InterfaceMode(null).examsLatestFatRecord(c))).getJSONObject(0).getString("id");
        View page = showRecord(new WeightData1Fragment(), id);
        waitUntil(() -> ((TextView) page.findViewById(R.id.weightTxt)).getText().toString().equals("70.5"));
    }

    /** The record page opens its two tabs, but its id key is blanked in the code, so the record asked for is "null" and refused. */
    @Test
    public void recordPageCannotLoadItsRecord() {
        WeightCheckupNewActivity screen = launch(WeightCheckupNewActivity.class, null);
        screen.findViewById(R.id.luruTxt).performClick();
        confirm("68");
        waitUntil(() -> text(screen, R.id.weightTxt).equals("68"));
        screen.findViewById(R.id.dataView).performClick();
        Activity detail = next(screen);
        androidx.viewpager.widget.ViewPager pages = detail.findViewById(R.id.viewPage);
        // The page still builds both tabs even though its record is refused.
        assertEquals(2, pages.getAdapter().getCount());
        waitUntil(() -> toast() != null && toast().contains("记录不存在"));
        java.util.List<String> shown = texts(detail.getWindow().getDecorView());
        // texts lists visible texts in order, so the entry after the "体重 (kg)" label is its value,
        // and "-" shows that no record was loaded.
        assertEquals("-", shown.get(shown.indexOf("体重 (kg)") + 1));
    }
}
