package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * Kitchen scale weight readings and connection state.
 */
public interface QNBleKitchenDataListener {
    void onGetKitchenWeight(QNBleKitchenDevice device, double weight);

    void onKitchenStateChange(QNBleKitchenDevice device, int state);
}
