/*
 * Chooses which items the band's dial face shows and encodes them as a 10-bit mask. TLVConfig
 * receives the mask bytes through getValue and the tag through getType. All flags start false, so
 * an untouched instance sends a mask of 0.
 */
package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.helper.ByteHelper;

public class DialPlateDisplayContent extends TLVConfig {
    private boolean displayTime;
    private boolean displayConnectStatus;
    private boolean displayBattery;
    private boolean displayStep;
    private boolean displayDate;
    private boolean displayWeek;
    private boolean displayMonth;
    private boolean displayHeartRate;
    private boolean displaySportTime;
    private boolean displayStandUpTime;

    public void setDisplayBattery(boolean displayBattery) {
        this.displayBattery = displayBattery;
    }

    public void setDisplayConnectStatus(boolean displayConnectStatus) {
        this.displayConnectStatus = displayConnectStatus;
    }

    public void setDisplayDate(boolean displayDate) {
        this.displayDate = displayDate;
    }

    public void setDisplayHeartRate(boolean displayHeartRate) {
        this.displayHeartRate = displayHeartRate;
    }

    public void setDisplayMonth(boolean displayMonth) {
        this.displayMonth = displayMonth;
    }

    public void setDisplaySportTime(boolean displaySportTime) {
        this.displaySportTime = displaySportTime;
    }

    public void setDisplayStandUpTime(boolean displayStandUpTime) {
        this.displayStandUpTime = displayStandUpTime;
    }

    public void setDisplayStep(boolean displayStep) {
        this.displayStep = displayStep;
    }

    public void setDisplayTime(boolean displayTime) {
        this.displayTime = displayTime;
    }

    public void setDisplayWeek(boolean displayWeek) {
        this.displayWeek = displayWeek;
    }

    public boolean isDisplayTime() {
        return displayTime;
    }

    public boolean isDisplayConnectStatus() {
        return displayConnectStatus;
    }

    public boolean isDisplayBattery() {
        return displayBattery;
    }

    public boolean isDisplayStep() {
        return displayStep;
    }

    public boolean isDisplayDate() {
        return displayDate;
    }

    public boolean isDisplayWeek() {
        return displayWeek;
    }

    public boolean isDisplayMonth() {
        return displayMonth;
    }

    public boolean isDisplayHeartRate() {
        return displayHeartRate;
    }

    public boolean isDisplaySportTime() {
        return displaySportTime;
    }

    public boolean isDisplayStandUpTime() {
        return displayStandUpTime;
    }

    @Override
    protected byte[] getValue() {
        // Each flag owns one bit from 0x1 up to 0x200. Time, battery and heart rate give 0x1 | 0x4
        // | 0x80 = 0x85.
        int value = (displayTime ? 0x1 : 0)
                | (displayConnectStatus ? 0x2 : 0)
                | (displayBattery ? 0x4 : 0)
                | (displayStep ? 0x8 : 0)
                | (displayDate ? 0x10 : 0)
                | (displayWeek ? 0x20 : 0)
                | (displayMonth ? 0x40 : 0)
                | (displayHeartRate ? 0x80 : 0)
                | (displaySportTime ? 0x100 : 0)
                | (displayStandUpTime ? 0x200 : 0);
        // The largest mask, 0x3FF, fits in the two bytes produced here.
        return ByteHelper.to2Bytes(value);
    }

    @Override
    public Type getType() {
        // The tag TLVConfig pairs with these value bytes.
        return Type.DIAL_PLATE_DISPLAY;
    }

}
