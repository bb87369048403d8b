package com.qn.device.out;

/**
 * One value of a measurement, e.g. name "BMI". type is the QNScaleData.TYPE_* key.
 */
public class QNScaleItemData {
    private final int type;
    private final String name;
    private final double value;

    QNScaleItemData(int type, String name, double value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }
}
