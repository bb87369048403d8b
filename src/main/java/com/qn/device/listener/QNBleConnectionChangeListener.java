/*
 * Callbacks that follow one connection through connecting, service discovery, connected,
 * interaction and disconnection; each names its device, and onConnectError adds an integer error
 * code.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Connection state of the device being connected.
 */
public interface QNBleConnectionChangeListener {
    void onConnecting(QNBleDevice device);

    void onServiceSearchComplete(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onStartInteracting(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    void onConnectError(QNBleDevice device, int errorCode);
}
