package com.ralrabex.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;

import com.ralrabex.devices.peripheral.TwjEvent;
import com.ralrabex.devices.peripheral.TzcEvent;
import com.ralrabex.devices.peripheral.XyjEvent;
import com.ralrabex.devices.peripheral.XyyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.ble.StandInPeripheral;

/**
 * Each test connects one LKBleManager type to a peripheral built from StandInPeripheral and pushes
 * one notification. It then checks the event that reaches SendDataDevice. readings is shared by
 * all callbacks and is read after onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LKBleManagerTest {
    private Activity activity;
    private final List<Object> readings = new ArrayList<>();
    /**
     * Only delivered readings are recorded; scan and state reports are ignored.
     */
    private final LKBleManager.LKBleCallBack callBack = new LKBleManager.LKBleCallBack() {
        @Override
        public void ScanDevice(BluetoothDevice device) {
        }

        @Override
        public void StateDevice(String type, int state, String msg) {
        }

        @Override
        public void SendDataDevice(String type, Object data) {
            readings.add(data);
        }
    };

    @Before
    public void setUp() {
        // A real activity gives the manager a context with package manager and Bluetooth services.
        activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @Test
    public void bloodPressureMeterReadingReachesTheCallback() {
        StandInPeripheral meter = new StandInPeripheral("Bluetooth BP", "00:11:22:33:44:55")
                .service(StandInPeripheral.uuid16(0xFFF0), StandInPeripheral.uuid16(0xFFF1), StandInPeripheral.uuid16(0xFFF2));
        LKBleManager manager = new LKBleManager(LKBleManager.BLOODPRESSURE, callBack);
        manager.initBle(activity);
        DeviceBean bean = new DeviceBean("00:11:22:33:44:55", "Bluetooth BP");
        manager.Connect(activity, bean);
        meter.advertise(activity);
        meter.accept();
        meter.discovered();
        // After the three header bytes come systolic, diastolic and pulse; (byte) 128 is −128 as a
        // signed byte, so the 128 asserted below shows the value is read unsigned.
        meter.notify(StandInPeripheral.uuid16(0xFFF1), new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFC, (byte) 128, 82, 71});
        manager.onDestroy(bean);

        assertEquals(1, readings.size());
        XyjEvent event = (XyjEvent) readings.get(0);
        assertEquals(128, event.getSbp());
        assertEquals(82, event.getDbp());
        assertEquals(71, event.getPulse());
    }

    @Test
    public void oximeterReadingReachesTheCallback() {
        StandInPeripheral oximeter = new StandInPeripheral("ChoiceMMed_C208S", "00:11:22:33:44:66")
                .service(StandInPeripheral.uuid16(0x1822), StandInPeripheral.uuid16(0x2A5F));
        LKBleManager manager = new LKBleManager(LKBleManager.BLOODOXYGEN, callBack);
        manager.initBle(activity);
        DeviceBean bean = new DeviceBean("00:11:22:33:44:66", "ChoiceMMed_C208S");
        manager.Connect(activity, bean);
        oximeter.accept();
        oximeter.discovered();
        // flags 0x1c: measurement status and device status present; SpO2 97 %, pulse 64 /min
        oximeter.notify(StandInPeripheral.uuid16(0x2A5F), new byte[]{0x1c, 97, 0, 64, 0});
        manager.onDestroy(bean);

        assertEquals(1, readings.size());
        XyyEvent event = (XyyEvent) readings.get(0);
        assertEquals(97f, event.getSpo2(), 0f);
        assertEquals(64, event.getXinlv());
    }

    @Test
    public void thermometerReadingJustAbove25DegreesKeepsItsValue() {
        StandInPeripheral thermometer = new StandInPeripheral("e-Thermometer", "00:11:22:33:44:77")
                .service(StandInPeripheral.uuid16(0xFFF0), StandInPeripheral.uuid16(0xFFF1), StandInPeripheral.uuid16(0xFFF2));
        LKBleManager manager = new LKBleManager(LKBleManager.TEMPERATURE, callBack);
        manager.initBle(activity);
        DeviceBean bean = new DeviceBean("00:11:22:33:44:77", "e-Thermometer");
        manager.Connect(activity, bean);
        thermometer.advertise(activity);
        thermometer.accept();
        thermometer.discovered();
        // 0x01 0x05: 0x105 tenths of a degree, 26.1 °C
        thermometer.notify(StandInPeripheral.uuid16(0xFFF1), new byte[]{(byte) 0xFF, 0, 1, 5});
        manager.onDestroy(bean);

        // The last reading is taken, so the check is on the final event delivered.
        assertEquals(26.1f, ((TwjEvent) readings.get(readings.size() - 1)).getTemp(), 0.001f);
    }

    @Test
    public void bodyFatScaleReadingCarriesItsBoneMass() {
        UUID service = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
        // The service and notify characteristic the scale talks through; the readings arrive as
        // text lines.
        UUID tx = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
        StandInPeripheral scale = new StandInPeripheral("LKbalance-v1", "00:11:22:33:44:99").service(service, tx);
        LKBleManager manager = new LKBleManager(LKBleManager.BODYFAT, callBack);
        manager.initBle(activity);
        DeviceBean bean = new DeviceBean("00:11:22:33:44:99", "LKbalance-v1");
        manager.Connect(activity, bean);
        scale.accept();
        // Weight comes first in its own line; the "$BMI" line that follows completes the reading,
        // and the last event must carry both.
        scale.notify(tx, "$weight,65.3\r\n".getBytes());
        scale.notify(tx, "$BMI,500,20.5%,4.0%,22.6,55.0%,40.0%,1500,8\r\n".getBytes());
        manager.onDestroy(bean);

        // height 170 cm, age 24, man, 65.3 kg, impedance 500: bone mass 2.6 kg
        TzcEvent event = (TzcEvent) readings.get(readings.size() - 1);
        // The weight is passed through exactly from "$weight,65.3".
        assertEquals(65.3f, event.getWeight(), 0f);
        assertEquals(2.6f, event.getBone(), 0f);
    }
}
