/*
 * Wraps one private SharedPreferences file, reached through ApplicationContext.context, for string
 * and int values, and builds three kinds of records on it: a list of authorised device addresses,
 * a log of scan-start timestamps used to throttle scans, and per-address device info stored under
 * a prefix plus the address. ApplicationContext.context must be set before any call. Writes use
 * commit, so they run synchronously and return whether the value was saved.
 */
package com.calrovia.android.ble.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.application.ApplicationContext;
import com.calrovia.android.ble.core.valueobject.DeviceInfo;

import java.util.List;

public class PreferenceStore {
    /**
     * Public and non-final, so reassigning it sends every later read and write to a different
     * preferences file.
     */
    public static String PREFERENCE_NAME = "TrineaAndroidCommon";

    public static boolean putString(String key, String value) {
        SharedPreferences storage = ApplicationContext.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences storage = ApplicationContext.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences storage = ApplicationContext.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return storage.getString(key, defValue);
    }

    /**
     * A missing key reads as -1.
     */
    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences storage = ApplicationContext.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return storage.getInt(key, defValue);
    }

    public static boolean authedDevice(String address) {
        // Addresses are kept as one string joined with no separator, and membership is a substring
        // test on it; a null or empty value means no device is authorised.
        String devices = PreferenceStore.getString("ACL_DEVICE");
        if (TextUtils.isEmpty(devices)) {
            return false;
        }

        return devices.contains(address);
    }

    public static void addAuthDevice(String address) {
        // Appends even when the address is already present, so repeated calls store it again.
        String devices = PreferenceStore.getString("ACL_DEVICE", "");
        PreferenceStore.putString("ACL_DEVICE", devices.concat(address));
    }

    /**
     * 30秒内只能开启5次扫描, 需要计算延时时间
     */
    public static long scanDelay() {
        // The stored value is a comma-separated list of millisecond timestamps of granted or
        // planned scan starts; the first call ever starts the list and returns no delay.
        String timestampList = PreferenceStore.getString("scan_control");
        if (TextUtils.isEmpty(timestampList)) {
            PreferenceStore.putString("scan_control", String.valueOf(System.currentTimeMillis()));
            return 0;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Entries 30000 ms old or older are dropped here, so each rewrite of the list also prunes
        // it.
        List<Long> timestamps = Stream.of(timestampList.split(","))
                .map(Long::parseLong)
                .filter(timestamp -> isWithinWindow(currentTimeMillis, timestamp))
                .toList();

        // At most four starts in the window means this fifth one runs at once and is recorded with
        // the current time.
        if (timestamps.size() <= 4) {
            timestamps.add(currentTimeMillis);
            PreferenceStore.putString("scan_control", TextUtils.join(",", timestamps));
            return 0;
        } else {
            // Waits until the fifth newest entry leaves the window, plus 100 ms. E.g. that entry
            // 10000 ms ago gives 30000 - 10000 + 100 = 20100 ms. The planned start is stored.
            long timeDiff = currentTimeMillis - timestamps.get(timestamps.size() - 5);
            long delayTime = 30000L - timeDiff + 100;
            // Because the planned time is in the future, it stays in the window for later calls,
            // so back-to-back requests queue behind it.
            timestamps.add(currentTimeMillis + delayTime);
            PreferenceStore.putString("scan_control", TextUtils.join(",", timestamps));
            return delayTime;
        }
    }

    private static boolean isWithinWindow(long currentTimeMillis, Long timestamp) {
        // A planned future start gives a negative difference and so always counts as inside the
        // window.
        return currentTimeMillis - timestamp < 30000L;
    }

    public static void cacheDeviceInfo(String address, DeviceInfo deviceInfo) {
        // Name, protocol type and device type are written on every call; putString with a null
        // value removes that key in SharedPreferences.
        putString("deviceName_" + address, deviceInfo.getDeviceName());
        putString("protocolType_" + address, deviceInfo.getProtocolType());
        putString("deviceType_" + address, deviceInfo.getDeviceType());

        // The ID is written only when present, so an earlier cached ID survives a later call
        // without one.
        if (deviceInfo.getDeviceId() != null) {
            putString("deviceId_" + address, deviceInfo.getDeviceId());
        }
    }

    public static String getDeviceName(String address) {
        return getString("deviceName_" + address);
    }

    public static String getDeviceId(String address) {
        return getString("deviceId_" + address);
    }

    public static String getProtocolType(String address) {
        return getString("protocolType_" + address, null);
    }

    public static String getDeviceType(String address) {
        return getString("deviceType_" + address, null);
    }

    public static void clearDeviceName(List<String> deviceAddress) {
        if (deviceAddress == null || deviceAddress.size() == 0) {
            return;
        }

        for (String address : deviceAddress) {
            // Writing null removes only the name key, leaving the other cached fields for that
            // address.
            putString("deviceName_" + address, null);
        }
    }
}
