/*
 * Read-only view of the connection options for a user-management scale. Every field has only a
 * getter, so values are either defaults or set by code that writes the fields directly. The
 * defaults are an empty delete list, empty OTA URL and encryption strings, the DEFAULT buzzer
 * mode, false flags and area type 0. The OTA config, current user, Wi-Fi config and user list
 * start as null.
 */
package com.qn.device.out;

import com.qn.device.constant.QNBuzzerMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection settings for a user-management scale (QNBleApi.connectUserScaleDevice). getDeleteUsers is never null.
 */
public class QNUserScaleConfig {
    private QNBleOTAConfig otaConfig;
    private QNUser curUser;
    /**
     * getDeleteUsers returns this list itself, not a copy, so a caller that adds indexes to the
     * result changes this config.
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
    /**
     * Unlike deleteUsers, this list has no default, so getUserlist returns null until the field is
     * assigned.
     */
    private List<QNUser> userlist;
    private QNBuzzerMode buzzerMode = QNBuzzerMode.DEFAULT;
    private boolean closeMeasureFat;
    private boolean longTimeValid;
    private boolean babyCarryingModel;
    private int qnAreaType;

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

    public List<QNUser> getUserlist() {
        return userlist;
    }

    public QNBuzzerMode getBuzzerMode() {
        return buzzerMode;
    }

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public boolean isLongTimeValid() {
        return longTimeValid;
    }

    public boolean isBabyCarryingModel() {
        return babyCarryingModel;
    }

    public int getQnAreaType() {
        return qnAreaType;
    }
}
