package com.calrovia.android.ble.device.band.model.config;

import org.json.JSONObject;

/**
 * The "data" object of the weather service's answer, kept as received (its fields are not known
 * from the callers).
 */
public class Weathers {

    private final JSONObject data;

    private Weathers(JSONObject data) {
        this.data = data;
    }

    /**
     * Null for null.
     */
    public static Weathers fromJSONObject(JSONObject data) {
        return data == null ? null : new Weathers(data);
    }

    @Override
    public String toString() {
        return "Weathers(" + data + ")";
    }
}
