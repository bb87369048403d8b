package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.domain.BleDevice;

/**
 * Receives the devices found by a BLE scan.
 */
public interface IBleScanCallback {
	void onLeScan(BleDevice device);

	/** The scan has ended (its time ran out or it was stopped with notification). */
	void onScanFinish();
}
