package com.hx.health.okhttp.builder;

import com.hx.health.okhttp.request.RequestCall;

import java.util.Map;

/**
 * Holds what every request needs: address, tag, query parameters, headers and a caller id.
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public abstract RequestCall build();
}
