// Stand-in for the QN SDK's unit code mapping between the BLE and the broadcast protocol.
package com.qingniu.scale.decoder.utils;

public final class UnitTransform {
    private UnitTransform() {
    }

    /** The broadcast codes of this stand-in follow the BLE codes, so the unit is kept. */
    public static int bleToBroadcast(int bleUnit) {
        return bleUnit;
    }
}
