// Stand-in for FastBle HexUtil: bytes as a lowercase hex string without separators.
package com.clj.fastble.utils;

public final class HexUtil {
    private HexUtil() {
    }

    public static String formatHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
