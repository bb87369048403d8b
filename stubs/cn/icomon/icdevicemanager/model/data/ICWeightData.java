// Stand-in for the iComon device SDK ICWeightData: one scale reading with its body-composition results.
package cn.icomon.icdevicemanager.model.data;

public class ICWeightData {
    public boolean isStabilized;
    public double weight_kg;
    public double imp;
    public double bmi;
    public double bodyFatPercent;
    public double musclePercent;
    public double moisturePercent;
    public double boneMass;
    public double proteinPercent;
    public int bmr;
    public double visceralFat;
    public double smPercent;
    public double physicalAge;
    public int hr;
    public double ffmControl;
    public double bfmControl;
    public int bodyType;
}
