package com.calrovia.android.ble.device.band.model.enums;

import java.util.List;

/**
 * Days of the week; a repeat set is sent as one byte, Monday in bit 0 to Sunday in bit 6.
 */
public enum Day {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    /**
     * Null or empty gives 0 (no repeat).
     */
    public static byte dayByte(List<Day> days) {
        int bits = 0;
        if (days != null) {
            for (Day day : days) {
                bits |= 1 << day.ordinal();
            }
        }
        return (byte) bits;
    }
}
