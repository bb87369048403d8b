package com.calrovia.android.ble.core.application.model.enums;

/**
 * Where a Peripheral came from.
 */
public enum DeviceSource {
    SEARCH,
    INITIALIZED,
    SYSTEM_CONNECTED_DEVICE
}
