// Stand-in for the iComon device SDK ICDeviceManager: keeps the user, the added scales and the delegate; readings reach the delegate through deliverWeight on the main thread.
package cn.icomon.icdevicemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.device.ICUserInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import cn.icomon.icdevicemanager.model.other.ICDeviceManagerConfig;

public class ICDeviceManager {
    private static final ICDeviceManager INSTANCE = new ICDeviceManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> devices = new HashSet<>();
    private final ICDeviceManagerSettingManager settingManager = new ICDeviceManagerSettingManager();
    private final ICBodyFatAlgorithmsManager algorithmsManager = new ICBodyFatAlgorithmsManager(this);
    private ICDeviceManagerDelegate delegate;
    private ICUserInfo userInfo;
    private Context context;

    private ICDeviceManager() {
    }

    public static ICDeviceManager shared() {
        return INSTANCE;
    }

    public void setDelegate(ICDeviceManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public void updateUserInfo(ICUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    ICUserInfo getUserInfo() {
        return userInfo;
    }

    /** Reports onInitFinish(true) and the Bluetooth state to the delegate. */
    public void initMgrWithConfig(ICDeviceManagerConfig config) {
        context = config.context.getApplicationContext();
        BluetoothManager bluetooth = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetooth == null ? null : bluetooth.getAdapter();
        ICConstant.ICBleState state = adapter == null ? ICConstant.ICBleState.ICBleStateUnsupported
                : adapter.isEnabled() ? ICConstant.ICBleState.ICBleStatePoweredOn : ICConstant.ICBleState.ICBleStatePoweredOff;
        post(() -> {
            if (delegate != null) {
                delegate.onInitFinish(true);
                delegate.onBleState(state);
            }
        });
    }

    /** Adds a scale by MAC address; a missing or malformed address fails with ParamError. */
    public void addDevice(ICDevice device, ICConstant.ICAddDeviceCallBack callback) {
        boolean valid = context != null && device != null && device.getMacAddr() != null && BluetoothAdapter.checkBluetoothAddress(device.getMacAddr());
        if (valid) {
            devices.add(device.getMacAddr());
        }
        post(() -> callback.onCallBack(device, valid ? ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess
                : ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError));
    }

    public void removeDevice(ICDevice device, ICConstant.ICRemoveDeviceCallBack callback) {
        boolean removed = device != null && devices.remove(device.getMacAddr());
        post(() -> callback.onCallBack(device, removed ? ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess
                : ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndDeviceParamError));
    }

    public ICBodyFatAlgorithmsManager getBodyFatAlgorithmsManager() {
        return algorithmsManager;
    }

    public ICDeviceManagerSettingManager getSettingManager() {
        return settingManager;
    }

    boolean isAdded(ICDevice device) {
        return devices.contains(device.getMacAddr());
    }

    void post(Runnable runnable) {
        main.post(runnable);
    }

    /** For a stand-in scale: reports a connection change of an added device to the delegate on the main thread. */
    void deliverConnectionState(ICDevice device, ICConstant.ICDeviceConnectState state) {
        post(() -> {
            if (delegate != null && isAdded(device)) {
                delegate.onDeviceConnectionChanged(device, state);
            }
        });
    }

    /** For a stand-in scale: delivers a reading of an added device to the delegate on the main thread; a missing BMI is worked out from the user's height. */
    void deliverWeight(ICDevice device, ICWeightData data) {
        if (data.bmi == 0 && data.weight_kg > 0) {
            data.bmi = algorithmsManager.getBMI(data.weight_kg);
        }
        post(() -> {
            if (delegate != null && isAdded(device)) {
                delegate.onReceiveWeightData(device, data);
            }
        });
    }
}
