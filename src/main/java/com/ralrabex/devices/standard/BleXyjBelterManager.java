/*
 * Parses hex-string notifications from one BLE device through the BleBaseManager hooks. A matching
 * frame yields three one-byte hex fields, which are posted as an XyjEvent on the default EventBus,
 * and the class then replies with a fixed nine-byte command from getBytes via sendCmd. The class
 * supplies the service, notify and write UUIDs and the type values the base class asks for.
 * getInstance hands out one shared instance, and intToByteArr1 turns each command constant into a
 * single byte while echoing it to standard output.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.ralrabex.devices.peripheral.XyjEvent;

import org.greenrobot.eventbus.EventBus;

public class BleXyjBelterManager extends BleBaseManager {

    private static BleXyjBelterManager bleXyjBelterManager;
    private String allData = "";

    @Override
    protected BleManager.BleType getBleType() {
        return BleManager.BleType.BLETER;
    }

    @Override
    protected BleManager.CheckupType getCheckupType() {
        return BleManager.CheckupType.TWJ;
    }

    public BleXyjBelterManager(Context context) {
        super(context);
    }
    @Override
    protected String getNotifyUUID() {
        return "0000fff4-0000-1000-8000-00805f9b34fb";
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
     * Creates the shared instance on first use; the first caller's context is kept and later
     * contexts are ignored.
     */
    public static BleXyjBelterManager getInstance(Context context) {
        if (bleXyjBelterManager == null) {
            bleXyjBelterManager = new BleXyjBelterManager(context);
        }
        return bleXyjBelterManager;
    }

    @Override
    public boolean onResult(String value_str, BluetoothGatt gatt) {
        String hf;
        String xt;
        String szc;
        int hf_bool;
        int xt_bool;
        int szc_bool;
        // Frames of 8 characters or fewer are ignored. Longer ones are routed on the hex pair at
        // positions 2 and 3.
        if (value_str.length()>8){
            if (value_str.substring(2,4).equals("40")){
                // The match is against lowercase "d1", so the hex input must be lowercase. This
                // branch reads up to index 26, so shorter frames are skipped.
                if (value_str.substring(4,6).equals("d1") && value_str.length() >= 26){
                    // Each field is one byte written as two hex characters at a fixed offset; for
                    // example "1a" at 12 to 13 gives hf_bool 26. Non-hex characters there make
                    // parseInt throw out of onResult.
                    hf = value_str.substring(12,14);
                    xt = value_str.substring(16,18);
                    szc = value_str.substring(24,26);
                    hf_bool = Integer.parseInt(hf,16);
                    xt_bool = Integer.parseInt(xt,16);
                    szc_bool = Integer.parseInt(szc,16);
                    XyjEvent xyjEvent = new XyjEvent(hf_bool,xt_bool,szc_bool);
                    EventBus.getDefault().post(xyjEvent);
                    // The reply is sent only after the three values were posted.
                    sendCmd(getBytes());
                }
            }else if (value_str.substring(2,4).equals("60")){

            }
        }

        // Returns false on every path, whether or not a frame was parsed.
        return false;
    }



    /**
     * Copies one byte at a time at a rising index into a nine-byte array. The array length must
     * equal the number of copies, since one more copy would make arraycopy throw.
     */
    public byte[] getBytes() {
        byte[] send = new byte[9];
        byte[] temp;
        int index = 0;
        temp = intToByteArr1(0x02);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x40);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0xDD);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x04);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0xFF);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0xFD);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x02);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x05);
        System.arraycopy(temp, 0, send, index, 1);
        index += 1;
        temp = intToByteArr1(0x9C);
        System.arraycopy(temp, 0, send, index, 1);
        return send;
    }

    /**
     * Keeps the low 8 bits of src in a one-element array and prints the signed value, so 0xFF is
     * printed as "-1 ".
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
