/*
 * Unwraps the head/body envelope for login calls and stores any Set-Cookie header while parsing.
 * Both outcomes go through onData: code 1 with the body or faultstring when faultcode is ok, and
 * code 2 with the faultstring otherwise. It neither toasts the fault nor logs out.
 */
package com.hx.health.okhttp.callback;

import android.util.Log;

import com.hx.health.dialog.DialogMaker;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class StringLoginCallback extends Callback<String> {


    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        Log.e("网络请求","URL："+response.request().url());
        String cookie= response.header("Set-Cookie");
        if (cookie!=null){
            Log.e("akuy_cookie_login", "cookie received");
            MMKUtils.putString(MMKUtils.COOKIE,cookie);
        }
        return response.body().string();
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
            // optJSONObject gives null for a missing head. The resulting exception, like any
            // other, is caught below and toasted as a parse failure.
            if (jobj.optJSONObject("head").optString("faultcode").equalsIgnoreCase("ok")) {
                if (!jobj.has("body")){
                    onData(1,jobj.optJSONObject("head").optString("faultstring"));
                    return;
                }
                String body=jobj.optString("body");
                if (body.equals("[]")){
                    onData(1,jobj.optJSONObject("head").optString("faultstring"));
                }else{
                    onData(1,body);
                }
            } else {
                // A fault goes to the subclass as code 2 and is not toasted here.
                onData(2,jobj.optJSONObject("head").optString("faultstring"));
            }
        } catch (Exception e) {
            Log.e("akuy_callback", e.getMessage());
            ToastUtils.s("数据解析失败");
        }
    }

    // code==1  请求成功  code==2  faultstring错误信息
    protected abstract void onData(int code, String data);
}
