package com.calrovia.android.ble.core.helper;

import java.nio.charset.StandardCharsets;

public class ConvertUtils {

    public static byte[] hexStringToBytes(String hex) {
        return HexUtils.hexStringToBytes(hex);
    }

    /**
     * ASCII codes to text, e.g. 31 32 33 to "123".
     */
    public static String asciiCodeBytes2String(byte[] codes) {
        return new String(codes, StandardCharsets.US_ASCII);
    }
}
