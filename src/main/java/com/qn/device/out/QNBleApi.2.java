package com.qn.device.out;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import sdk.device.core.config.ConfigManager;
import sdk.device.core.config.UnitConverter;
import sdk.device.core.util.AlgorithmMapper;
import sdk.device.core.util.FileDataParser;
import sdk.device.core.util.ModelConfig;
import sdk.device.core.util.QNLogger;
import sdk.device.core.util.ScaleScanChecker;

/**
 * Entry point for building devices, users and protocol handlers. mInitSuccess and lastStatus are
 * static, so every instance shares them and each call overwrites lastStatus with its own outcome.
 */
public class QNBleApi implements QNUnit {
    static boolean mInitSuccess;
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private final Context mContext;
    private String appId;
    private final List<String> packageNameList = new ArrayList<>();
    private DataEventReceiver mDataEventReceiver;
    private ScaleEventReceiver mScaleEventReceiver;
    private QNBleDevice bleDevice;
    private QNUser qnUser;
    
    /**
     * Success paths hand the callback to verifyPackageName and return early. The final onResult
     * runs only for a parse, appId or package-name failure.
     */
    private void loadConfig(String result, boolean isReload, QNResultCallback callback) {
        result = YLPacker.unpack(result);
        FileData fileData = FileDataParser.parse(result);
        if (fileData == null) {
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "decodeFileData--解析出来的数据异常：" + result);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
        } else {
            QNLogger.debug("QNBleApi-qnsdkX-2.20.1", "decodeFileData--fileData：" + fileData);
            // On reload, an older or foreign config file is skipped
            if (isReload && (ModelConfig.updateTimeStamp > fileData.getUpdateTimeStamp()
                    || !ModelConfig.appId.equals(fileData.getAppId()))) {
                verifyPackageName(callback);
                return;
            }
            // A file for another appId is rejected before anything is saved.
            if (!appId.equalsIgnoreCase(fileData.getAppId())) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            } else if (!TextUtils.isEmpty(fileData.getPackageNameArray())
                    && !fileData.getPackageNameArray().contains(mContext.getPackageName())) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            } else {
                // The file is saved before the list is rebuilt, so ModelConfig already holds the
                // new data when verifyPackageName runs.
                ModelConfig.saveFileData(fileData);
                // Only the first load with server type 0 goes online, so a reload never starts
                // another fetch.
                boolean needRequest = fileData.getServerType() == 0 && !isReload;
                // The list is cleared first so a reload replaces the previous entries rather than
                // appending to them.
                packageNameList.clear();
                if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
                    // The split does no trimming. For example, "a.b, c.d" yields "a.b" and " c.d".
                    packageNameList.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
                }
                if (needRequest) {
                    QNLogger.info("decodeFileData--联网检查配置文件合法性");
                    verifyPackageName(callback);
                    fetchFileData(appId);
                } else {
                    verifyPackageName(callback);
                    QNLogger.info("decodeFileData--离线检查配置文件合法性");
                }
                return;
            }
        }
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * The callback fires only on failure. A true result reports nothing, so the caller goes on
     * with its own flow.
     */
    private boolean checkBle(QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(mContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "checkBle--不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isEnable(mContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "checkBle--没有开启蓝牙");
            return false;
        }

        QNConfig config = ConfigManager.getInstance().getConfig();
        boolean skipLocationCheck = config != null && config.isNotCheckGPS();
        // Location is checked only outside Android 12 mode, and only when the config does not turn
        // the check off.
        if (!BleUtils.isRunOnAndroid12Mode(mContext)) {
            if (!skipLocationCheck) {
                if (!BleUtils.hasLocationPermission(mContext)) {
                    lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    QNLogger.error("QNBleApi-qnsdkX-2.20.1", "checkBle--没有定位权限");
                    return false;
                }
                // A disabled location service is only logged and never fails the check.
                if (!BleUtils.isLocationOpen(mContext)) {
                    QNLogger.info("QNBleApi-qnsdkX-2.20.1", "checkBle--没有开启定位功能，可能导致扫描不到设备");
                }
            }
        }
        return true;
    }

    /**
     * Every failure falls through to the single onResult at the end. Only scale types 121 and 120
     * yield a device.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(BluetoothDevice scanDevice, int rssi, byte[] scanRecord, QNResultCallback callback) {
        if (!mInitSuccess) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--还未初始化就调用了此方法");
        } else {
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            ScanResult scanResult = new ScanResult(scanDevice, record, rssi, null);
            int scaleType = ScaleBleUtils.checkScaleType(scanResult);
            if (!ScaleBleUtils.isQNScale(scanResult) || !ScaleScanChecker.isValidScan(scanResult)) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildBroadcastDevice--参数异常");
            } else {
                if (scaleType == 121 || scaleType == 120) {
                    QNBleBroadcastDevice device = new QNBleBroadcastDevice();
                    device.buildData(mContext, scanResult);
                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return device;
                }
                lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildBroadcastDevice--不是广播秤");
            }
        }
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return null;
    }

    /**
     * A null callback returns null without touching lastStatus.
     */
    public QNBleDevice buildDevice(BluetoothDevice scanDevice, int rssi, byte[] scanRecord, QNResultCallback callback) {
        if (callback == null) {
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--callback==null");
            return null;
        }
        if (!mInitSuccess) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--还未初始化就调用了此方法");
        } else if (scanDevice == null || scanRecord == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--参数为null");
        } else {
            QNBleDevice device = new QNBleDevice().initFromScan(scanDevice, rssi, scanRecord);
            if (device != null) {
                // On success, neither the callback nor lastStatus is updated, so lastStatus keeps
                // the result of an earlier call.
                return device;
            }
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--广播数据异常");
        }
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return null;
    }

    @Deprecated
    public QNBleDevice buildFlutterDevice(String scanDeviceMac, String scaleModelId) {
        return new QNBleDevice().initFlutterDevice(scanDeviceMac, scaleModelId);
    }

    public QNBleKitchenDevice buildKitchenDevice(BluetoothDevice scanDevice, int rssi, byte[] scanRecord, QNResultCallback callback) {
        if (!mInitSuccess) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(scanDevice, record, rssi, null);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (!ScaleBleUtils.isQNScale(scanResult) || !ScaleScanChecker.isValidScan(scanResult)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildKitchenDevice--参数异常");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        QNBleKitchenDevice device;
        boolean isBle51KitchenScale = false;
        // Only types 123 and 101 are accepted. 101 also sets the BLE 5.1 flag passed to buildData.
        if (scaleType == 123) {
            device = new QNBleKitchenDevice();
        } else if (scaleType == 101) {
            device = new QNBleKitchenDevice();
            isBle51KitchenScale = true;
        } else {
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildKitchenDevice--不是厨房秤");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        device.buildData(scanResult, isBle51KitchenScale);
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return device;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets lastStatus and calls
     * back. Both event receivers must be registered before this call.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, QNBleProtocolDelegate delegate, QNResultCallback callback) {
        QNLogger.info("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler---------------");
        if (!mInitSuccess) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--device==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (user == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--user==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (delegate == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--delegate==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (mDataEventReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--mDataEventReceiver==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (mScaleEventReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--mScaleEventReceiver==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // A null result is reported as a gender error.
        BleUser bleUser = user.toBleUser(user, device.isUserScale());
        if (bleUser == null) {
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // The device and user are bound to the receivers before the algorithm check. An algorithm
        // failure below still leaves them bound to this device and user.
        this.bleDevice = device;
        this.qnUser = user;
        if (this.mDataEventReceiver != null) {
            this.mDataEventReceiver.setDevice(device);
            this.mDataEventReceiver.setUser(user);
        }

        if (this.mScaleEventReceiver != null) {
            this.mScaleEventReceiver.setDevice(device);
            this.mScaleEventReceiver.setUser(user);
        }

        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        // With no config, unit 0 is converted.
        int unit = UnitConverter.toScaleUnit(qnConfig == null ? 0 : qnConfig.getUnit());
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        if (qnConfig != null) {
            // Height unit 0 maps to 1 and 1 maps to 2. Any other value leaves the shared scale
            // config's height unit as it was.
            if (qnConfig.getHeightUnit() == 0) {
                config.setHeightUnit(1);
            } else if (1 == qnConfig.getHeightUnit()) {
                config.setHeightUnit(2);
            }
        }
        // The scale config is a shared singleton, so this unit setting also applies to anything
        // else that reads it afterwards.
        ScaleConfigManager.getInstance().setScaleConfig(config);


        BleScale scale = new BleScale();
        int algorithm = AlgorithmMapper.getAlgorithm(user.getUserShape(), user.getUserGoal());
        // A shape and goal pair that maps to -1 fails here even when a valid selfhood would
        // replace the algorithm below.
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
            return null;
        }
        // 0 and 10 fall back to the device's own algorithm
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        // A valid selfhood overrides the mapped algorithm. For example, a mapped 0 becomes the
        // device default, yet is still ignored if selfhood is valid.
        scale.setAlgorithm(user.isSelfhoodValid() ? user.getSelfhood() : algorithm);
        scale.setMac(device.getMac());
        scale.setScaleCategory(device.getBleScaleCategory());
        scale.setModelId(device.getModeId());
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return new QNBleProtocolHandler(scale, bleUser, device, delegate, mContext);
    }

    public QNUser buildUser(String clientId, int height, String nickname, Date birthday, int gender, UserShape userShape, UserGoal userGoal, double selfhodd, int index, int weightUnit, QNResultCallback callback) {
        // Passes null for the extra parameter before the callback.
        return buildUser(clientId, height, nickname, birthday, gender, userShape, userGoal, selfhodd, index, weightUnit, null, callback);
    }

}
