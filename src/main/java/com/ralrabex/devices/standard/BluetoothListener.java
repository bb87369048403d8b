/*
 * Connects to one BLE peripheral chosen by exact name and address, then passes its notification
 * values to a data handler. startListenerMessage checks BLE support and the adapter and starts a
 * scan; the scan callback picks a data handler from the device type derived from the name, opens a
 * GATT connection and stops scanning. The GATT callback discovers services and sets up
 * notifications per type: a chained descriptor-write sequence for type 0, one notification for
 * type 1, and a notification plus a twice-written command for type 2. The exit flag, set by
 * startListenerMessage and stopListenerMessage, decides whether a disconnect schedules a rescan or
 * releases the GATT on the handler thread. btService, filled during discovery, is what sendCmd and
 * writeLlsAlertLevel write through.
 */
package com.ralrabex.devices.standard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrabex.devices.ble.BleUtil;
import com.solvelor.device.IMessageCallBack;
import com.solvelor.device.handle.BaseDataHandle;
import com.solvelor.device.handle.BloodPreDataHandle;
import com.solvelor.device.handle.ScaleDataHandle;
import com.solvelor.device.handle.TemperatureDataHandle;
import com.solvelor.device.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth peripheral connection class,
 * literally interpreted as a monitoring class.
 */
public class BluetoothListener {

    /**
     * Used as the Context for the package manager, system services and connectGatt.
     */
    private Activity mActivity;

    /**
     * Set by startListenerMessage; the display and write helpers return early while it is null.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced on each scan match after the previous one is closed; closed and set to null by
     * mHandler after a disconnect during stop, and by clear.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Chosen in onScanResult from the device type; receives each non-empty notification value and,
     * at the end of the type-0 descriptor chain, onDeviceConnected.
     */
    private BaseDataHandle mDataHandler;
    private IMessageCallBack mMsgCallBack;

    /**
     * True between starting and stopping a scan, set even when no scanner call is made; read to
     * avoid starting a second scan or stopping one that is not running.
     */
    private boolean mScanning = false;

    private static final String TAG = "bluetooth";

    private String mDeviceName;
    private String mDeviceAddr;

    /**
     * -1 until a scanned name maps to a type; 0, 1 and 2 select the temperature, blood-pressure
     * and scale paths.
     */
    private int currDeviceType = -1;

    /**
     * Characteristic UUIDs whose notifications are enabled one at a time for type 0; the index
     * names the one most recently requested and is advanced in onDescriptorWrite.
     */
    String[] deviceReadNotifyUUIDs = null;
    int deviceReadNotifyIndex = 0;
    /**
     * GATT service found during type 0 or type 1 discovery; the descriptor chain, sendCmd and
     * writeLlsAlertLevel look characteristics up in it and return early while it is null.
     */
    BluetoothGattService btService = null;

    /**
     * Complete the initialization of the monitoring class, complete the basic assignment.
     *
     * @param activity  Peripheral being called.
     * @param callback  Peripherals need to call back the data.
     * @param devName   Bluetooth peripheral name.
     * @param devAddr   Bluetooth peripheral addr
     */
    public BluetoothListener(Activity activity, IMessageCallBack callback, String devName, String devAddr) {
        this.mActivity = activity;
        this.mMsgCallBack = callback;
        this.mDeviceName = devName;
        this.mDeviceAddr = devAddr;
        Log.e(TAG, "on create name: " + mDeviceName + " addr: " + mDeviceAddr);
    }

