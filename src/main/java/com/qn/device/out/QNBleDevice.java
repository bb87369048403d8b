/*
 * initFromScan parses a raw advertisement, drops records that are not QN scales and fills identity
 * and type from the rest; initFlutterDevice and withModelAndMac instead build a minimal device
 * from a MAC and model id. Capability checks either compute from deviceType or decoderDeviceType,
 * or return a boolean field as it stands.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * A QN scale found in a scan. deviceType is the SDK class (100 normal, 101/123 kitchen, 120/121
 * broadcast, 124 one-to-one, 140 user scale, 160 height scale); decoderDeviceType is the BLE scale
 * category handed to the connection services. The feature flags come from the vendor's model
 * table, which is not available, so they stay false. Plain fields only, so Gson can log it.
 */
public class QNBleDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;
    private int deviceType;
    private int decoderDeviceType;
    private int defaultAlgorithm;
    private boolean oneToOne;
    private boolean extendedBroadcast;
    private boolean supportWifi;
    private boolean supportReadDeviceInfo;
    private boolean supportReadSN;
    private boolean supportEncryptRes;
    private boolean supportAdjustBodyAge;
    private boolean supportBabyCarryingModel;
    private boolean supportBuzzer;
    private boolean supportUpdateIdentifyWeight;
    private boolean supportVisitorResistanceAdjust;
    private boolean supportBow;
    private boolean normalPregnantScale;
    private boolean lefuScale;

    /**
     * Returns null when the record is not a QN scale advertisement.
     */
    public QNBleDevice initFromScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The ScanResult is built before the null check, but the short-circuit keeps isQNScale
        // from seeing a null record.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult result = new ScanResult(device, record, rssi, null);
        if (record == null || !ScaleBleUtils.isQNScale(result)) {
            // Nothing is assigned on rejection, so callers must use the return value rather than
            // the receiver to tell success.
            return null;
        }
        this.mac = device.getAddress();
        // TextUtils.isEmpty covers both null and an empty string, so either falls back to
        // BluetoothDevice.getName.
        this.bluetoothName = TextUtils.isEmpty(record.getDeviceName()) ? device.getName() : record.getDeviceName();
        this.modeId = ScaleBleUtils.getModelId(result);
        this.rssi = rssi;
        this.deviceType = ScaleBleUtils.checkScaleType(result);
        // Scanned devices get one value for both types, so the decoderDeviceType checks below test
        // the scan type; a scan that yields 127 makes isSupportEightElectrodes true.
        this.decoderDeviceType = deviceType;
        // Both flags are recomputed from the type on each call: 124 means one-to-one, 121 extended
        // broadcast, and any other type clears them.
        this.oneToOne = deviceType == 124;
        this.extendedBroadcast = deviceType == 121;
        return this;
    }

    QNBleDevice initFlutterDevice(String mac, String modelId) {
        this.mac = mac;
        this.modeId = modelId;
        // Such devices are always typed as normal scales, 100 for both fields; name and rssi are
        // not set here.
        this.deviceType = 100;
        this.decoderDeviceType = 100;
        return this;
    }

    /**
     * Same as initFlutterDevice with the arguments in the other order; HmacDataParser.parseDevice
     * uses it to rebuild a device from an hmac.
     */
    QNBleDevice withModelAndMac(String modelId, String mac) {
        return initFlutterDevice(mac, modelId);
    }

    public String getMac() {
        return mac;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getModeId() {
        return modeId;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDecoderDeviceType() {
        return decoderDeviceType;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    public boolean getOneToOne() {
        return oneToOne;
    }

    public boolean isExtendedBroadcast() {
        return extendedBroadcast;
    }

    /**
     * Tests deviceType, while the category checks below test decoderDeviceType.
     */
    public boolean isUserScale() {
        return deviceType == 140;
    }

    public boolean isSupportWifi() {
        // Category 130 counts as Wi-Fi capable even when supportWifi is false.
        return supportWifi || decoderDeviceType == 130;
    }

    public boolean isSupportReadDeviceInfo() {
        return supportReadDeviceInfo;
    }

    public boolean isSupportReadSN() {
        return supportReadSN;
    }

    public boolean isSupportEncryptRes() {
        return supportEncryptRes;
    }

    public boolean isSupportEightElectrodes() {
        return decoderDeviceType == 127;
    }

    /** VA user scales carry categories 128, 129, 134 and 143. */
    public boolean isVaScale() {
        return decoderDeviceType == 128 || decoderDeviceType == 129 || decoderDeviceType == 134 || decoderDeviceType == 143;
    }

    public boolean isOldWspScale() {
        // 131 and 132 are distinct, so at most one of the WSP checks is true.
        return decoderDeviceType == 131;
    }

    public boolean isNewWspScale() {
        return decoderDeviceType == 132;
    }

    public boolean isNormalPregnantScale() {
        return normalPregnantScale;
    }

    public boolean isLefuScale() {
        return lefuScale;
    }

    public boolean isSupportAdjustBodyAge() {
        return supportAdjustBodyAge;
    }

    public boolean isSupportBabyCarryingModel() {
        return supportBabyCarryingModel;
    }

    public boolean isSupportBuzzer() {
        return supportBuzzer;
    }

    public boolean isSupportUpdateIdentifyWeight() {
        return supportUpdateIdentifyWeight;
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return supportVisitorResistanceAdjust;
    }

    public boolean isSupportBow() {
        return supportBow;
    }
}
