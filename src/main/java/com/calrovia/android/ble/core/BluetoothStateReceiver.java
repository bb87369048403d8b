/*
 * Broadcast receiver for adapter state changes and ACL connect events, which also keeps a FIFO of
 * MACs that are connected one at a time. When the adapter starts turning off it marks a user
 * disconnect and drops the queue. When it is on, it asks BleDeviceManager to connect bonded
 * devices after 2000 ms. add queues MACs, and connect starts the head MAC through its Peripheral
 * and holds it in currentMac. remove, or an ACL connect for that MAC, frees the slot and starts
 * the next.
 */
package com.calrovia.android.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * Static, so the last state is shared by all receiver instances; a repeated broadcast with the
     * same state is ignored.
     */
    private static int lastBluetoothState;
    /**
     * Kept in insertion order, with duplicates kept out by the contains check in add.
     */
    private Queue<String> pendingMacs = new LinkedBlockingQueue<>();

    /**
     * An empty string means no connection is in progress.
     */
    private String currentMac = "";

    @Override
    public void onReceive(Context mContext, Intent intent) {
        String action = intent.getAction();
        if (action == null || action.length() == 0) {
            return;
        }
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(action)) {

            // A broadcast without the extra yields ERROR, which is still compared and stored like
            // any state.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            Logger.i(LogTag.NOR, "bluetooth state : " + state);
            if (lastBluetoothState == state) {
                Logger.i(LogTag.NOR, "bluetooth state  same state: " + state);
                return;
            }

            if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                BleDeviceManager.getDefaultManager().markUserDisconnect();
                //蓝牙关闭
                pendingMacs.clear();
            }

            // Bonded devices are connected 2000 ms later on an io thread, not inside onReceive.
            if (state == BluetoothAdapter.STATE_ON) {
                Logger.i(LogTag.NOR, "bluetooth is on");
                //蓝牙已开，处理连接设备
                Observable.timer(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.io())
                        .subscribe(BluetoothStateReceiver::onBluetoothOn);
            }

            // Stored for every state, including ones that trigger no action.
            lastBluetoothState = state;
        }

        // An ACL connect of the mac in progress frees the current slot. That mac is removed, then
        // the next queued mac starts.
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equalsIgnoreCase(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String mac = device.getAddress();
            Logger.i(LogTag.NOR, mac, mac + " acl connected");
            remove(mac);
            connect();
            BleDeviceManager.getDefaultManager().getPeripheral(mac);
        }

        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equalsIgnoreCase(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String mac = device.getAddress();
            Logger.i(LogTag.NOR, mac, mac + " acl disconnected");
        }
    }

    private static void onBluetoothOn(Long param) throws Exception {
        Logger.i(LogTag.NOR, "bluetooth is on and start connect");
        BleDeviceManager.getDefaultManager().connectBondedDevices();
    }

    public void add(String mac) {
        if (!pendingMacs.contains(mac)) {
            pendingMacs.add(mac);
        }
    }

    public void connect() {
        // With an empty queue nothing happens.
        if (pendingMacs.isEmpty()) {
            Logger.w(LogTag.BLE, "connect queue:" + pendingMacs);
            return;
        }
        // A MAC already in progress blocks further starts; the next one starts only after remove
        // clears currentMac.
        if (currentMac != null && !currentMac.isEmpty()) {
            Logger.w(LogTag.BLE, "currentProcessMac:" + currentMac);
            return;
        } else {
            // peek leaves the MAC queued until remove; if it has no Peripheral it is dropped and
            // the next is tried, so for a queue [A, B] with no peripheral for A, B starts.
            currentMac = pendingMacs.peek();
            Logger.i(LogTag.NOR, currentMac, "start connect mac : " + currentMac);
            Peripheral peripheral = BleDeviceManager.getDefaultManager().getPeripheral(currentMac);
            if (peripheral != null) {
                peripheral.connect();
                return;
            }

            pendingMacs.remove(currentMac);
            currentMac = "";
            connect();
        }


    }


    public void remove(String mac) {
        // Clears currentMac only when mac is the one in progress.
        if (currentMac != null && currentMac.equals(mac)) {
            currentMac = "";
        }
        pendingMacs.remove(mac);
    }

    /**
     * Empties the slot and the queue; a connection already started on a Peripheral is not stopped
     * here.
     */
    public void release() {
        currentMac = "";
        pendingMacs.clear();
    }
}
