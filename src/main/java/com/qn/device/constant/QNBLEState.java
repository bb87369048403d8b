package com.qn.device.constant;

/**
 * System Bluetooth state. getCurSystemBleState returns the ordinal, so the order is fixed.
 */
public enum QNBLEState {
    Unsupported, Unauthiorized, PoweredOn, PoweredOff, Unknown
}
