// Stand-in for the QN SDK's in-process broadcast contract (actions, extras, connection states) shared by its services and receivers.
package com.qingniu.qnble.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class QNBleBroadcast {
    public static final String ACTION_CONNECTION_STATE = "com.qingniu.ble.BROADCAST_CONNECTION_STATE";
    public static final String ACTION_ERROR = "com.qingniu.ble.BROADCAST_ERROR";
    public static final String ACTION_DEVICE_APPEAR = "action_device_appear";
    public static final String ACTION_START_SCAN = "action_start_scan";
    public static final String ACTION_STOP_SCAN = "action_stop_scan";
    public static final String ACTION_SCAN_FAIL = "action_scan_fail";
    public static final String ACTION_TAPE_DATA = "com.qingniu.tape.BROADCAST_TAPE_DATA";
    public static final String ACTION_TAPE_STATE = "com.qingniu.tape.BROADCAST_TAPE_STATE";
    public static final String EXTRA_MAC = "extra_mac";
    public static final String EXTRA_STATE = "extra_state";
    public static final String EXTRA_ERROR = "extra_error";
    public static final String EXTRA_WEIGHT = "extra_weight";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_STORE_DATA = "extra_store_data";
    public static final String EXTRA_BATTERY = "extra_battery";
    public static final String EXTRA_SN = "extra_sn";
    public static final String EXTRA_EVENT = "extra_event";
    public static final String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_LENGTH = "extra_length";
    public static final String EXTRA_DEVICE = "extra_device";
    public static final String EXTRA_RSSI = "extra_rssi";
    public static final String EXTRA_SCAN_RECORD = "extra_scan_record";
    /** Connection states, as HandWCheckupActivity reads them: -1 failed, 0 off, 1 on, 2/3 changing. */
    public static final int STATE_CONNECT_FAILED = -1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_DISCONNECTING = 3;
    /** Error code of a connection this stand-in cannot carry out (no scale protocol). */
    public static final int ERROR_NO_PROTOCOL = 1;

    private QNBleBroadcast() {
    }

    public static void sendState(Context context, String mac, int state) {
        send(context, new Intent(ACTION_CONNECTION_STATE).putExtra(EXTRA_MAC, mac).putExtra(EXTRA_STATE, state));
    }

    /**
     * What a service start does here: the scale protocol is the vendor's and not reproduced, so
     * the attempt is reported as connecting and then as failed.
     */
    public static void connectWithoutProtocol(Context context, String mac) {
        sendState(context, mac, STATE_CONNECTING);
        send(context, new Intent(ACTION_ERROR).putExtra(EXTRA_MAC, mac).putExtra(EXTRA_ERROR, ERROR_NO_PROTOCOL));
        sendState(context, mac, STATE_CONNECT_FAILED);
    }

    public static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
