/*
 * Builds a HEAD request from the fields a GET builder collects, with no body.
 */
package com.hx.health.okhttp.builder;

import com.hx.health.okhttp.request.OtherRequest;
import com.hx.health.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder {
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers,id).build();
    }
}
