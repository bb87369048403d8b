/*
 * Relays firmware-upgrade broadcasts to QNBleOTAListener for the device last set through
 * setDevice. Start, upgrading and completion pass straight through, progress reads an integer
 * extra defaulting to 0, and both the explicit failure action and a general BLE error go to
 * onOTAFailed.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qn.device.listener.QNBleOTAListener;

/**
 * Firmware upgrade broadcasts for the connected user scale.
 */
class OtaReceiver extends BroadcastReceiver {
    private final QNBleOTAListener listener;
    private QNBleDevice device;

    OtaReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Guards the String switch, which throws on a null action.
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_ota_start":
                listener.onOTAStart(device);
                break;
            case "action_ota_upgrading":
                listener.onOTAUpgrading(device);
                break;
            case "action_ota_completed":
                listener.onOTACompleted(device);
                break;
            case "action_ota_progress":
                listener.onOTAProgress(device, intent.getIntExtra(QNBleBroadcast.EXTRA_PROGRESS, 0));
                break;
            case "action_ota_failed":
            // A general BLE error counts as an upgrade failure; -1 is passed when no error code is
            // attached.
            case "com.qingniu.ble.BROADCAST_ERROR":
                listener.onOTAFailed(device, intent.getIntExtra(QNBleBroadcast.EXTRA_ERROR, -1));
                break;
            default:
                break;
        }
    }
}
