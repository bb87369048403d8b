// Stand-in for the iComon device SDK ICWeightCenterData: the left/right weight balance of a reading.
package cn.icomon.icdevicemanager.model.data;

public class ICWeightCenterData {
    private final double leftPercent;
    private final double rightPercent;
    private final long time;
    private final boolean stabilized;

    public ICWeightCenterData(double leftPercent, double rightPercent, long time, boolean stabilized) {
        this.leftPercent = leftPercent;
        this.rightPercent = rightPercent;
        this.time = time;
        this.stabilized = stabilized;
    }

    public double getLeftPercent() {
        return leftPercent;
    }

    public double getRightPercent() {
        return rightPercent;
    }

    public long getTime() {
        return time;
    }

    public boolean isStabilized() {
        return stabilized;
    }
}
