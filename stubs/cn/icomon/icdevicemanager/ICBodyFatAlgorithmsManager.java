// Stand-in for the iComon device SDK body-fat algorithms: body mass index from a weight and the current user's height.
package cn.icomon.icdevicemanager;

public class ICBodyFatAlgorithmsManager {
    private final ICDeviceManager manager;

    ICBodyFatAlgorithmsManager(ICDeviceManager manager) {
        this.manager = manager;
    }

    /** weight / (height in m)^2 to one decimal, as a scale reports it, or 0 when the user's height is unknown. */
    public double getBMI(double weightKg) {
        int height = manager.getUserInfo() == null ? 0 : manager.getUserInfo().height;
        return height <= 0 ? 0 : Math.round(weightKg / (height / 100.0 * height / 100.0) * 10) / 10.0;
    }
}
