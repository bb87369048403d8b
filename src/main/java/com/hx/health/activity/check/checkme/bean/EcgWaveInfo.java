package com.hx.health.activity.check.checkme.bean;

/**
 * One ECG recording file of a Checkme device (named by its EcgBean.timeString). Layout read here,
 * little-endian: bytes 0-1 heart rate, 2-3 QRS, 4-5 ST, 6-7 QTc, 8 result code (0 normal, 1, 2, 4,
 * 8, 16, 32, 64 the single findings, 255 not analysable), 9-19 reserved, then the wave as signed
 * 16-bit samples to the end of the file.
 */
public class EcgWaveInfo {
    private static final int HEADER_SIZE = 20;
    private final int type;
    private final int[] waveList;

    public EcgWaveInfo(byte[] bytes) {
        type = bytes[8] & 0xFF;
        int count = Math.max(0, (bytes.length - HEADER_SIZE) / 2);
        waveList = new int[count];
        for (int i = 0; i < count; i++) {
            int at = HEADER_SIZE + i * 2;
            waveList[i] = (short) ((bytes[at] & 0xFF) | (bytes[at + 1] << 8));
        }
    }

    public int getType() {
        return type;
    }

    public int[] getWaveList() {
        return waveList;
    }
}
