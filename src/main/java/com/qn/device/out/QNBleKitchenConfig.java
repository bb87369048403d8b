package com.qn.device.out;

/**
 * Settings for a kitchen scale (QNBleApi.setBleKitchenDeviceConfig).
 */
public class QNBleKitchenConfig {
    private int unit;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
