// Stand-in for the QN SDK's "enhanced broadcast" advertiser; the advertisement payload is the vendor's and not reproduced.
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.scale.decoder.AdvertiseStatusCallback;

public class QNAdvertiseManager {
    private final AdvertiseStatusCallback callback;

    private QNAdvertiseManager(AdvertiseStatusCallback callback) {
        this.callback = callback;
    }

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        return new QNAdvertiseManager(callback);
    }

    /** Without the payload layout nothing can be advertised, so the start fails. */
    public void advertise(Context context, String mac, String modelId, int unit) {
        callback.onStartFailure();
    }

    public void stop(Context context) {
    }
}
