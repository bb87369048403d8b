package com.qn.device.out;
import android.content.Context;
import android.text.TextUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNResultCallback;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import sdk.core.base.ble.BleConnectionManager;
import sdk.core.base.config.ConfigHolder;
import sdk.core.base.config.UnitConverter;
import sdk.core.base.util.AlgorithmMapper;
import sdk.core.base.util.CoordinateUtils;
import sdk.core.base.util.ModelConfig;
import sdk.core.base.util.SdkLogger;
import sdk.core.base.util.WeightConverter;

@SuppressWarnings("unused")
public class QNBleApi implements QNUnit {
    private static final String TAG = "QNBleApi-qnsdkX-2.20.1";
    /**
     * Static, so the init flag and last status are shared by all instances. lastStatus starts as
     * "not initialized" until something updates it.
     */
    static boolean sdkInitialized;
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private final Context context;
    /**
     * Wi-Fi信息
     */
    private WSPWiFIInfo wifiInfo;
    /**
     * sdk内部数据回传池
     */
    private DataEventReceiver dataEventReceiver;
    /**
     * sdk内部秤类数据回传池
     */
    private ScaleEventReceiver scaleEventReceiver;
    /**
     * OTA event receiver
     */
    private OtaReceiver otaEventReceiver;
    private QNUser currentUser;
    /**
     * sdk内部ble事件回传池
     */
    private BleConnectionManager bleConnectionManager;
    private QNBleDevice bleDevice;

