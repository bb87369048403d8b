package com.calrovia.android.ble.core.application.model.enums;

public enum ConfigStatus {
    SUCCESS,
    FAILED,
    FILE_ERROR,
    UN_SUPPORT_CONFIG_ITEM,
    DEVICE_NOT_FOUND,
    DEVICE_NOT_CONNECTED
}
