/*
 * buildData copies one scan result's address, advertised name, model id and signal strength; the
 * getters read those copies and return null or 0 before it runs.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * A broadcast scale (types 120/121) that sends its readings in advertisements.
 */
public class QNBleBroadcastDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;

    void buildData(Context context, ScanResult scanResult) {
        this.mac = scanResult.getDevice().getAddress();
        // Takes the name only from the scan record, with no fallback to the device's own name as
        // QNBleDevice has.
        this.bluetoothName = scanResult.getScanRecord().getDeviceName();
        this.modeId = ScaleBleUtils.getModelId(scanResult);
        this.rssi = scanResult.getRssi();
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
