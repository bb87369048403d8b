package com.qn.device.out;

/**
 * Firmware image and version for a user-scale upgrade.
 */
public class QNBleOTAConfig {
    private final byte[] OTAData;
    private final int OTAVer;

    public QNBleOTAConfig(byte[] OTAData, int OTAVer) {
        this.OTAData = OTAData;
        this.OTAVer = OTAVer;
    }

    public byte[] getOTAData() {
        return OTAData;
    }

    public int getOTAVer() {
        return OTAVer;
    }
}
