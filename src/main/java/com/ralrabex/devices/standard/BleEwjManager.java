/*
 * Connects one BLE thermometer registered under BleType EWJ_TT, subscribes to a notify
 * characteristic, and turns its hex frames into TwjEvent temperatures on the default EventBus. It
 * also posts connection-status events for CheckupType TWJ. connect stores the address and hands
 * mGattCallback to the shared BleManager; the callback starts service discovery once connected,
 * onServicesDiscovered switches on notifications, and onCharacteristicChanged passes each frame
 * through bytesToHexString and getResult before rounding and posting. On a disconnect the callback
 * retries the last address unless disconnect cleared it first. The gatt and its connection state
 * live in BleManager, while isNeedConnectBle, isConnectBle and targetCharacteristic are static and
 * shared by every instance.
 */
package com.ralrabex.devices.standard;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import com.ralrabex.devices.BleInterface.BleInterface;
import com.ralrabex.devices.peripheral.BleConnectStatusEvent;
import com.ralrabex.devices.peripheral.TwjEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 体温贴模块接口
 * </p>
 */
public class BleEwjManager implements BleInterface {
    /**
     * Lazily created by getInstance; the public constructor can still make separate instances,
     * which share the static fields below.
     */
    private static BleEwjManager bleEwjManager;
    private String test_low = "量测结果温度低";
    private String test_hight = "量测结果温度高";
    private String test_surroundingslow = "环境温度过低";
    private String test_surroundingshight = "环境温度过高";
    //低电压
    private String test_low_voltage = "低电压";
    //错误
    private String test_err = "出错";
    private BleManager bleManager;
    private Context context;
    private String mDeviceAddress;
    /**
     * Read by the reconnect loop on each disconnect; because it is static, setting it false stops
     * automatic reconnection for every instance.
     */
    public static boolean isNeedConnectBle = true;
    /**
     * Set true on STATE_CONNECTED and false on STATE_DISCONNECTED; disconnect() itself does not
     * change it.
     */
    public static boolean isConnectBle = false;
    /**
     * Copied from mDeviceAddress on each disconnect; an empty value skips the reconnect loop.
     */
    private String mNewDeviceAddress = "";
    /**
     * Descriptor that is looked up on the notify characteristic and written with an enable value
     * to switch notifications on at the device.
     */
    private static final String CHARACTERISTIC_UUID_RETURN = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Rebuilt by displayGattServices, with one inner list per service in the order the services
     * were given.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    private String revEnvStr = "";
    private SoundPool mSoundPool = null;
    /**
     * Reset to empty on each disconnect, and sendDateTimes is set to 0 at the same time.
     */
    private String mGetTimeStr = "";
    private int sendDateTimes = 1;
    private final int sendDateMaxTimes = 3;
    public static String envInfo = "";

    /**
     * The first call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static BleEwjManager getInstance(Context context) {
        if (bleEwjManager == null) {
            bleEwjManager = new BleEwjManager(context);
        }
        return bleEwjManager;
    }

    private static final String SERVICE_UUID = "00001910-0000-1000-8000-00805f9b34fb";
    private static final String CH_UUID_Notify = "0000fff2-0000-1000-8000-00805f9b34fb";
    /**
     * Public and non-final, and holds the same UUID as CH_UUID_Notify; displayGattServices
     * compares each characteristic's UUID string with it.
     */
    public static String HEART_RATE_MEASUREMENT = CH_UUID_Notify;
    /**
     * Static, so it holds the notify characteristic from the last discovery across instances; both
     * onServicesDiscovered and displayGattServices set it.
     */
    private static BluetoothGattCharacteristic targetCharacteristic;

