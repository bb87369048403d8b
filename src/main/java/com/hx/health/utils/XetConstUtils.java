package com.hx.health.utils;

import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the web-shop (live / course pages) login token of the current user.
 */
public class XetConstUtils {
    private static String token = "";

    /**
     * Fetches the user's web-shop token (xiaoetech_token, answer [0].token) and keeps it.
     */
    public static void LoadXetToken() {
        new InterfaceMode(null).xiaoetechToken(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    token = new JSONArray(result).getJSONObject(0).optString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty until LoadXetToken has succeeded (the pages then open as a guest).
     */
    public static String getToken() {
        return token;
    }
}
