// Stand-in for the iComon device SDK ICDeviceInfo: a device's own details (firmware etc.); no stand-in device reports them.
package cn.icomon.icdevicemanager.model.device;

public class ICDeviceInfo {
}
