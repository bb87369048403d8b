/*
 * Describes a kitchen scale found by a scan: buildData fills every field from one ScanResult, and
 * the getters hand the values back. Until buildData runs, the strings are null and rssi is 0.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * A kitchen scale (type 123, or 101 for a BLE 5.1 one).
 */
public class QNBleKitchenDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;
    private boolean bluetooth51;

    /**
     * The address, name, model id and rssi all come from the same scan result, but isBle51 is
     * stored exactly as the caller passes it.
     */
    void buildData(ScanResult scanResult, boolean isBle51) {
        this.mac = scanResult.getDevice().getAddress();
        this.bluetoothName = scanResult.getScanRecord().getDeviceName();
        this.modeId = ScaleBleUtils.getModelId(scanResult);
        this.rssi = scanResult.getRssi();
        this.bluetooth51 = isBle51;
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
}
