/*
 * Keeps one BluetoothGatt, device address and connection state per BleType, plus a boolean status
 * per CheckupType, in a lazily created singleton that owns the phone's BluetoothAdapter. Device
 * managers call connect with their own callback. connect drops any earlier link of that type,
 * opens a new gatt and marks the type STATE_CONNECTING, and those callbacks later write the real
 * state back through setConnectionState. disconnect ends the link and forgets its gatt.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.HashMap;

/**
 * <p>
 * 配置蓝牙连接、断开
 * </p>
 */
public class BleManager {
    private Context context;
    private BluetoothManager mBluetoothManager;
    /**
     * Same value as BluetoothProfile.STATE_CONNECTING, so connectionStateMap holds a single set of
     * state codes.
     */
    public static final int STATE_CONNECTING = 1;

    /**
     * 检测项类型
     */
    public enum CheckupType {
        TWJ,        /*体温仪*/
        TZC,        /*体脂仪*/
        XYJ,
        XYY,
        XTY,
        PHC,
        MZY,
        YINXIANG,
        TZQ
    }

    /**
     * 蓝牙设备类型
     */
    public enum BleType {
        AIR_BOX,
        EWJ_TT,
        MDL_XYJ,
        Hao_TZ,
        ID_CARD,
        PHC,
        MZY,
        CS_XYY,
        BLETER,
        HEAL_FORCE,
        CHILD_CARE,
    }

    private BluetoothAdapter mBluetoothAdapter;
    private static BleManager bleManager;
    private HashMap<BleType, String> deviceAddressMap = new HashMap<>();
    private HashMap<BleType, BluetoothGatt> bluetoothGattMap = new HashMap<>();
    /**
     * Separate from connectionStateMap and keyed by CheckupType; only setBleConnectStatus writes
     * it.
     */
    private HashMap<CheckupType, Boolean> bleStatus = new HashMap<>();
    private HashMap<BleType, Integer> connectionStateMap = new HashMap<>();

    /**
     * Creates the instance lazily, as getInstance does, but does not return it.
     */
    public static void init(Context context) {
        if (bleManager == null) {
            bleManager = new BleManager(context);
        }
    }

    public static BleManager getInstance(Context context) {
        if (bleManager == null) {
            bleManager = new BleManager(context);
        }
        return bleManager;
    }

    public String getDeviceAddress(BleType bleType) {
        return deviceAddressMap.get(bleType);
    }

    public void setDeviceAddress(BleType bleType, String address) {
        deviceAddressMap.put(bleType, address);
    }

    public BluetoothGatt getBluetoothGatt(BleType bleType) {
        return bluetoothGattMap.get(bleType);
    }

    public void setBluetoothGatt(BleType bleType, BluetoothGatt bluetoothGatt) {
        bluetoothGattMap.put(bleType, bluetoothGatt);
    }

    public int getConnectionState(BleType bleType) {
        // Unboxes the stored Integer, so a type that was never connected or set throws
        // NullPointerException.
        return connectionStateMap.get(bleType);
    }

    public void setConnectionState(BleType bleType, int state) {
        connectionStateMap.put(bleType, state);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * initBle's result is ignored; without a Bluetooth service or adapter, mBluetoothAdapter stays
     * null and connect returns false.
     */
    public BleManager(Context context) {
        this.context = context;
        initBle();
    }

    public boolean initBle() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null)
                return false;
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null)
            return false;
        return true;
    }

    public BluetoothAdapter getbleAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * 连接蓝牙设备
     */
    public boolean connect(BleType bleType, String deviceAddress, BluetoothGattCallback mGattCallback) {
        if (mBluetoothAdapter == null || deviceAddress == null) {
            return false;
        }
        // Disconnect leaves the address entry in place, so after a type's first connect, every
        // later connect first disconnects the stored gatt if one is still mapped.
        if (deviceAddressMap.get(bleType) != null) {
            disconnect(bleType);
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            return false;
        }
        // autoConnect false asks for a direct connection; the callback, not this return value,
        // reports whether the connection succeeds.
        BluetoothGatt gatt = device.connectGatt(context, false, mGattCallback);
        bluetoothGattMap.put(bleType, gatt);
        deviceAddressMap.put(bleType, deviceAddress);
        // Stays at STATE_CONNECTING until the caller's callback calls setConnectionState.
        connectionStateMap.put(bleType, STATE_CONNECTING);
        return true;
    }

    /**
     * 断开蓝牙设备
     */
    public void disconnect(BleType bleType) {
        BluetoothGatt bluetoothGatt = bluetoothGattMap.get(bleType);
        if (mBluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.disconnect();
        // Only the gatt entry is removed; the address and connection-state entries stay.
        bluetoothGattMap.remove(bleType);
    }

    /**
     * 获取蓝牙服务连接状态
     */
    public boolean getBleConnectStatus(CheckupType checkupType) {
        boolean bleConnectStatus = false;
        try {
            // Unboxing a missing entry throws NullPointerException, which is caught here, so an
            // unset type reads as false.
            bleConnectStatus = bleStatus.get(checkupType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bleConnectStatus;
    }

    /**
     * 设置服务连接状态
     */
    public void setBleConnectStatus(CheckupType checkupType, boolean status) {
        bleStatus.put(checkupType, status);
    }
}
