/*
 * Holds a tape ruler's address, model id and advertised name as final fields set once by the
 * constructor and returned as given. No value is checked, so nulls pass through.
 */
package com.qn.device.out;

/**
 * A tape ruler to connect with QNBleApi.connectRulerDevice.
 */
public class QNBleRulerDevice {
    private final String mac;
    private final String modeId;
    private final String bluetoothName;

    public QNBleRulerDevice(String mac, String modeId, String bluetoothName) {
        this.mac = mac;
        this.modeId = modeId;
        this.bluetoothName = bluetoothName;
    }

    public String getMac() {
        return mac;
    }

    public String getModeId() {
        return modeId;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }
}
