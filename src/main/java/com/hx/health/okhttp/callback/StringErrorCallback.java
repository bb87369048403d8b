/*
 * Unwraps the same head/body JSON envelope as StringCallback and stores any Set-Cookie header
 * while parsing. Unlike StringCallback, it routes each failure to onFailed instead of only
 * toasting: a transport error, a non-ok faultcode and unparsable JSON each end in one onFailed
 * call. A not-logged-in fault also logs out the top activity.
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
 * 返回失败
 */

public abstract class StringErrorCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        Log.e("网络请求","URL："+response.request().url());
        String cookie= response.header("Set-Cookie");
        if (cookie!=null){
            Log.e("akuy_cookie", "cookie received");
            MMKUtils.putString(MMKUtils.COOKIE,cookie);
        }
        return response.body().string();
    }

    public void onError(Call call, Exception e, int id) {
        Log.e("网络请求","URL："+call.request().url());
        DialogMaker.dismissProgressDialog();
        // Transport errors are toasted with the =2= marker and also passed to onFailed as the URL
        // followed by the message.
        ToastUtils.s(call.request().url()+"=2="+e.getMessage());
        onFailed(call.request().url()+"："+e.getMessage());
    }

    public void onResponse(String response, int id) {
        DialogMaker.dismissProgressDialog();
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.getJSONObject("head").optString("faultcode").equalsIgnoreCase("ok")) {
                if (!jobj.has("body")) {
                    onSuccess(jobj.optJSONObject("head").optString("faultstring"));
                    return;
                }
                String body = jobj.optString("body");
                // An empty array body counts as no body, so onSuccess gets the faultstring.
                if (body.equals("[]")) {
                    onSuccess(jobj.optJSONObject("head").optString("faultstring"));
                } else {
                    onSuccess(body);
                }
            } else {
                String error = jobj.optJSONObject("head").optString("faultstring");
                // The fault is not toasted here. onFailed runs before the logout check, so
                // handlers see the message even when logout follows.
                onFailed(error);
                if (error.equals("没有登录")){
                    AppModel.logOut((BaseActivity) HxHealthApp.topActivity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("akuy_callback", e.getMessage());
            // A missing head, or a response that is not JSON, ends here with a fixed failure text.
            onFailed("数据解析失败");
        }
    }

    protected abstract void onSuccess(String result);
    protected abstract void onFailed(String error);
}
