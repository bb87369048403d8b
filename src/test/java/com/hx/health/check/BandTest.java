package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.webkit.WebView;

import com.calrovia.android.ble.core.BleScanner;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.valueobject.DeviceInfo;
import com.calrovia.android.ble.device.band.model.HeartRates;
import com.hx.health.R;
import com.hx.health.activity.check.DescribeActivity;
import com.hx.health.activity.check.SportCheckupNewActivity;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.mode.SportModel;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.MMKUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import standin.band.StandInBand;

/** The band bound and synced on its screen, report pages; its readings uploaded (partner cloud, then pages reload); its guide. */
public class BandTest extends CheckEntryAndChart {
    private static final String MAC = "AA:BB:CC:DD:EE:31";
    // 0x1B daily record: 1 record, 4321 steps, 98.7 kcal (987 x 10^-1), 30 min, 800 m
    private static final byte[] DAILY = ByteBuffer.allocate(27).put(new byte[]{(byte) 0xAA, 1, 0x1B, 2, 1, 0, 1, 0, 0x10, (byte) 0xE1})
            .putInt((int) (System.currentTimeMillis() / 1000)).putShort((short) 0).put(new byte[]{-1, 0, 0x03, (byte) 0xDB})
            .putShort((short) 30).putShort((short) 800).put(new byte[]{1, 55, 61}).array();
    // 0x53 heart rates: utc, interval 1 (x5 min), 3 values
    private static final byte[] HEART_RATES = ByteBuffer.allocate(13).put(new byte[]{(byte) 0xAA, 1, 0x53})
            .putInt((int) (System.currentTimeMillis() / 1000)).put((byte) 1).putShort((short) 3).put(new byte[]{70, 72, 75}).array();

    @After
    public void release() throws Exception {
        BleDeviceManager.getDefaultManager().releaseResource();
        // the scanner keeps the adapter it was made with, while each Robolectric test has a fresh one
        Field scanner = BleScanner.class.getDeclaredField("instance");
        scanner.setAccessible(true);
        scanner.set(null, null);
    }

    @Test
    public void boundBandIsSyncedItsStepsStoredAndItsReportPagesShown() throws Exception {
        signIn("13800000031");
        UserDataBean user = MMKUtils.getUserdata();
        DeviceBean bound = new DeviceBean();
        bound.setMac(MAC);
        bound.setName("HR6");
        user.setShouhuanDevice(bound);
        user.setId("1031");
        user.setGender("1");
        user.setBirthday("1990-05-01");
        user.setHeight("170");
        user.setNickname("band user");
        MMKUtils.setUserData(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        StandInBand band = new StandInBand("HR6", MAC).record(DAILY).record(HEART_RATES);

        SportCheckupNewActivity activity = launch(SportCheckupNewActivity.class, new Intent());
        WebView steps = activity.findViewById(R.id.webView1);
        waitUntil(() -> shadowOf(steps).getLastLoadedUrl() != null);
        assertTrue(shadowOf(steps).getLastLoadedUrl().contains("/t/step/") && shadowOf(steps).getLastLoadedUrl().contains("_accessToken=at-"));
        // the search starts on an Rx worker thread
        waitUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        band.advertise(activity);
        band.accept();
        waitUntil(() -> "链接成功".equals(ShadowToast.getTextOfLatestToast()));
        // five seconds after binding the screen syncs everything; the day's steps go to the server, the
        // steps and heart rates to the partner cloud, whose answers reload the shown (steps) page
        waitUntil(() -> shadowOf(steps).getReloadInvocations() > 0);
        JSONObject stored = new JSONArray(lastValues("wriststrap")).getJSONObject(0);
        assertEquals("4321", stored.getString("value"));

        activity.findViewById(R.id.rightView).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescribeActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, guide.getIntExtra("type", 0));
    }

    /** A heart rate below 16, as when the band is not worn, is uploaded in two hex digits like the others. */
    @Test
    public void heartRatesBelowSixteenAreUploadedInTwoDigits() {
        signIn("13800000033");
        UserDataBean user = MMKUtils.getUserdata();
        user.setId("1033");
        MMKUtils.setUserData(user);
        HeartRates rates = new HeartRates();
        rates.decode(ByteBuffer.allocate(13).put(new byte[]{(byte) 0xAA, 1, 0x53})
                .putInt((int) (System.currentTimeMillis() / 1000)).put((byte) 1).putShort((short) 3).put(new byte[]{0, 72, 75}).array());
        rates.setDeviceInfo(new DeviceInfo(MAC, "HR6", null, null));
        new SportModel().setHeartRateData(rates);
        waitUntil(() -> server.stored(null, "band").contains("uploadHeartRate"));
        assertTrue(server.stored(null, "band"), server.stored(null, "band").contains("\"heartRates\":\"00484b\""));
    }

    private static String lastValues(String kind) {
        String[] got = new String[1];
        new InterfaceMode(null).lastValues(kind, "", new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                got[0] = result;
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0];
    }
}
