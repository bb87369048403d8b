/*
 * Supplies UrlsInterface values whose API base equals Urls.SERVER1, the extra-path variant. The
 * image, HTML and barcode getters return this class's own constants.
 */
package com.hx.health.okhttp.http_config;

/**
 * 保存请示地址
 */
public class UrlsPreReleaseImpl2 implements UrlsInterface {

    public static final String SERVER = "https://health.service-a.example/privatedomain";
    public static final String IMAGEADRESS = "";
    public static final String BARCODE_URL = "";
    public static final String HTML = "";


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
