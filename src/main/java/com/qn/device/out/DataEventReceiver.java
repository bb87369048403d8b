/*
 * Each incoming intent action picks exactly one QNScaleDataListener method, and the device and
 * user fields current at that moment are attached to the call. The listener is fixed, but device
 * and user are replaced through setDevice and setUser, so those setters must run before a new
 * connection's broadcasts arrive, or readings are tagged with the previous pair. Final
 * measurements and stored records are converted here from the service's BleScaleData into
 * QNScaleData and QNScaleStoreData.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the scale services' local broadcasts into QNScaleDataListener calls for the current
 * device and user.
 */
class DataEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    DataEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    void setDevice(QNBleDevice device) {
        this.device = device;
    }

    void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returning early keeps the String switch from throwing on a null action.
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                listener.onScaleStateChange(device, intent.getIntExtra(QNBleBroadcast.EXTRA_STATE, 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                listener.onGetUnsteadyWeight(device, intent.getDoubleExtra(QNBleBroadcast.EXTRA_WEIGHT, 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                BleScaleData data = (BleScaleData) intent.getSerializableExtra(QNBleBroadcast.EXTRA_DATA);
                // A measurement broadcast without its payload is dropped with no callback.
                if (data != null) {
                    QNScaleData scaleData = new QNScaleData();
                    scaleData.convertData(device, data, user);
                    listener.onGetScaleData(device, scaleData);
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA":
                // The list is created before the type check, so a missing or non-List extra still
                // produces an onGetStoredScale call with an empty list.
                List<QNScaleStoreData> storeList = new ArrayList<>();
                Object stored = intent.getSerializableExtra(QNBleBroadcast.EXTRA_STORE_DATA);
                if (stored instanceof List) {
                    for (Object item : (List<?>) stored) {
                        // Items are cast without checking; a non-BleScaleData element throws
                        // ClassCastException and no callback is made for that batch.
                        BleScaleData bleData = (BleScaleData) item;
                        QNScaleStoreData storeData = new QNScaleStoreData();
                        // Every record in a batch is given the same current user and device.
                        storeData.setUser(user);
                        storeData.setWeight(bleData.getWeight());
                        storeData.setInnerResistance50(bleData.getResistance50());
                        storeData.setInnerResistance500(bleData.getResistance500());
                        storeData.setHeartRate(bleData.getHeartRate());
                        storeData.setMeasureTime(bleData.getMeasureTime());
                        storeData.setBleDevice(device);
                        storeList.add(storeData);
                    }
                }
                listener.onGetStoredScale(device, storeList);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA":
                // A missing battery extra gives -1, unlike the 0 default used for state, weight
                // and event.
                listener.onGetElectric(device, intent.getIntExtra(QNBleBroadcast.EXTRA_BATTERY, -1));
                break;
            case "com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL":
                listener.onScaleEventChange(device, intent.getIntExtra(QNBleBroadcast.EXTRA_EVENT, 0));
                break;
            default:
                break;
        }
    }
}
