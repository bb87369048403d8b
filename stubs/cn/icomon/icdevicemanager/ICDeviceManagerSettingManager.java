// Stand-in for the iComon device SDK setting manager: keeps per-device settings (the tape's current body part).
package cn.icomon.icdevicemanager;

import java.util.HashMap;
import java.util.Map;

import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

public class ICDeviceManagerSettingManager {
    public interface ICSettingCallback {
        void onCallBack(ICConstant.ICSettingCallBackCode code);
    }

    private final Map<String, ICConstant.ICRulerBodyPartsType> rulerParts = new HashMap<>();

    ICDeviceManagerSettingManager() {
    }

    public void setRulerBodyPartsType(ICDevice device, ICConstant.ICRulerBodyPartsType type, ICSettingCallback callback) {
        boolean known = device != null && ICDeviceManager.shared().isAdded(device);
        if (known) {
            rulerParts.put(device.getMacAddr(), type);
        }
        ICDeviceManager.shared().post(() -> callback.onCallBack(known ? ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess
                : ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeDeviceNotFound));
    }

    /** The body part the tape measures next (null until set). */
    ICConstant.ICRulerBodyPartsType getRulerBodyPartsType(ICDevice device) {
        return rulerParts.get(device.getMacAddr());
    }
}
