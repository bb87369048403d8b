// Stand-in for the QN SDK's scan-record parser: splits raw advertisement bytes into AD structures (name, manufacturer data).
package com.qingniu.qnble.scanner;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ScanRecord {
    private final byte[] bytes;
    private final String deviceName;
    private final SparseArray<byte[]> manufacturerData;

    private ScanRecord(byte[] bytes, String deviceName, SparseArray<byte[]> manufacturerData) {
        this.bytes = bytes;
        this.deviceName = deviceName;
        this.manufacturerData = manufacturerData;
    }

    /** Returns null for null input; a truncated structure ends the parse. */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String name = null;
        SparseArray<byte[]> manufacturer = new SparseArray<>();
        int pos = 0;
        while (pos < bytes.length) {
            int length = bytes[pos] & 0xFF;
            if (length == 0 || pos + length >= bytes.length) {
                break;
            }
            int type = bytes[pos + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(bytes, pos + 2, pos + 1 + length);
            if (type == 0x08 || type == 0x09) {
                name = new String(data, StandardCharsets.UTF_8);
            } else if (type == 0xFF && data.length >= 2) {
                manufacturer.put((data[0] & 0xFF) | ((data[1] & 0xFF) << 8), Arrays.copyOfRange(data, 2, data.length));
            }
            pos += length + 1;
        }
        return new ScanRecord(bytes, name, manufacturer);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
