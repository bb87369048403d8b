/*
 * Checks ThreeinoneCheckupActivity for glucose, uric acid and ketone. The first test types values
 * into the entry dialog and follows them into the last-value panel, the three charts, the history
 * list, and the guide screen opened from the title button. The meter tests use boundMeter to store
 * the device and enable Bluetooth, let the screen connect, and push raw readings. They then check
 * unit conversion, the range check, number formats, and that readings still on screen come back
 * saved after the activity is destroyed.
 */
package com.hx.health.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.check.DescribeActivity;
import com.hx.health.activity.check.ThreeinoneCheckupActivity;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.ByteUtil;
import com.hx.health.utils.MMKUtils;
import com.hx.health.widget.chat.CheckChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.threeinone.StandInThreeInOneMeter;

/** Glucose, uric acid and ketone entered by hand or read from the meter, last values and 3 charts; history; the meter's guide. */
public class ThreeInOneTest extends CheckEntryAndChart {
    /**
     * Bluetooth address shared by the bound DeviceBean and the StandInThreeInOneMeter.
     */
    private static final String METER = "C1:00:00:00:00:25";

    @Test
    public void threeValuesComeBackInLastValuesChartsAndHistory() {
        signIn("13800000025");
        ThreeinoneCheckupActivity activity = launch(ThreeinoneCheckupActivity.class, new Intent());
        activity.findViewById(R.id.luruTxt).performClick();
        // With only two of the three values filled, the dialog refuses with a toast.
        enter("5.5", "320");
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        enter("5.5", "320", "0.4");
        TextView ketone = activity.findViewById(R.id.xuetongTxt);
        // Ketone appears with two decimals, while glucose stays as typed and uric acid gets one
        // decimal, as the next assertions show.
        waitUntil(() -> ketone.getText().toString().equals("0.40"));
        activity.findViewById(R.id.luruTxt).performClick();
        enter("6.2", "410", "0.6");
        waitUntil(() -> ketone.getText().toString().equals("0.60"));
        assertEquals("6.2", ((TextView) activity.findViewById(R.id.xuetangTxt)).getText().toString());
        assertEquals("410.0", ((TextView) activity.findViewById(R.id.niaosuanTxt)).getText().toString());
        // one point a day on each chart: the day's last reading
        CheckChartView uricChart = activity.findViewById(R.id.chartView2);
        // Both entries fall on the same day, so each chart holds a single point carrying the later
        // value.
        waitUntil(() -> points(uricChart).equals(Collections.singletonList("0:410.0")));
        assertEquals(Collections.singletonList("0:6.2"), points(activity.findViewById(R.id.chartView1)));
        assertEquals(Collections.singletonList("0:0.6"), points(activity.findViewById(R.id.chartView3)));

        activity.findViewById(R.id.historyTxt).performClick();
        Activity history = next(activity);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 2);
        List<String> newest = texts(rows.getChildAt(0));
        // Row 0 is the newer entry; the last three texts of each row are glucose, uric acid as an
        // integer, and ketone.
        assertEquals(Arrays.asList("6.2", "410", "0.6"), newest.subList(newest.size() - 3, newest.size()));
        List<String> oldest = texts(rows.getChildAt(1));
        assertEquals(Arrays.asList("5.5", "320", "0.4"), oldest.subList(oldest.size() - 3, oldest.size()));

        activity.findViewById(R.id.title_right_txt).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescribeActivity.class.getName(), guide.getComponent().getClassName());
        // The guide opens DescribeActivity with type 2.
        assertEquals(2, guide.getIntExtra("type", 0));
    }

    @Test
    public void meterReadingsAreShownRangeCheckedAndUploadedOnLeaving() {
        StandInThreeInOneMeter meter = boundMeter("13800000026");
        // Built through an ActivityController so the test can later drive pause, stop and destroy
        // itself.
        ActivityController<ThreeinoneCheckupActivity> screen = Robolectric.buildActivity(ThreeinoneCheckupActivity.class, new Intent()).setup();
        ThreeinoneCheckupActivity activity = screen.get();
        meter.accept();
        // After two seconds of main-looper time the screen has sent ByteUtil.uploadRLParams() to
        // the meter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(ByteUtil.uploadRLParams(), meter.lastWritten());
        meter.reading(900, 0x0040);
        meter.reading(100, 0x0050);
        // 2500 is sent with the same code as the 900 reading and is rejected with the toast,
        // leaving the earlier 535 on screen.
        meter.reading(2500, 0x0040);
        assertEquals("检测值超出设备最大范围请重新检测", ShadowToast.getTextOfLatestToast());
        // uric acid 900 / 1.681 = 535 µmol/L, glucose 100 / 18 = 5.56 mmol/L
        assertEquals("535", ((TextView) activity.findViewById(R.id.niaosuanNowTxt)).getText().toString());
        assertEquals("5.56", ((TextView) activity.findViewById(R.id.xuetangNowTxt)).getText().toString());
        // Destroying the screen with readings shown saves them; the relaunch below reads them back
        // as last values.
        screen.pause().stop().destroy();

        ThreeinoneCheckupActivity again = launch(ThreeinoneCheckupActivity.class, new Intent());
        TextView glucose = again.findViewById(R.id.xuetangTxt);
        // The glucose of 5.56 shown live comes back rounded to one decimal as 5.6, and uric acid
        // 535 comes back as 535.0.
        waitUntil(() -> glucose.getText().toString().equals("5.6"));
        assertEquals("535.0", ((TextView) again.findViewById(R.id.niaosuanTxt)).getText().toString());
        // No ketone was read, so its last value stays "-".
        assertEquals("-", ((TextView) again.findViewById(R.id.xuetongTxt)).getText().toString());
    }

    @Test
    public void meterKetoneBelowOneKeepsItsLeadingZero() {
        StandInThreeInOneMeter meter = boundMeter("13800000225");
        ThreeinoneCheckupActivity activity = launch(ThreeinoneCheckupActivity.class, new Intent());
        meter.accept();
        // ketone 5 / 10 = 0.5 mmol/L
        meter.reading(5, 0x0030);
        // 0.5 is shown as "0.50", not ".50".
        assertEquals("0.50", ((TextView) activity.findViewById(R.id.xuetongNowTxt)).getText().toString());
    }

    /** Signs in with the stand-in meter bound, its permissions granted and Bluetooth on. */
    private StandInThreeInOneMeter boundMeter(String mobile) {
        // The name "1311-meter" is given to both the stored DeviceBean and the meter, alongside
        // the shared address.
        signIn(mobile);
        UserDataBean user = MMKUtils.getUserdata();
        DeviceBean bound = new DeviceBean();
        bound.setMac(METER);
        bound.setName("1311-meter");
        user.setSanheyiDevice(bound);
        MMKUtils.setUserData(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return new StandInThreeInOneMeter("1311-meter", METER);
    }
}
