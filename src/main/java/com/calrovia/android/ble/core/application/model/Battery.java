package com.calrovia.android.ble.core.application.model;

/**
 * Last battery reading, cached in DeviceInfo.
 */
public class Battery {
    private int state;
    private float voltage;
    private int batteryPercent;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }
}
