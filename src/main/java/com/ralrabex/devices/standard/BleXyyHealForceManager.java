/*
 * Reassembles hex-string notifications from one BLE device, which may arrive split across calls.
 * Each chunk is appended to allData until a frame starting with a fixed 14-character marker is
 * long enough. Two one-byte hex values after the marker are then posted as an XyyEvent on the
 * default EventBus. The class supplies the service and notify UUIDs and type values for
 * BleBaseManager, and getInstance hands out one shared instance.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.util.Log;

import com.ralrabex.devices.peripheral.XyyEvent;

import org.greenrobot.eventbus.EventBus;

public class BleXyyHealForceManager extends BleBaseManager {

    private static BleXyyHealForceManager bleXyyHealForceManager;
    private String allData = "";

    @Override
    protected BleManager.BleType getBleType() {
        return BleManager.BleType.HEAL_FORCE;
    }

    @Override
    protected BleManager.CheckupType getCheckupType() {
        return BleManager.CheckupType.XYY;
    }

    public BleXyyHealForceManager(Context context) {
        super(context);
    }
    @Override
    protected String getNotifyUUID() {
        return "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    }


    @Override
    protected String getServiceUUID() {
        return "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    }


    public static BleXyyHealForceManager getInstance(Context context) {
        if (bleXyyHealForceManager == null) {
            bleXyyHealForceManager = new BleXyyHealForceManager(context);
        }
        return bleXyyHealForceManager;
    }

    @Override
    public boolean onResult(String value_str, BluetoothGatt gatt) {
        try {
            String xyy = null;
            String mb = null;
            // Chunks accumulate across calls, and the buffer is emptied only after a long enough
            // frame is handled.
            allData = allData + value_str;
            Log.d("belter",value_str);
            if (allData.contains("aa550f06210103")){
                Log.d("belter","完整---"+allData);
                // Cuts from the first marker to the end minus the last character. For example,
                // with the marker at index 4 of a 30-character buffer, the cut covers 4 to 28,
                // which is 25 characters.
                String substring = allData.substring(allData.indexOf("aa550f06210103"), allData.length() - 1);
                Log.d("belter","截取后---"+substring);

                // A shorter tail returns false and keeps the buffer, so the next chunk can
                // complete the frame.
                if (substring.length() >=20){
                    String xyyString = substring.substring(0,20);
                    if (xyyString.substring(0,14).equals("aa550f06210103")){
                        // The two bytes right after the marker are read as hex, so "62" at 14 to
                        // 15 gives 98.
                        xyy = xyyString.substring(14, 16);
                        mb = xyyString.substring(16, 18);
                        int xyy_bool = Integer.parseInt(xyy,16);
                        int mb_bool = Integer.parseInt(mb,16);
                        XyyEvent xyyEvent = new XyyEvent(xyy_bool,mb_bool);
                        EventBus.getDefault().post(xyyEvent);
                    }
                    // Cleared after any frame of 20 or more characters, so characters past the
                    // first 20 are dropped.
                    allData = "";
                    return true;
                }
            }
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
