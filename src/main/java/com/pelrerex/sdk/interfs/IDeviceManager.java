/*
 * Controls one device link: it connects to an address, optionally with a device type, within a
 * timeout, and reports state and version.
 */
package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceType;

public interface IDeviceManager {
	void getDeviceVersion(int timeout);

	void release();

	void disconnect();

	void connectDevice(String address, int timeout);

	void connectDevice(String address, DeviceType deviceType, int timeout);

	boolean isConnected();

	CONNECTION_STATE getConnectionState();
}
