/*
 * Turns its arguments into one immutable OkHttp Request with a caller id. The address is parsed,
 * parameters and a text body are added, and headers are applied. build() wraps the result in a
 * RequestCall for sending.
 */
package com.hx.health.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any method: params are added to the query, content (text) is the body when no
 * requestBody is given.
 */
public class OtherRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private final Request request;
    private final int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        // HttpUrl.get throws IllegalArgumentException for a malformed address, so a bad url fails
        // at construction.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each parameter is encoded and appended after any query already in the url; a
                // null value adds the key without a value.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // A given requestBody wins; content becomes a text/plain body only when there is no
        // requestBody.
        if (requestBody == null && content != null) {
            requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        // OkHttp's method() rejects a null body for methods that need one, such as POST, and a
        // body for GET, so method and body must agree.
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, requestBody).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any earlier value of the same name, so each name keeps a
                // single value.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        this.request = builder.build();
        this.id = id;
    }

    public RequestCall build() {
        // Each call returns a new RequestCall around the same built Request and id.
        return new RequestCall(request, id);
    }
}