    /**
     * Passed to BleManager on the first connect and on every reconnect, so one callback object
     * serves each gatt this class opens.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connection-status codes posted for TWJ: 1 when connect starts, 2 on connect, 4 on
            // disconnecting and 3 on disconnected. Service discovery is started only here, so
            // onServicesDiscovered follows a successful connect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Overwrites the STATE_CONNECTING that BleManager.connect stored for EWJ_TT.
                bleManager.setConnectionState(BleManager.BleType.EWJ_TT, BluetoothProfile.STATE_CONNECTED);
                Log.i("hf", ">> ewj连接成功");
                isConnectBle = true;
                BleConnectStatusEvent bleConnectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.TWJ, 2);
                EventBus.getDefault().post(bleConnectStatusEvent);
                try {
                    // Pauses the callback thread for 600 ms before discovery; an interrupt during
                    // the sleep jumps to the catch, so discoverServices is then not called.
                    Thread.sleep(600);
                    // discoverServices runs inside this log argument, so removing the log call
                    // would also remove service discovery.
                    Log.i("akuy", "Attempting to start service discovery:" +
                            bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).discoverServices());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                BleConnectStatusEvent bleConnectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.TWJ, 4);
                EventBus.getDefault().post(bleConnectStatusEvent);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("hf", ">> 连接失败");
                isConnectBle = false;
                bleManager.setConnectionState(BleManager.BleType.EWJ_TT, BluetoothProfile.STATE_DISCONNECTED);
                BleConnectStatusEvent bleConnectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.TWJ, 3);
                EventBus.getDefault().post(bleConnectStatusEvent);
                mGetTimeStr = "";
                sendDateTimes = 0;
                mNewDeviceAddress = mDeviceAddress;
                int i = 0;
                // Makes up to three connect calls back to back, without waiting for any callback,
                // while the static flag stays true and an address is known; i counts calls, not
                // failures. BleManager already maps an address for EWJ_TT, so each call first
                // disconnects the gatt it stored and replaces it. Only the last call's gatt stays
                // in BleManager.
                while (isNeedConnectBle && !mNewDeviceAddress.equals("") && i < 3) {
                    bleManager.connect(BleManager.BleType.EWJ_TT, mNewDeviceAddress, mGattCallback);
                    i++;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Any status other than GATT_SUCCESS leaves notifications off.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Nothing is enabled when the device lacks SERVICE_UUID or CH_UUID_Notify.
                BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_UUID));
                if (service == null) {
                    return;
                }
                targetCharacteristic = service.getCharacteristic(UUID.fromString(CH_UUID_Notify));
                if (targetCharacteristic == null) {
                    return;
                }
                int charaProp = targetCharacteristic.getProperties();
                // Without the notify property no subscription is made, so no
                // onCharacteristicChanged call and no TwjEvent follow.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    // Android needs both steps: this call lets the phone deliver notifications for
                    // the characteristic, and the descriptor write below asks the device to send
                    // them.
                    bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).setCharacteristicNotification(targetCharacteristic, true);
                    BluetoothGattDescriptor descriptor = targetCharacteristic.getDescriptor(UUID.fromString(CHARACTERISTIC_UUID_RETURN));
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).writeDescriptor(descriptor);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // bytesToHexString gives null for an empty value; getResult then returns "", which the
            // catch below drops.
            String mRaw = bytesToHexString(characteristic.getValue());
            float f = 0;
            // getResult returns "" for unknown or throttled frames, so parseFloat throws and the
            // empty catch drops them, as it drops frames too short to read. Only parsed readings
            // post a TwjEvent.
            try {
                String strResult = getResult(mRaw, gatt);
                f = Float.parseFloat(strResult);
                // Keeps one decimal. For example, 36.57 times 10 rounds to 366, and dividing by 10
                // gives 36.6.
                f = (float) (Math.round(f * 10)) / 10;
                // Posted once per accepted frame, so at most once every 3 seconds given the
                // throttle in getResult.
                TwjEvent twjEvent = new TwjEvent(f);
                EventBus.getDefault().post(twjEvent);
            } catch (Exception e) {
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            // Logs the raw descriptor bytes, decoded as text in the platform charset; a null value
            // logs nothing.
            byte[] value = descriptor.getValue();
            if (value != null) {
                Log.i("hf", "onDescriptorRead value: " + new String(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        }
    };

    /**
     * Uses the BleManager singleton, so the gatt and connection state for EWJ_TT are shared with
     * any other code using that manager.
     */
    public BleEwjManager(Context context) {
        this.context = context;
        bleManager = BleManager.getInstance(context);
    }

