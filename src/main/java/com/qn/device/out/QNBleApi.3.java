package com.qn.device.out;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.EightResistanceData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;
import java.text.SimpleDateFormat;
import java.util.Date;
import core.sdk.internal.util.AlgorithmMapper;
import core.sdk.internal.util.DateUtils;
import core.sdk.internal.util.SdkLogger;
import org.json.JSONObject;

public class QNBleApi implements QNUnit {
    static boolean sdkInitialized;
    /**
     * This starts as not-initialized and holds the status of the most recent check in any method.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private final Context context;
    private KitchenDataReceiver kitchenDataReceiver;
    private QNBleKitchenDevice kitchenDevice;

    /**
     * Checks run in a fixed order and the first failure wins. It sets lastStatus, reports its code
     * through the callback and returns null. Success reports OK and returns the user.
     */
    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method,
                            UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig, QNResultCallback resultCallback) {
        // With no callback there is nowhere to report, so this returns null without touching
        // lastStatus.
        if (resultCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--callback==null");
            return null;
        }

        if (!sdkInitialized) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (userShape == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (userGoal == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Only the exact, case-sensitive strings "male" and "female" pass.
        if (gender == null || (!gender.equals("male") && (!gender.equals("female")))) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Only null is rejected, so an empty userId is accepted.
        if (userId == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (birthDay == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // A birthday giving an age below zero is rejected with the same status as a missing one.
        if (DateUtils.getAge(birthDay) < 0) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--设置birthDay异常;birthDay:" + DateUtils.formatDate(birthDay));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // method is limited to 0 or 1. Any other value is reported as ERROR_USER_ATHLETE_TYPE.
        if (method != 0 && method != 1) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        int algorithmEquipment = AlgorithmMapper.getAlgorithmId(userShape, userGoal);
        if (algorithmEquipment == -1) { // 匹配不到算法会返回-1
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Zero is allowed, and the shorter overloads pass 0.0.
        if (clothesWeight < 0) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--clothesWeight小于0:" + clothesWeight);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (index < 0) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--index:" + index);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (secret < 0) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--secret:" + secret);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        QNUser qnUser = new QNUser().setUserInfo(userId, clientId, gender, birthDay, method, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
        resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        return qnUser;
    }

    /**
     * The shorter overloads fill in method 0, SHAPE_NONE, GOAL_NONE, 0.0 clothes weight and 0 for
     * both index and secret wherever the caller leaves them out.
     */
    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method,
                            UserShape userShape, UserGoal userGoal, double clothesWeight, QNResultCallback resultCallback) {

        return buildUser(userId, clientId, gender, birthDay, method, userShape, userGoal, clothesWeight, 0, 0, resultCallback);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method,
                            UserShape shape, UserGoal userGoal, QNResultCallback resultCallback) {
        return buildUser(userId, clientId, gender, birthDay, method, shape, userGoal, 0.0, 0, 0, resultCallback);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method,
                            QNResultCallback resultCallback) {
        return buildUser(userId, clientId, gender, birthDay, method, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, resultCallback);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay,
                            UserShape shape, UserGoal userGoal, QNResultCallback resultCallback) {
        return buildUser(userId, clientId, gender, birthDay, 0, shape, userGoal, 0.0, 0, 0, resultCallback);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay,
                            QNResultCallback resultCallback) {
        return buildUser(userId, clientId, gender, birthDay, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, resultCallback);
    }


    /**
     * Any parse failure or missing required key (eight_flag, weight, measure_time, resistance_50,
     * resistance_500) throws into the catch below, so the caller gets null rather than an
     * exception.
     */
    public QNScaleData calculateScaleDataByHmac(QNUser user, String hmac, String lastEightHmac) {
        try {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac   传入user " + user);
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac   传入hmac " + hmac);
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac   传入lastHmac " + lastEightHmac);

            QNBleDevice device = HmacDataParser.parseDevice(hmac);
            BleUser bleUser = HmacDataParser.buildBleUser(user, device.isUserScale());
            int methodQn = HmacDataParser.getMeasureMethod(user, device);
            JSONObject jsonObject = new JSONObject(YLPacker.unpack(hmac));
            boolean echtFlag = jsonObject.getInt("eight_flag") == 1;
            double weight = jsonObject.getDouble("weight");
            Object measureTime = jsonObject.get("measure_time");
            Date date;
            // measure_time comes either as a "yyyy-MM-dd HH:mm:ss" string or as epoch seconds,
            // e.g. 1700000000 becomes 1700000000000 ms.
            if (measureTime instanceof String) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sdf.parse((String) measureTime);
            } else {
                // 秒转毫秒
                date = new Date(Long.valueOf(measureTime.toString()) * 1000L);
            }
            int resistance50 = jsonObject.getInt("resistance_50");
            int resistance500 = jsonObject.getInt("resistance_500");
            // heart_rate is optional and becomes 0 when absent.
            int heartRate = jsonObject.optInt("heart_rate");
            double height = jsonObject.optDouble("stature");

            BleScaleData trueData = new BleScaleData();
            trueData.setWeight(weight);
            trueData.setResistance50(resistance50);
            trueData.setResistance500(resistance500);
            trueData.setTrueResistance50(resistance50);
            trueData.setTrueResistance500(resistance500);
            trueData.setHeartRate(heartRate);
            trueData.setMethod(methodQn);
            trueData.setHeight(height);
            trueData.setMac(device.getMac());
            trueData.setMeasureTime(date);


            if (echtFlag) {
                // An empty or null lastEightHmac skips both checks and goes straight to parsing. A
                // given one must itself be eight-electrode and carry a "method" key.
                if (!TextUtils.isEmpty(lastEightHmac)) {
                    JSONObject lastEightHmacJson = new JSONObject(YLPacker.unpack(lastEightHmac));
                    boolean lastTimeEchtFlag = lastEightHmacJson.optInt("eight_flag") == 1;
                    if (!lastTimeEchtFlag) {
                        SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac 八电极数据计算 lastEightHmac必须也是八电极的!");
                        return null;
                    } else {
                        if (!lastEightHmacJson.has("method")) {
                            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac 八电极数据计算 lastEightHmac必须是测量数据!");
                            return null;
                        }
                    }
                }

                // 八电极测量
                trueData.setMethod(7);
                // The value is 0 when the device supports wifi and 1 otherwise, and it is passed
                // first to the fit below.
                int num4 = device.isSupportWifi() ? 0 : 1;
                Pair<EightResistanceData, EightResistanceData> pair = HmacDataParser.parseEightResistance(hmac, lastEightHmac);
                EightResistanceData data1 = pair.first;
                EightResistanceData data2 = pair.second;

                trueData.calcSpecialtyBodyDataFit(num4, bleUser.getHeight(), bleUser.getGender(), bleUser.calcAge(),
                        data1.getWeight(), data1.getResistanceRH20(), data1.getResistanceLH20(), data1.getResistanceT20(),
                        data1.getResistanceRF20(), data1.getResistanceLF20(), data1.getResistanceRH100(), data1.getResistanceLH100(),
                        data1.getResistanceT100(), data1.getResistanceRF100(), data1.getResistanceLF100(), data2.getWeight(),
                        data2.getResistanceRH20(), data2.getResistanceLH20(), data2.getResistanceT20(), data2.getResistanceRF20(),
                        data2.getResistanceLF20(), data2.getResistanceRH100(), data2.getResistanceLH100(), data2.getResistanceT100(),
                        data2.getResistanceRF100(), data2.getResistanceLF100(), 0.0, data1.getTimestamp(), data2.getTimestamp());

                QNScaleData scaleData = new QNScaleData();
                // The fallback string is 11 values in the order LH, RH, LF, RF, T at 20, the same
                // five at 100, then weight. This differs from the RH, LH, T, RF, LF order passed
                // to the calculation above.
                String origin_resistances = jsonObject.has("origin_resistances") ? jsonObject.getString("origin_resistances") :
                        data1.getResistanceLH20() + "" + "," + data1.getResistanceRH20() + "," + data1.getResistanceLF20() + "," + data1.getResistanceRF20() + "," + data1.getResistanceT20() + ","
                                + data1.getResistanceLH100() + "," + data1.getResistanceRH100() + "," + data1.getResistanceLF100() + "," + data1.getResistanceRF100() + "," + data1.getResistanceT100() + "," +
                                data1.getWeight();
                scaleData.setCur_origin_resistances(origin_resistances);
                scaleData.convertData(device, trueData, user);
                return scaleData;
            } else {
                // Any non-null lastEightHmac is rejected here, even an empty string, while the
                // eight-electrode branch treats empty as absent.
                if (lastEightHmac != null) {
                    SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac 四电极数据计算 不允许传入lastEightHmac !");
                    return null;
                }

                // optDouble returns NaN for a missing stature and NaN > 0 is false, so such data
                // falls to the else branch and keeps the user's own height.
                if (height > 0) { // 身高大于0,就以hmac中的为准,重新测算一遍
                    int userHeight = bleUser.getHeight();
                    // The height from hmac is swapped in only for init and restored right after,
                    // so bleUser keeps the caller's height.
                    bleUser.setHeight((int) height);
                    trueData.init(methodQn, bleUser, 0);
                    bleUser.setHeight(userHeight);

                    if (jsonObject.has("bmi")) { // hmac中带有bmi时以其为准
                        trueData.setBmi(jsonObject.optDouble("bmi"));
                    }
                } else {
                    trueData.init(methodQn, bleUser, 0);
                }

                QNScaleData scaleData = new QNScaleData();
                scaleData.convertData(device, trueData, user);
                return scaleData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac" + "出错" + e);
            return null;
        }

    }

    /**
     * Checks run in this order and each failure reports through the callback before returning,
     * except a null callback, which only logs.
     */
    public void connectBleKitchenDevice(QNBleKitchenDevice device, QNResultCallback resultCallback) {
        if (resultCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--" + lastStatus.getMsg());
            return;
        }

        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // A data receiver must be set before connecting, otherwise there would be no target for
        // kitchen data.
        if (kitchenDataReceiver == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // When checkBle returns false this method returns with no further callback of its own.
        if (!checkBle(resultCallback)) {
            return;
        }

        this.kitchenDevice = device;
        // 先保存当前设备,再交给接收器
        kitchenDataReceiver.setKitchenDevice(device);

        // OK is reported once startConnect has been called, which starts the connection rather
        // than confirming it.
        BleScale bleScale = new BleScale();
        bleScale.setMac(device.getMac());
        bleScale.setScaleCategory(101);
        ScaleFoodietManager.getInstance(context).startConnect(bleScale);

        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

}
