// Stand-in for the iComon device SDK ICKitchenScaleData: a kitchen-scale reading.
package cn.icomon.icdevicemanager.model.data;

public class ICKitchenScaleData {
    public double value_g;
    public double value_lb;
    public double value_lb_oz;
    public boolean isStabilized;
}
