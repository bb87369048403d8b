package com.calrovia.android.ble.core.helper;

/**
 * Same as ByteUtils.toInt.
 */
public class UnsignedByteUtils {

    public static int toInt(byte value) {
        return ByteUtils.toInt(value);
    }
}
