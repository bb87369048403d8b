/*
 * Rebuilds a measurement that was saved on the scale while offline. The package-private setters
 * fill in the raw weight, resistances, heart rate, category, time, device and user-scale flag. The
 * app then sets the user and calls generateScaleData. That method converts the user, packs the raw
 * values into a BleScaleData, lets init compute from them, and wraps the result as a QNScaleData.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

/**
 * A measurement kept on the scale while no phone was connected. The user must be set before
 * generateScaleData.
 */
public class QNScaleStoreData {
    private QNUser user;
    private double weight;
    private int innerResistance50;
    private int innerResistance500;
    private int heartRate;
    private int category;
    private Date measureTime;
    private int userScaleFlag;
    private QNBleDevice bleDevice;

    public void setUser(QNUser user) {
        this.user = user;
    }

    public double getWeight() {
        return weight;
    }

    void setWeight(double weight) {
        this.weight = weight;
    }

    void setInnerResistance50(int innerResistance50) {
        this.innerResistance50 = innerResistance50;
    }

    void setInnerResistance500(int innerResistance500) {
        this.innerResistance500 = innerResistance500;
    }

    void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    void setCategory(int category) {
        this.category = category;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    void setUserScaleFlag(int userScaleFlag) {
        this.userScaleFlag = userScaleFlag;
    }

    void setBleDevice(QNBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Returns null without a user or with a user whose gender is not valid.
     */
    public QNScaleData generateScaleData() {
        // Only a userScaleFlag of exactly 1 makes toBleUser also carry the user's index and
        // secret. A null user, or one whose gender is neither male nor female, leaves bleUser
        // null.
        BleUser bleUser = user == null ? null : user.toBleUser(user, userScaleFlag == 1);
        if (bleUser == null) {
            return null;
        }
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setResistance50(innerResistance50);
        data.setResistance500(innerResistance500);
        data.setHeartRate(heartRate);
        data.setMeasureTime(measureTime);
        data.setMac(bleDevice == null ? null : bleDevice.getMac());
        // init is called only after every raw value is in place. The athlete type is taken from
        // the QNUser rather than from the converted BleUser.
        data.init(user.getAthleteType(), bleUser, category);
        QNScaleData scaleData = new QNScaleData();
        scaleData.convertData(bleDevice, data, user);
        return scaleData;
    }
}
