/*
 * Upgrade lifecycle callbacks; OtaReceiver calls them from broadcasts, passing progress 0 or error
 * -1 when the intent lacks the extra.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Firmware upgrade progress of a user scale.
 */
public interface QNBleOTAListener {
    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTACompleted(QNBleDevice device);

    void onOTAFailed(QNBleDevice device, int errorCode);

    void onOTAProgress(QNBleDevice device, int progress);
}
