package com.qn.device.out;

import android.content.Context;
import android.text.TextUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspCustomConfig;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.model.vaconfig.Buzzer;
import com.qingniu.scale.model.vaconfig.VaScaleConfig;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBuzzerMode;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNResultCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import qnsdk.core.base.config.ConfigManager;
import qnsdk.core.base.config.UnitConverter;
import qnsdk.core.base.device.BleConnectionManager;
import qnsdk.core.base.util.AlgorithmMapper;
import qnsdk.core.base.util.ModelConfig;
import qnsdk.core.base.util.SdkLogger;

/**
 * Entry point for connecting a user-management scale. Every argument and listener is checked
 * before a VA, WSP or new-WSP connection service is started. sdkInitialized and lastStatus are
 * static, so they are shared by all instances. lastStatus holds the most recent check result
 * reported by the paths that set it.
 */
public class QNBleApi implements QNUnit {

    static boolean sdkInitialized;

    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    private final Context context;

    private QNBleDevice bleDevice;

    private OtaReceiver otaEventReceiver;
    private DataEventReceiver dataEventReceiver;
    private ScaleEventReceiver scaleEventReceiver;

    private QNUser currentUser;
    private WSPWiFIInfo wifiInfo;
    private BleConnectionManager connectionManager;

    /**
     * 用户秤连接
     *
     * @param device       传入扫描到的蓝牙device
     * @param scaleConfig  用户秤连接的配置
     * @param callback     回调返回结果
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig scaleConfig, QNResultCallback callback) {
        // With no callback there is nowhere to report, so the call is only logged and lastStatus
        // is left unchanged.
        if (callback == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectWspDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            CheckStatus checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        // A device with a null or empty MAC is rejected the same way as a null device.
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectWspDevice--device==null");
            CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (scaleConfig == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "QNWspConfig--config==null");
            CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (device.getDeviceType() != 140) {
            CheckStatus checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + checkStatus.getMsg());
            return;
        }

        // A conflicting isChange and isRegist are only rejected for non-visitors. For a visitor,
        // the visitor branch below wins and both flags are ignored.
        if (!scaleConfig.isVisitor() && scaleConfig.isChange() && scaleConfig.isRegist()) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (dataEventReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--mDataEventReceiver==null");
            CheckStatus checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (scaleEventReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--mScaleEventReceiver==null");
            CheckStatus errorMissDataListener = CheckStatus.ERROR_MISS_DATA_LISTENER;
            lastStatus = errorMissDataListener;
            callback.onResult(errorMissDataListener.getCode(), errorMissDataListener.getMsg());
            return;
        }

        QNBleOTAConfig otaConfig = scaleConfig.getOtaConfig();
        // The OTA receiver is only required when an OTA config is supplied.
        if (otaConfig != null && otaEventReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
            CheckStatus errorMissDataListener = CheckStatus.ERROR_MISS_DATA_LISTENER;
            lastStatus = errorMissDataListener;
            callback.onResult(errorMissDataListener.getCode(), errorMissDataListener.getMsg());
            return;
        }

        if (!verifyPackageName(callback)) {
            return;
        }

        QNUser qnUser = scaleConfig.getCurUser();
        BleUser bleUser;
        // With no current user, a placeholder is built so the connection can proceed without user
        // data. Its birthday is the current time, and qnUser is filled from it so receivers and
        // algorithm matching still get a non-null user.
        if (qnUser == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            qnUser = new QNUser();
            qnUser.fillFromBleUser(bleUser);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = qnUser.createBleUser(qnUser, device.isUserScale());
        }

        // Fields, receivers and the scale unit are updated here, before the algorithm, secret,
        // index and Wi-Fi checks below. A later rejection therefore returns with them already
        // pointing at this device and user. The delete list is likewise set before those checks.
        bleDevice = device;
        currentUser = qnUser;

        if (connectionManager != null) {
            connectionManager.setDevice(bleDevice);
        }

        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(bleDevice);
            dataEventReceiver.setUser(qnUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(bleDevice);
            scaleEventReceiver.setUser(qnUser);
        }
        if (otaEventReceiver != null) {
            otaEventReceiver.setDevice(bleDevice);
        }

        QNConfig config = ConfigManager.getInstance().getConfig();
        // Without a loaded config, unit code 0 is used before conversion to the scale unit.
        int tempUnit = config == null ? 0 : config.getUnit();
        int unitType = UnitConverter.toScaleUnit(tempUnit);
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unitType);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();

        // Precedence is fixed by the order of the next steps. The matched algorithm applies first.
        // A result of 0 or 10 falls back to the device's own algorithm. A valid selfhood overrides
        // both, and a device algorithm of 1 forces 1 over everything. For example, a match of 10
        // on a device with algorithm 3 and no valid selfhood gives 3, but the same user on a
        // device with algorithm 1 gives 1.
        int algorithm = AlgorithmMapper.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            CheckStatus checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--匹配算法失败:" + checkStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDeviceAlgorithm();
        }

        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }

        if (device.getDeviceAlgorithm() == 1) {
            algorithm = 1;
        }

        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "传入的用户信息 " + qnUser);
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "fmf: " + ModelConfig.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setSupportBow(device.isSupportBow());
        // This is an exact, case-sensitive name match. A null Bluetooth name simply does not
        // match.
        if (TextUtils.equals("QardioBase X", device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        bleScale.setDelayScreenOff(scaleConfig.isDelayScreenOff());
        bleScale.setReadSN(scaleConfig.isReadSN());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--秤类型:" + device.getDeviceType());
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        bleScale.setScaleCategory(device.getDecoderDeviceType());

        // The user-scale algorithm is derived from the final algorithm chosen above, so any change
        // to that precedence also changes this value.
        bleUser.setAlgorithm(AlgorithmMapper.toUserScaleAlgorithm(bleUser.getAthleteType(), algorithm));

        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());

        // An eight-electrode device replaces the converted algorithm with 7 after it has been
        // logged, so the logged value is not the one sent for these devices.
        if (device.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        if (scaleConfig.getUserlist() != null) {
            // Every slot 1..8 not held by a registered user is marked for deletion
            List<Integer> hasPerson = new ArrayList<>();
            for (QNUser user : scaleConfig.getUserlist()) {
                hasPerson.add(user.getIndex());
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "传入当前已注册用户坑位" + user.getIndex());
            }
            List<Integer> delList = new ArrayList<>();
            // Example: a userlist holding indexes 2 and 5 marks slots 1, 3, 4, 6, 7 and 8. An
            // empty but non-null userlist marks all eight. Indexes outside 1..8 and duplicates in
            // the userlist do not change the result.
            List<Integer> checkList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
            for (Integer i : checkList) {
                if (!hasPerson.contains(i)) {
                    delList.add(i);
                }
            }
            List<VisitUser> visitUserList = new ArrayList<>();
            for (Integer i : delList) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(i);
                visitUserList.add(visitUser);
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "传入当前需删除的用户坑位" + i);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }

        // This runs after the userlist step, so when both are supplied, the explicit delete
        // indexes are the last list handed to WspUserDeleteConfig.
        if (!scaleConfig.getDeleteUsers().isEmpty()) {
            List<VisitUser> visitUserList = new ArrayList<>();
            for (Integer i : scaleConfig.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(i);
                visitUserList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }


        // This tests the configured user, not qnUser. When no user was passed, the placeholder
        // from the branch above stays as built: not a visitor, no sync, index and key -1.
        if (scaleConfig.getCurUser() != null) {
            if (scaleConfig.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (scaleConfig.isRegist()) {
                bleUser.setUserIndex(-1);
                // The secret must lie in 1..9999 inclusive. Registration always sends index -1
                // regardless of the user's own index.
                if (scaleConfig.getCurUser().getSecret() < 1 || scaleConfig.getCurUser().getSecret() > 9999) {
                    SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--传入的用户secret错误：" + scaleConfig.getCurUser().getSecret());
                    CheckStatus checkStatus = CheckStatus.ERROR_USER_SECRET;
                    callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                    return;
                }
            } else {
                if (!bleUser.isVisitorMode()) {
                    // The index range 1..8 matches the eight slots used for the delete list above.
                    if (scaleConfig.getCurUser().getIndex() < 1 || scaleConfig.getCurUser().getIndex() > 8) {
                        SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + scaleConfig.getCurUser().getIndex());
                        CheckStatus checkStatus = CheckStatus.ERROR_USER_INDEX;
                        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                        return;
                    }
                    if (scaleConfig.isChange()) {
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }

        if (scaleConfig.getWifiConfig() != null) {
            if (TextUtils.isEmpty(scaleConfig.getWifiConfig().getSsid())) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }

            if (TextUtils.isEmpty(scaleConfig.getWifiConfig().getServeUrl())) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-dataUrl 为空");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }
            if (TextUtils.isEmpty(scaleConfig.getOtaUrl())) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-otaUrl 为空");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }
            if (TextUtils.isEmpty(scaleConfig.getEncryption())) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-encryption 为空");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }

            // Length is counted in Java chars, so exactly 16 characters are required.
            if (scaleConfig.getEncryption().length() != 16) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(scaleConfig.getEncryption());
            wifiInfo.setFotaUrl(scaleConfig.getOtaUrl());
            wifiInfo.setServerUrl(scaleConfig.getWifiConfig().getServeUrl());
            // Only the SSID is checked. The password may be empty or null.
            wifiInfo.setWifiPassword(scaleConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(scaleConfig.getWifiConfig().getSsid());
            SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo);
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-配网信息为空");
        }

        bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());

        if (device.isSupportBuzzer()) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-秤端支持蜂鸣器 " + scaleConfig.getBuzzerMode());
            // DEFAULT leaves the user's VaScaleConfig unset. Any mode other than CLOSE or OPEN
            // maps to NO_SET.
            if (scaleConfig.getBuzzerMode() != QNBuzzerMode.DEFAULT) {
                VaScaleConfig vaCustomConfig = new VaScaleConfig();
                Buzzer buzzer = scaleConfig.getBuzzerMode() == QNBuzzerMode.CLOSE ? Buzzer.DISABLE :
                        scaleConfig.getBuzzerMode() == QNBuzzerMode.OPEN ? Buzzer.ENABLE : Buzzer.NO_SET;
                vaCustomConfig.setBuzzerSetting(buzzer);
                bleUser.setVaScaleConfig(vaCustomConfig);
            }
        }

        if (device.isVaScale()) {
            VaCustomConfig customConfig = new VaCustomConfig();
            customConfig.setCloseMeasureFat(scaleConfig.isCloseMeasureFat());
            customConfig.setEffectDurable(scaleConfig.isLongTimeValid());
            customConfig.setBabyMeasure(scaleConfig.isBabyCarryingModel());
            bleUser.setVaCustomConfig(customConfig);
            // Every area code other than Asia, including unknown ones, gets fat grade 2.
            if (scaleConfig.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                bleUser.setFatGrade(2);
            } else {
                bleUser.setFatGrade(1);
            }
            bleUser.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
            bleScale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
            bleScale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
            bleScale.setVaSupportBuzzer(device.isSupportBuzzer());
            // On the VA path, visitor resistance adjustment is always enabled. The WSP paths below
            // take it from the device flag.
            bleScale.setSupportVisitorResistanceAdjust(true);
            ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, bleUser);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        } else {
            WspCustomConfig wspCustomConfig = new WspCustomConfig();
            wspCustomConfig.setCloseMeasureFat(scaleConfig.isCloseMeasureFat());
            wspCustomConfig.setEffectDurable(scaleConfig.isLongTimeValid());
            bleUser.setWspCustomConfig(wspCustomConfig);
            if (device.isOldWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(context, bleScale, bleUser);
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
            } else if (device.isNewWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleNewWspService.start(context, bleScale, bleUser);
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--开启新版wsp蓝牙体脂秤连接服务");
            } else {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--连接不支持的设备!");
                return;
            }
        }
        // OK means a connection service was started, not that the scale is connected. Connection
        // results arrive through the receivers.
        CheckStatus checkStatus = CheckStatus.OK;
        lastStatus = checkStatus;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
    }

}
