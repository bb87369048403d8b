package com.qn.device.out;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import scale.sdk.internal.ble.BleConnectionManager;
import scale.sdk.internal.ble.BleStateReceiver;
import scale.sdk.internal.ble.DiscoveryReceiver;
import scale.sdk.internal.ble.RulerEventReceiver;
import scale.sdk.internal.util.ModelConfig;
import scale.sdk.internal.util.QNLog;
import org.json.JSONObject;

/**
 * 功能：本类是主要功能方法入口，需开发者仔细查阅每一个常量以及方法说明
 */
public class QNBleApi implements QNUnit {

    private final Context context;
    private final CallbackHandler callbackHandler;

    private QNUser user;
    private QNBleDevice bleDevice;

    private QNBleDeviceDiscoveryListener discoveryListener;

    private String appId;

    static boolean sdkInitialized;
    private BleConnectionManager connectionManager;
    private ScaleEventReceiver scaleEventReceiver;
    private DiscoveryReceiver discoveryReceiver;
    private BleStateReceiver adapterStateReceiver;
    private DataEventReceiver dataReceiver;
    private RulerEventReceiver heightDataReceiver;

    /**
     * This field is static and shared by all instances. It starts as ERROR_NOT_INIT_SDK.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * Macs already registered by this instance let a repeat registration skip the network task.
     */
    private final List<String> registeredMacs = new ArrayList<>();

    /**
     * 功能：设置是否忽略广播过滤
     *
     * @param ignoreAdvertise 传给 BleUtils 的 ignoreAdvertise 开关
     */
    public void setIgnoreAdvertise(boolean ignoreAdvertise) {
        BleUtils.setIgnoreAdvertise(ignoreAdvertise);
    }

