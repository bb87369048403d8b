// Stand-in for the iComon device SDK ICScanDeviceInfo: a device found by a scan; this stand-in does not scan.
package cn.icomon.icdevicemanager.model.device;

public class ICScanDeviceInfo {
}
