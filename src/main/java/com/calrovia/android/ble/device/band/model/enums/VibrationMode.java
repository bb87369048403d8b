package com.calrovia.android.ble.device.band.model.enums;

/**
 * Vibration pattern of a reminder; the value is the byte sent (inferred: the default mode is 0).
 */
public enum VibrationMode {
    CONTINUOUS_VIBRATION(0);

    private final int value;

    VibrationMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
