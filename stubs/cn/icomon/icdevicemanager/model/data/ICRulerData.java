// Stand-in for the iComon device SDK ICRulerData: a measuring-tape reading of one body part.
package cn.icomon.icdevicemanager.model.data;

import cn.icomon.icdevicemanager.model.other.ICConstant;

public class ICRulerData {
    private final double distance_cm;
    private final ICConstant.ICRulerBodyPartsType partsType;
    private final long time;
    private final boolean stabilized;

    public ICRulerData(double distance_cm, ICConstant.ICRulerBodyPartsType partsType, long time, boolean stabilized) {
        this.distance_cm = distance_cm;
        this.partsType = partsType;
        this.time = time;
        this.stabilized = stabilized;
    }

    public double getDistance_cm() {
        return distance_cm;
    }

    public ICConstant.ICRulerBodyPartsType getPartsType() {
        return partsType;
    }

    public long getTime() {
        return time;
    }

    public boolean isStabilized() {
        return stabilized;
    }
}