    /**
     * Stores the address for later reconnects and posts status 1 before connecting; the event is
     * posted even when BleManager.connect returns false, because its result is ignored.
     */
    public void connect(String address) {
        mDeviceAddress = address;
        BleConnectStatusEvent bleConnectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.TWJ, 1);
        EventBus.getDefault().post(bleConnectStatusEvent);
        bleManager.connect(BleManager.BleType.EWJ_TT, address, mGattCallback);
    }

    /**
     * Like writeCharacteristic, readRssi and getCharacteristicDescriptor, this logs and returns
     * when the adapter or the EWJ_TT gatt is missing. Otherwise it forwards to that gatt and drops
     * the gatt's boolean result.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT) == null) {
            Log.i("hf", "readCharacteristic BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).readCharacteristic(characteristic);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT) == null) {
            Log.i("hf", "writeCharacteristic BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).writeCharacteristic(characteristic);
    }

    public void readRssi() {
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT) == null) {
            Log.i("hf", "readRssi BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).readRemoteRssi();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT) == null) {
            Log.i("hf", "setCharacteristicNotification BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CHARACTERISTIC_UUID_RETURN));
        // Enabling uses the notification value when the characteristic can notify and the
        // indication value otherwise; for example, an indicate-only characteristic gets
        // ENABLE_INDICATION_VALUE.
        if (enabled) {
            descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // Written whether enabling or disabling, so the device is told either way.
        bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).writeDescriptor(descriptor);
    }

    public void getCharacteristicDescriptor(
            BluetoothGattDescriptor descriptor) {
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT) == null) {
            Log.i("hf", "getCharacteristicDescriptor BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).readDescriptor(descriptor);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null, not an empty list, when no gatt is stored for EWJ_TT.
        if (bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT) == null) return null;
        return bleManager.getBluetoothGatt(BleManager.BleType.EWJ_TT).getServices();
    }

    /**
     * Walks every service and characteristic and records the characteristics per service in
     * mGattCharacteristics. It turns on notification for the characteristic whose UUID string
     * equals HEART_RATE_MEASUREMENT and queues a read of every descriptor, whose values arrive in
     * onDescriptorRead.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData
                = new ArrayList<ArrayList<HashMap<String, String>>>();
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            gattServiceData.add(currentServiceData);
            ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                    new ArrayList<HashMap<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<BluetoothGattCharacteristic>();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<String, String>();
                // UUID.toString gives lowercase text, which matches the lowercase constant; if two
                // characteristics match, the last one is left in targetCharacteristic.
                if (gattCharacteristic.getUuid().toString().equals(HEART_RATE_MEASUREMENT)) {
                    setCharacteristicNotification(gattCharacteristic, true);
                    targetCharacteristic = gattCharacteristic;
                }
                List<BluetoothGattDescriptor> descriptors
                        = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    System.out.println("---descriptor UUID:" + descriptor.getUuid());
                    getCharacteristicDescriptor(descriptor);
                }
                gattCharacteristicGroupData.add(currentCharaData);
            }
            mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);
        }
    }

    @SuppressLint("DefaultLocale")
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Time of the last accepted frame, shared by both formats; because it starts at 0, the first
     * frame gets through.
     */
    private long time = 0;

    /**
     * Two frame formats. "0220dd08ff" carries hundredths of a degree in characters 10 to 13. "5e"
     * carries thousandths in characters 2 to 5. A null code or one of neither format gives "".
     */
    public String getResult(String code, BluetoothGatt bluetoothGatt) {
        String strResult = "";
        if (code != null && code.startsWith("0220dd08ff")) {
            long temptime = System.currentTimeMillis() - time;
            // A frame of either format that arrives within 3000 ms of the last accepted one
            // returns "", and the caller drops it.
            if (temptime > 3000) {
                // Updated before parsing, so a frame that then fails to parse still starts a new
                // 3-second window.
                time = System.currentTimeMillis();
                // two hex bytes read as one big-endian value
                int value = Integer.parseInt(code.substring(10, 12) + code.substring(12, 14),
                        16);
                // Example: "0e49" gives 3657, then 36.57 (°C, as the other thermometers post it).
                double result = (float) (value / 100.0);
                // The value went through float, so the text may carry float digits, e.g. 36.57f
                // prints as 36.56999969482422; the caller's rounding to one decimal absorbs them.
                strResult = result + "";
            }
        } else if (code != null && code.startsWith("5e")) {
            {
                // Logged for every 5e frame, including ones the throttle then drops.
                Log.e("EAR3", code);
                long temptime = System.currentTimeMillis() - time;
                if (temptime > 3000) {
                    time = System.currentTimeMillis();
                    // Example: "8eda" gives 36570, then 36.57 after dividing by 1000.
                    int value = Integer.parseInt(code.substring(2, 4) + code.substring(4, 6),
                            16);
                    double result = (float) (value / 1000.0);
                    Log.e("EAR3", result + "℃");
                    strResult = result + "";
                }
            }
            return strResult;
        }
        return strResult;
    }

    @Override
    public void connectBle(Object... paras) {
        // The address is the third argument; fewer than three arguments throw
        // ArrayIndexOutOfBoundsException, and a non-String throws ClassCastException.
        connect((String) paras[2]);
    }

    @Override
    public void disconnectBle(String address) {
        // The address argument is ignored; the EWJ_TT link is dropped whatever is passed.
        disconnect();
    }

    public void disconnect() {
        // Cleared so the disconnect asked for here is not followed by the reconnect.
        mDeviceAddress = "";
        if (bleManager != null) {
            // BleManager only disconnects and forgets the gatt; when the stack reports
            // STATE_DISCONNECTED, the callback still posts status 3 and clears isConnectBle.
            bleManager.disconnect(BleManager.BleType.EWJ_TT);
        }
    }
}
