/*
 * Unwraps the server's head/body JSON envelope for success handlers and stores any Set-Cookie
 * header while parsing. When faultcode is ok it passes the body, or the head's faultstring, to
 * onSuccess. Otherwise it toasts the fault, and a not-logged-in message logs out the top activity;
 * errors never reach the subclass.
 */
package com.hx.health.okhttp.callback;

import android.util.Log;

import com.hx.health.activity.BaseActivity;
import com.hx.health.application.HxHealthApp;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.mode.AppModel;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回单数据
 */

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {

        Log.e("网络请求", "URL：" + response.request().url());
        // Saved through MMKUtils under the COOKIE key, and only when the header is present.
        String cookie = response.header("Set-Cookie");
        if (cookie != null) {
            Log.e("akuy_cookie", "cookie received");
            MMKUtils.putString(MMKUtils.COOKIE, cookie);
        }
        return response.body().string();
    }

    public void onError(Call call, Exception e, int id) {
        Log.e("网络请求", "URL：" + call.request().url());
        DialogMaker.dismissProgressDialog();
        ToastUtils.s(call.request().url() + "=1=" + e.getMessage());
    }

    public void onResponse(String response, int id) {
        DialogMaker.dismissProgressDialog();
        try {
            JSONObject jobj = new JSONObject(response);
            // getJSONObject throws when head is missing, which sends the response to the
            // parse-failure toast. faultcode is compared ignoring case.
            if (jobj.getJSONObject("head").optString("faultcode").equalsIgnoreCase("ok")) {
                if (!jobj.has("body")) {
                    onSuccess(jobj.optJSONObject("head").optString("faultstring"));
                    return;
                }
                String body = jobj.optString("body");
                // An empty JSON array body is treated like a missing one, so onSuccess gets the
                // head's faultstring instead.
                if (body.equals("[]")) {
                    onSuccess(jobj.optJSONObject("head").optString("faultstring"));
                } else {
                    onSuccess(body);
                }
            } else {
                String error = jobj.optJSONObject("head").optString("faultstring");
                // Messages containing the matched phrase are logged but not toasted.
                if (!error.contains("已过期"))
                    ToastUtils.s(error);
                Log.e("error=", error);
                // Only an exact match triggers logout, which casts the tracked top activity to
                // BaseActivity.
                if (error.equals("没有登录")) {
                    AppModel.logOut((BaseActivity) HxHealthApp.topActivity);
                }
            }
        } catch (JSONException e) {
            Log.e("akuy_callback", e.getMessage());
            ToastUtils.s("数据解析失败");
        }
    }

    protected abstract void onSuccess(String result);
}
