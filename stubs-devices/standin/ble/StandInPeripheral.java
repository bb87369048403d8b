// Stand-in BLE device (devices are not rebuilt): on Robolectric's Bluetooth shadows it advertises under a
// name, accepts the GATT connection with its services, and sends the notification bytes its caller gives.
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StandInPeripheral {
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    protected BluetoothGatt gatt;
    /** The app's own callback of the connection, once hearWrites has wrapped it. */
    protected android.bluetooth.BluetoothGattCallback app;

    public StandInPeripheral(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    public static UUID uuid16(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    /** Adds a primary service whose characteristics can be read, written and notified. */
    public StandInPeripheral service(UUID service, UUID... characteristics) {
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(c,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(ch);
        }
        services.add(s);
        return this;
    }

    /** The advertising record: the local name and the 128-bit service UUIDs. */
    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        for (BluetoothGattService s : services) {
            out.write(17);
            out.write(0x07);
            long[] halves = {s.getUuid().getLeastSignificantBits(), s.getUuid().getMostSignificantBits()};
            for (long half : halves) {
                for (int i = 0; i < 8; i++) {
                    out.write((int) (half >>> (8 * i)) & 0xFF);
                }
            }
        }
        return out.toByteArray();
    }

    /** Delivers this device to every LE scan that runs now. */
    public void advertise(Context context) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, -50, record);
        }
        if (adapter.getBluetoothLeScanner() != null) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
            for (ScanCallback cb : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Accepts the newest GATT connection made to it: its services become discoverable, then it reports connected. */
    public BluetoothGatt accept() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) {
            throw new IllegalStateException("nothing connected to " + device.getName());
        }
        gatt = gatts.get(gatts.size() - 1);
        for (BluetoothGattService s : services) {
            shadowOf(gatt).addDiscoverableService(s);
        }
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
        return gatt;
    }

    /**
     * Wraps the app's callback of the newest connection to this device: every call passes on to the
     * app, notifications are allowed once services are found, and each value the app writes reaches
     * onWrite. A device that answers the app calls it before accept().
     */
    protected void hearWrites() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) {
            return;
        }
        BluetoothGatt newest = gatts.get(gatts.size() - 1);
        app = shadowOf(newest).getGattCallback();
        shadowOf(newest).setGattCallback(new android.bluetooth.BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                for (BluetoothGattService s : g.getServices()) {
                    for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                        shadowOf(g).allowCharacteristicNotification(c);
                    }
                }
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] written = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                onWrite(c.getUuid(), written);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }
        });
    }

    /** A value the app wrote to a characteristic (heard once hearWrites has run). */
    protected void onWrite(UUID characteristic, byte[] value) {
    }

    /** Reports services discovered, for managers that wait on a delayed discovery. */
    public void discovered() {
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        ShadowLooper.idleMainLooper();
    }

    /** Sends a notification of the given characteristic carrying these bytes. */
    public void notify(UUID characteristic, byte[] value) {
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic ch = s.getCharacteristic(characteristic);
            if (ch != null) {
                ch.setValue(value);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new IllegalArgumentException("no characteristic " + characteristic);
    }

    /** The bytes the app last wrote to the device. */
    public byte[] lastWritten() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }
}
