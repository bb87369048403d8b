/*
 * Indexes every characteristic of the services found by discovery under its lower-cased UUID text,
 * so later lookups ignore case. It also switches a characteristic's notifications through the same
 * BluetoothGatt. The index is built once in the constructor from getServices(), so a new instance
 * is needed after each discovery. The three lookup methods all read the same map.
 */
package com.calrovia.android.ble.core.aggregate;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The characteristics found by service discovery, looked up by UUID text (any case).
 */
public class BluetoothGattAttributes {

    /**
     * notify looks this descriptor up on each characteristic; a characteristic without it gets
     * nothing written.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothGatt bluetoothGatt;
    /**
     * Keys are lower-cased with Locale.ROOT. When two services hold the same UUID, the first one
     * met in getServices() order is kept and later ones are ignored.
     */
    private final Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();

    public BluetoothGattAttributes(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                String key = key(characteristic.getUuid().toString());
                if (!characteristics.containsKey(key)) {
                    characteristics.put(key, characteristic);
                }
            }
        }
    }

    public BluetoothGattCharacteristic getCharacteristic(String uuid) {
        // A null UUID gives null instead of failing in key; a UUID not in the map also gives null.
        return uuid == null ? null : characteristics.get(key(uuid));
    }

    public BluetoothGattCharacteristic getEnableCharacteristicByUUid(String uuid) {
        return getCharacteristic(uuid);
    }

    public BluetoothGattCharacteristic getReadCharacteristicByUUid(String uuid) {
        return getCharacteristic(uuid);
    }

    /**
     * Switches notifications (or indications, if that is what the characteristic offers) on or
     * off, locally and in its 0x2902 descriptor. False when nothing was written, so no
     * onDescriptorWrite follows.
     */
    public boolean notify(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (characteristic == null || !bluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        // Indication is chosen only when the characteristic offers it and not notification; with
        // both, notification wins. Example: properties 0x20 (indicate only) give
        // ENABLE_INDICATION_VALUE, while 0x30 (both) give ENABLE_NOTIFICATION_VALUE.
        boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // True means the write was queued; setup in Peripheral waits for onDescriptorWrite before
        // its next step only in that case.
        return bluetoothGatt.writeDescriptor(descriptor);
    }

    private static String key(String uuid) {
        // Locale.ROOT keeps the lower-casing independent of the device language.
        return uuid.toLowerCase(Locale.ROOT);
    }
}
