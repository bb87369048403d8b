/*
 * Drives the sleep screen against a StandInSleepDot holding two nights, the newer one starting ten
 * hours before the test runs. The set-up presses get data before any link exists, waits for the
 * screen to open a GATT, lets the dot accept and waits for the connected state, so every test
 * starts there. The tear-down lets the download finish before disconnecting through
 * SleepDotHelper. The first test checks the newest night's report, chart and uploaded score; the
 * second sets a collection window on the time screen and then stops collection.
 */
package com.hx.health.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.check.SleepCheckupActivity;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.MMKUtils;
import com.pelrerex.sdk.sleepdot.SleepDotHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.sleep.StandInSleepDot;

/** The sleep monitor: log in, download the nights, show the newest, upload its score; its collection time. */
public class SleepTest extends CheckEntryAndChart {
    private static final String MAC = "C1:00:00:00:00:29";
    /**
     * Seconds since the epoch, ten hours back; the older night is placed 24 h before it.
     */
    private final int lastNight = (int) (System.currentTimeMillis() / 1000) - 10 * 3600;
    private final StandInSleepDot dot = new StandInSleepDot("sleepdot", MAC)
            .night(lastNight - 24 * 3600, 420).night(lastNight, 480);
    private SleepCheckupActivity activity;

    @Before
    public void connectTheDot() {
        signIn("13800000029");
        UserDataBean user = MMKUtils.getUserdata();
        DeviceBean bound = new DeviceBean();
        bound.setMac(MAC);
        bound.setName("sleepdot");
        user.setShuimianDevice(bound);
        user.setId("1001");
        MMKUtils.setUserData(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = launch(SleepCheckupActivity.class, new Intent());
        activity.findViewById(R.id.getdataTxt).performClick();
        // The first press only yields the 请先链接设备 toast; the connection attempt comes afterwards,
        // so the GATT list is polled before accept is called.
        waitUntil(() -> "请先链接设备".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> !shadowOf(dot.device).getBluetoothGatts().isEmpty());
        dot.accept();
        TextView state = activity.findViewById(R.id.stateTxt);
        waitUntil(() -> state.getText().toString().equals("连接成功，检测中..."));
    }

    /** The nights' download starts 3 s after login; it ends before the link is dropped, or its waiting request runs on into the next test. */
    @After
    public void disconnect() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView report = activity.findViewById(R.id.neirongTxt);
        waitUntil(() -> report.getText().length() > 0);
        SleepDotHelper.getInstance(activity).disconnect();
    }

    @Test
    public void newestNightIsShownAndItsScoreUploaded() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView report = activity.findViewById(R.id.neirongTxt);
        waitUntil(() -> report.getText().length() > 0);
        // lastNight is in seconds, so it is multiplied by 1000 for Date and formatted with the
        // default time zone.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastNight * 1000L));
        assertTrue(report.getText().toString().startsWith("采集时间：" + day + "\n睡眠总时长："));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_chart)).getChildCount());
        // The dot records the command codes it received; all three must be among them, in any
        // order.
        assertTrue(dot.requests.containsAll(List.of(0x20, 0x50, 0x51)));
        JSONObject score = lastScore();
        assertEquals("XYZBXY001041", score.optString("code"));
        assertTrue(score.optInt("value") > 0 && score.optInt("value") <= 100);
    }

    @Test
    public void collectionTimeIsSetFromBedTimeAndCollectingStopped() {
        activity.findViewById(R.id.startollect).performClick();
        Activity times = next(activity);
        List<NumberPicker> pickers = new ArrayList<>();
        collectPickers(times.getWindow().getDecorView(), pickers);
        // Pickers come depth first in view order; per the comment below, the first pair is the bed
        // time 23:30 and the second pair the wake time 6:30.
        pickers.get(0).setValue(23);
        pickers.get(1).setValue(30);
        pickers.get(2).setValue(6);
        pickers.get(3).setValue(30);
        TextView save = null;
        // The save button is found by its 确定 text among the touchable views; if several match, the
        // last one wins, and with none, save stays null and the click throws.
        for (View v : times.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                save = (TextView) v;
            }
        }
        save.performClick();
        waitUntil(times::isFinishing);
        // the device starts 1.5 hours before bed time: 22:00 for 7 h + 1.5 h
        assertArrayEquals(new int[]{22, 0, 510}, dot.collection);

        activity.findViewById(R.id.stopollect).performClick();
        waitUntil(() -> !dot.collecting);
        waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The sleep score the server keeps, asked for again until the screen's upload has arrived. */
    private static JSONObject lastScore() throws Exception {
        // Asks up to 100 times; an empty reply means the upload has not arrived yet, and after 100
        // empty replies the test fails.
        for (int attempt = 0; attempt < 100; attempt++) {
            String[] got = new String[1];
            new InterfaceMode(null).lastValues("laikangwriststrap", "", new StringCallback() {
                @Override
                protected void onSuccess(String result) {
                    got[0] = result;
                }
            });
            waitUntil(() -> got[0] != null);
            if (!got[0].isEmpty()) {
                return new JSONArray(got[0]).optJSONObject(0);
            }
        }
        throw new AssertionError("no sleep score stored");
    }

    /**
     * A depth-first walk that adds each NumberPicker in child order; a picker's own children are
     * not visited.
     */
    private static void collectPickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
