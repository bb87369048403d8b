package com.calrovia.android.ble.core.application.model.enums;

/**
 * CONNECT_GATT: the GATT link is up and frames may be written; CONNECTED: the band has logged in.
 */
public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECT_GATT,
    CONNECTED
}
