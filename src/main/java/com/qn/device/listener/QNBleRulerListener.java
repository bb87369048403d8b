package com.qn.device.listener;

import com.qn.device.out.QNBleRulerDevice;

/**
 * Tape ruler readings and connection state.
 */
public interface QNBleRulerListener {
    void onGetReceiveRealTimeData(QNBleRulerDevice device, double length);

    void onRulerConnectState(QNBleRulerDevice device, int state);
}
