/*
 * Maps an advertised device name to a type number, then maps that type to the GATT service, notify
 * characteristic and write characteristic used to talk to the device.
 */
package com.solvelor.device.utils;

import java.util.UUID;

/**
 * Device tables of the "FD" modules: type 0 thermometer, 1 blood-pressure meter, 2 scale.
 */
public class BleUtil {
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	public static final UUID Characteristic_UUID_FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID Characteristic_UUID_FFF2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

	public static int getDeviceTypeByDeviceName(String name) {
		if (name == null) {
			return -1;
		}
		if (name.equals("e-Thermometer")) {
			return 0;
		}
		if (name.equals("Bluetooth BP")) {
			return 1;
		}
		// Only the scale check is case-insensitive and matches substrings: "My Health Scale" gives
		// 2. The other two names must match exactly.
		String lower = name.toLowerCase();
		if (lower.contains("health") && lower.contains("scale")) {
			return 2;
		}
		return -1;
	}

	public static String getDeviceServiceUUID(int deviceType) {
		return "0000fff0";
	}

	public static String[] getReadUUIDsByDeviceType(int deviceType) {
		// Scales read from fff4 and write to fff1. Every other type, including -1, reads from fff1
		// and writes to fff2.
		return new String[]{deviceType == 2 ? "0000fff4-0000-1000-8000-00805f9b34fb" : Characteristic_UUID_FFF1.toString()};
	}

	public static String getWriteUUIDByDeviceType(int deviceType) {
		return deviceType == 2 ? Characteristic_UUID_FFF1.toString() : Characteristic_UUID_FFF2.toString();
	}
}
