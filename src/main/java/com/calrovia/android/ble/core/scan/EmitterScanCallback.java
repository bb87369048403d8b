package com.calrovia.android.ble.core.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.helper.DeviceFactory;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * Scan callback for both scan APIs. Each result whose advertised services belong to a registered
 * device kind becomes a Peripheral and goes to the current emitter.
 */
public class EmitterScanCallback extends ScanCallback implements BluetoothAdapter.LeScanCallback {

    private volatile ObservableEmitter<Peripheral> emitter;

    public EmitterScanCallback(ObservableEmitter<Peripheral> emitter) {
        this.emitter = emitter;
    }

    public void setEmitter(ObservableEmitter<Peripheral> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (result.getScanRecord() != null) {
            emit(DeviceFactory.create(result));
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        Logger.e(LogTag.BLE, "scan failed: " + errorCode);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        emit(DeviceFactory.create(device, rssi, scanRecord));
    }

    private void emit(Peripheral peripheral) {
        ObservableEmitter<Peripheral> current = emitter;
        if (peripheral != null && current != null && !current.isDisposed()) {
            current.onNext(peripheral);
        }
    }
}
