package com.qn.device.constant;

/**
 * Region of the user; Asia selects the Asian fat grades and physique tables.
 */
public enum QNAreaType {
    AreaTypeAsia(0), AreaTypeOther(1);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
