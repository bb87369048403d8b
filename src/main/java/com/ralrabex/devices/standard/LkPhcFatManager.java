/*
 * Drives a body-fat scale over Bluetooth LE: it connects to a device address, discovers its
 * services, enables notifications on the characteristic whose UUID equals HEART_RATE_MEASUREMENT,
 * and sends text commands to that same characteristic. After the scale answers the start command,
 * the class requests a body-fat measurement built from the stored height, age and gender. Incoming
 * notification text is parsed in onCharacteristicChanged. Weight lines and accumulated $BMI lines
 * become TzcEvent posts on EventBus, and connection changes become BleConnectStatusEvent posts.
 * Failure or interruption text clears all buffers and resends the start command, so a measurement
 * restarts from scratch.
 */
package com.ralrabex.devices.standard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrabex.devices.BleInterface.BleInterface;
import com.ralrabex.devices.ble.BodyFatBoneUtil;
import com.ralrabex.devices.ble.FunctionUtil;
import com.ralrabex.devices.ble.ThreadUtil;
import com.ralrabex.devices.peripheral.BleConnectStatusEvent;
import com.ralrabex.devices.peripheral.TzcEvent;
import com.solvelor.device.data.ScaleBodyData;
import com.solvelor.device.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 脂肪秤蓝牙模块
 */
public class LkPhcFatManager implements BleInterface {
    /**
     * Start command sent to the scale; the restart paths write the same text as inline literals,
     * so changing it here alone does not change what they send.
     */
    private static final String CMD_BODY_FAT_START = "MEABMI,START\r\n";
    private static final String SPLITTER = ",";
    private static final String PERCENT_SIGN = "%";
    private static final String START_SUCCESS_BACK_CONTAIN = "START";
    private static final String RECEIVE_WEIGHT_DATA = "$weight";
    private static final String RECEIVE_BODY_FAT_DATA = "$BMI";
    private static final String END = "\r\n";
    private static final String UPDATE_RECEIVE_DATA = "com.solvelor.update.receive.data";

    /**
     * Public static, so every instance and any outside caller share these two lists; in the shown
     * code they are only cleared, together with the callback's running values, whenever a failure
     * resets the measurement.
     */
    public static ArrayList<Double> copxSource = new ArrayList<>();
    public static ArrayList<Double> copySource = new ArrayList<>();

    private static final String TAG = "LkPhcFatManager";
    public static final String ACTION_GATT_CONNECTED = "com.solvelor.eboxble.ACTION_GATT_CONNECTED";


    private BluetoothGatt mBluetoothGatt;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;


    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();

    /**
     * Lazily created single instance; see getInstance.
     */
    private static LkPhcFatManager lkPhcFatManager;
    /**
     * Static characteristic used for both notifications and command writes, set only after service
     * discovery finds the matching UUID. While it is null, sendDataToBle drops every command and
     * sendBmiStartToBle keeps polling.
     */
    private static BluetoothGattCharacteristic targetCharacteristic;
    private UUID serviceUUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID writeUUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * Compared against the lower-case string form of each discovered characteristic UUID, so it
     * must stay lower case to match.
     */
    public static String HEART_RATE_MEASUREMENT = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private String bleName, bleAddress;
    private ScaleBodyData mScaleBodyData;
    private BluetoothListener mBluetoothListener;

    private String balanceRiskBleAddress = "";
    /**
     * Defaults below are placeholders until connect overwrites them with the user's profile;
     * getBodyFatData and the v1 bone formula read them.
     */
    private boolean isStart = true, isspeak = true;
    private float mHeight = 170;
    private int mAge = 32;
    private int mGender = 1;
    private float mWeight = 75;
    /**
     * 保存各项数据
     */
    private StringBuilder mBuilder = new StringBuilder();
    /**
     * Last impedance parsed from a $BMI line; a value above 800 zeroes the body results, and the
     * v1 bone formula also reads it.
     */
    private float mImpedance = 0;

    /*********************脂肪秤测试相关所需要的参数*************************/
    private boolean isWrongData = false;
    int sizeCount = 0;
    /**
     * Collects notification chunks, which can arrive split across several callbacks, until a
     * complete line that contains $BMI and ends with \r\n has built up.
     */
    StringBuilder tempSignalInfo = new StringBuilder();

