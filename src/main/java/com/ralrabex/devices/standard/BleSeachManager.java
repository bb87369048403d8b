/*
 * Scans for BLE devices until one with a given MAC address appears, then reports its name and
 * address to a listener. seachBle sets the target and starts 10-second scan rounds; each round's
 * Handler timer stops the scan and starts the next round while isRuning stays true. A match or
 * stop() clears isRuning and stops scanning, so no new round begins.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * <p>
 * 搜索蓝牙列表接口
 * </p>
 */
public class BleSeachManager {

    private Context context;

    protected BluetoothAdapter mBluetoothAdapter;             //蓝牙适配器
    private Handler mHandler;

    /**
     * Length of one scan round in milliseconds.
     */
    private static final long SCAN_PERIOD = 10000;

    private boolean mScanning;
    //搜索的mac地址
    private String bleAddress = "";
    //搜索的设备名称
    private String bleName = "";
    private OnSuccessListener onSuccessListener;
    private boolean isRuning;

    public BleSeachManager(Context context) {
        this.context = context;
        // Bound to the looper of the thread that constructs this object, and that looper runs the
        // round timers.
        mHandler = new Handler();
        initBle();
    }

    /**
     * When the adapter is missing or off, starts the system enable request and also calls enable()
     * directly if an adapter exists.
     */
    private void initBle() {
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(enableBtIntent);
            if (mBluetoothAdapter != null) mBluetoothAdapter.enable();
        }
    }

    private void scanLeDevice( ) {
        // Dropping pending timers keeps a single round timer, even if seachBle is called again
        // mid-scan.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                if (isRuning){
                    scanLeDevice();
                }
            }
        }, SCAN_PERIOD);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
    * 销毁操作
    * */
    public void stop(){
        try {
            isRuning = false;
            if (null!= mBluetoothAdapter)mBluetoothAdapter.stopLeScan(mLeScanCallback);
            onSuccessListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            if (null == device || null == device.getAddress()) return;
            // Matches the address exactly and case-sensitively; when there is no listener, as
            // after stop(), matches are ignored.
            if (device.getAddress().equals(bleAddress) && onSuccessListener != null){
                // The pending round timer still fires, but with isRuning false it only stops the
                // scan again.
                isRuning = false;
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                onSuccessListener.onSuccess(device.getName(), device.getAddress());
            }
        }
    };

    /**
     * 搜索消息回调接口
    * */
    public interface OnSuccessListener{
        void onSuccess(String deviceName, String mac);
    }

    /**
     * 搜索蓝牙
     *
     * @param onSuccessListener 接口回调
     */
    public void seachBle(String macAddress, OnSuccessListener onSuccessListener){
        // Calling again replaces the target and listener and restarts the round timer.
        this.bleAddress = macAddress;
        this.onSuccessListener = onSuccessListener;
        isRuning = true;
        scanLeDevice();
    }
}
