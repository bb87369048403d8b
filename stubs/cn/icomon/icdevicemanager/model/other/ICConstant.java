// Stand-in for the iComon device SDK ICConstant: the enums and result callbacks of the body-fat scale manager.
package cn.icomon.icdevicemanager.model.other;

import cn.icomon.icdevicemanager.model.device.ICDevice;

public class ICConstant {
    public enum ICSexType {
        ICSexTypeMale, ICSexTypeFemal
    }

    public enum ICPeopleType {
        ICPeopleTypeNormal
    }

    public enum ICBleState {
        ICBleStateUnsupported, ICBleStatePoweredOff, ICBleStatePoweredOn
    }

    public enum ICDeviceConnectState {
        ICDeviceConnectStateConnected, ICDeviceConnectStateDisconnected
    }

    public enum ICAddDeviceCallBackCode {
        ICAddDeviceCallBackCodeSuccess, ICAddDeviceCallBackCodeFailedAndDeviceParamError
    }

    public enum ICRemoveDeviceCallBackCode {
        ICRemoveDeviceCallBackCodeSuccess, ICRemoveDeviceCallBackCodeFailedAndDeviceParamError
    }

    public enum ICSettingCallBackCode {
        ICSettingCallBackCodeSuccess, ICSettingCallBackCodeDeviceNotFound
    }

    /** The stages of one weighing, in order. */
    public enum ICMeasureStep {
        ICMeasureStepMeasureWeightData, ICMeasureStepMeasureCenterData, ICMeasureStepAdcStart, ICMeasureStepAdcResult,
        ICMeasureStepHrStart, ICMeasureStepHrResult, ICMeasureStepMeasureOver
    }

    /** The body parts a measuring tape goes through, in order; value n + 1 is the next part. */
    public enum ICRulerBodyPartsType {
        ICRulerPartsTypeShoulder(1), ICRulerPartsTypeBicep(2), ICRulerPartsTypeChest(3), ICRulerPartsTypeWaist(4),
        ICRulerPartsTypeHip(5), ICRulerPartsTypeThigh(6), ICRulerPartsTypeCalf(7);

        private final int value;

        ICRulerBodyPartsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ICRulerBodyPartsType valueOf(int value) {
            for (ICRulerBodyPartsType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("no body part " + value);
        }
    }

    // Reported only by devices this stand-in has none of (kitchen scale, tape, Wi-Fi set-up, firmware upgrade).
    public enum ICKitchenScaleUnit {
    }

    public enum ICWeightUnit {
    }

    public enum ICRulerUnit {
    }

    public enum ICRulerMeasureMode {
    }

    public enum ICConfigWifiState {
    }

    public enum ICUpgradeStatus {
    }

    public interface ICAddDeviceCallBack {
        void onCallBack(ICDevice device, ICAddDeviceCallBackCode code);
    }

    public interface ICRemoveDeviceCallBack {
        void onCallBack(ICDevice device, ICRemoveDeviceCallBackCode code);
    }
}
