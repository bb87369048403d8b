package com.qn.device.out;

import android.text.TextUtils;

/**
 * Network a Wi-Fi scale is to join, and the server it reports to.
 */
public class QNWiFiConfig {
    private final String ssid;
    private final String pwd;
    private String serveUrl;

    public QNWiFiConfig(String ssid, String pwd, String serveUrl) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.serveUrl = serveUrl;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    public boolean checkSSIDVail() {
        return !TextUtils.isEmpty(ssid);
    }

    /** An open network has no password, so only null is refused. */
    public boolean checkPWDVail() {
        return pwd != null;
    }

    public boolean checkServerVail() {
        return !TextUtils.isEmpty(serveUrl) && (serveUrl.startsWith("http://") || serveUrl.startsWith("https://"));
    }
}
