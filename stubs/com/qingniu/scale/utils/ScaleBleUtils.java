// Stand-in for the QN SDK's advertisement classifier; the vendor's record layout is not known, so only the name is used.
package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;

public final class ScaleBleUtils {
    private ScaleBleUtils() {
    }

    /** A QN scale advertises a name starting with "QN" (as the app's own scan filters it). */
    public static boolean isQNScale(ScanResult result) {
        if (BleUtils.isIgnoreAdvertise()) {
            return true;
        }
        String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
        if (name == null && result.getDevice() != null) {
            name = result.getDevice().getName();
        }
        return name != null && name.startsWith("QN");
    }

    /** Without the record layout every QN scale is taken as a normal BLE scale (100). */
    public static int checkScaleType(ScanResult result) {
        return 100;
    }

    /** The model id sits in the vendor's record layout; the advertised name stands in for it. */
    public static String getModelId(ScanResult result) {
        return result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
    }
}
