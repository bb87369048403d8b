/*
 * Lists every outcome an SDK call can report as a fixed code and message, with the codes grouped
 * in blocks: 11xx setup and licence, 12xx Bluetooth, 13xx device type and listeners, 14xx user and
 * Wi-Fi parameters, 15xx registration, 16xx encryption and data checks.
 */
package com.qn.device.constant;

/**
 * Result of every SDK call, handed to QNResultCallback as code and message. OK is 0; the other
 * codes only have to be distinct.
 */
public enum CheckStatus {
    /**
     * Only OK carries 0; any non-zero code is a failure.
     */
    OK(0, "OK"),
    ERROR_NOT_INIT_SDK(1101, "SDK not initialised"),
    ERROR_FIRST_DATA_FILE_URI(1102, "first data file missing or unreadable"),
    ERROR_INVALIDATE_APP_ID(1103, "invalid appId"),
    ERROR_PACKAGE_NAME(1104, "package name not allowed for this appId"),
    ERROR_ILLEGAL_ARGUMENT(1105, "illegal argument"),
    ERROR_INIT_FILE(1106, "init file could not be parsed"),
    ERROR_BLUETOOTH_UNSUPPORTED(1201, "Bluetooth LE not supported"),
    ERROR_BLUETOOTH_CLOSED(1202, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1203, "location permission missing"),
    ERROR_DEVICE_TYPE(1301, "device type not supported by this call"),
    ERROR_MISS_DATA_LISTENER(1302, "data listener not set"),
    ERROR_MISS_DISCOVERY_LISTENER(1303, "discovery listener not set"),
    ERROR_USER_GENDER(1401, "gender must be male or female"),
    ERROR_USER_SHAPE_GOAL_TYPE(1402, "no algorithm for this shape and goal"),
    ERROR_USER_ID_EMPTY(1403, "userId is empty"),
    ERROR_USER_BIRTHDAY(1404, "invalid birthday"),
    ERROR_USER_ATHLETE_TYPE(1405, "invalid athlete type"),
    ERROR_WIFI_PARAMS(1406, "invalid Wi-Fi parameters"),
    ERROR_USER_SECRET(1407, "user secret must be 1..9999"),
    ERROR_USER_INDEX(1408, "user index must be 1..8"),
    ERROR_WSP_USER_SECRET(1409, "WSP user secret must be 1..9999"),
    ERROR_WSP_USER_INDEX(1410, "WSP user index must be 1..8"),
    ERROR_REGISTER_DEVICE(1501, "device registration failed"),
    SHOULD_ENABLE_RES_ENCRYPT(1601, "resistance encryption must be enabled"),
    INVALIDATE_HMAC(1602, "invalid hmac"),
    DATA_VALIDATION_FAILED(1603, "data validation failed");

    /**
     * Both fields are final, so each constant's pair never changes at runtime; compare results by
     * getCode rather than by ordinal, since the two differ (ERROR_NOT_INIT_SDK has ordinal 1 but
     * code 1101).
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
