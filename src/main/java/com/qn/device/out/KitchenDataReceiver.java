/*
 * Maps three broadcast actions onto the kitchen listener: a weight reading, a connection-state
 * change, and a BLE error, which is reported as state -1. Each call carries whatever device
 * setKitchenDevice last stored, null before it is first called.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qn.device.listener.QNBleKitchenDataListener;

/**
 * Kitchen scale weight and connection broadcasts for the kitchen device being connected.
 */
class KitchenDataReceiver extends BroadcastReceiver {
    private final QNBleKitchenDataListener listener;
    private QNBleKitchenDevice kitchenDevice;

    KitchenDataReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    void setKitchenDevice(QNBleKitchenDevice kitchenDevice) {
        this.kitchenDevice = kitchenDevice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing constant-first lets a null action skip every branch with no callback.
        if ("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA".equals(action)) {
            listener.onGetKitchenWeight(kitchenDevice, intent.getDoubleExtra(QNBleBroadcast.EXTRA_WEIGHT, 0));
        } else if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            // A missing state extra reads as 0.
            listener.onKitchenStateChange(kitchenDevice, intent.getIntExtra(QNBleBroadcast.EXTRA_STATE, 0));
        } else if ("com.qingniu.ble.BROADCAST_ERROR".equals(action)) {
            listener.onKitchenStateChange(kitchenDevice, -1);
        }
    }
}
