/*
 * Read-only options for connecting a WSP Wi-Fi scale. It has the same user, OTA, Wi-Fi and flag
 * fields as the user-scale config, plus weight hiding, a heart-rate switch, BLE transfer, location
 * and a data URL. Only latitude and longitude have setters. Everything else keeps its default: an
 * empty delete list, empty OTA URL and encryption, false flags, and null objects and strings.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection settings for a WSP Wi-Fi scale (QNBleApi.connectWspDevice). getDeleteUsers is never null.
 */
public class QNWspConfig {
    private QNBleOTAConfig otaConfig;
    private QNUser curUser;
    /**
     * This list is never null and is returned itself rather than copied, so anything added through
     * getDeleteUsers lands in this config.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    private boolean visitor;
    private boolean change;
    private boolean regist;
    private boolean delayScreenOff;
    private boolean readSN;
    private QNWiFiConfig wifiConfig;
    private String otaUrl = "";
    private String encryption = "";
    private boolean hideWeight;
    private boolean closeHeartRate;
    private boolean bleTransfer;
    /**
     * Latitude and longitude are kept as strings exactly as set, with no parsing or range check.
     * Both stay null until their setters run.
     */
    private String latitude;
    private String longitude;
    private String dataUrl;

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public QNUser getCurUser() {
        return curUser;
    }

    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public boolean isChange() {
        return change;
    }

    public boolean isRegist() {
        return regist;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public boolean isHideWeight() {
        return hideWeight;
    }

    public boolean isCloseHeartRate() {
        return closeHeartRate;
    }

    public boolean isBleTransfer() {
        return bleTransfer;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
