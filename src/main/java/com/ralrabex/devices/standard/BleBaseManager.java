/*
 * Drives one BLE device type through BleManager, with subclasses supplying the type, service and
 * characteristic UUIDs, checkup type and result handling. connect posts a CONNECTING event and
 * hands BleManager the single mGattCallback. On connection the callback posts SUCCESS, waits 600
 * ms and starts service discovery. onServicesDiscovered then caches the write characteristic and
 * enables notifications on the notify characteristic through its descriptor. Each notification is
 * turned into lowercase hex and passed to onResult, while sendCmd writes commands to the cached
 * write characteristic. isConnectBle and targetCharacteristic are static, so every subclass
 * instance shares them.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralrabex.devices.BleInterface.BleInterface;
import com.ralrabex.devices.peripheral.BleConnectStatusEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public abstract class BleBaseManager implements BleInterface {
    public static boolean isNeedConnectBle = true;
    /**
     * This flag is static, so a connect or disconnect callback from any device type's manager sets
     * it for all of them. It becomes true on STATE_CONNECTED and false on STATE_DISCONNECTED.
     */
    public static boolean isConnectBle = false;
    
    /**
     * Holds the address BleManager reports for this type after a disconnect, and disconnect()
     * resets it to "".
     */
    private String mNewDeviceAddress = "";
    /**
     * Rebuilt by displayGattServices with one inner list per service, in the order the services
     * were given.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
        new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

    /**
     * Compared against UUID.toString(), which yields lowercase, so this string must stay lowercase
     * to match.
     */
    public static String HEART_RATE_MEASUREMENT = "0000fff2-0000-1000-8000-00805f9b34fb";
    private String mGetTimeStr = "";
    private BluetoothGattCharacteristic writeBluetoothCharacteristic;
    private BluetoothGatt writeBluetoothGatt ;
    protected BleManager bleManager;
    private Context context;
    /**
     * Reset to 0 when the connection drops.
     */
    private int sendDateTimes = 1;
    private final int sendDateMaxTimes = 3;

    public BleBaseManager(Context mContext){
        context = mContext;
        // The manager is taken from BleManager.getInstance, and each helper below fetches this
        // type's GATT from it on every call.
        bleManager = BleManager.getInstance(context);
    }

    //连接
    public void connect(String address){
        // CONNECTING is posted before the connect request, so listeners see it before any state
        // callback from mGattCallback.
        BleConnectStatusEvent connectStatusEvent = new BleConnectStatusEvent(getCheckupType(), BleConnectStatusEvent.STATUS_CONNECTING);
        EventBus.getDefault().post(connectStatusEvent);
        // Passing mGattCallback routes this type's connection and data events back into this
        // instance.
        bleManager.connect(getBleType(),address,mGattCallback);
    }

    /**
     * Each GATT helper below returns early, with nothing, false or null, when the adapter or this
     * type's GATT is missing. Otherwise it only queues the request, and the answer arrives later
     * through mGattCallback.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bleManager.getBluetoothAdapter() == null ||
                bleManager.getBluetoothGatt(getBleType()) == null) {
            Log.i("hf", "readCharacteristic BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(getBleType()).readCharacteristic(characteristic);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bleManager.getBluetoothAdapter() == null ||
                bleManager.getBluetoothGatt(getBleType()) == null) {
            Log.i("hf", "writeCharacteristic BluetoothAdapter not initialized");
            return false;
        }
        // The result tells whether the write was started, not whether the device accepted it.
        return bleManager.getBluetoothGatt(getBleType()).writeCharacteristic(characteristic);
    }

    public void readRssi() {
        if (bleManager.getBluetoothAdapter() == null ||
                bleManager.getBluetoothGatt(getBleType()) == null) {
            Log.i("hf", "readRssi BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(getBleType()).readRemoteRssi();
    }

    // Enable or disable notifications/indications for a given characteristic
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (bleManager.getBluetoothAdapter() == null ||
                bleManager.getBluetoothGatt(getBleType()) == null) {
            Log.i("hf", "setCharacteristicNotification BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(getBleType()).setCharacteristicNotification(characteristic,
                enabled);
        // The descriptor looked up is the one at CHARACTERISTIC_UUID_RETURN, not getReturnUUID(),
        // so a subclass override of getReturnUUID has no effect here.
        BluetoothGattDescriptor mRemaper = characteristic.getDescriptor
                (UUID.fromString(CHARACTERISTIC_UUID_RETURN));
        // Enabling writes the notification value when the characteristic can notify, as
        // onServicesDiscovered does, and the indication value otherwise.
        if (enabled) {
            mRemaper.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            // Disabling writes DISABLE_NOTIFICATION_VALUE whatever the characteristic's
            // properties.
            mRemaper.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // Writing the descriptor is what tells the device, and its completion arrives in
        // onDescriptorWrite.
        bleManager.getBluetoothGatt(getBleType()).writeDescriptor(mRemaper);
    }

    public void getCharacteristicDescriptor(BluetoothGattDescriptor descriptor) {
        if (bleManager.getBluetoothAdapter() == null ||
                bleManager.getBluetoothGatt(getBleType()) == null) {
            Log.i("hf", "getCharacteristicDescriptor BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(getBleType()).readDescriptor(descriptor);
    }

    /**
     * Returns null when this type has no GATT.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (bleManager.getBluetoothGatt(getBleType()) == null) {
            return null;
        }
        return bleManager.getBluetoothGatt(getBleType()).getServices();
    }

    /**
     * Walks every service's characteristics, grouping them per service into a fresh
     * mGattCharacteristics. It subscribes to any characteristic matching HEART_RATE_MEASUREMENT
     * and requests a read of every descriptor it finds, and those reads are reported in
     * onDescriptorRead.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        String uuid = null;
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

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic :
                gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<String, String>();
                uuid = gattCharacteristic.getUuid().toString();

                if (uuid.equals(HEART_RATE_MEASUREMENT)) {
                    setCharacteristicNotification(gattCharacteristic,true);
                    // targetCharacteristic is static, so this overwrites the value set by any
                    // other instance's discovery.
                    targetCharacteristic = gattCharacteristic;
                }
                List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    System.out.println("---descriptor UUID:" + descriptor.getUuid());
                    //获取特征值的描述
                    getCharacteristicDescriptor(descriptor);
                }

                gattCharacteristicGroupData.add(currentCharaData);
            }
            mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);
        }
    }

    /**
     * will byte array convert to HexString
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not "".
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
     * The standard Client Characteristic Configuration descriptor UUID, used by
     * setCharacteristicNotification and by the default getReturnUUID.
     */
    private static final String CHARACTERISTIC_UUID_RETURN = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Returns false below API 18, or until onServicesDiscovered has found the write
     * characteristic. Otherwise it loads the bytes into that characteristic and returns whether
     * the write was started.
     */
    public boolean sendCmd(byte[] sendCmd){
        if(Build.VERSION.SDK_INT < 18){
            return false;
        }

        if(writeBluetoothCharacteristic == null){
            return false;
        }
        writeBluetoothCharacteristic.setValue(sendCmd);
        boolean writeResult = writeCharacteristic(writeBluetoothCharacteristic);
        Log.d("bleBase","发送"+writeResult+ sendCmd);
        return  writeResult;
    }

    protected abstract BleManager.BleType getBleType();

    //服务uuid
    protected abstract String getServiceUUID();

    //写uuid
    protected String getWriteUUID() { return null; }

    //返回uuid
    protected String getReturnUUID() { return CHARACTERISTIC_UUID_RETURN;}

    //通知uuid
    protected abstract String getNotifyUUID();

    //获取检测类型
    protected abstract BleManager.CheckupType getCheckupType();

    // 处理返回值
    public abstract boolean onResult(String result, BluetoothGatt gatt);

    /**
     * The one callback object handed to BleManager for this type, and the only place connection
     * state, discovered characteristics and incoming data are handled.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // BleManager records 2 for this type on connection, and the disconnected branch
                // records 0.
                bleManager.setConnectionState(getBleType(),2);
                isConnectBle = true;
                Log.i("bleBase", ">> 连接成功");
                BleConnectStatusEvent connectStatusEvent = new BleConnectStatusEvent(getCheckupType(), BleConnectStatusEvent.STATUS_SUCCESS);
                EventBus.getDefault().post(connectStatusEvent);

                try {
                    // Blocks the callback thread for 600 ms before discoverServices. If the sleep
                    // is interrupted, the log call that starts discovery is skipped, so no
                    // services are discovered on this connection.
                    Thread.sleep(600);
                    Log.i("akuy", "Attempting to start service discovery:" +
                        bleManager.getBluetoothGatt(getBleType()).discoverServices());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }



            } else if(newState == BluetoothProfile.STATE_DISCONNECTING) {
                // DISCONNECTING only posts BREAK, and leaves isConnectBle and BleManager's state
                // untouched until DISCONNECTED arrives.
                BleConnectStatusEvent connectStatusEvent = new BleConnectStatusEvent(getCheckupType(), BleConnectStatusEvent.STATUS_BREAK);
                EventBus.getDefault().post(connectStatusEvent);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //连接失败回调
                Log.i("bleBase", ">> 连接失败");
                isConnectBle = false;
                bleManager.setConnectionState(getBleType(),0);

                //发送连接失败消息
                BleConnectStatusEvent connectStatusEvent = new BleConnectStatusEvent(getCheckupType(), BleConnectStatusEvent.STATUS_FAILED);
                EventBus.getDefault().post(connectStatusEvent);

                // On disconnect the per-connection values are reset, and the address BleManager
                // holds for this type is copied into mNewDeviceAddress.
                mGetTimeStr = "";
                sendDateTimes = 0;
                mNewDeviceAddress = bleManager.getDeviceAddress(getBleType());
                Log.d("bleBase", "失败重连");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery or a missing service ends here silently, so no notifications
            // arrive and sendCmd keeps returning false.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(UUID.fromString(getServiceUUID()));
                if (service == null) {
                    return;
                }
                // The write characteristic may still be null if the service lacks that UUID.
                if (getWriteUUID() != null) {
                    writeBluetoothCharacteristic = service
                        .getCharacteristic(UUID.fromString(getWriteUUID()));
                }

                BluetoothGattCharacteristic notifyCharacteristic = service
                    .getCharacteristic(UUID.fromString(getNotifyUUID()));
                // Set before the null check, so the shared targetCharacteristic can become null.
                targetCharacteristic = notifyCharacteristic;
                if (notifyCharacteristic == null) {
                    return;
                }

                // Only characteristics with the NOTIFY bit are subscribed here, and an
                // indicate-only characteristic gets no subscription, unlike in
                // setCharacteristicNotification.
                if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    bleManager.getBluetoothGatt(getBleType()).setCharacteristicNotification(notifyCharacteristic, true);
                    BluetoothGattDescriptor mRemaper = notifyCharacteristic
                            .getDescriptor(UUID.fromString(getReturnUUID()));
                    // Without the descriptor, notifications are enabled locally but the device is
                    // never told, so no data may arrive.
                    if (mRemaper != null) {
                        mRemaper.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        bleManager.getBluetoothGatt(getBleType()).writeDescriptor(mRemaper);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic) {
            // Each notification is handed to the subclass as lowercase hex; an empty one is skipped.
            String hexNumber = bytesToHexString(characteristic.getValue());
            // A null here means the characteristic value was null or empty.
            if (hexNumber == null) {
                return;
            }
            Log.d("bleBase",hexNumber);
            onResult(hexNumber,gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                     int status) {
            // The bytes are decoded with the platform default charset, and only for logging.
            final byte[] data = descriptor.getValue();
            if (data != null) {
                Log.i("hf",
                        "onDescriptorRead value: "
                                + new String(data));
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

        }

        //监听特征/描述写成功信号
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // A write UUID that is null or "" leaves writeBluetoothGatt unset.
            String writeUUID = getWriteUUID();
            if (writeUUID != null && !writeUUID.equals("")){
                writeBluetoothGatt = gatt;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && writeBluetoothCharacteristic == null){
                }
            }
        }
    };

    @Override
    public void connectBle(Object... msg) {
        // The address must be the third argument, at index 2, and must be a String. Fewer than
        // three arguments throws ArrayIndexOutOfBoundsException, and another type throws
        // ClassCastException.
        final String address = (String) msg[2];
        connect(address);
    }

    @Override
    public void disconnectBle(final String text) {
        // The text argument is ignored.
        disconnect();
    }

    public void disconnect() {
        if (bleManager != null) {
            bleManager.disconnect(getBleType());
        }
        // Cleared even when bleManager is null.
        mNewDeviceAddress = "";
    }

    /**
     * Static and so shared by every subclass instance. It is written by both displayGattServices
     * and onServicesDiscovered, and the most recent discovery from any device type wins.
     */
    private static BluetoothGattCharacteristic targetCharacteristic;
}
