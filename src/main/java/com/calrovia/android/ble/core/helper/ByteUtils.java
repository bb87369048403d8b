/*
 * Small byte-array helpers: reading a byte as unsigned, joining several arrays into one, and
 * copying an array into a buffer of fixed length.
 */
package com.calrovia.android.ble.core.helper;

public final class ByteUtils {

    /**
     * The byte read unsigned, 0..255.
     */
    public static int toInt(byte value) {
        return value & 0xFF;
    }

    /**
     * Sums all lengths first, so one array of exact size is filled in argument order; calling with
     * no arguments gives an empty array.
     */
    public static byte[] concat(byte[]... bytesArray) {
        int total = 0;
        for (byte[] bytes : bytesArray) {
            total += bytes.length;
        }
        byte[] result = new byte[total];
        int position = 0;
        for (byte[] bytes : bytesArray) {
            System.arraycopy(bytes, 0, result, position, bytes.length);
            position += bytes.length;
        }

        return result;
    }

    /**
     * The result is always maxSize long: shorter input is zero-filled at the end and longer input
     * is cut, e.g. 3 bytes into 5 leaves two trailing zeros.
     */
    public static byte[] trimWithByteLen(byte[] origin, int maxSize) {
        byte[] target = new byte[maxSize];
        System.arraycopy(origin, 0, target, 0, Math.min(origin.length, maxSize));
        return target;
    }
}
