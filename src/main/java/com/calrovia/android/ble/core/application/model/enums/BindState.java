package com.calrovia.android.ble.core.application.model.enums;

public enum BindState {
    BIND_SUCCESS,
    UNBIND_SUCCESS,
    CANCELED_BY_DEVICE,
    ILLEGAL_USER_RANDOM_NUMBER,
    ILLEGAL_DEVICE_RANDOM_NUMBER,
    RANDOM_NUMBER_MISS_MATCH
}
