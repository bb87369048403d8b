package com.calrovia.android.ble.device.band;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.calrovia.android.ble.core.BleScanner;
import com.calrovia.android.ble.core.BluetoothStateReceiver;
import com.calrovia.android.ble.core.application.BindReceiver;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.application.model.enums.BindState;
import com.calrovia.android.ble.core.application.model.enums.ConfigStatus;
import com.calrovia.android.ble.core.application.model.enums.ConnectionState;
import com.calrovia.android.ble.device.band.ancs.AncsManager;
import com.calrovia.android.ble.device.band.ancs.model.AppMessage;
import com.calrovia.android.ble.device.band.ancs.service.DefaultNotificationListenerService;
import com.calrovia.android.ble.device.band.model.BatteryInfo;
import com.calrovia.android.ble.device.band.model.config.FileDialPlate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.band.StandInBand;

/** Jobs of a bound band besides its sync: battery, pairing code, dial plate, reconnect when Bluetooth is back on; notifications forwarded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BandExtrasTest {
    private static final String MAC = "AA:BB:CC:DD:EE:07";
    private final BleDeviceManager manager = BleDeviceManager.getDefaultManager();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();
    // model 405 with firmware newer than V59 counts 3.55 V as empty and 4.1 V as full: 3.85 V is 55 %
    private final StandInBand band = new StandInBand("A5 band", MAC).battery("A5-405", "V60", 1, 3850);

    @After
    public void tearDown() throws Exception {
        manager.releaseResource();
        Field scanner = BleScanner.class.getDeclaredField("instance");
        scanner.setAccessible(true);
        scanner.set(null, null);
    }

    @Test
    public void boundBandGivesItsBatteryChecksThePairingCodeAndReconnectsWhenBluetoothIsBackOn() throws Exception {
        bind();
        BatteryInfo[] battery = new BatteryInfo[1];
        manager.getDevice(Band.class).readBatteryInfo(MAC, info -> battery[0] = info);
        waitUntil(() -> battery[0] != null);
        assertEquals(Arrays.asList(1, 3.85f, 55), Arrays.asList(battery[0].getState(), battery[0].getVoltage(), battery[0].getBatteryPercent()));

        // a code other than the band's is refused and asked for again
        got.clear();
        manager.getDevice(Band.class).inputRandomNumber(MAC, "654321");
        assertEquals(Arrays.asList(BindState.RANDOM_NUMBER_MISS_MATCH, "code?"), got);

        BluetoothStateReceiver receiver = new BluetoothStateReceiver();
        receiver.onReceive(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        assertEquals(ConnectionState.DISCONNECTED, manager.getPeripheral(MAC).getConnectionState());
        ConfigStatus[] plate = new ConfigStatus[1];
        manager.getDevice(Band.class).setDialPlate(MAC, new FileDialPlate(), status -> plate[0] = status);
        assertEquals(ConfigStatus.DEVICE_NOT_CONNECTED, plate[0]);

        int links = shadowOf(band.device).getBluetoothGatts().size();
        receiver.onReceive(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // two seconds later the bonded band is connected again
        waitUntil(() -> shadowOf(band.device).getBluetoothGatts().size() > links);
        band.accept();
        waitUntil(() -> manager.getPeripheral(MAC).getConnectionState() == ConnectionState.CONNECTED);
    }

    @Test
    public void notificationOfAnEnabledAppReachesTheBandAsAnAncsNotice() throws Exception {
        bind();
        DefaultNotificationListenerService listener = Robolectric.setupService(DefaultNotificationListenerService.class);
        // WhatsApp (app id 11) is switched on, Gmail is left off
        AncsManager.getInstance().setAppMessageEnable(11, true);
        byte[] before = band.lastWritten();
        listener.onNotificationPosted(posted("com.google.android.gm", "Mail"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.toString(before), Arrays.toString(band.lastWritten()));

        listener.onNotificationPosted(posted("com.whatsapp", "Ana"));
        ShadowLooper.idleMainLooper();
        // frame 1 of an ANCS message on FCC6: [01][length], then notice 04, added 00, app id 11, unread 0, id, title
        byte[] frame = band.lastWritten();
        assertEquals(Arrays.asList(1, 16, 4, 0, 0, 11, 0), Arrays.asList(frame[0] & 0xFF, frame[1] & 0xFF, (int) frame[2], (int) frame[3], (int) frame[4], (int) frame[5], (int) frame[6]));
        assertEquals("Ana", new String(Arrays.copyOfRange(frame, 13, 16)));
    }

    @Test
    public void model405WithAThreeDigitFirmwareCountsAsNewerThanV59() {
        // V100 is newer than V59: 3.85 V is 55 %, as with V60
        BatteryInfo battery = new BatteryInfo();
        battery.setVoltage(3.85f);
        battery.decodeBatteryPercent("A5-405", "V100");
        assertEquals(55, battery.getBatteryPercent());
    }

    @Test
    public void contentTheBandAsksForThatFillsASegmentGoesInTwoSegments() {
        AppMessage message = new AppMessage();
        message.setGetContent(true);
        message.setTitle("Ana");
        message.setTitleLength(32);
        message.setContent(String.join("", Collections.nCopies(300, "x")));
        message.setContentLength(300);
        byte[] bytes = message.serialize();
        // segment 1 is full (250 bytes and a 0x00), both carry the total 2; segment 1 ends with the sum of its bytes
        assertEquals(Arrays.asList(2, 2), Arrays.asList((int) bytes[6], (int) bytes[251 + 6]));
        int sum = 0;
        for (int i = 0; i < 248; i++) {
            sum += bytes[i] & 0xFF;
        }
        assertEquals(sum & 0xFFFF, ((bytes[248] & 0xFF) << 8) | (bytes[249] & 0xFF));
    }

    private static StatusBarNotification posted(String packageName, String title) {
        Notification notification = new Notification();
        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.extras.putString(Notification.EXTRA_TEXT, "hello");
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0);
    }

    /** As the check screen: search, bind the band with the user's MAC, give the MAC without colons as device id. */
    private void bind() throws InterruptedException {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        manager.init(app, "YOUR_APP_ID", "1", false, null, measure -> { });
        manager.search(5000, info -> {
            if (info != null && MAC.equals(info.getMac())) {
                manager.bind(info, new BindReceiver() {
                    public void onReceiveBindState(BindState state) {
                        got.add(state);
                    }

                    public void onReceiveRandomNumberRequest() {
                        got.add("code?");
                    }

                    public void onReceiveDeviceIdRequest() {
                        manager.inputDeviceId(info.getMac(), info.getMac().replace(":", ""));
                    }
                });
            }
        });
        waitUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        band.advertise(app);
        band.accept();
        waitUntil(() -> got.contains(BindState.BIND_SUCCESS));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
