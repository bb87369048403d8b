/*
 * Carries scan and measurement options as plain fields with no range checks: duplicates, scan
 * length, connect timeout, weight and height units, screen-on and GPS checks, and broadcast mode.
 * The values take effect through save, which hands this object to ConfigManager.
 */
package com.qn.device.out;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import sdk.core.config.ConfigManager;

/**
 * Scan and measurement settings. getConfig hands out the held instance; save makes it current.
 */
public class QNConfig {
    private boolean allowDuplicates;
    private int duration;
    private long connectOutTime;
    private int unit;
    private int heightUnit;
    private boolean onlyScreenOn;
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    /** Scan duration in ms; 0 scans until stopped. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setConnectOutTime(long connectOutTime) {
        this.connectOutTime = connectOutTime;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setOnlyScreenOn(boolean onlyScreenOn) {
        this.onlyScreenOn = onlyScreenOn;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    /**
     * Registers this object as the config, then reports success. No outcome other than OK is ever
     * reported.
     */
    public void save(QNResultCallback callback) {
        ConfigManager.getInstance().setConfig(this);
        // A null callback only skips the report; the config has already been set by this point.
        if (callback != null) {
            callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        }
    }
}
