package com.hx.health.okhttp.request;

import com.hx.health.okhttp.OkHttpUtils;
import com.hx.health.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * A built request with its caller id, ready to be sent through OkHttpUtils.
 */
public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    public int getId() {
        return id;
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
