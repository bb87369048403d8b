package com.calrovia.android.ble.device.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;

import com.calrovia.android.ble.core.BleScanner;
import com.calrovia.android.ble.core.application.BindReceiver;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.application.model.enums.BindState;
import com.calrovia.android.ble.core.application.model.enums.ConnectionState;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.device.band.model.DailyMeasureData;
import com.calrovia.android.ble.device.band.model.HeartRates;
import com.calrovia.android.ble.device.band.model.config.SynchronizeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.band.StandInBand;

/** The wristband job of SportCheckupNewActivity: init, search, bind, full sync, readings to the consumer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BandSyncTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    // 0x1B daily record, 27 bytes (two frames and a CRC): type 2, 1 record, flag 1, 1234 steps, utc, 2 skipped,
    // calories 1234 x 10^-1, 30 min, 800 m, status 1, voltage 1.6 + 0.55, resting heart rate 61
    private static final byte[] DAILY = ByteBuffer.allocate(27).put(new byte[]{(byte) 0xAA, 1, 0x1B, 2, 1, 0, 1, 0, 0x04, (byte) 0xD2})
            .putInt(1700000000).putShort((short) 0).put(new byte[]{-1, 0, 0x04, (byte) 0xD2})
            .putShort((short) 30).putShort((short) 800).put(new byte[]{1, 55, 61}).array();
    // 0x53 heart rates, one frame: utc, interval 1 (x5 min), 3 values
    private static final byte[] HEART_RATES = ByteBuffer.allocate(13).put(new byte[]{(byte) 0xAA, 1, 0x53})
            .putInt(1700000000).put((byte) 1).putShort((short) 3).put(new byte[]{70, 72, 75}).array();

    private final BleDeviceManager manager = BleDeviceManager.getDefaultManager();
    private final List<AbstractMeasureData> measures = new ArrayList<>();
    private final List<BindState> states = new ArrayList<>();
    private Application app;
    private StandInBand band;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        band = new StandInBand("A5 band", MAC);
        manager.setDebug(true);
        manager.init(app, "YOUR_APP_ID", "1", false, null, measures::add);
    }

    @After
    public void tearDown() throws Exception {
        manager.releaseResource();
        // the scanner keeps the adapter it was made with, while each Robolectric test has a fresh one
        Field scanner = BleScanner.class.getDeclaredField("instance");
        scanner.setAccessible(true);
        scanner.set(null, null);
    }

    @Test
    public void checkScreenBindsTheBandAndSyncsItsRecords() throws Exception {
        band.record(DAILY).record(HEART_RATES);
        bindFoundBand();
        assertEquals(Collections.singletonList(BindState.BIND_SUCCESS), states);

        sync();
        assertEquals(Arrays.asList("AA0105", "AA0150/30", "AA01E3/18", "AA01A90000000000", "AA01F000",
                "AA011B01", "AA015301", "AA018B01"), shapes(band.received));
        DailyMeasureData day = (DailyMeasureData) measures.get(0);
        assertEquals(1234, day.getStep());
        assertEquals(123.4, day.getCalories(), 1e-9);
        assertEquals(61, day.getRestHeartRate());
        assertEquals("AABBCCDDEE01", day.getDeviceInfo().getDeviceId());
        assertEquals(Arrays.asList(70, 72, 75), ((HeartRates) measures.get(1)).getHeartRates());
        assertEquals(2, measures.size());
    }

    @Test
    public void bandCancellingThePairingFailsTheBind() throws Exception {
        band.pairingState(1);
        bindFoundBand();
        assertEquals(Collections.singletonList(BindState.CANCELED_BY_DEVICE), states);
        assertEquals(ConnectionState.DISCONNECTED, manager.getPeripheral(MAC).getConnectionState());
    }

    @Test
    public void packetWithALostFrameIsDroppedAndTheNextStillRead() throws Exception {
        band.record(DAILY).record(HEART_RATES).loseFrame();
        bindFoundBand();
        sync();
        assertEquals(1, measures.size());
        assertTrue(measures.get(0) instanceof HeartRates);
    }

    /** As the check screen: search, bind the band with the user's MAC, give the MAC without colons as device id. */
    private void bindFoundBand() throws InterruptedException {
        manager.search(5000, info -> {
            if (info != null && MAC.equals(info.getMac())) {
                manager.bind(info, new BindReceiver() {
                    @Override
                    public void onReceiveBindState(BindState state) {
                        states.add(state);
                    }

                    @Override
                    public void onReceiveRandomNumberRequest() {
                    }

                    @Override
                    public void onReceiveDeviceIdRequest() {
                        manager.inputDeviceId(info.getMac(), info.getMac().replace(":", ""));
                    }
                });
            }
        });
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // the scan starts on an Rx worker thread
        for (int i = 0; i < 500 && shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        band.advertise(app);
        band.accept();
    }

    private void sync() {
        SynchronizeData syncData = new SynchronizeData();
        syncData.setType(SynchronizeData.Type.ALL_DATA);
        manager.getDevice(Band.class).syncData(MAC, syncData);
        ShadowLooper.idleMainLooper();
    }

    /** Short packets whole, longer ones as head and length (their clock bytes vary). */
    private static List<String> shapes(List<byte[]> packets) {
        List<String> shapes = new ArrayList<>();
        for (byte[] packet : packets) {
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < Math.min(packet.length, packet.length <= 8 ? 8 : 3); i++) {
                hex.append(String.format("%02X", packet[i]));
            }
            shapes.add(packet.length <= 8 ? hex.toString() : hex + "/" + packet.length);
        }
        return shapes;
    }
}
