// Stand-in for the QN SDK's unit mapping: SDK weight units (QNUnit) to the unit code sent to the scale.
package sdk.core.config;

public final class UnitConverter {
    private UnitConverter() {
    }

    /** The scale config in this stand-in uses the QNUnit numbering itself, so the code is kept. */
    public static int toScaleUnit(int sdkUnit) {
        return sdkUnit;
    }
}
