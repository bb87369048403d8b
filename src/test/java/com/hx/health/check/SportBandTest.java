/*
 * Checks SportCheckupActivity with a band already bound in the profile. The test stores the target
 * steps on the server, stores the band's DeviceBean, enables Bluetooth and queues a heart-rate
 * record and a daily record on a StandInBand. After launch it waits for the target and for the
 * screen's LE scan, then advertises two bands with the same name, and only the one with the bound
 * address is connected and synced. release resets the BLE library's shared state after each test.
 */
package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.calrovia.android.ble.core.BleScanner;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.hx.health.R;
import com.hx.health.activity.check.SportCheckupActivity;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.MMKUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;

import standin.band.StandInBand;

/** The old band steps screen: target and last values from the server, the stored band bound and fully synced. */
public class SportBandTest extends CheckEntryAndChart {
    /**
     * The bound band's address; the second band in the test differs only in its last byte.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:32";
    // 0x1B daily record: 1 record, 5678 steps, 98.7 kcal (987 x 10^-1), 45 min, 900 m, resting heart rate 62
    private static final byte[] DAILY = ByteBuffer.allocate(27).put(new byte[]{(byte) 0xAA, 1, 0x1B, 2, 1, 0, 1, 0, 0x16, 0x2E})
            .putInt((int) (System.currentTimeMillis() / 1000)).putShort((short) 0).put(new byte[]{-1, 0, 0x03, (byte) 0xDB})
            .putShort((short) 45).putShort((short) 900).put(new byte[]{1, 55, 62}).array();
    // 0x53 heart rates: a full sync yields these as well
    private static final byte[] HEART_RATES = ByteBuffer.allocate(13).put(new byte[]{(byte) 0xAA, 1, 0x53})
            .putInt((int) (System.currentTimeMillis() / 1000)).put((byte) 1).putShort((short) 3).put(new byte[]{70, 72, 75}).array();

    /**
     * Releases the device manager's resources and then uses reflection to null BleScanner's static
     * instance, so the next test builds a fresh scanner against its own Robolectric adapter rather
     * than reusing this one.
     */
    @After
    public void release() throws Exception {
        BleDeviceManager.getDefaultManager().releaseResource();
        Field scanner = BleScanner.class.getDeclaredField("instance");
        scanner.setAccessible(true);
        scanner.set(null, null);
    }

    @Test
    public void storedBandIsSyncedAndItsDayShown() throws Exception {
        signIn("13800000032");
        // The target is stored as "8000.0" and is expected in bushuTxt as "8000", so the screen
        // drops the fraction.
        ask((mode, cb) -> mode.storageSet("targetSteps", "8000.0", cb));
        UserDataBean user = MMKUtils.getUserdata();
        DeviceBean bound = new DeviceBean();
        bound.setMac(MAC);
        bound.setName("HR6");
        user.setShouhuanDevice(bound);
        MMKUtils.setUserData(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Records are queued in this order and served on sync, the heart rates first and then the
        // daily record.
        StandInBand band = new StandInBand("HR6", MAC).record(HEART_RATES).record(DAILY);

        SportCheckupActivity activity = launch(SportCheckupActivity.class, new Intent());
        waitUntil(() -> "8000".equals(text(activity, R.id.bushuTxt)));
        // Advertising before the screen has registered a scan callback would reach no one, so the
        // test waits for one.
        waitUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // another user's band nearby is left alone
        StandInBand other = new StandInBand("HR6", "AA:BB:CC:DD:EE:99");
        // The other band advertises first with the same name "HR6", so the address check is what
        // keeps the screen from connecting to it.
        other.advertise(activity);
        band.advertise(activity);
        band.accept();
        // three seconds after binding the screen syncs everything; the heart rates come first
        waitUntil(() -> "5678  步".equals(text(activity, R.id.bsTxt)));
        List<String> shown = texts(activity.getWindow().getDecorView());
        // The 98.7 kcal appear as "98", so the calories are cut rather than rounded; distance,
        // duration and resting heart rate are shown as recorded.
        assertTrue(shown.toString(), shown.containsAll(List.of("98  千卡", "900  米", "45  分钟", "62  次/分钟", "8000", "98")));
        // The other band never had a GATT connection opened to it.
        assertTrue(shadowOf(other.device).getBluetoothGatts().isEmpty());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
