package com.pelrerex.sdk.sleepdot.domain;

/**
 * What a successful login reports: the device id and its firmware version code.
 */
public class LoginBean {
	private String deviceId;
	private String hardwareVersion;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	@Override
	public String toString() {
		return "LoginBean{deviceId=" + deviceId + ", hardwareVersion=" + hardwareVersion + "}";
	}
}
