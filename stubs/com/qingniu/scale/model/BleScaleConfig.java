// Stand-in for the QN SDK's scale display settings: weight unit and height unit.
package com.qingniu.scale.model;

public class BleScaleConfig {
    private int scaleUnit;
    private int heightUnit;

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }
}
