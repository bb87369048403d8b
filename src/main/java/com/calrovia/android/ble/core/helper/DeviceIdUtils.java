/*
 * Converts a hexadecimal device ID into a 16-digit decimal serial by splitting it after six hex
 * digits and zero-padding each decimal part to eight digits.
 */
package com.calrovia.android.ble.core.helper;

import android.text.TextUtils;

public class DeviceIdUtils {
    /**
     * 将16进制的设备ID拆为前6位和其余部分, 分别转为十进制并补零到8位后拼接
     *
     * @param deviceId 16进制设备ID
     * @return 十进制序列号, deviceId为空时返回null
     */
    public static String converDeviceIdToDeviceSNFor16Digits(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // Example: "0000FF00000100" splits into "0000FF" = 255 and "00000100" = 256, giving
        // "0000025500000256". IDs shorter than six characters throw
        // StringIndexOutOfBoundsException, and non-hex text or a remainder above 7FFFFFFF throws
        // NumberFormatException.
        String str1 = String.valueOf(Integer.parseInt(deviceId.substring(0, 6), 16));
        sb.append(str1.length() < 8 ? zeroPad(8 - str1.length()) + str1 : str1);


        String str2 = String.valueOf(Integer.parseInt(deviceId.substring(6), 16));
        sb.append(str2.length() < 8 ? zeroPad(8 - str2.length()) + str2 : str2);

        return sb.toString();
    }

    private static String zeroPad(int num) {
        if (num <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            sb.append("0");
        }
        return sb.toString();
    }
}
