package com.pelrerex.sdk.manager;

/**
 * Device kinds: the code carried in every packet head and the type name the app passes
 * ("10-0" for the sleep dot).
 */
public enum DeviceType {
	DEVICE_TYPE_SLEEPDOT((short) 10, "10-0"),
	/** Same protocol; its history records carry temperature and humidity as well. */
	DEVICE_TYPE_SLEEPDOT_502T((short) 11, "11-0");

	private final short type;
	private final String name;

	DeviceType(short type, String name) {
		this.type = type;
		this.name = name;
	}

	public short getType() {
		return type;
	}

	/** Null when the name is unknown. */
	public static DeviceType getDeviceType(String name) {
		for (DeviceType deviceType : values()) {
			if (deviceType.name.equals(name)) {
				return deviceType;
			}
		}
		return null;
	}

	/** Null when the code is unknown. */
	public static DeviceType getDeviceType(short type) {
		for (DeviceType deviceType : values()) {
			if (deviceType.type == type) {
				return deviceType;
			}
		}
		return null;
	}
}
