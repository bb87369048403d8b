package com.calrovia.android.ble.core.valueobject;

/**
 * Outcome of one characteristic read: the GATT status and the value read.
 */
public class ReadResult {
    private final int status;
    private final byte[] value;

    public ReadResult(int status, byte[] value) {
        this.status = status;
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getValue() {
        return value;
    }
}
