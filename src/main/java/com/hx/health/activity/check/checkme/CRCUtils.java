package com.hx.health.activity.check.checkme;

public class CRCUtils {

    private final static char[] Table_CRC8 = {};

    /*
     * CRC8校验
     */
    public static byte calCRC8(byte[] buf) {
        byte Crc8 = 0;
        if (buf == null || buf.length == 0)
            return Crc8;
        for (int i = 0; i < buf.length - 1; i++) {
            Crc8 = (byte)Table_CRC8[(Crc8 ^ buf[i]) & 0x00ff];
        }
        return Crc8;
    }
}
