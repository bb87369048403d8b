/*
 * Binds a scale in the user's Shengao slot, lets it advertise, and after 3 s of main-looper time
 * asserts that no GATT was opened to it. Values are then entered by hand through the luruTxt
 * dialog and followed to the latest-value fields, the BMI, the chart, the history list and one
 * record's detail.
 */
package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.check.HandWCheckupActivity;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.MMKUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ble.StandInPeripheral;

/**
 * Height and weight: the QN scale's licence check refuses (the placeholder app id and .qn file), so the found
 * scale is never connected; the values entered by hand come back as last values, chart, history and detail.
 */
public class HeightWeightTest extends CheckEntryAndChart {
    private static final String SCALE = "C1:00:00:00:00:27";

    @Test
    public void refusedScaleIsNotConnectedAndHandEnteredValuesComeBack() {
        signIn("13800000027");
        UserDataBean user = MMKUtils.getUserdata();
        DeviceBean bound = new DeviceBean();
        bound.setMac(SCALE);
        bound.setName("QN-Scale");
        user.setShengaoDevice(bound);
        user.setGender("1");
        MMKUtils.setUserData(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HandWCheckupActivity activity = launch(HandWCheckupActivity.class, new Intent());
        TextView state = activity.findViewById(R.id.stateTxt);
        assertEquals("设备连接中...", state.getText().toString());
        StandInPeripheral scale = new StandInPeripheral("QN-Scale", SCALE);
        scale.advertise(activity);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(scale.device).getBluetoothGatts().isEmpty());

        activity.findViewById(R.id.luruTxt).performClick();
        // With only a height the dialog refuses with the 请输入 toast; no second luruTxt click comes
        // before the next entry, so the same dialog takes both values.
        enter("175");
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        enter("175", "70");
        TextView weight = activity.findViewById(R.id.weightTxt);
        waitUntil(() -> weight.getText().toString().equals("70.0"));
        // BMI is weight over height in metres squared: 70 / 1.75² = 22.857, shown to one decimal
        // as 22.9.
        assertEquals("22.9", ((TextView) activity.findViewById(R.id.bmiTxt)).getText().toString());
        activity.findViewById(R.id.luruTxt).performClick();
        enter("176", "72.5");
        waitUntil(() -> weight.getText().toString().equals("72.5"));
        assertEquals("176", ((TextView) activity.findViewById(R.id.heightTxt)).getText().toString());
        // The chart holds one point, the later 72.5 at index 0, so only the newest entry is
        // charted.
        waitUntil(() -> points(activity.findViewById(R.id.chartView)).equals(Collections.singletonList("0:72.5")));

        activity.findViewById(R.id.historyTxt).performClick();
        Activity history = next(activity);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // Two entries make two rows; row 1 is the older 175 cm, 70 kg one, whose last three texts
        // are height, weight and BMI.
        waitUntil(() -> rows.getChildCount() == 2);
        List<String> oldest = texts(rows.getChildAt(1));
        assertEquals(Arrays.asList("175", "70.0", "22.9"), oldest.subList(oldest.size() - 3, oldest.size()));
        rows.getChildAt(1).findViewById(R.id.itemView).performClick();
        Activity detail = next(history);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // 70 kg at 175 cm: weight and BMI both graded standard
        assertTrue(shown.contains("70.0kg"));
        assertEquals(2, Collections.frequency(shown, "标准"));
    }
}
