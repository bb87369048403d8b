package com.qn.device.constant;

/**
 * Buzzer setting sent to a user scale; DEFAULT leaves the scale's own setting.
 */
public enum QNBuzzerMode {
    DEFAULT, CLOSE, OPEN
}
