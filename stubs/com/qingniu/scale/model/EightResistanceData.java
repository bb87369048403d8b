// Stand-in for the QN SDK's eight-electrode resistances (right/left hand, trunk, right/left foot at 20 and 100 kHz).
package com.qingniu.scale.model;

/**
 * This stub has no setters or constructor arguments, so every value read back is the Java default:
 * 0 for the weight, each resistance and the timestamp.
 */
public class EightResistanceData {
    private double weight;
    private int resistanceRH20, resistanceLH20, resistanceT20, resistanceRF20, resistanceLF20;
    private int resistanceRH100, resistanceLH100, resistanceT100, resistanceRF100, resistanceLF100;
    private long timestamp;

    public double getWeight() {
        return weight;
    }

    public int getResistanceRH20() {
        return resistanceRH20;
    }

    public int getResistanceLH20() {
        return resistanceLH20;
    }

    public int getResistanceT20() {
        return resistanceT20;
    }

    public int getResistanceRF20() {
        return resistanceRF20;
    }

    public int getResistanceLF20() {
        return resistanceLF20;
    }

    public int getResistanceRH100() {
        return resistanceRH100;
    }

    public int getResistanceLH100() {
        return resistanceLH100;
    }

    public int getResistanceT100() {
        return resistanceT100;
    }

    public int getResistanceRF100() {
        return resistanceRF100;
    }

    public int getResistanceLF100() {
        return resistanceLF100;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
