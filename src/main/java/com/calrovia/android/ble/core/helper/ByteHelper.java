package com.calrovia.android.ble.core.helper;

public class ByteHelper {

    /**
     * The low 16 bits, big-endian.
     */
    public static byte[] to2Bytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
