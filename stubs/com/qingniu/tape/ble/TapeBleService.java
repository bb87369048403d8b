// Stand-in for the QN SDK's tape-ruler GATT service; the protocol is the vendor's, so a start reports connecting then failure.
package com.qingniu.tape.ble;

import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qingniu.tape.model.TapeUser;

public final class TapeBleService {
    private static String mac;

    private TapeBleService() {
    }

    public static void start(Context context, TapeUser user) {
        mac = user.getMac();
        sendState(context, QNBleBroadcast.STATE_CONNECTING);
        sendState(context, QNBleBroadcast.STATE_CONNECT_FAILED);
    }

    public static void stop(Context context) {
        if (mac != null) {
            sendState(context, QNBleBroadcast.STATE_DISCONNECTED);
            mac = null;
        }
    }

    private static void sendState(Context context, int state) {
        QNBleBroadcast.send(context, new Intent(QNBleBroadcast.ACTION_TAPE_STATE)
                .putExtra(QNBleBroadcast.EXTRA_MAC, mac).putExtra(QNBleBroadcast.EXTRA_STATE, state));
    }
}
