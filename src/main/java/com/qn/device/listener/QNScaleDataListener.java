/*
 * Callbacks for a connected scale's readings and events; DataEventReceiver fills all but
 * readSnComplete from broadcasts, handing stored records over as one list per broadcast.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

import java.util.List;

/**
 * Measurements and events of a connected scale.
 */
public interface QNScaleDataListener {
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    void onGetScaleData(QNBleDevice device, QNScaleData data);

    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    void onGetElectric(QNBleDevice device, int electric);

    void onScaleStateChange(QNBleDevice device, int status);

    void onScaleEventChange(QNBleDevice device, int scaleEvent);

    void readSnComplete(QNBleDevice device, String sn);
}
