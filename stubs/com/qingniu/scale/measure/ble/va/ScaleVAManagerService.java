// Stand-in for the QN SDK's GATT manager for VA user scales; the protocol is the vendor's, so a start reports connecting then failure, and commands (no live link) return false.
package com.qingniu.scale.measure.ble.va;

import android.content.Context;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

/**
 * Lazily created singleton that holds the application context and the MAC last started;
 * stopConnect reports disconnected once, then clears it, so repeated calls send nothing.
 */
public class ScaleVAManagerService {
    private static ScaleVAManagerService instance;
    private final Context context;
    private String mac;

    private ScaleVAManagerService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService(context);
        }
        return instance;
    }

    public void startConnect(Context context, BleScale scale, BleUser user) {
        mac = scale.getMac();
        QNBleBroadcast.connectWithoutProtocol(context, mac);
    }

    public void stopConnect() {
        if (mac != null) {
            QNBleBroadcast.sendState(context, mac, QNBleBroadcast.STATE_DISCONNECTED);
            mac = null;
        }
    }

    public boolean deleteUser(List<Integer> users) {
        return false;
    }

    public boolean setFatMeasurementSwitch(boolean open, boolean secondOpen) {
        return false;
    }

    public boolean setBabyCarryingModelSwitch(boolean open) {
        return false;
    }

    public boolean switchUser(BleUser user) {
        return false;
    }

    public boolean identifyWeight(double weight) {
        return false;
    }
}
