package com.qn.device.out;

import android.content.Context;
import android.text.TextUtils;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import sdk.internal.core.util.AsyncTaskBase;
import sdk.internal.core.util.FileDataParser;
import sdk.internal.core.util.ModelConfig;
import sdk.internal.core.util.QNLogger;
import sdk.internal.core.config.ConfigHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class QNBleApi implements QNUnit {

    static boolean sdkInitialized = false;
    /**
     * This status is shared by all instances. It holds the most recent result code reported to any
     * callback.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    private final Context context;
    private QNBleDevice bleDevice;
    private String appId;
    private QNResultCallback dataCallback;

    public void initSdk(String appId, String firstDataFile, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFile == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        BleScaleData.NOW_APP_ID = appId;

        try {
            // The callback must be stored before the task starts, because doInBackground reads it
            // from this object and skips initialization when it is null.
            this.dataCallback = dataCallback;
            new ResultTask(this).execute(firstDataFile);
        }catch (Exception e){
            e.printStackTrace();
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "读取文件数据异常：" + e);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // This runs even when starting the task threw and the error was already reported.
        registerDeviceReceivers();
    }

    public void initSdk(String appId, String qnAuthFileContent, boolean uploadConfig, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (TextUtils.isEmpty(qnAuthFileContent)) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        this.dataCallback = dataCallback;

        //解码文件数据
        String decodeString = YLPacker.unpack(qnAuthFileContent.replaceAll("\\n", "").trim());
        QNLogger.log("QNBleApi-qnsdkX-2.20.1", "decodeFileData：" + decodeString);
        FileData fileData = FileDataParser.parse(decodeString);
        if (fileData == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "decodeFileData--解析出来的数据异常：" + decodeString);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The app id must match the one in the decoded file, ignoring case.
        if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "decodeFileData--APPID异常：" + fileData.getAppId());
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // An empty package list skips this check. Otherwise the package name only has to occur
        // somewhere in the string, since this is a substring test.
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(context.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "decodeFileData--包名异常：");
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //文件数据处理
        ModelConfig.apply(fileData);
        //校验包名
        verifyPackageName(dataCallback);
        // This is reached only when every check passes; each failure returns before receivers are
        // registered.
        registerDeviceReceivers();
    }

    public void initSdk(String appId, URI firstDataFileUri, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (firstDataFileUri == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;

        try {
            File file = new File(firstDataFileUri);
            String filePath = file.getAbsolutePath();
            this.dataCallback = dataCallback;
            // The URI must be a file URI that File accepts. Anything else throws and is reported
            // as ERROR_ILLEGAL_ARGUMENT.
            new ResultTask(QNBleApi.this).execute(filePath);
        }catch (Exception e){
            e.printStackTrace();
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "uri异常：" + e);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // As with the file-path overload, receivers are registered even after a URI failure.
        registerDeviceReceivers();
    }

    /**
     * 断开设备
     */
    public void disconnectDevice(QNBleDevice device, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--callback==null");
            return;
        }
        // All calls made before initialization are rejected with ERROR_NOT_INIT_SDK, and no
        // disconnect is attempted.
        if (!sdkInitialized) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device != null) {
            disconnectDevice2(device.getMac(), dataCallback);
        }else {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--设置断开的设备为Null");
        }
    }

    public void disconnectDevice(String mac, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--还未初始化就调用了此方法");
            return;
        }
        // Both a null mac and an empty mac are rejected as illegal arguments.
        if (!TextUtils.isEmpty(mac)) {
            disconnectDevice2(mac, dataCallback);
        } else {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "设置断开的设备mac为Null");
        }
    }

    /**
     * 断开通信
     */
    public void disconnectRulerDevice(QNBleRulerDevice device, QNResultCallback dataCallback) {
        disconnectDevice(device.getMac(), dataCallback);
    }

    /**
     * 删除用户
     */
    public void deleteScaleUsers(List<Integer> users, QNResultCallback dataCallback) {
        boolean flag = false;
        // With no current device, or a category outside this list, flag stays false and the
        // callback gets ERROR_DEVICE_TYPE.
        if (bleDevice !=null) {
            switch (bleDevice.getDeviceCategory()) {
                case 128:
                case 129:
                    flag = ScaleVAManagerService.getInstance(context).deleteUser(users);
                    break;
                case 134:
                case 143:
                    flag = ScaleVAManagerService.getInstance(context).deleteUser(users);
                    break;
                case 131:
                    flag = ScaleWspBleService.deleteUser(context, users);
                    break;
                case 132:
                    flag = ScaleNewWspService.deleteUser(context, users);
                    break;
            }
        }
        CheckStatus checkStatus = flag ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        dataCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    /**
     * The value returned is the enum's ordinal, so reordering the QNBLEState constants changes
     * what callers receive.
     */
    public int getCurSystemBleState() {
        QNBLEState bleState;
        if (!BleUtils.isSupportBLE(context)) {
            bleState = QNBLEState.Unsupported;
        } else if (!BleUtils.hasBlePermission(context)) {
            bleState = QNBLEState.Unauthiorized;
        } else {
            try {
                // Any exception while reading the adapter state is reported as Unknown rather than
                // thrown.
                if (BleUtils.getBluetoothAdapter(context).isEnabled()) {
                    bleState = QNBLEState.PoweredOn;
                } else {
                    bleState = QNBLEState.PoweredOff;
                }
            } catch (Exception e) {
                bleState = QNBLEState.Unknown;
            }
        }
        return bleState.ordinal();
    }

    /**
     * 为某个用户和测量的体重数据生成绑定的数据
     */
    public QNScaleData generateScaleData(QNUser user, String modeId, double weight, int resistance, int secResistance, int heartRate, String hmac, Date measureTime) {
        // The result is rebuilt only from values that match the decoded hmac. It is null when
        // impedance encryption is on, the hmac will not decode or parse, or any of weight, time,
        // model id, heart rate or resistance disagrees.
        if (ModelConfig.isEncrypted()) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "启用阻抗加密时不能使用此方法!");
            return null;
        }
        QNScaleStoreData scaleStoreData = new QNScaleStoreData();
        String decodeData = YLPacker.unpack(hmac);
        if (decodeData == null) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "hmac 不合法，无法进行解析");
            return null;
        }
        String hmodeId, measureTimeDateFormat;
        double hWeight;
        Object hMeasureTime;
        int hResistance, hResistance_500, hHeartRate, category = 0;
        // These defaults stand when the hmac omits mac, category or user_scale_flag.
        String mac = "";
        int userScaleFlag = 0;
        try {
            JSONObject jsonObject = new JSONObject(decodeData);
            hmodeId = jsonObject.getString("model_id");
            hWeight = jsonObject.getDouble("weight");
            hMeasureTime = jsonObject.get("measure_time");
            hResistance = jsonObject.getInt("resistance_50");
            hResistance_500 = jsonObject.getInt("resistance_500");
            // optInt gives 0 when heart_rate is absent, so the caller must then pass heartRate 0
            // to pass the check below.
            hHeartRate = jsonObject.optInt("heart_rate");
            if (jsonObject.has("mac")) {
                mac = jsonObject.getString("mac");
            }
            if (jsonObject.has("category")) {
                category = jsonObject.getInt("category");
            }
            if (jsonObject.has("user_scale_flag")) {
                userScaleFlag = QNUtils.getIntMaybeBoolean(jsonObject, "user_scale_flag");
            }
            // Weight may differ from the hmac by at most 0.5. With hWeight 60.7, a weight of 60.3
            // passes and 61.3 fails.
            if (Math.abs(hWeight - weight) > 0.5) {
                QNLogger.log("QNBleApi-qnsdkX-2.20.1", "体重不一致,weight=" + weight + "," + "hWeight=" + hWeight);
                return null;
            }
            // The hmac may carry the time as text or as a number, and the local time is formatted
            // to match that form. Text uses the pattern below in the default time zone. A number
            // is whole epoch seconds, with milliseconds truncated, so 12345678 ms becomes "12345".
            if (hMeasureTime instanceof String) {
                measureTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(measureTime);
            } else {
                measureTimeDateFormat = String.valueOf(measureTime.getTime() / 1000);
            }

            if (!String.valueOf(hMeasureTime).equalsIgnoreCase(measureTimeDateFormat)) {
                QNLogger.log("QNBleApi-qnsdkX-2.20.1", "上传时间不一致,measureTime=" + measureTimeDateFormat + "," + "hMeaureTime=" + hMeasureTime);
                return null;
            }
            if (TextUtils.isEmpty(hmodeId) || !hmodeId.equals(modeId)) {
                QNLogger.log("QNBleApi-qnsdkX-2.20.1", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hmodeId + "modeId： " + modeId);
                return null;
            }
            if (hHeartRate != heartRate) {
                QNLogger.log("QNBleApi-qnsdkX-2.20.1", "心率不一致,heartRate=" + heartRate + "," + "hHeartRate=" + hHeartRate);
                return null;
            }
            // The arguments and the decoded values are all ints, so "more than 0.5 apart" means
            // they must be exactly equal.
            if (Math.abs(resistance - hResistance) > 0.5 || Math.abs(secResistance - hResistance_500) > 0.5) {
                QNLogger.log("QNBleApi-qnsdkX-2.20.1", "阻抗不一致,resistance=" + resistance + "," + "hResistance_50=" + hResistance);
                QNLogger.log("QNBleApi-qnsdkX-2.20.1", "阻抗不一致,secResistance=" + secResistance + "," + "hResistance_500=" + hResistance_500);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        QNBleDevice bleDevice = new QNBleDevice().withMac(modeId, mac);
        scaleStoreData.setUser(user);
        scaleStoreData.setWeight(weight);
        //由两路阻抗推算内阻，四舍五入取整
        int newResistant_500 = new BigDecimal(String.valueOf(secResistance * 3 - resistance * 1.5)).setScale(0, RoundingMode.HALF_UP).intValue();
        int newResistant_5 = new BigDecimal(String.valueOf(resistance * 1.5 - secResistance)).setScale(0, RoundingMode.HALF_UP).intValue();
        scaleStoreData.setInnerResistance50(newResistant_500);
        scaleStoreData.setInnerResistance500(newResistant_5);
        scaleStoreData.setHeartRate(heartRate);
        scaleStoreData.setDeviceCategory(category);
        scaleStoreData.setMeasureTime(measureTime);
        scaleStoreData.setUserScaleFlag(userScaleFlag);
        scaleStoreData.setDevice(bleDevice);
        return scaleStoreData.generateScaleData();
    }

    /**
     * 获取体质数据
     *
     * @param user        用户信息
     * @param areaType    地区类型
     * @param scale       体重
     * @param measureTime 测试时间
     * @return 体质数据
     */
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double scale, Date measureTime) {
        // This returns null unless the applied config enables physique calculation.
        if (!ModelConfig.isPhysiqueEnabled()) {
            QNLogger.log("QNBleApi-qnsdkX-2.20.1", "当前配置不支持体质推算");
            return null;
        }
        BleUser bleUser = user.toBleUser(user, false);
        BleScaleData scaleDataBean = new BleScaleData();
        scaleDataBean.setWeight(scale);
        scaleDataBean.setMeasureTime(measureTime);
        // Asia passes 8 as the first argument; every other area type passes 1.
        scaleDataBean.initWithSecAthlete(areaType == QNAreaType.AreaTypeAsia.getCode() ? 8 : 1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        return new QNScaleData().convertDataWithPhysiqueCalculation(scaleDataBean);
    }

    public QNConfig getConfig() {
        QNConfig qnConfig = ConfigHolder.get().getConfig();
        // This never returns null; when nothing is held, a fresh default QNConfig is returned.
        return qnConfig == null ? new QNConfig() : qnConfig;
    }

    /**
     * 异步读取文件数据同时SDK初始化了
     */
    private static class ResultTask extends AsyncTaskBase<String, Integer, Void, QNBleApi> {

        public ResultTask(QNBleApi target) {
            super(target);
        }


        @Override
        protected void onPreExecute(QNBleApi target) {}

        @Override
        protected Void doInBackground(QNBleApi target, String... filePaths) {
            // Only the first path is used; any further paths are ignored.
            String filePath = filePaths[0];
            if (TextUtils.isEmpty(filePath) || target.dataCallback == null) {
                QNLogger.log("QNAsyncTask", "doInBackground中数据异常:" + filePath);
                return null;
            }
            target.initSdk2(filePaths[0], false, target.dataCallback);

            return null;
        }

        @Override
        protected void onPostExecute(QNBleApi target, Void result) {
            // The callback is cleared once the task ends, so it serves only this one
            // initialization.
            target.dataCallback = null;
        }

    }


}
