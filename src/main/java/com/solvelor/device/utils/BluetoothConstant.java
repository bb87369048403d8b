/*
 * Holds the constants shared by the Bluetooth layer: broadcast action and extra keys, message
 * codes, the descriptor UUID that switches notifications on, and the unit labels that getUserInfo
 * maps to unit codes.
 */
package com.solvelor.device.utils;

public class BluetoothConstant {
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";//蓝牙连接上
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";//蓝牙断开连接
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public final static String POWER_DATA = "com.example.bluetooth.le.POWER_DATA";
    public static final String TAG = "bluetooth";
    public static final int FOUND_DEVICE = 101;
    public static final int RECEIVE_DATA = 102;
    public static final int CLEARALL_DATA = 103;
    //特征
    public final static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * 单位
     */
    public static String UNIT_G = "g";
    /**
     * The unit labels are mutable statics. getUserInfo compares the chosen unit with them using
     * equals, so reassigning one changes which input maps to its code.
     */
    public static String UNIT_KG = "kg";
    public static String UNIT_LB = "lb";
    public static String UNIT_ST = "st:lb";
    public static String UNIT_FATLB = "lb:oz";
    public static String UNIT_ML = "ml";
    public static String UNIT_ML2 = "ml(milk)";
    public static String UNIT_FLOZ = "fl:oz";

    /**
     * Copies the value UNIT_KG has when the class is initialised; a later reassignment of UNIT_KG
     * does not carry over.
     */
    public static String CHOICE_KG = UNIT_KG;

}
