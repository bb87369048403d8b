// Stand-in for the QN SDK's scan service: an Android LE scan whose results and start/stop/failure go out as local broadcasts.
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNBleBroadcast;

import java.util.HashMap;
import java.util.Map;

public final class BleScanService {
    private static final Map<String, ScanCallback> SCANS = new HashMap<>();

    private BleScanService() {
    }

    /** A second start with the same id restarts that scan. notCheckGPS is kept for the caller's contract. */
    public static synchronized void startScan(Context context, String scanId, boolean notCheckGPS) {
        Context app = context.getApplicationContext();
        stopQuietly(app, scanId);
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(app);
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            QNBleBroadcast.send(app, new Intent(QNBleBroadcast.ACTION_SCAN_FAIL).putExtra(QNBleBroadcast.EXTRA_ERROR, -1));
            return;
        }
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                if (result.getScanRecord() == null) {
                    return;
                }
                QNBleBroadcast.send(app, new Intent(QNBleBroadcast.ACTION_DEVICE_APPEAR)
                        .putExtra(QNBleBroadcast.EXTRA_DEVICE, result.getDevice())
                        .putExtra(QNBleBroadcast.EXTRA_RSSI, result.getRssi())
                        .putExtra(QNBleBroadcast.EXTRA_SCAN_RECORD, result.getScanRecord().getBytes()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                SCANS.remove(scanId);
                QNBleBroadcast.send(app, new Intent(QNBleBroadcast.ACTION_SCAN_FAIL).putExtra(QNBleBroadcast.EXTRA_ERROR, errorCode));
            }
        };
        try {
            scanner.startScan(callback);
            SCANS.put(scanId, callback);
            QNBleBroadcast.send(app, new Intent(QNBleBroadcast.ACTION_START_SCAN));
        } catch (SecurityException e) {
            QNBleBroadcast.send(app, new Intent(QNBleBroadcast.ACTION_SCAN_FAIL).putExtra(QNBleBroadcast.EXTRA_ERROR, -2));
        }
    }

    /** Always reports the stop, so a listener hears it even when no scan was running. */
    public static synchronized void stopScan(Context context, String scanId) {
        stopQuietly(context.getApplicationContext(), scanId);
        QNBleBroadcast.send(context.getApplicationContext(), new Intent(QNBleBroadcast.ACTION_STOP_SCAN));
    }

    private static void stopQuietly(Context app, String scanId) {
        ScanCallback callback = SCANS.remove(scanId);
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(app);
        try {
            if (callback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().stopScan(callback);
            }
        } catch (SecurityException ignored) {
            // the scan ends with the permission anyway
        }
    }
}
