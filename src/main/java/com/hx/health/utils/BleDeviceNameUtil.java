/*
 * Pulls one field out of a BLE advertising record and matches device names against a fixed
 * pattern.
 */
package com.hx.health.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BleDeviceNameUtil {
    /**
     * Walks length-type-data fields, where each length byte counts the type byte plus the data, so
     * {3, 9, 'A', 'B'} with dateType 9 yields "AB". A zero length or a field running past the
     * array ends the walk with null.
     */
    public static String getBleDeviceName(int dateType, byte[] scanRecord) {
        int pos = 0;
        byte[] even = null;
        while (pos < scanRecord.length - 1) {
            int fieldLen = scanRecord[pos] & 0xff;
            int fieldType = scanRecord[pos + 1] & 0xff;
            if (pos + fieldLen + 1 > scanRecord.length || fieldLen == 0) {
                break;
            }
            if ((dateType == fieldType)) {
                even = new byte[fieldLen - 1];
                for (int i = 0; i < even.length; i++) {
                    even[i] = scanRecord[pos + 2 + i];
                }
                break;
            }
            pos += fieldLen + 1;

        }
        if (even != null) {
            return new String(even);
        } else {
            return null;
        }
    }

    public static boolean checkSleepDotB502T(String name) {
        if (name == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("^(B502T)[0-9a-zA-Z]{8}$");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();

    }
}
