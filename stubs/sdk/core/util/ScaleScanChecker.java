// Stand-in for the QN SDK's scan-result check: a result needs a device with a valid address and a record.
package sdk.core.util;

import android.bluetooth.BluetoothAdapter;

import com.qingniu.qnble.scanner.ScanResult;

public final class ScaleScanChecker {
    private ScaleScanChecker() {
    }

    public static boolean isValidScan(ScanResult result) {
        return result != null && result.getDevice() != null && result.getScanRecord() != null
                && BluetoothAdapter.checkBluetoothAddress(result.getDevice().getAddress());
    }
}
