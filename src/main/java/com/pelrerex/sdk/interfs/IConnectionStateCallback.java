package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

/**
 * Receives the connection state of a device manager.
 */
public interface IConnectionStateCallback {
	void onStateChanged(IDeviceManager deviceMgr, CONNECTION_STATE state);
}
