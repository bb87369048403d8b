/*
 * Drives one BLE device directly over Android GATT for continuous readings. connect posts a status
 * event and opens the link through BleManager with mGattCallback. That callback tracks connection
 * state, retries after a drop, discovers the service, enables notifications on the measurement
 * characteristic and decodes each notification into an XyyEvent on the default EventBus.
 * Connection state lives in BleManager under BleType.CS_XYY, and the static flags and
 * targetCharacteristic are shared by every user of the class. The public read, write, RSSI and
 * descriptor helpers forward to that same GATT object and report results through the callback,
 * while the hex helpers at the end reshape raw bytes for logging and flag parsing.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.ralrabex.devices.BleInterface.BleInterface;
import com.ralrabex.devices.peripheral.BleConnectStatusEvent;
import com.ralrabex.devices.peripheral.XyyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BleXyyManager implements BleInterface {

    /**
     * Single shared instance handed out by getInstance.
     */
    private static BleXyyManager bleXyyManager;
    private Context context;
    private static final String SERVICE_UUID = "00001822-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_UUID = "00002a5f-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, and writing it tells
     * the device to start or stop notifying.
     */
    private static final String CHARACTERISTIC_UUID_RETURN = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Set by service discovery or displayGattServices to the measurement characteristic. Because
     * it is static, every instance sees the same value.
     */
    private static BluetoothGattCharacteristic targetCharacteristic;

    /**
     * Set true on connect and false on disconnect by the callback, and readable by other classes.
     */
    public static boolean isConnectBle = false;
    /**
     * Gates the reconnect loop after a drop; setting it false stops the retries.
     */
    public static boolean isNeedConnectBle = true;


    private BleManager bleManager;
    /**
     * Copied from mAddress when the link drops and used as the reconnect target.
     */
    private String mNewDeviceAddress = "";
    private String mAddress = "";

    /**
     * Characteristics grouped per service, rebuilt from scratch each time displayGattServices
     * runs.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
            new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

    private String mGetTimeStr = "";

    public BleXyyManager(Context context) {
        this.context = context;
        bleManager = BleManager.getInstance(context);
    }

    /**
     * Creates the shared instance on first use, keeping the first caller's context.
     */
    public static BleXyyManager getInstance(Context context) {
        if (bleXyyManager == null) {
            bleXyyManager = new BleXyyManager(context);
        }
        return bleXyyManager;
    }

    /**
     * Status 1 is posted before the connect call. The callback then posts 2 on connect, 4 on
     * disconnecting and 3 on disconnected.
     */
    public void connect(String mDeviceAddress) {
        mAddress = mDeviceAddress;
        BleConnectStatusEvent connectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.XYY, 1);
        EventBus.getDefault().post(connectStatusEvent);

        // Passing mGattCallback routes every later state change and notification for this link to
        // the callback below.
        bleManager.connect(BleManager.BleType.CS_XYY, mDeviceAddress, mGattCallback);

    }

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        String TAG = "akuy";

        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            // Only CONNECTED, DISCONNECTED and DISCONNECTING post events. CONNECTING reaches the
            // middle branch and does nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                bleManager.setConnectionState(BleManager.BleType.CS_XYY, BluetoothProfile.STATE_CONNECTED);
                isConnectBle = true;
                Log.i("akuy_csxyy", ">> xyy连接成功");

                BleConnectStatusEvent connectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.XYY, 2);
                EventBus.getDefault().post(connectStatusEvent);
                try {
                    // Blocks the callback thread for 600 ms before asking for service discovery,
                    // and the result of discoverServices is only logged.
                    Thread.sleep(600);
                    Log.i("akuy", "Attempting to start service discovery:" + bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).discoverServices());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (newState != BluetoothProfile.STATE_DISCONNECTING) {

                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i("hf", ">> 连接失败");
                    isConnectBle = false;
                    bleManager.setConnectionState(BleManager.BleType.CS_XYY, BluetoothProfile.STATE_DISCONNECTED);

                    BleConnectStatusEvent connectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.XYY, 3);
                    EventBus.getDefault().post(connectStatusEvent);
                    mGetTimeStr = "";
                    // The address is copied before retrying, so the retry uses the last address
                    // given to connect.
                    mNewDeviceAddress = mAddress;
                    // Issues up to three connect calls back to back without waiting for any
                    // result, and only while isNeedConnectBle is set and an address is known.
                    for (int i = 0; isNeedConnectBle && !mNewDeviceAddress.equals("") && i < 3; i++) {
                        //重连3次
                        bleManager.connect(BleManager.BleType.CS_XYY, mNewDeviceAddress, mGattCallback);
                    }
                }
            } else {
                // Reached for STATE_DISCONNECTING.
                BleConnectStatusEvent connectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.XYY, 4);
                EventBus.getDefault().post(connectStatusEvent);
            }
        }

        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Nothing is enabled when the device lacks the service or the characteristic.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Discovery results are read from the gatt passed in, while the later calls go
                // through BleManager's stored GATT for CS_XYY.
                BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_UUID));
                if (service == null) {
                    return;
                }
                // Kept in the static field so the other helpers and callbacks can reach it.
                targetCharacteristic = service.getCharacteristic(UUID.fromString(WRITE_UUID));
                if (targetCharacteristic == null) {
                    return;
                }
                // 启用特定特征值的通知。
                bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).setCharacteristicNotification(targetCharacteristic, true);
                BluetoothGattDescriptor descriptor =
                        targetCharacteristic.getDescriptor(UUID.fromString(CHARACTERISTIC_UUID_RETURN));
                // Without the descriptor, only the local notification flag is set and nothing is
                // written to the device.
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).writeDescriptor(descriptor);
                }
            }
        }

        // 当读取GATT特征时被调用
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] bytes = characteristic.getValue();
                String data = new String(bytes);
            }
        }

        // 当读取GATT描述符时被调用
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // getValue may be null, so it is checked before hex formatting.
            byte[] descriptorValue = descriptor.getValue();
            if (descriptorValue != null) {
                Log.e("akuy", "onDescriptorRead value: " + bytes2HexString(descriptorValue));
            }
        }

        // 当特征值有更新时被调用
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] rawValue = characteristic.getValue();

            // Each byte becomes two lowercase hex characters, so the first two characters are the
            // flags byte. An empty value makes the substring below throw.
            String result_1 = bytes2HexString(rawValue); //直接收到的
            Log.e(TAG, "连续血氧数据:" + result_1);

            //数据处理：首字节为标志位，按位逆序后逐位判断
            String pulseStatus = hexString2binaryString(result_1.substring(0, 2));
            // Reversing the eight binary digits puts bit 0 at index 0. Flags 0x1c give "00011100",
            // reversed to "00111000", so sign[2], sign[3] and sign[4] are '1'.
            StringBuilder builder = new StringBuilder(pulseStatus);
            builder = builder.reverse();
            char[] sign = builder.toString().toCharArray();

            //标志位第2、3位须同时为1
            if (sign[2] == '1' && sign[3] == '1') {
                //进行数据处理

                //判断
                if (sign[0] != '1') {
                    Log.e(TAG, "连续血氧不支持快速血氧！");
                }
                if (sign[1] != '1') {
                    Log.e(TAG, "连续血氧不支持慢速血氧");
                }
                if (sign[4] != '1') {
                    Log.e(TAG, "连续血氧不支持PI");
                }

                //数字化部分：低12位为尾数，高4位为10的指数
                int Oxysaturation = (short) (rawValue[1] & 0xff | ((byte) ((byte) (rawValue[2] << 4) >> 4) << 8));
                Oxysaturation = (int) (Oxysaturation * Math.pow(10.0, rawValue[2] >> 4));


                // Pulse rate uses the same layout in bytes 3 and 4, so the value must be at least
                // five bytes long or indexing throws.
                int Pulserate = (short) (rawValue[3] & 0xff | ((byte) ((byte) (rawValue[4] << 4) >> 4) << 8));
                Pulserate = (int) (Pulserate * Math.pow(10.0, rawValue[4] >> 4));

                Log.e(TAG, "连续血氧：" + Oxysaturation + " 脉率：" + Pulserate);

                // A zero saturation posts nothing, so a pulse rate is never sent without it.
                if (Oxysaturation != 0) {
                    XyyEvent xyyEvent = new XyyEvent(Oxysaturation, Pulserate);
                    EventBus.getDefault().post(xyyEvent);
                }
            } else {
                Log.e(TAG, "连续血氧数据不支持“测量状态”或“设备与传感器”");
                Log.e(TAG, "异常的连续血氧数据");
            }

        }

        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

        }
    };


    /**
     * 请求读取给定的 BluetoothGattCharacteristic。
     * 读取操作的结果在回调中报告。
     *
     * @param characteristic 要读取的特征值。
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // This and the helpers below only log and return when BleManager has no adapter or no GATT
        // for CS_XYY. Otherwise the result arrives later in onCharacteristicRead.
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY) == null) {
            Log.i("hf", "readCharacteristic BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).readCharacteristic(characteristic);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY) == null) {
            Log.i("hf", "writeCharacteristic BluetoothAdapter not initialized");
            return;
        }
        // The value to send must already be set on the characteristic. Completion is reported to
        // onCharacteristicWrite, which does nothing with it.
        bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).writeCharacteristic(characteristic);
    }

    /**
     * 请求远程设备的 RSSI。
     * 读取的结果将在回调中报告。
     */
    public void readRssi() {
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY) == null) {
            Log.i("hf", "readRssi BluetoothAdapter not initialized");
            return;
        }
        // The RSSI arrives in onReadRemoteRssi, which ignores it.
        bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).readRemoteRssi();
    }

    /**
     * 启用或禁用给定的特征值的通知。
     *
     * @param characteristic 要用于通知的特征值。
     * @param enabled        如果为真，则启用通知。否则禁用。
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // The characteristic must carry the configuration descriptor, or setValue throws. Enabling
        // writes the notification value here, as discovery does.
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY) == null) {
            Log.i("hf", "setCharacteristicNotification BluetoothAdapter not initialized");
            return;
        }
        bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).setCharacteristicNotification(characteristic, enabled);
        //发送开启，通知打开
        BluetoothGattDescriptor descriptor =
                characteristic.getDescriptor(UUID.fromString(CHARACTERISTIC_UUID_RETURN));
        if (enabled) {
            //监听实时数据
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            //关闭通知
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // The descriptor write is what the device acts on; the earlier call only changes the local
        // flag.
        bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).writeDescriptor(descriptor);
    }

    /**
     * 请求读取给定的描述符。
     * 读取的结果将在回调中报告。
     *
     * @param descriptor 要读取的描述符。
     */
    public void getCharacteristicDescriptor(BluetoothGattDescriptor descriptor) {
        if (bleManager.getBluetoothAdapter() == null || bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY) == null) {
            Log.i("hf", "getCharacteristicDescriptor BluetoothAdapter not initialized");
            return;
        }
        // The value comes back in onDescriptorRead, which logs it as hex.
        bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).readDescriptor(descriptor);
    }

    /**
     * 检索此设备支持的GATT服务列表。
     *
     * @return 表示此BLE设备上支持的服务的GATT服务集合；未连接时为null。
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY) == null) return null;

        return bleManager.getBluetoothGatt(BleManager.BleType.CS_XYY).getServices();
    }

    /**
     * Walks every service and characteristic, keeps the characteristics per service, enables
     * notification on the measurement characteristic and requests a read of every descriptor it
     * finds.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData
                = new ArrayList<ArrayList<HashMap<String, String>>>();
        // Replaced rather than cleared, so lists handed out earlier stay as they were.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        // 在服务器上循环可用的GATT服务。
        for (BluetoothGattService gattService : gattServices) {
            // 循环更新当前GATT服务的信息。
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            gattServiceData.add(currentServiceData);

            ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                    new ArrayList<HashMap<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

            // 循环当前GATT服务中的可用特征
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<String, String>();

                // Compares against lowercase UUID text, which matches the lowercase form
                // UUID.toString produces.
                if (gattCharacteristic.getUuid().toString().equals(WRITE_UUID)) {
                    //血氧监听
                    setCharacteristicNotification(gattCharacteristic, true);
                    targetCharacteristic = gattCharacteristic;
                }

                //----Service的字段信息----//
                List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    System.out.println("---descriptor UUID:" +
                            descriptor.getUuid());
                    getCharacteristicDescriptor(descriptor);
                }
                gattCharacteristicGroupData.add(currentCharaData);
            }
            mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);

        }
    }

    public void connectBle(Object... args) {
        // The address is the third argument; fewer than three arguments or a non-String there
        // throws.
        String mEmail = (String) args[2];
        connect(mEmail);
    }

    /**
     * The mac argument is ignored, and the single CS_XYY link is closed.
     */
    public void disconnectBle(String mac) {
        disconnect();
    }


    public void disconnect() {
        // Cleared so the disconnect asked for here is not followed by the reconnect.
        mAddress = "";
        if (bleManager != null) {
            // The resulting STATE_DISCONNECTED reaches the callback, which posts status 3 and,
            // with mAddress empty, skips the retries.
            bleManager.disconnect(BleManager.BleType.CS_XYY);
        }
    }

    //byte数组转HexString
    public String bytes2HexString(byte[] b) {
        // Masking with 0xFF turns negative bytes into 0 to 255, and single digits are padded, so
        // -1 gives "ff" and 10 gives "0a".
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toLowerCase(Locale.getDefault());
        }
        return ret;
    }

    //HexString转BinaryString
    public String hexString2binaryString(String hexString) {
        // Null or odd-length input returns null.
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "", tmp;
        for (int i = 0; i < hexString.length(); i++) {
            // Each hex digit becomes exactly four binary digits, so "1c" gives "0001" + "1100". A
            // non-hex digit makes parseInt throw.
            tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hexString
                    .substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }

    //16进制字符串按字节逆序
    public String hexStringReverse(String hexString) {
        // Reverses byte order while keeping the two characters of each byte in place, so "a1b2c3"
        // gives "c3b2a1". Odd length returns null and empty input gives an empty string.
        if (hexString.length() % 2 != 0)
            return null;

        int num = hexString.length() / 2;  //字节数
        char[] hexChar = hexString.toCharArray(); //16进制字符串对应的字符数组
        String[] hex = new String[num];

        String wholeString = ""; //拼完后的完整字符串

        for (int i = num - 1; i >= 0; i--) {
            hex[i] = "" + hexChar[2 * i] + hexChar[2 * i + 1];
            wholeString += hex[i];
        }
        return wholeString;
    }
}
