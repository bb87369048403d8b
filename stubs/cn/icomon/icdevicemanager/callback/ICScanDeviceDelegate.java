// Stand-in for the iComon device SDK ICScanDeviceDelegate: receives scan results.
package cn.icomon.icdevicemanager.callback;

import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;

public interface ICScanDeviceDelegate {
    void onScanResult(ICScanDeviceInfo scanDeviceInfo);
}
