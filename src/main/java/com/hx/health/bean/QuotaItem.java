package com.hx.health.bean;

/**
 * One measured value of an upload: device type, index code and value.
 */
public class QuotaItem {
    private String type;
    private String code;
    private String value;

public QuotaItem(String type, String code, String value) {
    this.type = type;
    this.code = code;
    this.value = value;
}
}