    private Context context;

    /*******************脂肪秤测试相关所需要的参数***********************/

    public LkPhcFatManager(Context context) {
        // The Bluetooth manager and adapter are looked up at construction, so connect can fail
        // early if either is missing.
        this.context = context;
        initBle();

    }

    /**
     * Only the first caller's Context is kept; later calls return the same object whatever context
     * they pass.
     */
    public static LkPhcFatManager getInstance(Context context) {
        if (lkPhcFatManager == null) {
            lkPhcFatManager = new LkPhcFatManager(context);
        }
        return lkPhcFatManager;
    }

    /**
     * Returns false if the system Bluetooth service or its adapter is unavailable. The manager is
     * fetched once and kept, while the adapter is fetched again on every call.
     */
    public boolean initBle() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.i("devOne", "initBle Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.i("devOne", "initBle Unable to initialize mBluetoothAdapter.");
            return false;
        }
        return true;
    }


    /**
     * The profile values and a fresh ScaleBodyData are stored before any check, so they are
     * replaced even when the connection attempt returns false.
     */
    public boolean connect(String name, final String address, float height, int age, int gender) {

        this.bleName = name;
        this.bleAddress = address;
        mScaleBodyData = new ScaleBodyData();
        mHeight = height;
        mAge = age;
        mGender = gender;

        if (mBluetoothAdapter == null || address == null) {
            Log.i("devOne", "connect BluetoothAdapter not initialized");
            return false;
        }
        Log.i("devOne", ">>>connect()");
        // When a GATT object already exists, it is simply reconnected and the passed address is
        // not used; a new device is only resolved after disconnect or close has nulled
        // mBluetoothGatt.
        if (address != null && mBluetoothGatt != null) {
            if (mBluetoothGatt.connect()) {
                Log.i("devOne", ">>>前面连接<<<");


                return true;
            } else {

                return false;
            }
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.i("devOne", "connect. Device not found, unable to connect.");
            return false;
        }
        // Uses autoConnect false for a direct connection; results arrive asynchronously in
        // mGattCallback, starting with onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        Log.i("devOne", "connect. try to create a new connection.");
        return true;
    }

    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i("devOne", "disconnect BluetoothAdapter not initialized");
            return;
        }
        // Re-arms the one-time failure log for the next session before the link is torn down.
        isWrongData = false;
        mBluetoothGatt.disconnect();
        this.close();
    }

    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        // Releasing and nulling the GATT object makes the next connect create a new connection
        // instead of reusing this one.
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        Log.i("devOne", "mBluetoothGatt close()");
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i("devOne", "readCharacteristic BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i("devOne", "writeCharacteristic BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public void readRssi() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i("devOne", "readRssi BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readRemoteRssi();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i("devOne", "setCharacteristicNotification BluetoothAdapter not initialized");
            return;
        }
        // Enabling locally only routes notifications to the callback; the descriptor write below
        // is what tells the device to start or stop sending them.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (enabled) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    public void getCharacteristicDescriptor(BluetoothGattDescriptor descriptor) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i("devOne", "getCharacteristicDescriptor BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readDescriptor(descriptor);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null before a connection exists, which displayGattServices treats as nothing to
        // scan.
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    // 远程gatt的回调
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Running values kept per callback object; on failure they are reset along with the static
        // copx/copy lists.
        String copxMse = "";
        double agx = 0;
        double areas = 0;
        double msexy = 0;


        // 1、连接状态改变时的回调
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery is started right after connecting, and its result arrives in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("devOne", ">> 连接成功");
                Log.i("devOne", "onConnectionStateChange Connected to GATT server");
                Log.i("devOne", "Attempting to start service discovery:" +
                        mBluetoothGatt.discoverServices());
                BleConnectStatusEvent bleConnectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.TZC, BluetoothProfile.STATE_CONNECTED);
                EventBus.getDefault().post(bleConnectStatusEvent);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("devOne", ">> 连接失败");
                // Listeners get 3 for a disconnect, while a successful connection is reported with
                // the platform STATE_CONNECTED value; other states post nothing.
                BleConnectStatusEvent bleConnectStatusEvent = new BleConnectStatusEvent(BleManager.CheckupType.TZC, 3);
                EventBus.getDefault().post(bleConnectStatusEvent);
            }
        }

        // 2、有服务被发现时的回调
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful discovery leads, through displayGattServices, to notifications
                // being enabled and the start command being sent.
                displayGattServices(getSupportedGattServices());

                Log.i("devOne", "---onServicesDiscovered called--");
            } else {
                Log.i("devOne", "onServicesDiscovered received:" + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i("devOne", "onDescriptorRead value: ");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // Each notification is decoded to text with the platform default charset. The branches
            // below are tested in order, so a chunk containing FAILED never reaches the weight or
            // accumulation paths.
            byte values[] = characteristic.getValue();
            String temp = new String(values);
            Log.e(TAG, "【temp】" + temp);
            if (temp.contains("FAILED")) {
                if (!isWrongData){
                    isWrongData = true;
                    Log.e("devTwo", "数据采集错误，请重新测试");
                }
                //清空数据
                tempSignalInfo.delete(0, tempSignalInfo.length());
                mBuilder.setLength(0);
                copxSource.clear();
                copySource.clear();
                copxMse = "";
                agx = 0;
                msexy = 0;
                areas = 0;

                if (tempSignalInfo.length() == 0) {
                    sendDataToBle("MEABMI,START\r\n");
                }
            } else if (temp.contains(START_SUCCESS_BACK_CONTAIN) && !temp.contains("COPSTART")) {
                isStart = true;
                mBuilder.setLength(0);
                getBodyFatData();
            } else if (temp.startsWith(RECEIVE_WEIGHT_DATA)) {
                // A weight line without a comma cannot be split into a value, so it is treated
                // like a failure and the measurement restarts.
                if (!temp.contains(SPLITTER) || temp.contains("FAILED")) {
                    Log.e("devTwo", "数据采集错误，请重新测试");

                    //清空数据
                    tempSignalInfo.delete(0, tempSignalInfo.length());
                    mBuilder.setLength(0);
                    copxSource.clear();
                    copySource.clear();
                    copxMse = "";
                    agx = 0;
                    msexy = 0;
                    areas = 0;

                    if (tempSignalInfo.length() == 0) {
                        sendDataToBle("MEABMI,START\r\n");
                    }
                } else {
                    // Only a weight line that arrives complete, ending in \r\n, is parsed. The
                    // event carries just the weight, with every body-composition value set to 0.0.
                    if (temp.contains(RECEIVE_WEIGHT_DATA) && temp.contains(END)) {
                        String weight = parseWeightData(temp);

                        TzcEvent tzcEvent = new TzcEvent(Float.valueOf(weight), Float.valueOf("0.0"), Float.valueOf("0.0"), Float.valueOf("0.0"), Float.valueOf("0.0"), Float.valueOf("0.0"), Float.valueOf("0.0"));
                        EventBus.getDefault().post(tzcEvent);
                    }
                }
            } else if (temp.contains("COPSTART")) {

            } else if (temp.contains("COPSTOP")) {

            } else if (!temp.startsWith("$weight") && !temp.startsWith("TESTOVER") && !temp.contains("FAILED")) {
                // Any other chunk is treated as part of a possibly split body-fat reply and
                // appended.
                tempSignalInfo.append(temp);

                // A finished line that contains $getBMI but no $BMI result is dropped, so it
                // cannot prefix the next result.
                if (tempSignalInfo.toString().contains("$getBMI") && tempSignalInfo.toString().endsWith("\r\n") && !tempSignalInfo.toString().contains("$BMI")) {
                    tempSignalInfo.delete(0, tempSignalInfo.length());
                }
                // A '#' (or TESTOVER inside the chunk) means the collection was interrupted;
                // buffers are cleared and the start command is sent again.
                if (temp.contains("#") || temp.contains("TESTOVER")) {
                    Log.e("devTwo", "数据采集中断，请重新测试");
                    //清空数据
                    tempSignalInfo.delete(0, tempSignalInfo.length());
                    mBuilder.setLength(0);
                    if (tempSignalInfo.length() == 0) {
                        sendDataToBle("MEABMI,START\r\n");
                    }
                }

                Log.i("LkPhcFatManager", "isBodyFatData1===" + tempSignalInfo.toString());
                if (tempSignalInfo.toString().contains(RECEIVE_BODY_FAT_DATA) && tempSignalInfo.toString().endsWith(END)) {
                    Log.i("LkPhcFatManager", "isBodyFatData" + tempSignalInfo.toString());
                    String tempSignalInfoStr = tempSignalInfo.toString();
                    // Text before $BMI is cut off, so parseBodyFatData's field positions are
                    // counted from the $BMI tag.
                    tempSignalInfoStr = tempSignalInfoStr.substring(tempSignalInfoStr.indexOf(RECEIVE_BODY_FAT_DATA), tempSignalInfoStr.length());
                    Log.i("LkPhcFatManager", "tempSignalInfoStr" + tempSignalInfoStr);
                    parseBodyFatData(tempSignalInfoStr);
                    try {
                        // The weight comes from the last weight line parsed earlier, so no event
                        // is posted if none has arrived yet (weight 0). Empty results are sent as
                        // 0.0 so Float.valueOf does not throw.
                        float weight = Float.valueOf(mScaleBodyData.getWeight());
                        if (weight > 0) {
                            String bmi = mScaleBodyData.getBMI(), bodyFat = mScaleBodyData.getBodyFat(), bodyWater = mScaleBodyData.getBodyWater(), muscle = mScaleBodyData.getMuscle(), bmr = mScaleBodyData.getBMR(),
                                    lggu = mScaleBodyData.getBone();
                            bmi = TextUtils.isEmpty(bmi) ? "0.0" : bmi;
                            bodyFat = TextUtils.isEmpty(bodyFat) ? "0.0" : bodyFat;
                            bodyWater = TextUtils.isEmpty(bodyWater) ? "0.0" : bodyWater;
                            muscle = TextUtils.isEmpty(muscle) ? "0.0" : muscle;
                            bmr = TextUtils.isEmpty(bmr) ? "0.0" : bmr;
                            lggu = TextUtils.isEmpty(lggu) ? "0.0" : lggu;

                            TzcEvent tzcEvent = new TzcEvent(Float.valueOf(weight), Float.valueOf(bmi), Float.valueOf(bodyFat), Float.valueOf(bodyWater), Float.valueOf(muscle), Float.valueOf(bmr), Float.valueOf(lggu));
                            EventBus.getDefault().post(tzcEvent);

                        }
                        //清空数据
                        tempSignalInfo.delete(0, tempSignalInfo.length());
                        mBuilder.setLength(0);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Runs while the $BMI line is still incomplete and only logs whether mBuilder
                    // holds a 9-field reply.
                    Log.i("LkPhcFatManager", "isBodyFatData(): " + isBodyFatData(mBuilder.toString()));
                }
            }


        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor reads are requested for every descriptor during discovery; their values
            // are only logged here.
            final byte[] data = descriptor.getValue();
            if (data != null) {
                Log.i("devOne", "onDescriptorRead value: " + new String(data));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i("devOne", "onDescriptorRead value: ");
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.i("devOne", "onDescriptorRead value: ");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

        }
    };


    /**
     * 遍历服务与特征值，找到目标特征值后开启通知并发送开始指令
     *
     * @param gattServices
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid = null;
        List<Map<String, String>> gattServiceData = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> gattCharacteristicData = new ArrayList<List<Map<String, String>>>();
        // Rebuilt on each discovery as one list of characteristics per service, in the order the
        // services are returned.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            gattServiceData.add(currentServiceData);

            List<Map<String, String>> gattCharacteristicGroupData = new ArrayList<Map<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<String, String>();

                uuid = gattCharacteristic.getUuid().toString();
                //找到目标特征值
                if (uuid.equals(HEART_RATE_MEASUREMENT)) {
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            setCharacteristicNotification(gattCharacteristic, true);
                            targetCharacteristic = gattCharacteristic;
                            sendBmiStartToBle();
                        }
                    });

                }
                List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
                // Every descriptor of every characteristic gets a read request; the values arrive
                // in onDescriptorRead.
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
     * Looks up the service by serviceUUID on the current GATT connection, so it needs
     * mBluetoothGatt to be non-null.
     */
    private BluetoothGattService getBluetoothGattService() {
        return mBluetoothGatt.getService(serviceUUID);
    }

    /**
     * 获取写特征值
     *
     * @return BluetoothGattCharacteristic
     */
    public BluetoothGattCharacteristic getWriteCharacteristic() {
        // Returns the characteristic under writeUUID in that service, switched to
        // write-without-response.
        BluetoothGattCharacteristic bluetoothGattCharacteristic = getBluetoothGattService().getCharacteristic(writeUUID);
        bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return bluetoothGattCharacteristic;
    }

    /**
     * 解决数据写入
     *
     * @param info
     */
    //数据不是20的整数倍时，先发送余数部分，再按20字节分包发送
    private void sendDataInfoToBle(String info) {

        // Splitting uses the character count, not the byte count. For a 45-character command, rem
        // is 5: the first 5 characters are written, then 45 / 20 = 2 chunks of 20 are taken from
        // the remaining 40, with 500 ms between writes. When the length is an exact multiple of
        // 20, the whole string goes in one write.
        byte data[] = info.getBytes();
        int len = info.length();
        int rem = len % 20;
        String value = "";
        if (rem != 0) {
            value = new String(info.getBytes(), 0, rem);
            System.out.println(value + "\n");
            targetCharacteristic.setValue(value);
            writeCharacteristic(targetCharacteristic);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int Remainder = len / 20;
            System.out.println("Remainder" + Remainder);
            String remainderStr = info.substring(rem, info.length());
            System.out.println("remainderStr---" + remainderStr);

            for (int i = 0; i < Remainder; i++) {
                Log.e(TAG, "----------i: " + i);
                String data1 = new String(remainderStr.getBytes(), i * 20, 20);
                targetCharacteristic.setValue(data1);
                writeCharacteristic(targetCharacteristic);
                System.out.println(data1 + "\n");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // 刚好20的倍数
            targetCharacteristic.setValue(info);
            writeCharacteristic(targetCharacteristic);

        }
    }

    /**
     * 发送开始测量指令
     */
    private void sendBmiStartToBle() {
        // Until discovery has set the target characteristic, this re-checks every 100 ms: it waits
        // on a new thread, then calls itself on the main thread.
        if (targetCharacteristic == null) {
            ThreadUtil.runOnNew(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            sendBmiStartToBle();
                        }
                    });
                }
            });
        } else {
            // Once the characteristic exists, the start command is sent after a 500 ms pause on a
            // background thread, giving the notification descriptor write time to go out first.
            ThreadUtil.runOnNew(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendDataToBle("MEABMI,START\r\n");
                }
            });
        }
    }

    /**
     * 发送数据
     *
     * @param cmd
     */
    private void sendDataToBle(String cmd) {
        // Commands are dropped silently until discovery sets the target characteristic.
        if (targetCharacteristic == null) return;
        Log.e(TAG, "send data to ble cmd: " + cmd);
        String value = "";
        byte[] bytes;
        bytes = cmd.getBytes();
        // As the loop uses them, result[0] is the number of full 20-byte packets and result[1] the
        // length of the trailing partial packet. For example, a pair of {1, 7} for a 27-byte
        // command writes bytes 0–19, then 20–26.
        int[] result = FunctionUtil.dataSeparate(bytes.length);
        int len = result[0];
        int lastLen = result[1];
        for (int i = 0; i < len; i++) {
            value = new String(bytes, i * 20, 20);
            targetCharacteristic.setValue(value);
            writeCharacteristic(targetCharacteristic);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (lastLen != 0) {
            value = new String(bytes, len * 20, lastLen);
            targetCharacteristic.setValue(value);
            writeCharacteristic(targetCharacteristic);
        }
    }

    /**
     * 获取脂肪测试数据
     */
    private void getBodyFatData() {
        // For height 170.6, age 32 and gender 1, this builds "$getBMI,170,32,0\r\n". The height is
        // truncated to an int, and the gender is inverted (0 sends 1, anything else sends 0).
        String cmd = "$getBMI" + SPLITTER + (int) mHeight + SPLITTER + mAge + SPLITTER + (mGender == 0 ? 1 : 0) + END;
        sendDataToBle(cmd);
        Log.e(TAG, cmd);
    }


    /**
     * 解析缓存的数据并发送体脂事件
     */
    private void sendData() {
        // mBuilder is checked for $BMI first, then START, then $weight, so text that holds several
        // of these tags is handled only by the first match.
        String temp = mBuilder.toString();
        if (temp.contains(RECEIVE_BODY_FAT_DATA)) {
            Log.i(TAG, "receive body fat data...");
            try {
                parseBodyFatData(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (temp.contains(START_SUCCESS_BACK_CONTAIN)) {
            Log.i(TAG, "start success...");
            getBodyFatData();
        } else if (temp.contains(RECEIVE_WEIGHT_DATA)) {
            Log.i(TAG, "receive weight data...");
            try {
                parseWeightData(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            // Posts only when a positive weight is stored. Unlike the notification path, empty
            // body values are not replaced by 0.0 here, so an empty field ends in
            // NumberFormatException and no event.
            float weight = Float.valueOf(mScaleBodyData.getWeight());
            if (weight > 0) {
                TzcEvent tzcEvent = new TzcEvent(Float.valueOf(weight), Float.valueOf(mScaleBodyData.getBMI()), Float.valueOf(mScaleBodyData.getBodyFat()), Float.valueOf(mScaleBodyData.getBodyWater()), Float.valueOf(mScaleBodyData.getMuscle()), Float.valueOf(mScaleBodyData.getBMR()), Float.valueOf(mScaleBodyData.getBone()));
                EventBus.getDefault().post(tzcEvent);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析从蓝牙中收到的数据
     *
     * @param temp
     * @return
     */
    private String parseReceiveWeight(String temp) {
        // Appends from the $weight tag to mBuilder. If no \r\n is present yet, it returns "" and
        // waits for more text. Otherwise it closes the line with \r\n, runs sendData, and returns
        // whatever followed the terminator.
        String receiveWeight = "";
        int startIndex = temp.indexOf(RECEIVE_WEIGHT_DATA);
        int endIndex = 0;
        if (temp.contains(END)) {
            endIndex = temp.indexOf(END);
        }

        // indexOf returns 0 both when \r\n is absent and when it starts the text; both cases take
        // the accumulate branch.
        if (endIndex == 0) {
            receiveWeight = "";
            mBuilder.append(temp.substring(startIndex));//累加
            Log.e(TAG, "mBuilder 1: " + mBuilder.toString());
        } else {
            mBuilder.append(temp.substring(startIndex, endIndex));
            mBuilder.append(END);
            receiveWeight = temp.substring(endIndex + 2);
            Log.e(TAG, "mBuilder 2: " + mBuilder.toString());
            sendData();
        }
        return receiveWeight;
    }

    /**
     * 判断是否是我们需要的数据
     *
     * @param data
     * @return
     */
    private boolean isBodyFatData(String data) {
        // True only when the text holds $BMI and splits into exactly 9 comma fields.
        return data.contains(RECEIVE_BODY_FAT_DATA) && data.contains(",")
                && (data.split(",").length == 9);
    }

    /**
     * 分解身材数据所有字段
     *
     * @param data
     */
    private void parseBodyFatData(String data) {


        String[] temps;
        data.replace("BMI\\,", "BMI\\:");
        // Text without commas leaves every stored body value unchanged.
        if (!data.contains(",")) return;
        temps = data.split(",");
        // With 10 fields, the first two are joined with ':' and the rest shift down one slot,
        // giving the 9-slot layout used below: 1 impedance, 2 fat, 3 bone, 4 BMI, 5 water, 6
        // muscle, 7 BMR, 8 visceral fat. Any other count than 9 or 10 yields an all-null array, so
        // the text fields become "" while BMI and BMR are stored as null.
        if (temps.length == 10) {
            String[] temps1 = new String[9];
            temps1[0] = temps[0] + ":" + temps[1];
            temps1[1] = temps[2];
            temps1[2] = temps[3];
            temps1[3] = temps[4];
            temps1[4] = temps[5];
            temps1[5] = temps[6];
            temps1[6] = temps[7];
            temps1[7] = temps[8];
            temps1[8] = temps[9];
            temps = temps1;
        } else if (temps.length != 9) {
            temps = new String[9];
        }

        String impedanceStr = temps[1];
        if (TextUtils.isEmpty(impedanceStr)) {
            impedanceStr = "";
        }
        Log.e(TAG, "impedance string: " + impedanceStr);
        if (StringUtils.isDouble(impedanceStr)) {
            mImpedance = Float.parseFloat(impedanceStr);
            Log.e(TAG, "impedance: " + mImpedance);
            // An impedance above 800 zeroes every body value and returns early; the stored weight
            // is left unchanged.
            if (mImpedance > 800) {
                mScaleBodyData.setBodyFat("0");
                mScaleBodyData.setBone("0");
                mScaleBodyData.setBMI("0");
                mScaleBodyData.setBodyWater("0");
                mScaleBodyData.setMuscle("0");
                mScaleBodyData.setBMR("0");
                mScaleBodyData.setVisceralFat("0");
                return;
            }
        }
        String bodyFatValue = temps[2];
        if (TextUtils.isEmpty(bodyFatValue)) bodyFatValue = "";
        if (bodyFatValue.contains(PERCENT_SIGN)) {
            bodyFatValue = bodyFatValue.replace(PERCENT_SIGN, "");
        }
        mScaleBodyData.setBodyFat(bodyFatValue);

        String boneValue = temps[3];
        if (TextUtils.isEmpty(boneValue)) boneValue = "";
        boneValue = boneValue.replace(PERCENT_SIGN, "");
        //有配置科研团队的骨量计算公式就使用他们的
        if (StringUtils.isDouble(boneValue)) {
            double d = Double.parseDouble(boneValue) / 100;
            d = d * Double.parseDouble(mScaleBodyData.getWeight());
            DecimalFormat df = new DecimalFormat("######0.00");
            boneValue = df.format(d);
        } else {
            boneValue = "";
        }

        // For device names containing "v1", the percentage result is replaced by BodyFatBoneUtil's
        // value, computed from height, weight, age, gender and impedance.
        if (bleName.contains("v1")) {
            boneValue = BodyFatBoneUtil.calculateBoneVersion1(String.valueOf(mHeight), mScaleBodyData.getWeight(), mAge, mGender, mImpedance);
        }
        mScaleBodyData.setBone(boneValue);
        mScaleBodyData.setBMI(temps[4]);
        String bodyWaterValue = temps[5];
        if (TextUtils.isEmpty(bodyWaterValue)) bodyWaterValue = "";
        if (bodyWaterValue.contains(PERCENT_SIGN)) {
            bodyWaterValue = bodyWaterValue.replace(PERCENT_SIGN, "");
        }
        mScaleBodyData.setBodyWater(bodyWaterValue);

        String muscleValue = temps[6];
        if (TextUtils.isEmpty(muscleValue)) muscleValue = "";
        if (muscleValue.contains(PERCENT_SIGN)) {
            muscleValue = muscleValue.replace(PERCENT_SIGN, "");
        }
        mScaleBodyData.setMuscle(muscleValue);
        mScaleBodyData.setBMR(temps[7]);

        String visceralFatValue = "";
        // Visceral fat is the last field, so it can still carry the \r\n line end, which is
        // stripped.
        if (temps.length > 8) {
            visceralFatValue = temps[8];
            if (TextUtils.isEmpty(visceralFatValue)) visceralFatValue = "";
            if (visceralFatValue.contains("\r\n")) {
                visceralFatValue = visceralFatValue.replace("\r\n", "");
            }
        }
        mScaleBodyData.setVisceralFat(visceralFatValue);
    }

    /**
     * 分解体重数据
     *
     * @param data
     * @return
     */
    private String parseWeightData(String data) {
        // Stores and returns the second comma field. For "$weight,65.3" that is "65.3"; without a
        // comma, "0.0" is returned and nothing is stored.
        String weight = "0.0";
        if (!data.contains(",")) return weight;
        String[] temps = data.split(",");
        mScaleBodyData.setWeight(temps[1]);
        return temps[1];
    }


    @Override
    public void connectBle(Object... objects) {
        // Index 0 is not read. Height must arrive boxed as a Float and age and gender as Integers,
        // or the casts throw ClassCastException.
        String bleName = (String) objects[1];
        String bleAddress = (String) objects[2];
        float userHeight = (float) objects[3];
        int userAge = (int) objects[4];
        int userGender = (int) objects[5];
        connect(bleName, bleAddress, userHeight, userAge, userGender);
    }

    @Override
    public void disconnectBle(String bleAddress) {
        // The address is ignored; this closes the single current connection.
        disconnect();
    }


}
