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

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    public void setMeasureFat(boolean measureFat) {
        this.measureFat = measureFat;
    }
}
