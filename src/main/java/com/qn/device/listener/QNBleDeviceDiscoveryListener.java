package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Scan progress and the QN devices found.
 */
public interface QNBleDeviceDiscoveryListener {
    void onDeviceDiscover(QNBleDevice device);

    void onStartScan();

    void onStopScan();

    void onScanFail(int code);
}
