package com.calrovia.android.ble.core.helper;

/**
 * Same as ByteUtils.toInt.
 */
public class UnsignedBytes {

    public static int toInt(byte value) {
        return ByteUtils.toInt(value);
    }
}
