/*
 * Supplies UrlsInterface values for a development setup. getAppApiUrl returns a fixed plain-HTTP
 * private-network address, and the other getters return this class's matching constants.
 */
package com.hx.health.okhttp.http_config;

/**
 * 保存请示地址
 */
public class UrlsDevImpl implements UrlsInterface {

    public static final String SERVER = "http://10.39.40.81:8069";
    public static final String IMAGEADRESS = "";
    public static final String BARCODE_URL = "";
    public static final String HTML = "";
    public static final String HTML_TEST = "";


    @Override
    public String getAppApiUrl() {
        return SERVER;
    }

    @Override
    public String getAppImgUrl() {
        return IMAGEADRESS;
    }

    @Override
    public String getAppHtmlUrl() {
        return HTML;
    }

    @Override
    public String getBarcodeUrl() {
        return BARCODE_URL;
    }
}
