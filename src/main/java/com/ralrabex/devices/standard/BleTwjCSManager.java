/*
 * Handles notifications from one BLE device through the BleBaseManager hooks. It supplies the
 * service, notify and write characteristic UUIDs and the type values the base class asks for.
 * onResult parses a matching hex string into a float, posts it as a TwjEvent on the default
 * EventBus, then answers with a fixed seven-byte command that getBytes builds one byte at a time
 * through intToByteArr1. getInstance hands out one shared instance.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.ralrabex.devices.peripheral.TwjEvent;

import org.greenrobot.eventbus.EventBus;

public class BleTwjCSManager extends BleBaseManager {

    private static BleTwjCSManager bleTwjBelterManager;
    private String allData = "";

    @Override
    protected BleManager.BleType getBleType() {
        return BleManager.BleType.BLETER;
    }

    @Override
    protected BleManager.CheckupType getCheckupType() {
        return BleManager.CheckupType.TWJ;
    }

    public BleTwjCSManager(Context context) {
        super(context);
    }
    @Override
    protected String getNotifyUUID() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }


    @Override
    protected String getServiceUUID() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected String getWriteUUID() {
        return "0000fff3-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Creates the shared instance on first use; the context of that first call is kept and later
     * contexts are ignored.
     */
    public static BleTwjCSManager getInstance(Context context) {
        if (bleTwjBelterManager == null) {
            bleTwjBelterManager = new BleTwjCSManager(context);
        }
        return bleTwjBelterManager;
    }

    @Override
    public boolean onResult(String value_str, BluetoothGatt gatt) {
        String temp04 = null;
        // value_str must hold at least 10 characters or substring throws. Frames without this
        // prefix fall through and still return false.
        if (value_str.substring(0, 10).equals("426f64793a")){
            // The number is built from the single characters at 11, 13 and 17, so if those are
            // '3', '6' and '5' the string is "36.5" and f is 36.5f. A non-digit there makes
            // parseFloat throw out of onResult.
            temp04 = value_str.substring(11,12) + value_str.substring(13,14)+"."+value_str.substring(17,18);
            float f = Float.parseFloat(temp04);
            TwjEvent twjEvent = new TwjEvent(f);
            EventBus.getDefault().post(twjEvent);
            // The reply goes out only after a frame was parsed and its event posted.
            sendCmd(getBytes());
        }
        return false;
    }



    public byte[] getBytes() {
        byte[] send = new byte[7];
        byte[] temp;
        int index = 0;
        temp = intToByteArr1(0x02);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x20);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0xDD);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x02);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0xFD);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x29);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x2B);
        System.arraycopy(temp, 0, send, index, 1);
        return send;
    }

    /**
     * Keeps the low 8 bits of src in a one-element array and prints the signed value to standard
     * output, so 0xDD becomes -35 and prints as "-35 ".
     */
    public byte[] intToByteArr1(int src) {
        byte[] targets = new byte[1];
        targets[0] = (byte) (src & 0xFF);
        for (int i = 0; i < 1; i++) {
            byte b = targets[i];
            System.out.print(b + " ");
        }
        System.out.println("");
        return targets;
    }
}
