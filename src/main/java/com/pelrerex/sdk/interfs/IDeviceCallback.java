package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

/**
 * What a link (BLE or socket) reports to the manager that owns it.
 */
public interface IDeviceCallback {
	/** Raw bytes from the device, as they arrive (one notification or socket read). */
	void handleData(byte[] data);

	void onStateChanged(IDeviceManager master, CONNECTION_STATE state);

	/** The manager this callback belongs to; the link only reports to its current master. */
	IDeviceManager getMaster();
}
