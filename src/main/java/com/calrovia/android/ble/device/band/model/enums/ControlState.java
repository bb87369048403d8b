package com.calrovia.android.ble.device.band.model.enums;

/**
 * A control request sent by the band (byte 3 of a PEDOMETER_CONTROL packet). The codes' meanings
 * are not known from the callers, so the code is kept as received.
 */
public final class ControlState {

    private final int value;

    private ControlState(int value) {
        this.value = value;
    }

    public static ControlState valueOf(int value) {
        return new ControlState(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ControlState && ((ControlState) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "ControlState(" + value + ")";
    }
}
