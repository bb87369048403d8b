/*
 * Reports only the session cookie of a call. Parsing folds the Set-Cookie header into the JSON
 * body under a cookie key. onResponse passes that value to onSuccess when faultcode is ok and
 * toasts the faultstring otherwise.
 */
package com.hx.health.okhttp.callback;

import android.util.Log;

import com.hx.health.dialog.DialogMaker;
import com.hx.health.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回单数据
 */

public abstract class StringRalrabexCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        Log.e("网络请求","URL："+response.request().url());
        String mycookie= response.header("Set-Cookie");
        String json=response.body().string();
        try {
            JSONObject jobj=new JSONObject(json);
            // With no header, put with a null value removes the key, so onResponse then reads an
            // empty string. A body that is not JSON is returned unchanged, fails again in
            // onResponse and is toasted there as a parse failure.
            jobj.put("cookie",mycookie);
            json=jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void onError(Call call, Exception e, int id) {
        Log.e("网络请求","URL："+call.request().url());
        DialogMaker.dismissProgressDialog();
        ToastUtils.s(call.request().url()+"=1="+e.getMessage());
    }

    public void onResponse(String response, int id) {
        DialogMaker.dismissProgressDialog();
        try {
            JSONObject jobj=new JSONObject(response);
            String cookie=jobj.optString("cookie");
            if (jobj.optJSONObject("head").optString("faultcode").equalsIgnoreCase("ok")) {
                onSuccess(cookie);
            } else {
                ToastUtils.s(jobj.optJSONObject("head").optString("faultstring"));
            }
        } catch (Exception e) {
            Log.e("akuy_callback", e.getMessage());
            ToastUtils.s("数据解析失败");
        }
    }

    protected abstract void onSuccess(String result);
}
