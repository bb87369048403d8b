package com.calrovia.android.ble.device.band.model.enums;

/**
 * A sport type as the band codes it. Any code is kept as received (fromType never gives null), so
 * codes without a constant here still reach the app (SportModel maps them for the server).
 * The constant codes are inferred from SportModel, which sends device 6 and 9 as running; the
 * health-walking code is not known from the callers.
 */
public final class SportMode {

    public static final SportMode RUNNING = new SportMode(6);
    public static final SportMode NEW_RUNNING = new SportMode(9);
    public static final SportMode HEALTH_WALKING = new SportMode(7);

    private final int type;

    private SportMode(int type) {
        this.type = type;
    }

    public static SportMode fromType(int type) {
        for (SportMode mode : new SportMode[]{RUNNING, NEW_RUNNING, HEALTH_WALKING}) {
            if (mode.type == type) {
                return mode;
            }
        }
        return new SportMode(type);
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SportMode && ((SportMode) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public String toString() {
        return "SportMode(" + type + ")";
    }
}
