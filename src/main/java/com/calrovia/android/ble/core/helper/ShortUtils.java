package com.calrovia.android.ble.core.helper;

public class ShortUtils {

    /**
     * Big-endian short from the first two bytes.
     */
    public static short toShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF));
    }
}
