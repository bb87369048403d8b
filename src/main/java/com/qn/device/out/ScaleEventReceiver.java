/*
 * Forwards scale broadcasts to a QNScaleDataListener, tagged with whichever device is held when
 * the broadcast arrives. setDevice and setUser swap these targets without re-registering the
 * receiver. onReceive drops connection-state broadcasts, passes serial numbers to readSnComplete
 * and sends every other action to onScaleEventChange.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qn.device.listener.QNScaleDataListener;

/**
 * Scale events (serial number, user-scale results) for the current device. Connection states are
 * left to DataEventReceiver, which reports them already.
 */
class ScaleEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    void setDevice(QNBleDevice device) {
        this.device = device;
    }

    void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null actions are dropped as well; equals could not be called on them.
        if (action == null || action.equals("com.qingniu.ble.BROADCAST_CONNECTION_STATE")) {
            return;
        }
        if (action.equals("com.qingniu.scale.constant.BROADCAST_GET_SN")) {
            listener.readSnComplete(device, intent.getStringExtra(QNBleBroadcast.EXTRA_SN));
        } else {
            // Every other action is reported as an event, and a missing event extra arrives as 0.
            listener.onScaleEventChange(device, intent.getIntExtra(QNBleBroadcast.EXTRA_EVENT, 0));
        }
    }
}
