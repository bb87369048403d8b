/*
 * Fills in a device's CTEI by querying a remote HTTPS endpoint with the device MAC, using
 * HttpUtils to open the GET connection and read the body. A value already on the device skips the
 * request, and a value found in the reply is stored back on the device through setCtei.
 */
package com.calrovia.android.ble.core.helper;

import android.text.TextUtils;

import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.valueobject.DeviceInfo;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class CteiFetcher {
    private static final String URL = "https://api-r1.brightview.example/device-rest/api/thirdparty/chinatelecom/v1.0/getCteiByMac?requestId=1&mac=";

    /**
     * Returns true when the device already has a value or one was fetched, and false for an empty
     * JSON object or a missing or empty data.ctei; any status other than 200 throws IOException.
     */
    public static boolean getCtei(DeviceInfo device) throws Exception {
        String ctei = device.getCtei();
        if (ctei != null) {
            return true;
        }

        // Colons are stripped from the MAC before it is appended, e.g. AA:BB:CC:DD:EE:FF is sent
        // as AABBCCDDEEFF.
        final HttpsURLConnection connection = HttpUtils.createGetConnection(URL + device.getMac().replace(":", ""));
        try {
            final int code = connection.getResponseCode();
            if (code == -1 || 200 != code) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection." + code);
            }

            String responseBody = HttpUtils.getResponseBody(connection);
            JSONObject object = new JSONObject(responseBody);
            if (object.length() == 0) {
                return false;
            }

            Logger.i(LogTag.NOR, " response: " + responseBody);

            final JSONObject data = object.optJSONObject("data");
            if (data != null) {
                ctei = data.optString("ctei");
                if (!TextUtils.isEmpty(ctei)) {
                    device.setCtei(ctei);
                    return true;
                }
            }

            return false;
        } finally {
            // Runs on every exit, including the thrown IOException and each early return.
            connection.disconnect();
        }
    }
}
