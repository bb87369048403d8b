package com.qn.device.out;

/**
 * What a user scale shows and measures for a user (QNBleApi.buildUser with indicate config).
 */
public class QNIndicateConfig {
    private boolean showIndicator = true;
    private boolean measureFat = true;

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }
}
