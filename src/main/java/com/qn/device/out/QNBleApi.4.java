package com.qn.device.out;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNResultCallback;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import qnsdk.internal.core.config.QNConfigManager;
import qnsdk.internal.core.config.UnitUtils;
import qnsdk.internal.core.receiver.BleConnectionManager;
import qnsdk.internal.core.receiver.RulerEventReceiver;
import qnsdk.internal.core.util.AlgorithmMapper;
import qnsdk.internal.core.util.ModelConfig;
import qnsdk.internal.core.util.QNLogger;

/**
 * lastStatus and sdkInitialized are static, so they are shared by all instances. lastStatus holds
 * the result of the most recent check from any call.
 */
public class QNBleApi implements QNUnit {
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private final Context context;
    static boolean sdkInitialized;
    private DataEventReceiver dataEventReceiver;
    private ScaleEventReceiver scaleEventReceiver;
    private RulerEventReceiver heightDataReceiver;
    private QNBleDevice bleDevice;
    private QNBleRulerDevice rulerDevice;
    private BleConnectionManager bleConnectionManager;
    private QNUser currentUser;

    public void connectDevice(QNBleDevice device, QNUser qnUser, QNResultCallback callback) {
        // With no callback there is nowhere to report to, so it returns without touching
        // lastStatus.
        if (callback == null) {
            QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (qnUser == null) {
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--qnUser==null,构建默认user");
            // 默认用户年龄30岁
            Calendar birthday = Calendar.getInstance();
            // The default user is born exactly 30 years before the current time, for example 1
            // June 30 years back when called on 1 June.
            birthday.add(Calendar.YEAR, -30);
            qnUser = new QNUser().build("123456789", 170, "male", birthday.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, null);
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "构建用户:" + qnUser);
        }
        // The listener checks run before the Bluetooth check, so a missing listener is reported
        // even when Bluetooth is off.
        if (dataEventReceiver == null) {
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (!checkBle(callback)) return;

        // A null result is treated as a gender error, and no connection state has been stored yet
        // at this point.
        BleUser bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
        if (bleUser == null) {
            QNLogger.error("QNUser", "connectDevice--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The device and user are stored here, before the algorithm check. A later algorithm
        // failure leaves them, the receivers and the scale config updated.
        this.bleDevice = device;
        this.currentUser = qnUser;
        if (bleConnectionManager != null) {
            bleConnectionManager.setDevice(device);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(device);
            dataEventReceiver.setUser(qnUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(qnUser);
        }

        QNConfig config = QNConfigManager.getInstance().getConfig();
        // With no config, unit 0 is passed to the converter rather than skipping the unit update.
        int scaleConfig = UnitUtils.toScaleUnit(config == null ? 0 : config.getUnit());
        BleScaleConfig scaleConfig2 = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig2.setScaleUnit(scaleConfig);
        if (config != null) {
            // Height unit 0 maps to 1 and 1 maps to 2. Any other value leaves the stored height
            // unit unchanged.
            if (config.getHeightUnit() == 0) {
                scaleConfig2.setHeightUnit(1);
            } else if (1 == config.getHeightUnit()) {
                scaleConfig2.setHeightUnit(2);
            }
        }
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig2);

        int category;
        BleScale bleScale = new BleScale();
        // The algorithm is picked in four steps and later steps win. The shape and goal match
        // comes first, and -1 means no algorithm exists for that pair. Then 0 or 10 falls back to
        // the device's own type. Then a valid selfhood value replaces it. Last, a device whose
        // algorithm type is 1 always ends up with 1.
        int algorithm = AlgorithmMapper.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            //不存在的算法
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getAlgorithmType();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        if (device.getAlgorithmType() == 1) {
            algorithm = 1;
        }
        QNLogger.debug("QNBleApi-qnsdkX-2.20.1", "传入的用户信息 " + qnUser);
        QNLogger.debug("QNBleApi-qnsdkX-2.20.1", "fmf: " + ModelConfig.fmfMode);
        QNLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectDevice--使用算法:" + algorithm);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        QNLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectDevice--秤类型:" + device.getDeviceType());
        QNLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        // A type 120 device that is not one-to-one gets category 120, or 121 when it uses extended
        // broadcast. Any other one-to-one device gets 124. Otherwise a Wi-Fi device gets 130 and
        // the rest get 100. Later branches may overwrite this with the decoder type.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            category = !device.isExtendedBroadcast() ? 120 : 121;
        } else {
            category = device.getOneToOne() ? 124 : (device.isSupportWifi() ? 130 : 100);
        }
        bleScale.setScaleCategory(category);
        // Both type 120 and one-to-one devices use the broadcast service, whatever their category.
        if (device.getDeviceType() == 120 || device.getOneToOne()) {
            boolean needCheckGps = false;
            QNConfig config2 = QNConfigManager.getInstance().getConfig();
            if (config2 != null) {
                //低于安卓12的设备此配置项才有用，传true代表不能校验，false代表需要校验
                needCheckGps = config2.isNotCheckGPS();
                //判断有没有开启支持广播秤的增强模式
                if (config2.isEnhanceBleBroadcast()) startAdvertise(config2);
                //广播秤模式固定0时间不限制
                config2.setDuration(0);
            }
            // In Android 12 mode this always sets true, overriding the config value read above.
            if (BleUtils.isRunOnAndroid12Mode(context)) needCheckGps = true;
            ScaleBroadcastService.start(context, bleScale, bleUser, needCheckGps);
            QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启蓝牙广播秤连接服务");
        } else if (device.getDeviceType() == 140) {
            //wsp双模秤
            if (bleConnectionManager != null) {
                QNWiFiConfig config1 = bleConnectionManager.getWiFiConfig();
                if (config1 != null) {
                    QNUserScaleConfig qNUserScaleConfig = new QNUserScaleConfig();
                    WSPWiFIInfo wspWiFIInfo = new WSPWiFIInfo();
                    wspWiFIInfo.setWifiName(config1.getSsid());
                    wspWiFIInfo.setWifiPassword(config1.getPwd());
                    wspWiFIInfo.setServerUrl(config1.getServeUrl());
                    wspWiFIInfo.setFotaUrl(qNUserScaleConfig.getOtaUrl());
                    wspWiFIInfo.setEncryptionKey(qNUserScaleConfig.getEncryption());
                    bleScale.setWspWiFIInfo(wspWiFIInfo);
                }
            }

            // For type 140 the decoder device type replaces the category computed above.
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
            // The athlete adjustment runs first, so eight-electrode scales below still end with
            // algorithm 7 on the user.
            bleUser.setAlgorithm(AlgorithmMapper.adjustForAthlete(bleUser.getAthleteType(), algorithm));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);

            bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());
            //8电极电阻支持
            if (device.isSupportEightElectrodes()) {
                bleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }

            if (device.isVaScale()) {
                bleScale.setSupportVisitorResistanceAdjust(true);
                bleUser.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
                bleScale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
                bleScale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
                bleScale.setVaSupportBuzzer(device.isSupportBuzzer());
                ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, bleUser);
                QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启va蓝牙体脂秤连接服务");
            } else if (device.isOldWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorAdjust());
                ScaleWspBleService.start(context, bleScale, bleUser);
                QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启wsp蓝牙体脂秤连接服务");
            } else if (device.isNewWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorAdjust());
                ScaleNewWspService.start(context, bleScale, bleUser);
                QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启新版wsp蓝牙体脂秤连接服务");
            } else {
                QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--连接不支持的设备!");
                return;
            }
        } else if (device.isLefuScale()) {
            try {
                QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--乐福秤连接服务不存在");
            }
        } else if (device.getDeviceType() == 160) {
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            HeightScaleBleService.start(context, bleScale, bleUser);
            QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启身高一体机连接服务");
        } else {
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            // Decoder type 127 forces algorithm 7 on both the scale and the user, replacing the
            // value chosen above.
            if (device.getDecoderDeviceType() == 127) {
                bleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
            }
            ScaleBleService.start(context, bleScale, bleUser);
            QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启蓝牙体脂秤连接服务");
        }
        // lastStatus is set to OK in the same expression that reads its code, so the code and the
        // message come from the same status.
        callback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    public void connectDeviceSetWiFi(QNBleDevice device, QNUser qnUser, QNWiFiConfig qnwiFiConfig, QNResultCallback callback) {
        if (device.getDeviceType() == 140 && qnwiFiConfig.checkServerVail()) {
            // This method reports its errors through a local status and does not update
            // lastStatus. Only the nested connectDevice call does.
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + qnwiFiConfig.getServeUrl());
            return;
        }

        if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }
        if (qnwiFiConfig.checkPWDVail() && qnwiFiConfig.checkSSIDVail()) {
            // The Wi-Fi config must be stored before connecting, because connectDevice reads it
            // back from bleConnectionManager for type 140 scales.
            bleConnectionManager.setWiFiConfig(qnwiFiConfig);
            connectDevice(device, qnUser, callback);
        } else {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDeviceSetWiFi--参数错误：" + status.getMsg());
        }
    }

    public void connectRulerDevice(QNBleRulerDevice device, QNResultCallback callback) {
        // Only the data receiver is checked here. The SDK-initialized flag is not consulted for
        // rulers.
        RulerEventReceiver heightDataReceiver = this.heightDataReceiver;
        if (heightDataReceiver == null) {
            QNLogger.error("QNBleApi-qnsdkX-2.20.1", "connectRulerDevice--BleRulerListener==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        this.rulerDevice = device;
        heightDataReceiver.setDevice(device);
        TapeUser tapeUser = new TapeUser();
        tapeUser.setUserId("");
        tapeUser.setMac(device.getMac());
        tapeUser.setInternalModel(device.getModeId());
        tapeUser.setBluetoothName(device.getBluetoothName());
        TapeBleService.start(context, tapeUser);
        callback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        QNLogger.info("QNBleApi-qnsdkX-2.20.1", "connectRulerDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * The Context is held weakly, so a message waiting in the queue does not keep it from being
     * collected.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
        }
    }

}
