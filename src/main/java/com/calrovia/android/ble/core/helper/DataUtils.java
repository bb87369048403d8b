package com.calrovia.android.ble.core.helper;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Frame checksums; the hex helpers are those of HexUtils.
 */
public class DataUtils {

    /**
     * CRC-32 of the data as 4 big-endian bytes.
     */
    public static byte[] get_crc32_string(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return ByteBuffer.allocate(4).putInt((int) crc32.getValue()).array();
    }

    public static String byte2hexString(byte[] bytes) {
        return HexUtils.byte2hexString(bytes);
    }

    public static byte[] hexStringToBytes(String hex) {
        return HexUtils.hexStringToBytes(hex);
    }
}
