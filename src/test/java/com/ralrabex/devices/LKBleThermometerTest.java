/*
 * Checks that a thermometer frame sent through LKBleManager in TEMPERATURE mode comes back as one
 * TwjEvent with the expected Celsius value. Each test gives reading() a device name, a 16-bit
 * service and notify id, and a raw frame. reading() connects the manager to a StandInPeripheral,
 * plays the connection, discovery and notification, and returns the temperature of the single
 * object that reached SendDataDevice.
 */
package com.ralrabex.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;

import com.ralrabex.devices.peripheral.TwjEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.ble.StandInPeripheral;

/** A thermometer's reading through LKBleManager TEMPERATURE arrives in degrees Celsius. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LKBleThermometerTest {
    /**
     * 0x0E49 is 3657, yet the expected value is 36.6 within 0.001, so this case needs the reading
     * rounded to one decimal rather than 36.57.
     */
    @Test
    public void earThermometerReadingArrivesInCelsius() {
        // 0x0E49 hundredths of a degree: 36.57 °C
        assertEquals(36.6f, reading("FSRKB-EWQ01", 0x1910, 0xFFF2, new byte[]{0x02, 0x20, (byte) 0xDD, 0x08, (byte) 0xFF, 0x0E, 0x49}), 0.001f);
    }

    /**
     * A delta of 0 needs the returned float to equal 36.6f exactly; 0x0E4C is 3660 hundredths.
     */
    @Test
    public void foreheadThermometerReadingKeepsItsTenth() {
        // 0x0E4C hundredths of a degree: 36.60 °C
        assertEquals(36.6f, reading("Belter TP", 0xFFF0, 0xFFF4, new byte[]{0x02, 0x20, (byte) 0xDD, 0x0A, (byte) 0xFF, 0x00, 0x0E, 0x4C}), 0f);
    }

    /** The one temperature the named thermometer's frame gives, from connecting to it through LKBleManager. */
    private static float reading(String name, int service, int notify, byte[] frame) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Marks the shadow package manager as LE-capable and enables the shadow adapter before
        // initBle runs.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(activity.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // Only SendDataDevice fills this list, so each entry is one delivered reading.
        List<Object> readings = new ArrayList<>();
        LKBleManager manager = new LKBleManager(LKBleManager.TEMPERATURE, new LKBleManager.LKBleCallBack() {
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
        });
        StandInPeripheral thermometer = new StandInPeripheral(name, "00:11:22:33:44:77")
                .service(StandInPeripheral.uuid16(service), StandInPeripheral.uuid16(notify));
        manager.initBle(activity);
        DeviceBean bean = new DeviceBean("00:11:22:33:44:77", name);
        // Connect must come before accept(), which takes the newest GATT connection to the device
        // and throws IllegalStateException if there is none.
        manager.Connect(activity, bean);
        thermometer.accept();
        thermometer.discovered();
        // notify() needs the GATT that accept() stored and throws IllegalArgumentException if no
        // discovered service holds this characteristic.
        thermometer.notify(StandInPeripheral.uuid16(notify), frame);
        manager.onDestroy(bean);

        // Exactly one reading: a second event from the same frame would also fail.
        assertEquals(1, readings.size());
        return ((TwjEvent) readings.get(0)).getTemp();
    }
}
