package com.calrovia.android.ble.core.log;

/**
 * Log channels: general, Bluetooth traffic, network and app-facing data.
 */
public enum LogTag {
    NOR,
    BLE,
    NET,
    APP
}
