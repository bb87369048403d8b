// Stand-in for the QN SDK's kitchen-scale GATT manager; the protocol is the vendor's, so a start reports connecting then failure.
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qingniu.scale.model.BleScale;

public class ScaleFoodietManager {
    private static ScaleFoodietManager instance;
    private final Context context;
    private String mac;

    private ScaleFoodietManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager(context);
        }
        return instance;
    }

    public void startConnect(BleScale scale) {
        mac = scale.getMac();
        QNBleBroadcast.connectWithoutProtocol(context, mac);
    }

    public void stopConnect() {
        if (mac != null) {
            QNBleBroadcast.sendState(context, mac, QNBleBroadcast.STATE_DISCONNECTED);
            mac = null;
        }
    }
}
