// Stand-in for the QN SDK's raw measurement; only height and BMI are derived, as the body-composition formulas are the vendor's.
package com.qingniu.scale.model;

import java.io.Serializable;
import java.util.Date;

public class BleScaleData implements Serializable {
    /** appId of the running SDK, set by initSdk. */
    public static String NOW_APP_ID;

    private double weight;
    private int resistance50;
    private int resistance500;
    private int trueResistance50;
    private int trueResistance500;
    private int heartRate;
    private int method;
    private double height;
    private String mac;
    private Date measureTime;
    private double bmi;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setTrueResistance50(int trueResistance50) {
        this.trueResistance50 = trueResistance50;
    }

    public void setTrueResistance500(int trueResistance500) {
        this.trueResistance500 = trueResistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    /** Takes the user's height (cm) and derives the BMI from it and the weight. */
    public void init(int method, BleUser user, int category) {
        this.method = method;
        withHeight(user.getHeight());
    }

    /** Eight-electrode variant: only the height (cm) and the BMI can be derived here. */
    public void calcSpecialtyBodyDataFit(int wifiFlag, int height, int gender, int age,
                                         double weight1, int rh20, int lh20, int t20, int rf20, int lf20,
                                         int rh100, int lh100, int t100, int rf100, int lf100,
                                         double weight2, int rh20b, int lh20b, int t20b, int rf20b, int lf20b,
                                         int rh100b, int lh100b, int t100b, int rf100b, int lf100b,
                                         double adjust, long timestamp1, long timestamp2) {
        withHeight(height);
    }

    /** Physique variant: only the height (cm) and the BMI can be derived here. */
    public void initWithSecAthlete(int tableType, int height, int age, int gender, int athleteType, double adjustProtein) {
        withHeight(height);
    }

    /** No protein adjustment is known here. */
    public static double getAdjustProtein() {
        return 0;
    }

    /** The resistance encryption is the vendor's; no value can be validated, so 0 (invalid). */
    public int calcCalibrationPublicResistance(double weight, int resistance) {
        return 0;
    }

    /** The resistance encryption is the vendor's; nothing decrypts, so 0. */
    public double calcDecryptPublicResistance(double weight, int resistance) {
        return 0;
    }

    /** BMI = kg / m², one decimal; 0 without a height. */
    private void withHeight(double heightCm) {
        this.height = heightCm;
        this.bmi = heightCm > 0 ? Math.round(weight / Math.pow(heightCm / 100, 2) * 10) / 10.0 : 0;
    }
}
