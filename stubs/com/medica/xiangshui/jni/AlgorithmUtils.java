// Stand-in for the Medica native sleep algorithm (JNI): the closed algorithm cannot run on this host, so no record gets an analysis.
package com.medica.xiangshui.jni;

import com.medica.xiangshui.jni.sleepdot.SleepDotAlgorithmOut;

public final class AlgorithmUtils {
    private AlgorithmUtils() {
    }

    /**
     * Analyses one night of per-minute sleep-dot features. The native library is absent here, so
     * the result is always null ("analysis failed"), which callers treat as no valid data.
     */
    public static SleepDotAlgorithmOut sleepdot(int startTime, char[] feature1, char[] feature2, char[] statusFlag, int mode, int timeZoneSecond) {
        return null;
    }
}
