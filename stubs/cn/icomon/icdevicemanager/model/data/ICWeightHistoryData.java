// Stand-in for the iComon device SDK ICWeightHistoryData: a reading stored on the scale while offline.
package cn.icomon.icdevicemanager.model.data;

public class ICWeightHistoryData {
    public double weight_kg;
    public double imp;
}
