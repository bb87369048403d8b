// Stand-in for the Holtek body-fat library (closed vendor code): population formulas from weight, height, sex and age.
package com.holtek.libHTBodyfat;

public class HTBodyfatGeneral {
    public double BMI;
    public int BMR;
    public double bodyfatPercentage;
    public double waterPercentage;
    public double boneKg;
    public double muscleKg;
    public int VFAL;
    private final double weight;
    private final float height;
    private final int sex;
    private final int age;
    private final int impedance;

    public HTBodyfatGeneral(double weightKg, float heightCm, int sex, int age, int type, int impedance) {
        this.weight = weightKg;
        this.height = heightCm;
        this.sex = sex;
        this.age = age;
        this.impedance = impedance;
    }

    /** 0 when the inputs are in range and the values are computed, else an error code. */
    public int getBodyfatParameters() {
        if (weight < 10 || weight > 200 || height < 90 || height > 220 || age < 6 || age > 99 || impedance <= 0) {
            return 1;
        }
        double m = height / 100.0;
        BMI = weight / (m * m);
        // Impedance is only range-checked here, and body fat and everything derived from it come
        // from BMI, age and sex alone. The vendor library computes them from impedance.
        bodyfatPercentage = Math.max(5, Math.min(60, 1.2 * BMI + 0.23 * age - 10.8 * (sex == 1 ? 1 : 0) - 5.4));
        double fatFree = weight * (1 - bodyfatPercentage / 100);
        waterPercentage = fatFree * 0.73 / weight * 100;
        boneKg = fatFree * 0.05;
        muscleKg = fatFree - boneKg;
        BMR = (int) Math.round(10 * weight + 6.25 * height - 5 * age + (sex == 1 ? 5 : -161));
        VFAL = (int) Math.max(1, Math.round(bodyfatPercentage / 3 - 2));
        return 0;
    }

    @Override
    public String toString() {
        return "HTBodyfatGeneral{weight=" + weight + ", height=" + height + ", sex=" + sex + ", age=" + age
                + ", impedance=" + impedance + "}";
    }
}
