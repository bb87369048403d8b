/*
 * Builds Peripheral instances by reflection from a registry that maps device type names to
 * classes. Scan-based creation parses the advertised GATT service UUIDs, finds a UUID matching a
 * DeviceEntry service in the default BleDeviceManager, and looks up the class registered for that
 * entry's device type; MAC-based creation uses the device type cached by PreferenceStore instead.
 * Classes therefore have to be registered before creation, and each needs the public constructor
 * that matches the create overload used. getDeviceType maps a class back to its registered name.
 */
package com.calrovia.android.ble.core.helper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.aggregate.DeviceEntry;
import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.application.model.enums.DeviceSource;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.valueobject.DeviceInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceFactory {
    /**
     * Maps type name to class; a ConcurrentHashMap, so registration and lookups may run on
     * different threads. Registering the same name again replaces the earlier class.
     */
    private static Map<String, Class<? extends Peripheral>> deviceClasses;

    static {
        deviceClasses = new ConcurrentHashMap<>();
    }

    /**
     * The raw Class is stored without checking that it extends Peripheral; a null name or class
     * makes the ConcurrentHashMap throw NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public static void register(String deviceTypeName, Class deviceClass) {
        deviceClasses.put(deviceTypeName, deviceClass);
    }

    /**
     * Throws NullPointerException when the scan result has no scan record. Returns null when no
     * class matches and also when construction fails, because the exception is only logged; the
     * source is set to SEARCH only after a successful construction.
     */
    public static Peripheral create(ScanResult result) {
        List<UUID> uuids = DeviceInfo.parseGattServicesUuid(Objects.requireNonNull(result.getScanRecord()).getBytes());
        Class<? extends Peripheral> deviceClass = findClassByServices(uuids);
        if (deviceClass == null) return null;
        Peripheral peripheral = null;
        try {
            // Needs a public constructor taking exactly one ScanResult, since getConstructor does
            // not find non-public constructors.
            peripheral = deviceClass.getConstructor(ScanResult.class).newInstance(result);
            peripheral.setDeviceSource(DeviceSource.SEARCH);
        } catch (Exception e) {
            Logger.e(LogTag.NOR, "getConstructor[ScanResult] OR create Instance ERROR");
        }
        return peripheral;
    }

    /**
     * Depends on the device type that PreferenceStore.cacheDeviceInfo saved for this address; with
     * no cached type, or an unregistered one, the result is null. A created device is marked
     * INITIALIZED, not SEARCH.
     */
    public static Peripheral create(String mac) {
        Class<? extends Peripheral> deviceClass = findClassByType(PreferenceStore.getDeviceType(mac));
        if (deviceClass == null) return null;
        Peripheral peripheral = null;
        try {
            peripheral = deviceClass.getConstructor(String.class).newInstance(mac);
            peripheral.setDeviceSource(DeviceSource.INITIALIZED);
        } catch (Exception e) {
            Logger.e(LogTag.NOR, mac, "getConstructor[Mac] OR create Instance ERROR");
        }
        return peripheral;
    }

    /**
     * Same path as the ScanResult overload, but the UUIDs come from the raw advertising payload
     * and the class needs a (BluetoothDevice, int, byte[]) constructor.
     */
    public static Peripheral create(BluetoothDevice device, int rssi, byte[] payload) {
        List<UUID> uuids = DeviceInfo.parseGattServicesUuid(payload);
        Class<? extends Peripheral> deviceClass = findClassByServices(uuids);
        if (deviceClass == null) return null;
        Peripheral peripheral = null;
        try {
            peripheral = deviceClass.getConstructor(BluetoothDevice.class, int.class, byte[].class).newInstance(device, rssi, payload);
            peripheral.setDeviceSource(DeviceSource.SEARCH);
        } catch (Exception e) {
            Logger.e(LogTag.NOR, device.getAddress(), "getConstructor[Mac] OR create Instance ERROR");
        }
        return peripheral;
    }

    /**
     * Walks the UUIDs in advertised order and takes the first that resolves to a registered class;
     * a null list is treated as empty, and null UUIDs or unresolved classes are filtered out.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Peripheral> findClassByServices(List<UUID> uuids) {
        return Stream.of(Optional.ofNullable(uuids).orElse(Collections.emptyList()))
                .filter(uuid -> hasUuid(uuid))
                .map(uuid -> resolveClass(uuid))
                .filter(clazz -> isPresent(clazz))
                .findFirst()
                .orElse(null);
    }

    private static Class resolveClass(UUID uuid) {
        return findClassByUuid(uuid);
    }

    /**
     * Searches the manager's device entries for one whose service equals the UUID; the entry map's
     * iteration order decides which entry wins when several share a service.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Peripheral> findClassByUuid(UUID uuid) {
        if (uuid == null) return null;
        return Stream.of(BleDeviceManager.getDefaultManager().getDeviceEntries().entrySet())
                .filter(entry -> matchesService(uuid, entry))
                .map(entry -> classForEntry(entry))
                .findFirst()
                .orElse(null);
    }

    private static boolean matchesService(UUID uuid, Map.Entry entry) {
        return ((DeviceEntry) entry.getValue()).getService().equals(uuid);
    }

    private static Class classForEntry(Map.Entry entry) {
        return deviceClasses.get(((DeviceEntry) entry.getValue()).getDeviceType());
    }

    private static Class<? extends Peripheral> findClassByType(String type) {
        if (type == null) return null;
        return deviceClasses.get(type);
    }

    /**
     * Reverse lookup by reference identity; if one class is registered under several names, the
     * first in the map's iteration order is returned, and null when it is not registered.
     */
    @SuppressWarnings("unchecked")
    public static String getDeviceType(Class<? extends Peripheral> clazz) {
        return Stream.of(deviceClasses.entrySet())
                .filter(x -> matchesClass(clazz, x))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    private static boolean matchesClass(Class clazz, Map.Entry x) {
        return x.getValue() == clazz;
    }

    private static boolean isPresent(Class clazz) {
        return clazz != null;
    }

    private static boolean hasUuid(UUID uuid) {
        return uuid != null;
    }
}
