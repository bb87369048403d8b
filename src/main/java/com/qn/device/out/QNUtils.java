package com.qn.device.out;

import org.json.JSONObject;

/**
 * JSON helpers for the decoded hmac.
 */
class QNUtils {
    /** A boolean value counts as 1/0; anything else is read as an int (0 if absent). */
    static int getIntMaybeBoolean(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return json.optInt(key);
    }
}
