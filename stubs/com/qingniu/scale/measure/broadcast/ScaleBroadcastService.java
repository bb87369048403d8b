// Stand-in for the QN SDK's listener for broadcast scales; the scale protocol is the vendor's, so a start reports connecting then failure, and commands (no live link) return false.
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public final class ScaleBroadcastService {
    private static String mac;

    private ScaleBroadcastService() {
    }

    public static void start(Context context, BleScale scale, BleUser user, boolean notCheckGPS) {
        mac = scale.getMac();
        QNBleBroadcast.connectWithoutProtocol(context, mac);
    }

    /** Reports disconnected for the scale last started. */
    public static void stop(Context context) {
        if (mac != null) {
            QNBleBroadcast.sendState(context, mac, QNBleBroadcast.STATE_DISCONNECTED);
            mac = null;
        }
    }
}