    /**
     * Start peripheral connection.
     *
     * @return int :0 succeed ;other mistake num.
     */
    public int startListenerMessage() {
        // Returns 100 for an empty address, -1 without BLE support, -2 without an adapter,
        // otherwise 0 once a scan has been requested; a null address throws here.
        if (mDeviceAddr.equals("")) {
            return 100;
        }
        // Cleared first so scan and GATT callbacks stop ignoring events after an earlier
        // stopListenerMessage.
        exit = false;
        Log.e(TAG, "start listener message.");
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.e(TAG, "start listener message 0.");
            return -1;
        }
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "start listener message 1.");
            return -2;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "start listener message 2.");
            // enable() only requests that the adapter turn on; the scan below starts without
            // waiting, and getBluetoothLeScanner gives null while the adapter is off, in which
            // case no scan call is made.
            mBluetoothAdapter.enable();
        }

        // connect device
        scanLeDevice(true);
        return 0;
    }

    /**
     * disconnect peripheral monitor.
     */
    public void stopListenerMessage() {
        // Set before disconnecting so the resulting STATE_DISCONNECTED callback releases the GATT
        // through mHandler instead of scheduling a rescan.
        exit = true;
        if (mScanning) scanLeDevice(false);
        if (mBluetoothGatt != null)
            mBluetoothGatt.disconnect();
    }

    /**
     * Restart peripheral monitoring.
     */
    private void restartListenerMessage() {
        stopListenerMessage();
        // startListenerMessage fetches the adapter again and resets exit to false.
        startListenerMessage();
    }

    /**
     * Read by the scan and GATT callbacks and the rescan thread; while true, scan results are
     * ignored and disconnects release the GATT instead of rescanning.
     */
    private boolean exit = false;

    /**
     * Starts or stops the BLE scan.
     *
     * @param enable true to start scanning, false to stop
     */
    private void scanLeDevice(final boolean enable) {
        Log.e(TAG, "scan le device.");
        // Scanning stops only through the same callback instance that started it.
        if (mBluetoothAdapter == null) restartListenerMessage();
        final BluetoothLeScanner mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (enable) {
            mScanning = true;
            if (mBLEScanner != null && mLeScanCallback != null)
                mBLEScanner.startScan(mLeScanCallback);
        } else {
            mScanning = false;
            if (mBLEScanner != null && mLeScanCallback != null)
                mBLEScanner.stopScan(mLeScanCallback);
        }
    }

    /**
     * Ignores results while exit is set and results whose name and address do not both equal the
     * requested ones; for a match with a known type it picks the handler, connects and ends the
     * scan.
     */
    private ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (exit)return;
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            String addr = device.getAddress();
            if (name == null) {
                // Devices without a cached name are named from their advertisement bytes.
                name = BleUtil.parseAdertisedData(result.getScanRecord().getBytes()).getName();
            }
            // Both values must match, so a device advertising the right name at another address is
            // skipped.
            if (!mDeviceName.equals(name) || !mDeviceAddr.equals(addr)) return;
            Log.e(TAG, "name: " + name + " addr: " + addr);
            currDeviceType = com.solvelor.device.utils.BleUtil.getDeviceTypeByDeviceName(name);
            if (currDeviceType > -1) {
                switch (currDeviceType) {
                    case 2://scale
                        mDataHandler = new ScaleDataHandle(mMsgCallBack);
                        break;
                    case 1://bp
                        mDataHandler = new BloodPreDataHandle(mMsgCallBack);
                        break;
                    case 0://temperature
                        mDataHandler = new TemperatureDataHandle(mMsgCallBack);
                        break;
                }
                // Closing any earlier GATT first keeps one client connection per listener;
                // autoConnect is false, so this is a direct connect attempt.
                if (mBluetoothGatt != null) mBluetoothGatt.close();
                mBluetoothGatt = device.connectGatt(mActivity, false, mGattCallback);
                // Scanning stops after the first match, so no further results can open more
                // connections.
                if (mScanning) {
                    scanLeDevice(false);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Reports the failure to the caller; mScanning stays true, so stopListenerMessage
            // still calls stopScan.
            mMsgCallBack.onScanResult(false);
            Log.e(TAG, "蓝牙搜索失败！");
        }
    };

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Service discovery starts only here; its result arrives in onServicesDiscovered,
                // and the type-1 path reports onConnectState(true) again once notifications are
                // enabled.
                if (mBluetoothGatt != null)
                    mBluetoothGatt.discoverServices();
                mMsgCallBack.onConnectState(true);
                Log.e(TAG, "蓝牙连接成功。");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mMsgCallBack.onConnectState(false);
                Log.e(TAG, "蓝牙已断开。");
                if (exit) {
                    // With exit set, closing is posted as message 30033 to mHandler, so it runs on
                    // that handler's thread rather than inside this callback.
                    Message message = Message.obtain();
                    message.what = 30033;
                    mHandler.sendMessage(message);
                } else {
                    // keep rescanning until the device is found again or listening stops
                    new Thread() {
                        @Override
                        public void run() {
                            while (!exit) {
                                try {
                                    Thread.sleep(1000 * 2);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (exit) {
                                    break;
                                }
                                if (!mScanning) {
                                    scanLeDevice(true);
                                }
                                break;
                            }
                        }
                    }.start();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The type is recomputed from the requested name, which onScanResult has already
                // required the connected device to match; a type outside 0 to 2 gets no service
                // setup.
                currDeviceType = com.solvelor.device.utils.BleUtil.getDeviceTypeByDeviceName(mDeviceName);
                switch (currDeviceType) {
                    case 2://scale
                        displayScaleServices(gatt);
                        break;
                    case 1://bp
                        displayBPServices(gatt);
                        break;
                    case 0://temperature
                        displayTempServices(gatt);
                        break;
                }
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Walks deviceReadNotifyUUIDs one write at a time, because the GATT client runs one
            // request at a time and the next descriptor is written from this callback. Example
            // with three UUIDs: displayTempServices writes index 0, the callbacks advance to 1 and
            // then 2, and the callback for 2 calls onDeviceConnected. The status is not checked,
            // so a failed write also advances.
            if (deviceReadNotifyUUIDs != null) {
                if (deviceReadNotifyUUIDs.length - 1 == deviceReadNotifyIndex) {
                    mDataHandler.onDeviceConnected();
                } else {
                    deviceReadNotifyIndex++;
                    // A missing characteristic ends the chain, as does the read fallback below,
                    // since neither produces another descriptor-write callback.
                    BluetoothGattCharacteristic charaCteristic = btService.getCharacteristic(UUID.fromString(deviceReadNotifyUUIDs[deviceReadNotifyIndex]));
                    if (charaCteristic != null) {
                        mBluetoothGatt.setCharacteristicNotification(charaCteristic, true);
                        BluetoothGattDescriptor descriptor1 = charaCteristic.getDescriptor(UUID.fromString(com.solvelor.device.utils.BleUtil.CLIENT_CHARACTERISTIC_CONFIG));
                        if (descriptor1 != null) {
                            descriptor1.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mBluetoothGatt.writeDescriptor(descriptor1);
                        } else {
                            mBluetoothGatt.readCharacteristic(charaCteristic);
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.e(TAG, "onCharacteristicRead");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The value is only logged; reads never reach mDataHandler.
                Log.e("TAG", characteristic.getValue().toString());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] buffer = characteristic.getValue();
            // Null or empty values are dropped; everything else goes as raw bytes to the handler
            // chosen at scan time.
            if (buffer != null && buffer.length > 0) {
                mDataHandler.handlerData(buffer);
            }
        }
    };
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructed
     * the listener; it acts only on code 30033, closing and dropping the GATT.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 30033) {
                if (mBluetoothGatt != null) {
                    Log.e(TAG, "mBluetoothGatt != null");
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                if (null != mGattCallback) {
                    Log.e(TAG, "null != mGattCallback");
                }
            }
        }
    };

    /*blood pre data handler interface */
    private void displayBPServices(BluetoothGatt gatt) {
        // Requires a started adapter, a live GATT and a known type; otherwise nothing is enabled.
        if (mBluetoothAdapter == null || mBluetoothGatt == null || currDeviceType == -1) {
            Log.e(TAG, "bp BluetoothAdapter not initialized");
            return;
        }
        boolean flag = false;
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gatt.getServices()) {
            // Lower-casing and stripping dashes lets the UUID compare to the dashless 128-bit form
            // of the 16-bit id fff0 on the Bluetooth base UUID.
            String uuid = gattService.getUuid().toString().toLowerCase().replace("-", "");
            Log.e(TAG, "serviceUUID:" + uuid);
            if (uuid.equalsIgnoreCase("0000fff000001000800000805f9b34fb")) {
                flag = true;
                BluetoothGattCharacteristic mNotifyCharacteristic =
                        gattService.getCharacteristic(com.solvelor.device.utils.BleUtil.Characteristic_UUID_FFF1);
                // The static helper reports success once the local notification flag is set, even
                // if no descriptor write was issued.
                boolean staFlag = setCharacteristicNotification(gatt, mNotifyCharacteristic, true);
                if (staFlag) {
                    mMsgCallBack.onConnectState(true);
                    // btService is stored only when enabling succeeds; with several fff0 services
                    // the last successful one wins.
                    btService = gattService;
                    Log.e(TAG, "---------------开始监听notify成功");
                } else {
                    Log.e(TAG, "异常：开始监听Notify失败");
                }
            }
        }
        if (!flag) {
            Log.e(TAG, "异常：发现的服务中不包含血压数据服务");
        }
    }

    /**
     * Returns false for a null GATT or characteristic or when the local enable fails; the
     * descriptor named by CLIENT_CHARACTERISTIC_CONFIG is written if present, but the outcome of
     * that write is not checked.
     */
    protected static boolean setCharacteristicNotification(BluetoothGatt gatt,
                                                           BluetoothGattCharacteristic characteristic,
                                                           boolean enabled) {
        if (gatt == null) {
        	Log.e(TAG, "gatt == null");
            return false;
        }
        if (characteristic == null) {
        	Log.e(TAG, "characteristic == null");
            return false;
        }
        boolean b = gatt.setCharacteristicNotification(characteristic, enabled);
        if (!b) {
            Log.e(TAG, "setCharacteristicNotification false.");
            return false;
        }
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID
                .fromString(com.solvelor.device.utils.BleUtil.CLIENT_CHARACTERISTIC_CONFIG));
        if (clientConfig != null) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(clientConfig);
        }
        Log.e(TAG, "setCharacteristicNotification true.");
        return true;
    }

    /* temperature data handler interface*/
    private void displayTempServices(BluetoothGatt gatt) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null || currDeviceType == -1) {
            Log.e(TAG, "temperature BluetoothAdapter not initialized");
            return;
        }
        // get bluetooth GATT service and read temperature value
        String targetUUID = com.solvelor.device.utils.BleUtil.getDeviceServiceUUID(currDeviceType);
        List<BluetoothGattService> gattServices = gatt.getServices();
        for (BluetoothGattService gattService : gattServices) {
            // The first service whose UUID string begins with the returned string is taken.
            if (gattService.getUuid().toString().startsWith(targetUUID)) {
                btService = gattService;
                break;
            }
        }
        if (btService == null) {
            Log.e(TAG, "service is null.");
        } else {
            deviceReadNotifyUUIDs = com.solvelor.device.utils.BleUtil.getReadUUIDsByDeviceType(currDeviceType);
            // The chain starts at index 0 here, which requires a non-empty UUID array, and
            // continues in onDescriptorWrite.
            deviceReadNotifyIndex = 0;
            BluetoothGattCharacteristic charaCteristic = btService.getCharacteristic(UUID.fromString(deviceReadNotifyUUIDs[deviceReadNotifyIndex]));
            if (charaCteristic != null) {
                mBluetoothGatt.setCharacteristicNotification(charaCteristic, true);
                BluetoothGattDescriptor descriptor = charaCteristic.getDescriptor(UUID.fromString(com.solvelor.device.utils.BleUtil.CLIENT_CHARACTERISTIC_CONFIG));
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                } else {
                    // Without the descriptor only a read is issued, so the chain ends here and
                    // onDeviceConnected is not reached.
                    mBluetoothGatt.readCharacteristic(charaCteristic);
                }
            }
        }
    }

    /* scale data handler interface */
    private void displayScaleServices(BluetoothGatt gatt) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null || currDeviceType == -1) {
            Log.e(TAG, "scale BluetoothAdapter not initialized");
            return;
        }
        List<BluetoothGattService> gattServices = gatt.getServices();
        if (gattServices == null) {
            return;
        }
        for (BluetoothGattService gattService : gattServices) {
            // substring(4, 8) takes the 16-bit id from the canonical string, e.g.
            // 0000181b-0000-1000-8000-00805f9b34fb gives 181b.
            String serviceUUID =
                    gattService.getUuid().toString().substring(4, 8);
            if (serviceUUID.endsWith("181b")) {
                BluetoothGattCharacteristic characteristic =
                        gattService.getCharacteristic(UUID
                                .fromString("0000fff4-0000-1000-8000-00805f9b34fb"));
            }
        }
        // The scale is always sent unit 00 and group 01, whether or not a 181b service was seen.
        sendDataToScale(assemblyAliData("00", "01"));
    }

    /* builds the scale command: header, unit, group, padding and an XOR check byte */
    private String assemblyAliData(String unit, String ageGroup) {
        // Worked example for unit 00, group 01, reading each pair as a hex byte: the check is
        // fd^37^00^01 = 0xca^0x01 = 0xcb, giving fd370001000000000000cb, 11 bytes.
        String code = "fd37" + unit + ageGroup + "000000000000";
        int intUnit = StringUtils.hexToTen("fd") ^ StringUtils.hexToTen("37") ^ StringUtils.hexToTen(unit) ^ StringUtils.hexToTen(ageGroup);
        // Integer.toHexString adds no leading zero, so a check value below 0x10 yields a single
        // digit.
        String checkCode = Integer.toHexString(intUnit);
        String outputData = code + checkCode;
        return outputData;
    }

    /**
     * Enables notifications on fff4, waits 400 ms, writes the command to fff1, waits 500 ms and
     * writes it again; the sleeps space the requests out instead of waiting for callbacks,
     * blocking the thread that ran onServicesDiscovered for about 0.9 s.
     */
    private void sendDataToScale(String preparsedData) {
        if (!TextUtils.isEmpty(preparsedData)) {
            BluetoothGattCharacteristic characteristic =
                    getCharacteristic(getSupportedGattServices(), "fff4");
            if (characteristic != null) {
                setCharacteristicNotification(characteristic, true);
            }
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            BluetoothGattCharacteristic bluetoothGattCharacteristic =
                    getCharacteristic(getSupportedGattServices(), "fff1");
            if (bluetoothGattCharacteristic != null) {
                byte bytes[] = StringUtils.hexStringToByteArray(preparsedData);
                bluetoothGattCharacteristic.setValue(bytes);
                wirteCharacteristic(bluetoothGattCharacteristic);
                final int charaProp = bluetoothGattCharacteristic.getProperties();
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (bluetoothGattCharacteristic != null) {
                byte bytes[] = StringUtils
                        .hexStringToByteArray(preparsedData);
                bluetoothGattCharacteristic.setValue(bytes);
                wirteCharacteristic(bluetoothGattCharacteristic);
                final int charaProp = bluetoothGattCharacteristic.getProperties();
            }
        }
    }

    /**
     * Skips the write when the adapter or GATT is gone; the request's return value is discarded.
     */
    private void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Variant used on the scale path: it works on the GATT field instead of a parameter, uses the
     * literal 00002902 UUID of the standard Client Characteristic Configuration descriptor and
     * returns nothing.
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                               boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Looks only in the first service whose 16-bit id ends with fff0 and builds the full UUID on
     * the Bluetooth base, e.g. fff1 becomes 0000fff1-0000-1000-8000-00805f9b34fb; null when
     * services are null, no such service exists or it lacks the characteristic.
     */
    private BluetoothGattCharacteristic getCharacteristic(
            List<BluetoothGattService> gattServices, String characteristic) {
        if (gattServices == null)
            return null;
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String serviceUUID = gattService.getUuid().toString().substring(4, 8);
            if (serviceUUID.endsWith("fff0")) {
                mBluetoothGattCharacteristic = gattService.getCharacteristic(UUID
                        .fromString("0000" + characteristic + "-0000-1000-8000-00805f9b34fb"));
                break;
            }
        }
        return mBluetoothGattCharacteristic;
    }

    private List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        // Returns the services cached by the last discovery on the current GATT.
        return mBluetoothGatt.getServices();
    }

    /*send blue cmd*/
    public boolean sendCmd(String hex) {
        // Writes the command to the FFF2 characteristic of btService; false when the service,
        // characteristic or GATT is missing, otherwise the result of writeCharacteristic, which
        // only tells whether the request was started.
        if (btService == null) {
            Log.e(TAG, "bt service == null");
            return false;
        }
        BluetoothGattCharacteristic write20 = btService.getCharacteristic(com.solvelor.device.utils.BleUtil.Characteristic_UUID_FFF2);
        if (write20 == null) {
            Log.e(TAG, "write20 == null");
            return false;
        }
        write20.setValue(StringUtils.cmdString2Bytes(hex, true));
        if (mBluetoothGatt == null) return false;
        return mBluetoothGatt.writeCharacteristic(write20);
    }

    public void writeLlsAlertLevel(byte[] alertLevel) {
        BluetoothGattCharacteristic charateristic = null;

        if (btService == null) {
            Log.e(TAG, "link loss Alert service not found!");
            return;
        }
        // The characteristic is the write UUID for the current device type, looked up in
        // btService.
        charateristic = btService.getCharacteristic(UUID.fromString(com.solvelor.device.utils.BleUtil.getWriteUUIDByDeviceType(currDeviceType)));
        if (charateristic == null) {
            Log.e(TAG, "link loss Alert Level charateristic not found!");
            return;
        }
        Log.d(TAG, "storedLevel() - storedLevel=" + charateristic.getWriteType());
        charateristic.setValue(alertLevel);
        // The no-response write type stays set on this characteristic object for any later write
        // through it.
        charateristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (mBluetoothGatt == null) return;
        boolean status = mBluetoothGatt.writeCharacteristic(charateristic);
        Log.d(TAG, "writeLlsAlertLevel() - status=" + status);
    }

    /**
     * Bluetooth data clearing class.
     */
    public void clear() {
        // Requires startListenerMessage to have set the adapter and a GATT to exist, as both are
        // dereferenced unchecked. The GATT is disconnected and closed here.
        mBluetoothGatt.disconnect();
        mBluetoothGatt.close();
        // Afterwards sendCmd and the write helpers find no GATT; a new startListenerMessage
        // fetches the adapter again.
        mBluetoothGatt = null;
        mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter = null;
    }
}
