/*
 * Adapts a BluetoothListener-based device link to the BleInterface API, keeping one instance per
 * CheckupType in a static map. connectBle takes three or six positional arguments, stores the
 * scale parameters and starts the listener. The shared IMessageCallBack turns readings into
 * EventBus events: blood pressure into XyjEvent, positive body temperature into TwjEvent, and
 * string frames with either of two prefixes into a TzcEvent through parseScaleData with the stored
 * height, gender and age. Connection changes post a BleConnectStatusEvent carrying this instance's
 * type, with 2 on connect and 3 on disconnect.
 */
package com.ralrabex.devices.standard;

import android.app.Activity;
import android.util.Log;

import com.ralrabex.devices.BleInterface.BleInterface;
import com.ralrabex.devices.peripheral.BleConnectStatusEvent;
import com.ralrabex.devices.peripheral.TwjEvent;
import com.ralrabex.devices.peripheral.TzcEvent;
import com.ralrabex.devices.peripheral.XyjEvent;
import com.solvelor.device.IMessageCallBack;
import com.solvelor.device.data.BloodPressureData;
import com.solvelor.device.data.BodyTemperatureData;
import com.solvelor.device.data.ScaleBodyData;
import com.solvelor.device.utils.BluetoothLeCommunicate;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class StandardManager implements BleInterface{

    private Activity activity;
    private BluetoothListener mBluetoothListener;
    private BleManager.CheckupType checkupType;
    /**
     * Defaults for parseScaleData until the six-argument connect replaces them; new values persist
     * for later connects.
     */
    private float mHeight = 170;
    private int mAge = 20;
    private int mGender = 6001;
    /**
     * Static, so the cached instances live as long as the class and are shared by every caller
     * asking for the same type.
     */
    private static Map<BleManager.CheckupType, StandardManager> listenerMap = new HashMap<>();


    public StandardManager(BleManager.CheckupType checkupType){
        this.checkupType = checkupType;
    }
    /**
     * Returns the cached instance for the type and creates it on first request; the public
     * constructor lets callers create instances that skip the map.
     */
    public static StandardManager getInstance(BleManager.CheckupType checkupType) {
        //listenerMap中没有该类型的实例时新建
        if (listenerMap.get(checkupType) == null) {
            StandardManager standardManager = new StandardManager(checkupType);
            listenerMap.put(checkupType, standardManager);
        }
        return listenerMap.get(checkupType);
    }
    @Override
    public void connectBle(Object... vars) {
        // Expected order is activity, BLE name, MAC, then height as a Float and age and gender as
        // Integers; other counts are ignored, and a height passed as an Integer fails the float
        // cast with ClassCastException.
        if (vars.length == 3){
            connect((Activity) vars[0],(String) vars[1],(String) vars[2]);
        }
        if (vars.length == 6){
            connect((Activity) vars[0],(String) vars[1],(String) vars[2],(float) vars[3],(int) vars[4], (int) vars[5]);
        }
    }

    @Override
    public void disconnectBle(String macAddress) {
        // The MAC is ignored; whatever listener this instance holds is stopped.
        disconnect();
    }

    private IMessageCallBack mMessageCallBack = new IMessageCallBack() {
        @Override
        public void onReceiveMessage(Object obj) {
            if (obj instanceof BloodPressureData) { //血压计
                BloodPressureData bloodData = (BloodPressureData) obj;
                XyjEvent xyjEvent = new XyjEvent(bloodData.getHighPressure(),bloodData.getLowPressure(),bloodData.getBeatFrequency());
                EventBus.getDefault().post(xyjEvent);
            } else if (obj instanceof BodyTemperatureData) { //体温枪
                BodyTemperatureData temperatureData = (BodyTemperatureData) obj;
                Log.e("bt","receive data type is ear temperature. data: "+temperatureData.getBodyTemperature());
                // Readings of zero or below are logged but never posted.
                if (temperatureData.getBodyTemperature() > 0){
                    TwjEvent twjEvent = new TwjEvent(temperatureData.getBodyTemperature());
                    EventBus.getDefault().post(twjEvent);
                }
            } else if (obj instanceof String) { //体重仪
                String data = (String) obj;
                Log.e("bt", "------------------------ data. " + data);
                // Only frames starting with one of these two prefixes are parsed; any other
                // string, including one starting with 0306, posts nothing.
                if (data.startsWith("cf") || data.startsWith("ce")) {  //体重
                    Log.e("bt", "height: " + mHeight + " gender: " + mGender + " age: " + mAge);
                    ScaleBodyData scaleBodyData = BluetoothLeCommunicate.getInstance().parseScaleData(data, mHeight, mGender, mAge, 0);
                    try {
                        // Every field is parsed as a float; a weight of zero or below drops the
                        // reading, and any non-numeric field aborts the whole event.
                        float weight = Float.valueOf(scaleBodyData.getWeight());
                        if (weight > 0) {
                            TzcEvent tzcEvent = new TzcEvent(weight,
                                    Float.valueOf(scaleBodyData.getBMI()),
                                    Float.valueOf(scaleBodyData.getBodyFat()),
                                    Float.valueOf(scaleBodyData.getBodyWater()),
                                    Float.valueOf(scaleBodyData.getMuscle()),
                                    Float.valueOf(scaleBodyData.getBMR()),
                                    Float.valueOf(scaleBodyData.getBone()));
                            EventBus.getDefault().post(tzcEvent);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (data.startsWith("0306")) {
                }
            } else {
                Log.e("bt", "receive undefined type.");
            }
        }

        @Override
        public int onDisConnected() {
            Log.e("bt", "断开连接");
            return 1;
        }

        @Override
        public void onScanResult(boolean isFindDevice) {
            Log.e("bt", "onScanResult");
        }

        @Override
        public void onConnectState(boolean connected) {
            Log.e("bt","onConnectState=" + connected);
            if (connected) {
                BleConnectStatusEvent bleConnectStatusEvent = new BleConnectStatusEvent(checkupType,2);
                EventBus.getDefault().post(bleConnectStatusEvent);
            } else {
                BleConnectStatusEvent bleConnectStatusEvent = new BleConnectStatusEvent(checkupType,3);
                EventBus.getDefault().post(bleConnectStatusEvent);
            }

        }

        @Override
        public void writeData(byte[] data) {
        }
    };

    /**
     * 连接外设
     */
    public void connect(Activity activity, String bleName, String mac) {
        this.activity = activity;
        // The listener is built once from the first activity, name and MAC; later connects only
        // restart it, so a different MAC has no effect until disconnect clears it.
        if (mBluetoothListener == null) {
            mBluetoothListener = new BluetoothListener(activity, mMessageCallBack, bleName, mac);
        }
        mBluetoothListener.startListenerMessage();
    }

    /**
     * 连接外设
     */
    public void connect(Activity activity, String bleName, String mac, float height, int age, int gender) {
        // Stored before connecting, so the next weight frame is parsed with these values.
        this.mHeight = height;
        this.mAge = age;
        this.mGender = gender;
        connect(activity, bleName, mac);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Nulling the listener lets the next connect build a fresh one with new arguments.
        if (mBluetoothListener != null) {
            mBluetoothListener.stopListenerMessage();
            mBluetoothListener = null;
        }
    }

}
