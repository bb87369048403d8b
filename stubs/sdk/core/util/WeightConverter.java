// Stand-in for the QN SDK's weight conversion: kg to the QNUnit units (kg, lb, jin, st).
package sdk.core.util;

import com.qn.device.constant.QNUnit;

import java.util.Locale;

public final class WeightConverter {
    private WeightConverter() {
    }

    /** Rounded to two decimals; an unknown unit keeps kg. */
    public static double convert(double kg, int unit) {
        double value;
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_LB:
                value = kg * 2.20462262;
                break;
            case QNUnit.WEIGHT_UNIT_JIN:
                value = kg * 2;
                break;
            case QNUnit.WEIGHT_UNIT_ST:
                value = kg / 6.35029318;
                break;
            default:
                value = kg;
                break;
        }
        return Math.round(value * 100) / 100.0;
    }

    public static String convertToString(double kg, int unit) {
        return String.format(Locale.US, "%.1f", convert(kg, unit));
    }
}
