package com.qn.device.out;

import android.util.Pair;

import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.EightResistanceData;
import com.yl.pack.YLPacker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the decoded hmac of a measurement. A hmac that does not unpack throws, which
 * calculateScaleDataByHmac turns into null.
 */
class HmacDataParser {

    static QNBleDevice parseDevice(String hmac) throws JSONException {
        JSONObject json = unpack(hmac);
        return new QNBleDevice().withModelAndMac(json.getString("model_id"), json.optString("mac"));
    }

    static BleUser buildBleUser(QNUser user, boolean isUserScale) {
        return user.toBleUser(user, isUserScale);
    }

    /** The measure method is the user's athlete type (0 normal, 1 athlete). */
    static int getMeasureMethod(QNUser user, QNBleDevice device) {
        return user.getAthleteType();
    }

    /**
     * The eight-electrode resistance layout inside the hmac is not known here, so no pair can be
     * read and this always throws.
     */
    static Pair<EightResistanceData, EightResistanceData> parseEightResistance(String hmac, String lastHmac) throws JSONException {
        unpack(hmac);
        throw new JSONException("eight-electrode resistance layout unknown");
    }

    private static JSONObject unpack(String hmac) throws JSONException {
        String json = YLPacker.unpack(hmac);
        if (json == null) {
            throw new JSONException("hmac does not unpack");
        }
        return new JSONObject(json);
    }
}
