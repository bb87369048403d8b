/*
 * Supplies BleBaseManager with the BLETER device type, the TWJ checkup type and the service,
 * notify and write UUIDs, and decodes this device's hex frames. onResult turns a frame starting
 * "0220dd0aff" into a temperature with one decimal and posts it as a TwjEvent on the default
 * EventBus. It then answers with the fixed seven-byte command from getBytes through sendCmd.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.ralrabex.devices.peripheral.TwjEvent;

import org.greenrobot.eventbus.EventBus;

public class BleTwjBelterManager extends BleBaseManager {
    @Override
    protected BleManager.BleType getBleType() { return BleManager.BleType.BLETER; }

    @Override
    protected BleManager.CheckupType getCheckupType() { return BleManager.CheckupType.TWJ; }

    private String allData = "";

    @Override
    protected String getServiceUUID() { return "0000fff0-0000-1000-8000-00805f9b34fb"; }

    @Override
    protected String getNotifyUUID() { return "0000fff4-0000-1000-8000-00805f9b34fb"; }

    @Override
    protected String getWriteUUID() { return "0000fff3-0000-1000-8000-00805f9b34fb"; }

    private static BleTwjBelterManager bleTwjBelterManager;

    /**
     * The first call creates the shared instance; later calls ignore their context.
     */
    public static BleTwjBelterManager getInstance(Context context) {
        if (bleTwjBelterManager == null) {
            bleTwjBelterManager = new BleTwjBelterManager(context);
        }
        return bleTwjBelterManager;
    }

    public BleTwjBelterManager(Context context) {
        super(context);
    }

    @Override
    public boolean onResult(String code, BluetoothGatt bluetoothGatt) {
        float f;
        // A null code throws NullPointerException, and one under 10 characters throws at
        // substring; a matching frame needs at least 16 characters.
        if (code.substring(0, 10).equals("0220dd0aff")) {
            // two hex bytes read as one big-endian value
            int value = Integer.parseInt(code.substring(12, 14) + code.substring(14, 16),
                    16);
            // Taking four characters keeps the tenth: 36.57 gives 36.5 and 36.60 gives 36.6. A
            // result under 10, such as 9.5, throws at substring(0, 4).
            double d = value / 100.0;
            String s = String.valueOf(d);
            s = s.substring(0, 4);
            f = Float.parseFloat(s);
            TwjEvent twjEvent = new TwjEvent(f);
            EventBus.getDefault().post(twjEvent);
            // The reply goes out only after a matching frame; every path returns false.
            sendCmd(getBytes());
        }
        return false;
    }

    public byte[] getBytes() {
        //0x02 +0x20+0xdd+0x02+0xfd+0x29+0x2b
        byte[] dd = new byte[7];
        // Each intToByteArr1 call yields one byte, which is copied into positions 0 to 6 in the
        // listed order.
        System.arraycopy(intToByteArr1(0X0002), 0, dd, 0, 1);
        System.arraycopy(intToByteArr1(0X0020), 0, dd, 1, 1);
        System.arraycopy(intToByteArr1(0X00DD), 0, dd, 2, 1);
        System.arraycopy(intToByteArr1(0X0002), 0, dd, 3, 1);
        System.arraycopy(intToByteArr1(0X00FD), 0, dd, 4, 1);
        System.arraycopy(intToByteArr1(0X0029), 0, dd, 5, 1);
        System.arraycopy(intToByteArr1(0X002B), 0, dd, 6, 1);

        return dd;
    }

    public byte[] intToByteArr1(int number) {
        byte[] intBuf = new byte[1];
        System.out.println("int 是:" + number);
        // Keeps the low 8 bits as a signed byte, e.g. 0xDD becomes -35, and prints the input and
        // result to standard output on every call.
        intBuf[0] = (byte)(number&0xff);

        System.out.print("转换后的字节数组是:");
        for (byte b : intBuf) {
            System.out.print(b + " ");
        }
        System.out.println("");
        return intBuf;
    }



}
