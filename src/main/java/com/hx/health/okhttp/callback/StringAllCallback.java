/*
 * Passes the raw response body to onSuccess without checking any JSON envelope, closing the
 * progress dialog first. On a transport error it logs the URL, closes the dialog and toasts the
 * URL with the error, and onSuccess is not called.
 */
package com.hx.health.okhttp.callback;

import android.util.Log;

import com.hx.health.dialog.DialogMaker;
import com.hx.health.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 返回多数据
 */

public abstract class StringAllCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        Log.e("网络请求","URL："+response.request().url());
        response.header("Set-Cookie");
        return response.body().string();
    }

    public void onError(Call call, Exception e, int id) {
        Log.e("网络请求","URL："+call.request().url());
        DialogMaker.dismissProgressDialog();
        ToastUtils.s(call.request().url()+"=1="+e.getMessage());
    }

    public void onResponse(String response, int id) {
        DialogMaker.dismissProgressDialog();
        onSuccess(response);
    }

    protected abstract void onSuccess(String result);
}
