/*
 * Filters BLE scan results by device name for one chosen device type, connects to a picked device
 * through a peripheral object from PeripheralManager, and relays EventBus events to the caller's
 * LKBleCallBack. initBle has to run before Scan, stopScan or onDestroy, because it registers on
 * EventBus and sets mBluetoothAdapter, which those calls use. Connection status events reach
 * StateDevice, and other events posted to the default bus reach SendDataDevice. onDestroy undoes
 * the setup: it stops scanning, disconnects and unregisters.
 */
package com.ralrabex.devices;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.ralrabex.devices.BleInterface.BleInterface;
import com.ralrabex.devices.peripheral.BleConnectStatusEvent;
import com.ralrabex.devices.standard.BleManager;
import com.ralrabex.devices.standard.PeripheralManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LKBleManager {
    /**
     * Set only by Connect when the type matches a branch; disConnect uses it and does nothing
     * while it is null.
     */
    private BleInterface manager;
    protected BluetoothAdapter mBluetoothAdapter;
    private LKBleCallBack mCallback;
    private String mDeciceType;                   //当前蓝牙设备类型
    /**
     * Height, age and gender defaults are sent only by the body fat connect, so the setters below
     * take effect only if called before Connect.
     */
    private float mHeight = 170;
    private int mAge = 24;
    private int mGender = 1;
    /**
     * mDeciceType is compared with equals against these keys; a type matching none makes Connect
     * do nothing and the scan filter report no device.
     */
    public static String TEMPERATURE = "temperature";
    public static String BLOODOXYGEN = "bloodoxygen";
    public static String BODYFAT = "fatmeter";
    public static String BLOODPRESSURE = "bloodpmeter";
    public LKBleManager(String type, LKBleCallBack callback){
        this.mDeciceType = type;
        this.mCallback = callback;
    }
    public void initBle(Activity activity){
        EventBus.getDefault().register(this);// 注册EventBus
        // 初始化蓝牙适配器
        final BluetoothManager mbluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mbluetoothManager.getAdapter();

    }
    public void Scan(){
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }
    public void Connect(Context c,DeviceBean bleDevice){
        // A null device type throws here, as it does in the scan callback.
        if(mDeciceType.equals(TEMPERATURE)){
            // Only the temperature branch passes an explicit CheckupType; the other branches let
            // PeripheralManager choose by device name alone.
            manager = PeripheralManager.getBlePeripheral(c,bleDevice.getName(), BleManager.CheckupType.TWJ);
            manager.connectBle(c,bleDevice.getName(), bleDevice.getAddress());
        }
        else if(mDeciceType.equals(BLOODPRESSURE) || mDeciceType.equals(BLOODOXYGEN)){
            manager = PeripheralManager.getBlePeripheral(c,bleDevice.getName());
            manager.connectBle(c, bleDevice.getName(),  bleDevice.getAddress());
        }
        else if(mDeciceType.equals(BODYFAT)){
            manager = PeripheralManager.getBlePeripheral(c,bleDevice.getName());
            // The body fat device also gets the body profile as trailing varargs: height, age,
            // gender.
            manager.connectBle(c, bleDevice.getName(),  bleDevice.getAddress(), mHeight, mAge, mGender);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleConnectStatusEvent(BleConnectStatusEvent event) {
        event.getStatus();
        mCallback.StateDevice(this.mDeciceType,event.getStatus(),event.getMsg());
    }
    public void setmHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public void setmAge(int mAge) {
        this.mAge = mAge;
    }

    public void setmGender(int mGender) {
        this.mGender = mGender;
    }

    public void disConnect(DeviceBean bleDevice){
        // An empty address or a missing prior Connect skips the call.
        if(bleDevice!=null && !bleDevice.getAddress().equals("") && manager!=null){
            manager.disconnectBle(bleDevice.getAddress());
        }
    }
    public void stopScan(){
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }
    /**
     * Scanning stops before the disconnect, so no new scan result reaches the callback during
     * teardown; the manager leaves EventBus, so a closed screen gets no later events.
     */
    public void onDestroy(DeviceBean bleDevice){
        stopScan();
        disConnect(bleDevice);
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(Object object) {
        // A subscriber to Object also receives every BleConnectStatusEvent, which
        // onBleConnectStatusEvent already reports, so it is dropped here to avoid a second report
        // through SendDataDevice.
        if (object instanceof BleConnectStatusEvent) {
            return;
        }
        mCallback.SendDataDevice(mDeciceType,object);
    }
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,final byte[] scanRecord) {
            // The match rules below test the name, so devices with no advertised name are ignored.
            if(device!=null && device.getName()!=null) {
                Log.e("akuy_name","name="+device.getName());
                //体温
                if(mDeciceType.equals(TEMPERATURE)){
                    String name=device.getName();
                    // Substring tests make exact checks such as "FSRKB-EWQ03" redundant; the
                    // belter test ignores case, so for example "Belter_TP2" matches because its
                    // lowercase form contains both "belter" and "tp".
                    if(name.contains("FSRKB-EWQ")||name.equals("044thermometer01")||name.equals("FSRKB-EWQ03")||name.contains("e-Thermometer")||(name.toLowerCase().contains("belter")  && name.toLowerCase().contains("tp"))||(name.contains("Bluetooth BP"))){
                        if(mCallback!=null){
                            mCallback.ScanDevice(device);
                        }
                    }
                }
                //血压
                else  if(mDeciceType.equals(BLOODPRESSURE)){
                    String name=device.getName();
                    if(name.contains("Bluetooth BP")||(name.toLowerCase().contains("belter")  && name.toLowerCase().contains("bt"))) {
                        if (mCallback != null) {
                            mCallback.ScanDevice(device);
                        }
                    }
                }
                //血氧
                else  if(mDeciceType.equals(BLOODOXYGEN)){
                    String name=device.getName();
                    if(name.equals("ChoiceMMed_C208S")||name.contains("ChoiceMMed") || name.contains("C208S") || name.contains("PC-60")) {
                        if (mCallback != null) {
                            mCallback.ScanDevice(device);
                        }
                    }
                }
                //脂肪仪
                else  if(mDeciceType.equals(BODYFAT)){
                    String name=device.getName();
                    // && binds tighter than ||, so a name matches when it contains both "health"
                    // and "scale" in any case, or equals one of the two LKbalance names.
                    if(name.toLowerCase().contains("health") && name.toLowerCase().contains("scale") || name.equals("LKbalance-v1") || name.equals("LKbalance-v2")) {
                        if (mCallback != null) {
                            mCallback.ScanDevice(device);
                        }
                    }
                }
            }
        }
    };
    /**
     * Implemented by the caller: found devices arrive through ScanDevice, connection state through
     * StateDevice, and readings through SendDataDevice, with the device type as the first argument
     * of the last two.
     */
    public interface LKBleCallBack {
        public void ScanDevice(BluetoothDevice bleDevice);
        public void StateDevice(String devicename,int state,String msg);
        public void SendDataDevice(String devicename,Object data);
    }

}
