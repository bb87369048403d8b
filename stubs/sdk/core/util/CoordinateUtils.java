// Stand-in for the QN SDK's coordinate helper: checks and formats latitude/longitude text.
package sdk.core.util;

import java.util.Locale;

public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    /** A decimal number of degrees within -180..180. */
    public static boolean isValid(String value) {
        try {
            double degrees = Double.parseDouble(value.trim());
            return degrees >= -180 && degrees <= 180;
        } catch (Exception e) {
            return false;
        }
    }

    /** Six decimals, e.g. "22.5" becomes "22.500000". */
    public static String format(String value) {
        return String.format(Locale.US, "%.6f", Double.parseDouble(value.trim()));
    }
}
