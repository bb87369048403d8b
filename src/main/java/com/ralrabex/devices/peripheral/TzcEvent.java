/*
 * Immutable value object for one body-fat scale measurement. The constructor takes seven floats in
 * a fixed order, and each getter returns its field unchanged.
 */
package com.ralrabex.devices.peripheral;

/** A body-fat scale reading. */
public class TzcEvent {

    private final float weight;
    private final float bmi;
    private final float bodyFat;
    private final float bodyWater;
    private final float muscle;
    private final float bmr;
    private final float bone;

    /**
     * All seven parameters are floats, so passing two of them in swapped order still compiles.
     * Keep the order: weight, bmi, bodyFat, bodyWater, muscle, bmr, bone.
     */
    public TzcEvent(float weight, float bmi, float bodyFat, float bodyWater, float muscle, float bmr, float bone) {
        this.weight = weight;
        this.bmi = bmi;
        this.bodyFat = bodyFat;
        this.bodyWater = bodyWater;
        this.muscle = muscle;
        this.bmr = bmr;
        this.bone = bone;
    }

    public float getWeight() { return weight; }
    public float getBmi() { return bmi; }
    public float getBodyFat() { return bodyFat; }
    public float getBodyWater() { return bodyWater; }
    public float getMuscle() { return muscle; }
    public float getBmr() { return bmr; }
    public float getBone() { return bone; }
}
