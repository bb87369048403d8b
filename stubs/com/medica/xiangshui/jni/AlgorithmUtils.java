// Stand-in for the closed native sleep-analysis library (JNI): a plain per-minute analysis in Java, see SleepDotAlgorithmOut.
package com.medica.xiangshui.jni;

import com.medica.xiangshui.jni.sleepdot.SleepDotAlgorithmOut;

public class AlgorithmUtils {
    /**
     * Analyses one recording of one-minute records. Null when a feature array is missing.
     * startTime (unix seconds), mode and timezoneSecond do not change this analysis.
     */
    public static SleepDotAlgorithmOut sleepdot(int startTime, char[] feature1, char[] feature2, char[] statusFlag,
            int mode, int timezoneSecond) {
        if (feature1 == null || feature2 == null || statusFlag == null) {
            return null;
        }
        return new SleepDotAlgorithmOut(feature1, feature2, statusFlag);
    }
}