    /**
     * 功能：设置体脂测量开关
     *
     * @param isOpen              体脂测量开关
     * @param isWWFOpen          第二个体脂测量开关，仅部分秤使用
     * @param checkStatusCallback 结果回调
     */
    public void setFatMeasurementSwitch(boolean isOpen, boolean isWWFOpen, QNResultCallback checkStatusCallback) {
        CheckStatus checkStatus;
        // A user and a device must both be set. Without them nothing is sent and ERROR_DEVICE_TYPE
        // is reported.
        if(user != null && bleDevice != null) {
            boolean isSetSuccess = false;
            // The branch order matters. VA scales are checked first, then old WSP scales. New WSP
            // scales and non-pregnant scales fall through with isSetSuccess still false.
            if (bleDevice.isVaScale()) {
                isSetSuccess = ScaleVAManagerService.getInstance(context).setFatMeasurementSwitch(isOpen, isWWFOpen);
            } else if (bleDevice.isOldWspScale()) {
                isSetSuccess = ScaleWspBleService.setFatMeasurementSwitch(context, isOpen, isWWFOpen);
            } else if (!bleDevice.isNewWspScale()) {
                if (bleDevice.isNormalPregnantScale()) {
                    // This path takes only isOpen; isWWFOpen is not passed on.
                    isSetSuccess = ScaleBleService.setMeasureFatMode(context, isOpen);
                }
            }
            if (isSetSuccess) {
                checkStatus = CheckStatus.OK;
            } else {
                checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
            }
        }else {
            checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
        }
        // The callback is invoked on every path, so it must not be null.
        checkStatusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());

    }

    /**
     * 功能：读取算法模型列表信息
     * <p>返回内部型号到型号的映射，另含 update_time_stamp 项</p>
     *
     * @param statusCallback 结果回调
     * @return 模型列表，未初始化时为null
     */
    public Map<String, String> readAuthDeviceInfoList(QNResultCallback statusCallback) {
        // Before init this returns null and records the error in the shared static lastStatus. The
        // success path leaves lastStatus unchanged.
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLog.error("QNBleApi-qnsdkX-2.20.1","readAuthDeviceInfoList \u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            statusCallback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("update_time_stamp",
                String.valueOf(ModelConfig.updateTimeStamp));
        int size = ModelConfig.models.size();
        for (int i = 0; i < size; i++) {
            FileData.ModelsBean models = ModelConfig.models.get(i);
            // A repeated internal model keeps the last model listed. An internal model equal to
            // "update_time_stamp" would replace the timestamp entry.
            map.put(models.getInternalModel(), models.getModel());
        }
        CheckStatus checkStatus = CheckStatus.OK;
        statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
        return map;
    }

    /**
     * 功能：重算称的原始数据和固件阻抗值，开发者可使用此方法进行独立第三方的算法对接
     * <br/>开启了阻抗加密后，需使用此方法进行第三方独立算法重算体重和阻抗等信息
     *
     * @param user 当前测量用户
     *
     * @param res50 通过蓝牙接收到的50k原始值
     *
     * @param res500 通过蓝牙接收到的500k原始值
     *
     * @param hmacStr 通过蓝牙接收到的hmac加密验证串
     *
     */
    public QNScaleData recalculateScaleData(QNUser user,int res50, int res500, String hmacStr, QNResultCallback statusCallback) {
        // This gate only checks the resistance-encryption setting and never checks sdkInitialized.
        if (!ModelConfig.isResEncryptEnabled()) {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","\u672a\u542f\u7528\u963b\u6297\u52a0\u5bc6\u65f6\u4e0d\u80fd\u4f7f\u7528\u6b64\u65b9\u6cd5!");
            CheckStatus checkStatus = CheckStatus.SHOULD_ENABLE_RES_ENCRYPT;
            statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
            return null;
        }
        QNScaleStoreData storeData = new QNScaleStoreData();
        // A null from unpack goes to the else branch at the end and is reported as
        // INVALIDATE_HMAC.
        String jsonStr = YLPacker.unpack(hmacStr);
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getString, getDouble, getInt and get throw when the key is absent, so model_id,
                // weight, measure_time and both resistances are required. A missing key is
                // reported as INVALIDATE_HMAC.
                String modeId = jsonObject.getString("model_id");
                double weight = jsonObject.getDouble("weight");
                Object measureTimeObj = jsonObject.get("measure_time");
                int resistance50FromHmac = jsonObject.getInt("resistance_50");
                int resistance500FromHmac = jsonObject.getInt("resistance_500");
                // The remaining keys are optional. Heart rate, category and user_scale_flag
                // default to 0 and mac defaults to "".
                int heartRate = jsonObject.optInt("heart_rate");
                String mac = jsonObject.has("mac") ? jsonObject.getString("mac") : "";
                int category = jsonObject.has("category") ? jsonObject.getInt("category") : 0;
                int userScaleFlag = 0;
                if (jsonObject.has("user_scale_flag")) {
                    userScaleFlag = QNUtils.getIntMaybeBoolean(jsonObject,"user_scale_flag");
                }

                Date date;
                if (measureTimeObj instanceof String) {
                    // A text measure_time must match this pattern exactly and is read in the
                    // device's default time zone. A parse failure ends in the catch and is
                    // reported as INVALIDATE_HMAC.
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) measureTimeObj);
                } else {
                    // A numeric measure_time counts seconds since the epoch, so it is scaled to
                    // milliseconds; 1700000000 becomes 1700000000000 ms. A decimal value such as
                    // "1.7E9" fails Long.valueOf and is reported as INVALIDATE_HMAC by the catch
                    // below.
                    date = new Date(Long.valueOf(measureTimeObj.toString()) * 1000L);
                }
                // A key that is present but empty is caught only here, after the date has already
                // been parsed.
                if (TextUtils.isEmpty(modeId)) {
                    QNLog.error("QNBleApi-qnsdkX-2.20.1","\u8bbe\u5907\u578b\u53f7\u4e3a\u7a7a");
                    CheckStatus checkStatus = CheckStatus.INVALIDATE_HMAC;
                    statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                    return null;
                }

                //先校验传入的50k和500k两个阻抗值
                BleScaleData bleScaleData = new BleScaleData();
                // Both raw values are checked before decryption. A zero result for either one
                // rejects the data.
                if (bleScaleData.calcCalibrationPublicResistance(weight, res50) == 0
                        || bleScaleData.calcCalibrationPublicResistance(weight, res500) == 0) {
                    QNLog.error("QNBleApi-qnsdkX-2.20.1","\u6821\u9a8c\u5931\u8d25");
                    CheckStatus checkStatus = CheckStatus.DATA_VALIDATION_FAILED;
                    statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                    return null;
                }
                //解密出的阻抗值
                double calcWeight50 = bleScaleData.calcDecryptPublicResistance(weight, res50);
                double calcWeight500 = bleScaleData.calcDecryptPublicResistance(weight, res500);
                //与hmac中的阻抗值比对，误差超过0.5即不一致
                if (Math.abs(calcWeight50 - resistance50FromHmac) > 0.5 ||
                        Math.abs(calcWeight500 - resistance500FromHmac) > 0.5) {
                    QNLog.error("QNBleApi-qnsdkX-2.20.1","\u963b\u6297\u4e0d\u4e00\u81f4");
                    CheckStatus checkStatus = CheckStatus.DATA_VALIDATION_FAILED;
                    statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                    return null;
                }

                // The device is built from the model and mac carried in the hmac, not from the
                // connected bleDevice field.
                QNBleDevice device = new QNBleDevice().withModelAndMac(modeId, mac);

                // The user comes from the parameter and ignores the user field. The resistances
                // stored are the hmac values, not the decrypted ones.
                storeData.setUser(user);
                storeData.setWeight(weight);
                storeData.setInnerResistance50(resistance50FromHmac);
                storeData.setInnerResistance500(resistance500FromHmac);
                storeData.setHeartRate(heartRate);
                storeData.setCategory(category);
                storeData.setMeasureTime(date);
                storeData.setUserScaleFlag(userScaleFlag);
                storeData.setBleDevice(device);
                //数据校验成功，返回回去
                CheckStatus checkStatus = CheckStatus.OK;
                statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                return storeData.generateScaleData();
            } catch (Exception e) {
                e.printStackTrace();
                QNLog.error("QNBleApi-qnsdkX-2.20.1","\u89e3\u6790hmac\u51fa\u9519");
                CheckStatus checkStatus = CheckStatus.INVALIDATE_HMAC;
                statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                return null;
            }
        } else {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","hmac \u4e0d\u5408\u6cd5\uff0c\u65e0\u6cd5\u8fdb\u884c\u89e3\u6790");
            CheckStatus checkStatus = CheckStatus.INVALIDATE_HMAC;
            statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
            return null;
        }

    }


    /**
     * 功能：注册支持WiFi的双模秤
     *
     * @param device 要注册的设备
     * @param statusCallback 结果回调
     */
    public void registerWiFiBleDevice(final QNBleDevice device, QNResultCallback statusCallback) {
        // This type is tested first only so it gets its own log line. Both checks report
        // ERROR_DEVICE_TYPE.
        if (device.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            statusCallback.onResult(status.getCode(), status.getMsg());
            QNLog.error("QNBleApi-qnsdkX-2.20.1","connectDeviceSetWiFi--\u8bbe\u5907\u5f02\u5e38\uff0c\u8be5\u65b9\u6cd5\u4e0d\u652f\u6301\u7528\u6237\u7ba1\u7406\u79e4\uff1a" + status.getMsg());
            return;
        }

        if (device.getDeviceType() != 100 || !device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            statusCallback.onResult(status.getCode(), status.getMsg());
            QNLog.error("QNBleApi-qnsdkX-2.20.1","registerWiFiBleDevice--\u8bbe\u5907\u5f02\u5e38\uff0c\u975e\u53cc\u6a21\u79e4\uff1a" + status.getMsg());
            return;
        }

        // A mac already in registeredMacs reports OK at once and starts no task.
        if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
            lastStatus = CheckStatus.OK;
            statusCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        try {
            // The same registeredMacs list is handed to the task. Only exceptions raised while
            // starting the task are caught here.
            new WifiRegisterTask(this, statusCallback,registeredMacs).execute(appId, device.getMac(),
                    device.getModeId());
        } catch (Exception exception) {
            exception.printStackTrace();
            QNLog.error("QNBleApi-qnsdkX-2.20.1","registerWiFiBleDevice--\u6ce8\u518c\u8bf7\u6c42\u5f02\u5e38\uff1a" + exception);
            lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
            statusCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }

    }

    /**
     * 功能：恢复出厂设置的秤
     *
     * @param statusCallback 结果回调
     */
    public void restoreFactorySettingsCallback(QNResultCallback statusCallback){
        CheckStatus checkStatus;
        // No user or device is required here. A false result from reset is reported as
        // ERROR_DEVICE_TYPE.
        if (ScaleWspBleService.reset(context)){
            checkStatus = CheckStatus.OK;
        }else {
            checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
        }
        statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
    }

    /**
     * 功能：开启/关闭抱婴模式开关，仅VA秤支持
     *
     * @param isOpen 开关状态
     * @param statusCallback 结果回调
     *
     */
    public void setBabyCarryingModelSwitch(final boolean isOpen,QNResultCallback statusCallback) {
        CheckStatus checkStatus;
        // Only VA scales are accepted, and only while a user and a device are set.
        if(user != null && bleDevice != null && bleDevice.isVaScale()){
            boolean isSetSuccess = ScaleVAManagerService.getInstance(context).setBabyCarryingModelSwitch(isOpen);
            if (isSetSuccess) {
                checkStatus = CheckStatus.OK;
            } else {
                checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
            }
        }else {
            checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
        }
        statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
    }


    /**
     * 功能：设置蓝牙连接状态变化的监听
     *
     * @param changeListener 连接状态监听
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener changeListener) {
        // These early returns give no callback, so the listener is silently dropped when BLE is
        // unsupported, the SDK is not initialized, or the listener is null.
        if (!BleUtils.isSupportBLE(context)) {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","setBleConnectionChangeListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
            return;
        }
        if (!sdkInitialized) {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","setBleConnectionChangeListener--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            return;
        }
        if (changeListener == null) {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","setBleConnectionChangeListener--listener==null");

            return;
        }

        QNLog.info("QNBleApi-qnsdkX-2.20.1","setBleConnectionChangeListener--\u8bbe\u7f6e\u8fde\u63a5\u72b6\u6001\u76d1\u542c");
        // The listener is kept only if a connection manager exists. The current bleDevice, which
        // may be null, is pushed with it.
        if (connectionManager != null) {
            connectionManager.setConnectionChangeListener(changeListener);
            connectionManager.setBleDevice(bleDevice);
        }

    }

    /**
     * 功能：监听蓝牙扫描状态、发现器具、扫描异常的回调
     *
     * @param discoveryListener 扫描监听，为null时注销监听
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener discoveryListener) {
        // Passing null releases and unregisters the current receiver and then forgets it.
        if (discoveryListener == null) {
            if (this.discoveryReceiver != null) {
                this.discoveryReceiver.release();
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this.discoveryReceiver);
                } catch (Exception e0) {
                    e0.printStackTrace();
                }
                this.discoveryReceiver = null;
            }
            QNLog.info("QNBleApi-qnsdkX-2.20.1","setBleDeviceDiscoveryListener--\u8bbe\u7f6e\u626b\u63cf\u76d1\u542cQNBleDeviceDiscoveryListener\u4e3anull");
            return;
        }
        // The previous receiver is unregistered before a new one is registered, so repeated calls
        // do not deliver each broadcast twice.
        if (this.discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this.discoveryReceiver);
            } catch (Exception e0) {
                e0.printStackTrace();
            }
        }
        this.discoveryListener = discoveryListener;
        this.discoveryReceiver = new DiscoveryReceiver(discoveryListener,callbackHandler,context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.discoveryReceiver, intentFilter);
        QNLog.info("QNBleApi-qnsdkX-2.20.1",("setBleDeviceDiscoveryListener--\u8bbe\u7f6e\u626b\u63cf\u76d1\u542cQNBleDeviceDiscoveryListener\u6210\u529f"));
    }

    /**
     * 功能：监听蓝牙系统状态变化
     *
     * @param stateListener <p>监听类，为null时注销监听</p>
     */
    public void setBleStateListener(QNBleStateListener stateListener) {
        // These two checks run before the null check. A null listener passed in either state
        // leaves any adapter receiver registered.
        if (!BleUtils.isSupportBLE(context)) {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","setBleStateListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
            if (stateListener != null) {
                stateListener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }

        if (!BleUtils.hasBlePermission(context)) {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","setBleStateListener--\u624b\u673a\u672a\u6253\u5f00\u84dd\u7259\u6743\u9650");
            if (stateListener != null) {
                stateListener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }

        if (stateListener == null) {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","setBleStateListener--listener==null");

            if (adapterStateReceiver != null) {
                // This receiver is registered with the context, not with LocalBroadcastManager, so
                // it is unregistered the same way.
                context.unregisterReceiver(adapterStateReceiver);
                adapterStateReceiver = null;

            }
            return;
        }

        adapterStateReceiver.setListener(stateListener);
    }

    /**
     * 功能：监听器具返回的测量数据与秤事件
     *
     * @param dataListener <p>数据监听类，为null时注销监听</p>
     */
    public void setDataListener(QNScaleDataListener dataListener) {
        if (!BleUtils.isSupportBLE(context)) {
            QNLog.error("QNBleApi-qnsdkX-2.20.1","setDataListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
            return;
        }

        // Both receivers are always torn down first, so each call replaces the old pair instead of
        // stacking another one.
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
            dataReceiver = null;
        }

        if (scaleEventReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(scaleEventReceiver);
            scaleEventReceiver = null;
        }

        if (dataListener == null) {
            QNLog.info("QNBleApi-qnsdkX-2.20.1","setDataListener--listener==null");
            return;
        }

        QNLog.info("QNBleApi-qnsdkX-2.20.1","setDataListener--\u8bbe\u7f6e\u84dd\u7259\u6570\u636e\u76d1\u542c");
        // Both receivers capture bleDevice and user at the moment of this call. Set them before
        // calling this method.
        dataReceiver = new DataEventReceiver(bleDevice, user, dataListener);
        registerDataReceiver();
        QNLog.info("QNBleApi-qnsdkX-2.20.1","setDataListener--\u8bbe\u7f6e\u79e4\u4e8b\u4ef6\u76d1\u542c");
        scaleEventReceiver = new ScaleEventReceiver(bleDevice, user, dataListener);
        registerUserReceiver();
    }

    /**
     * 功能：监听尺子返回的数据
     *
     * @param listener <p>监听接口，为null时注销监听</p>
     */
    public void setBleRulerListener(QNBleRulerListener listener) {
        if (listener == null) {
            if (heightDataReceiver != null) {
                heightDataReceiver.setListener((QNBleRulerListener) null);
                heightDataReceiver.unregister(context);
                heightDataReceiver = null;
            }
        } else {
            // While a receiver already exists, a new non-null listener is ignored. Pass null first
            // to swap listeners.
            if (heightDataReceiver == null) {
                heightDataReceiver = new RulerEventReceiver();
                heightDataReceiver.setListener(listener);
                heightDataReceiver.register(context);
            }
        }
    }

    /**
     * 设置厨房秤设备配置信息
     * @param config 设备配置
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        KitchenDeviceManager.getInstance().setKitchenConfig(config);
    }
}
