/*
 * Holds a BLE device's address, names, id, model name and DeviceType. Every field is null until
 * set, and the setters store values without any checks.
 */
package com.pelrerex.sdk.domain;

import com.pelrerex.sdk.manager.DeviceType;

/**
 * A BLE device: as found by a scan, or as the app stores its bound device.
 */
public class BleDevice {
	private String modelName;
	private String address;
	private String deviceName;
	private String deviceId;
	private DeviceType deviceType;

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
}