    /**
     * 连接wsp双模秤。
     *
     * @param device      蓝牙搜索结果返回device。
     * @param config      连接参数
     * @param qnScanEvent 连接结果回调。
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback qnScanEvent) {
        // Without a callback no status can be reported, so the failure is only logged and
        // lastStatus is left unchanged.
        if (qnScanEvent == null) {
            SdkLogger.error(TAG, "connectWspDevice--callback==null");
            return;
        }
        //检查SDK初始化状态
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error(TAG, "connectWspDevice--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            return;
        }
        //参数检查
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLogger.error(TAG, "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (config == null) {
            SdkLogger.error(TAG, "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //设备类型检查
        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnScanEvent.onResult(status.getCode(), status.getMsg());
            SdkLogger.error(TAG, "connectWspDevice--\u8bbe\u5907\u5f02\u5e38\uff0c\u8be5\u65b9\u6cd5\u53ea\u652f\u6301wsp\u53cc\u6a21\u79e4\uff1a" + status.getMsg());
            return;
        }

        BleUser bleUser;
        // Visitor mode takes precedence: for a visitor, isChange and isRegist may both be true.
        // Only a non-visitor config must not set both.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            SdkLogger.error(TAG, "connectWspDevice-isChange\u5c5e\u6027\u548cisRegist\u5c5e\u6027\uff0c\u53ea\u5141\u8bb8\u5176\u4e2d\u4e00\u4e2a\u4e3atrue");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnScanEvent.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (dataEventReceiver == null) {
            SdkLogger.error(TAG, "connectWspDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            SdkLogger.error(TAG, "connectWspDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //Ota设备参数检查
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null && otaEventReceiver == null) {
            SdkLogger.error(TAG, "connectWspDevice--mQNBleOTAEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //CheckStatus状态返回
        if (!checkBle(qnScanEvent)) {
            return;
        }
        //获取User信息
        QNUser qnUser = config.getCurUser();

        // With no current user, a placeholder is built: index and key -1, no info sync, not a
        // visitor. The flags read below (isMeasureFat, isIndicateDis, shape, goal, selfhood) then
        // come from whatever applyBleUser leaves on the new QNUser.
        if (qnUser == null) {
            //未设置用户信息时直接进行配网
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            qnUser = new QNUser();
            qnUser.applyBleUser(bleUser);
            SdkLogger.info(TAG, "connectWspDevice--\u672a\u8bbe\u7f6e\u7528\u6237\u4fe1\u606f\u76f4\u63a5\u8fdb\u884c\u914d\u7f51");
        } else {
            bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
        }
        //设置测脂、指示与体重显示
        bleUser.setCloseMeasureBodyFat(!qnUser.isMeasureFat());
        bleUser.setHideIndicator(!qnUser.isIndicateDis());
        bleUser.setHideWeight(config.isHideWeight());
        //设置是否返回心率数据
        bleUser.setCloseHeartRate(config.isCloseHeartRate());
        //是否是纯蓝牙传输
        bleUser.setBleTransfer(config.isBleTransfer());
        //获取经纬度数据，并且检查经纬度的合法性。
        if (device.isBowScale()) {
            String latitude = config.getLatitude();
            String longitude = config.getLongitude();
            // Coordinates are only formatted when both are present and valid. The formatted values
            // are written back into config and later copied into the scale at the
            // setLongitude/setLatitude calls. Empty values pass through unchanged.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                SdkLogger.info(TAG, "connectWspDevice--bow\u79e4QNWspConfig\u6ca1\u6709\u540c\u65f6\u8bbe\u7f6e\u7ecf\u7eac\u5ea6");
            } else {
                if (CoordinateUtils.isValid(longitude) && CoordinateUtils.isValid(latitude)) {
                    config.setLongitude(CoordinateUtils.format(longitude));
                    config.setLatitude(CoordinateUtils.format(latitude));
                } else {
                    SdkLogger.error(TAG, "connectWspDevice--bow\u79e4QNWspConfig\u8bbe\u7f6e\u7684\u7ecf\u7eac\u5ea6\u683c\u5f0f\u4e0d\u5339\u914d");
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }
        }

        //开始连接蓝牙之前要设置的参数
        this.bleDevice = device;
        this.currentUser = qnUser;
        if (bleConnectionManager != null) {
            bleConnectionManager.setDevice(device);
        }
        //设置data分发监听
        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(device);
            dataEventReceiver.setUser(qnUser);
        }
        //设置scale分发监听
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(qnUser);
        }

        if (otaEventReceiver != null) {
            otaEventReceiver.setDevice(device);
        }
        // When no global config is held, unit 0 is used. The result is written into the shared
        // ScaleConfigManager config, so it applies beyond this connection.
        QNConfig configTempUtil = ConfigHolder.getInstance().getQNConfig();
        int unit = configTempUtil == null ? 0 : configTempUtil.getUnit();
        int scaleUnit = UnitConverter.toScaleUnit(unit);
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
        BleScale scale = new BleScale();
        //根据身材类型和目标类型获取算法值
        int algorithm = AlgorithmMapper.fromShapeAndGoal(qnUser.getUserShape(), qnUser.getUserGoal());
        // -1 is the mapper's "no match" result for this shape and goal pair. It aborts before any
        // service starts.
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error(TAG, "connectWspDevice--\u5339\u914d\u7b97\u6cd5\u5931\u8d25:" + lastStatus.getMsg());
            return;
        }
        //算法值为0或10时使用设备默认算法
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        if (device.getDefaultAlgorithm() == 1) {
            //设备默认算法为1时固定使用算法1
            algorithm = 1;
        }
        SdkLogger.debug(TAG, "selfhood:" + qnUser.getSelfhood() + " fmf: " + ModelConfig.fmf);
        scale.setAlgorithm(algorithm);

        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());
        scale.setSupportBow(device.isBowScale());
        // This is an exact, case-sensitive match on the advertised Bluetooth name.
        if ("QardioBase X".equals(device.getBluetoothName())) {
            scale.setQardioScale(true);
        }
        scale.setLongitude(config.getLongitude());
        scale.setLatitude(config.getLatitude());
        scale.setReadSN(config.isReadSN());
        scale.setDelayScreenOff(config.isDelayScreenOff());
        scale.setSupportWSPReadSN(device.isSupportReadSN());
        //wsp体脂称设置OTA升级信息。
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            scale.setWspOTAInfo(wspOTAInfo);
        }
        scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        SdkLogger.debug(TAG, "connectWspDevice--\u79e4\u7c7b\u578b:" + device.getDeviceType());
        SdkLogger.debug(TAG, "connectWspDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        scale.setScaleCategory(device.getDecoderDeviceType());
        // The chosen algorithm is converted together with the athlete type into the value the
        // scale expects.
        bleUser.setAlgorithm(AlgorithmMapper.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
        SdkLogger.debug(TAG, "connectWspDevice--\u4f7f\u7528\u7b97\u6cd5:" + algorithm + ", \u8f6c\u5316\u540e\u7684wsp\u7b97\u6cd5\uff1a" + bleUser.getAlgorithm());
        // This runs after the conversion on purpose. On eight-electrode devices it overwrites the
        // converted value with 7.
        if (device.isSupportEightElectrodes()) {
            scale.setSupportWSPEight(true);
            //使用8电极算法
            bleUser.setAlgorithm(7);
        }
        // getDeleteUsers() is dereferenced directly, so it must not return null. When the list is
        // empty, the shared delete list is not touched by this call.
        if (!config.getDeleteUsers().isEmpty()) {
            List<VisitUser> deleteUsers = new ArrayList<>();
            for (Integer i : config.getDeleteUsers()) {
                VisitUser user = new VisitUser();
                user.setUserIndex(i);
                deleteUsers.add(user);
            }
            //批量删除用户
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }
        // This reads config.getCurUser(), not qnUser. The placeholder path skips the whole block,
        // so the user keeps index -1 and no sync.
        if (config.getCurUser() != null) {
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else {
                // Registering sends index -1 regardless of the caller's index. The secret must lie
                // in 1..9999 inclusive.
                if (config.isRegist()) {
                    //注册模式
                    bleUser.setUserIndex(-1);
                    if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                        SdkLogger.error(TAG, "connectWspDevice--\u4f20\u5165\u7684\u7528\u6237secret\u9519\u8bef\uff1a" + config.getCurUser().getSecret());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                        qnScanEvent.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                } else if (!bleUser.isVisitorMode()) {
                    if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                        SdkLogger.error(TAG, "connectWspDevice--QNWspConfig\u4e2d\u4f20\u5165\u7684\u7528\u6237index\u9519\u8bef\uff1a" + config.getCurUser().getIndex());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                        qnScanEvent.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                    //修改用户信息时进行同步
                    if (config.isChange()) bleUser.setNeedSyncUserInfo(true);
                }
            }
        }
        //Wi-Fi信息设置与检查
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                SdkLogger.error(TAG, "connectWspDevice-wifi \u914d\u7f6e\u540d\u79f0\u4e3anull");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }
            // 数据url和serverurl至少需设置一个，serverurl为空时使用数据url
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(config.getDataUrl())) {
                SdkLogger.error(TAG, "connectWspDevice-dataUrl\u548cServeUrl \u5747\u4e3a\u7a7a");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(config.getDataUrl())) {
                SdkLogger.info(TAG, "connectWspDevice-\u5c06dataUrl\u8d4b\u503c\u7ed9ServeUrl");
                config.getWifiConfig().setServeUrl(config.getDataUrl());
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                SdkLogger.error(TAG, "connectWspDevice-otaUrl \u4e3a\u7a7a");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                SdkLogger.error(TAG, "connectWspDevice-encryption \u4e3a\u7a7a");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The key is checked by String length, so it must be exactly 16 chars. For example, 15
            // or 17 characters are rejected.
            if (config.getEncryption().length() != 16) {
                SdkLogger.error(TAG, "connectWspDevice-encryption\u5bc6\u94a5\u957f\u5ea6\u9519\u8bef\uff0c\u957f\u5ea6\u5e94\u8be5\u4e3a16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            SdkLogger.debug(TAG, "connectWspDevice-\u8bbe\u7f6e\u7684WiFi\u4fe1\u606f\u4e3a\uff1a" + wifiInfo);
            scale.setWspWiFIInfo(wifiInfo);
        } else {
            // The Wi-Fi info on the scale is set explicitly to null when no Wi-Fi config is given.
            // The instance field wifiInfo keeps its previous value.
            scale.setWspWiFIInfo(null);
            SdkLogger.debug(TAG, "connectWspDevice-\u914d\u7f51\u4fe1\u606f\u4e3a\u7a7a");
        }
        //开启wsp蓝牙体脂秤连接服务
        if (device.isOldWspScale()) {
            // 老版wsp秤
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleWspBleService.start(context, scale, bleUser);
            SdkLogger.info(TAG, "connectWspDevice--\u5f00\u542fwsp\u84dd\u7259\u4f53\u8102\u79e4\u8fde\u63a5\u670d\u52a1");
        } else if (device.isNewWspScale()) {
            // 新版wsp秤
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleNewWspService.start(context, scale, bleUser);
            SdkLogger.info(TAG, "connectWspDevice--\u5f00\u542f\u65b0\u7248wsp\u84dd\u7259\u4f53\u8102\u79e4\u8fde\u63a5\u670d\u52a1");
        } else {
            SdkLogger.error(TAG, "connectWspDevice--\u8fde\u63a5\u4e0d\u652f\u6301\u7684\u8bbe\u5907!");
            return;
        }
        // OK is reported only after one of the two services was started.
        lastStatus = CheckStatus.OK;
        qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
        SdkLogger.info(TAG, "connectWspDevice--\u84dd\u7259\u8fde\u63a5\u670d\u52a1\u5f00\u542f\u6210\u529f,\u5f00\u59cb\u8fde\u63a5");
    }

    /**
     * 将秤回传的体重数据转化为目标单位的体重。
     *
     * @param weight     原体重数据
     * @param targetUnit 转化的目标单位
     * @return 转化后的体重数据。
     */
    public double convertWeight(double weight, int targetUnit) {
        // targetUnit is an SDK unit value and is mapped to the scale's unit before conversion.
        return WeightConverter.convert(weight, UnitConverter.toScaleUnit(targetUnit));
    }

    /**
     * 将秤回传的体重数据转化为目标单位的体重字符串。
     *
     * @param weight     原体重数据
     * @param targetUnit 转化的目标单位
     * @return 转化后的体重数据。
     */
    @Deprecated
    public String convertWeightWithTargetUnit(double weight, int targetUnit) {
        // Same unit mapping as convertWeight, but the result is returned as a string.
        return WeightConverter.convertToString(weight, UnitConverter.toScaleUnit(targetUnit));
    }

}
