/*
 * Builds a GET request with no body. Parameters collect in a map that OtherRequest adds to the
 * query string when build is called.
 */
package com.hx.health.okhttp.builder;

import com.hx.health.okhttp.request.OtherRequest;
import com.hx.health.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET request; params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable {
    @Override
    public RequestCall build() {
        // Body and content are both null, as GET needs; params, headers, tag and id pass straight
        // through.
        return new OtherRequest(null, null, "GET", url, tag, params, headers, id).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // Keeps the caller's map itself, so later addParams calls write into that same map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        // Created lazily as a LinkedHashMap so the query keeps insertion order; a repeated key
        // overwrites its earlier value.
        if (params == null) params = new LinkedHashMap<>();
        params.put(key, val);
        return this;
    }
}
