package com.qn.device.listener;

/**
 * Implemented by an app that drives the BLE link itself and hands it to QNBleProtocolHandler.
 */
public interface QNBleProtocolDelegate {
}
