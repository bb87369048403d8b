// Stand-in for the QN SDK's GATT service for the new WSP user scale; the scale protocol is the vendor's, so a start reports connecting then failure, and commands (no live link) return false.
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public final class ScaleNewWspService {
    private static String mac;

    private ScaleNewWspService() {
    }

    public static void start(Context context, BleScale scale, BleUser user) {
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

    public static boolean deleteUser(Context context, List<Integer> users) {
        return false;
    }

    public static boolean identifyWeight(Context context, double weight) {
        return false;
    }
}
