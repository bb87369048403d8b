/*
 * Read-only holder of WeChat prepay fields from the server, each kept as the string that is passed
 * on to the pay request.
 */
package com.hx.health.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat prepay parameters of an order (appwxpay answer), the fields of a WeChat PayReq.
 */
public class WxRechargeBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so Gson maps the JSON key "package" onto this field instead.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    /**
     * A string, so the value passes on without any numeric conversion.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
