/*
 * Builds the hex command frames sent to a body-fat scale and parses the hex frames it returns into
 * a ScaleBodyData record. getUserInfo and assemblyAliData each return a hex string that ends in a
 * check value. parseScaleData reads weight and resistance from fixed character offsets and passes
 * them, with the caller's height, sex, age and body type, to HTBodyfatGeneral, then stores its
 * results as one-decimal strings. When that library rejects the input, calculateBMI supplies a
 * fallback BMI and the other measures become "0.0". The class keeps no per-call state, so its
 * single lazily created instance can be shared.
 */
package com.solvelor.device.utils;

import android.text.TextUtils;
import android.util.Log;

import com.holtek.libHTBodyfat.HTBodyfatGeneral;
import com.solvelor.device.data.ScaleBodyData;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * 与蓝牙设备通信的类
 */
public class BluetoothLeCommunicate {
    private static final String TAG = "hetai";
    /**
     * 单例模式
     */
    private static BluetoothLeCommunicate bluetoothLeCommunicate;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BluetoothLeCommunicate getInstance() {
        if (bluetoothLeCommunicate == null) {
            bluetoothLeCommunicate = new BluetoothLeCommunicate();
        }
        return bluetoothLeCommunicate;
    }

    /**
     * The body holds, in order: age, sex and height, each in decimal after a "0"; humpAnkle and
     * creasePants in hex; then a unit code. "FE" is put in front and the StringUtils.getBCC value
     * of the body's bytes is appended. A null unit throws NullPointerException.
     */
    public static String getUserInfo(int age, int sext, int high, int humpAnkle, int creasePants, String unit) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0");
        stringBuffer.append(age);
        stringBuffer.append("0");
        stringBuffer.append(sext);
        stringBuffer.append("0");
        stringBuffer.append(high);
        // Values up to 15 get a leading zero so the field is two hex characters: 10 becomes "0a"
        // and 20 becomes "14". Values above 255 produce three or more characters.
        if (humpAnkle > 15) {
            stringBuffer.append(Integer.toHexString(humpAnkle));
        } else {
            stringBuffer.append("0" + Integer.toHexString(humpAnkle));
        }
        if (creasePants > 15) {
            stringBuffer.append(Integer.toHexString(creasePants));
        } else {
            stringBuffer.append("0" + Integer.toHexString(creasePants));
        }
        // kg and any unrecognised label map to 01, lb and lb:oz map to 02, and st:lb maps to 04.
        if (unit.equals(BluetoothConstant.UNIT_KG)) {
            stringBuffer.append("01");
        } else if (unit.equals(BluetoothConstant.UNIT_LB)) {
            stringBuffer.append("02");
        } else if (unit.equals(BluetoothConstant.UNIT_ST)) {
            stringBuffer.append("04");
        } else if (unit.equals(BluetoothConstant.UNIT_FATLB)) {
            stringBuffer.append("02");
        } else {
            stringBuffer.append("01");
        }

        // The check value covers only the body, because the FE prefix is added after it is
        // computed.
        byte[] bcc_byte = StringUtils.hexStringToByteArray(stringBuffer.toString());
        String bcc = StringUtils.getBCC(bcc_byte);
        String userInfo = "FE" + stringBuffer.toString() + bcc;
        return userInfo;
    }

    /**
     * 组装数据，末尾为 fd、37 与两个参数的异或校验值
     */
    public String assemblyAliData(String sign10, String sign11) {
        int bcc;
        // If each pair is read as hex, sign10 "01" and sign11 "02" give 0xfd ^ 0x37 = 0xca, then ^
        // 0x01 = 0xcb, then ^ 0x02 = 0xc9, so the frame is "fd370102000000000000c9".
        bcc = StringUtils.hexToTen("fd") ^ StringUtils.hexToTen("37") ^ StringUtils.hexToTen(sign10) ^ StringUtils.hexToTen(sign11);
        // The check value is zero-padded to at least two hex characters.
        String aliData = "fd37" + sign10 + sign11 + "000000000000" + String.format("%02x", bcc);
        return aliData;
    }

    /**
     * 解析秤上传的数据，数据无效时返回 null
     */
    public ScaleBodyData parseScaleData(String hexData,
                                        float stature, int sex, int age, int bodyType) {
        Log.i(TAG,"解析数据："+hexData);
        ScaleBodyData scaleBodyData = new ScaleBodyData();
        // A null, empty or shorter than 22-character string returns null, which keeps every fixed
        // offset below within the string.
        if (TextUtils.isEmpty(hexData) || hexData.length() < 22) {
            return null;
        } else {
            double weight;
            // Weight is two bytes, low byte first at characters 6 to 10, swapped and then scaled
            // by 0.01. For example, "1027" there becomes 0x2710 = 10000, which is formatted as
            // "100.0".
            weight = StringUtils.hexToTen(hexData.substring(8, 10) + hexData.substring(6, 8)) * 0.01;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String weightString = decimalFormat.format(weight);
            scaleBodyData.setWeight(weightString);
            // Resistance is three bytes stored least significant first at characters 10 to 16;
            // they are reassembled most significant first before conversion.
            int resList = StringUtils.hexToTen(hexData.substring(14, 16) + hexData.substring(12, 14) + hexData.substring(10, 12));
            hexData.substring(16, 18);
            Date now = new Date();
            String time = FunUtils.dateTimeChange(now);
            scaleBodyData.setCheckTime(time);
            // Level is the body type passed in by the caller, not a value read from the frame.
            scaleBodyData.setLevel(String.valueOf(bodyType));
            // If the library throws, the exception is logged and the record is returned with only
            // weight, check time and level set.
            try {
                HTBodyfatGeneral body = new HTBodyfatGeneral(weight, stature, sex, age, bodyType, resList);
                int dataOK = body.getBodyfatParameters();
                if (dataOK == 0) {
                    //输入数据正确，且已计算完成
                    double bmi = FunUtils.keep1Point3(body.BMI);
                    scaleBodyData.setBMI(decimalFormat.format(bmi));
                    scaleBodyData.setBMR(String.valueOf(body.BMR));
                    double fat = FunUtils.keep1Point3(body.bodyfatPercentage);
                    scaleBodyData.setBodyFat(decimalFormat.format(fat));
                    double water = FunUtils.keep1Point3(body.waterPercentage);
                    scaleBodyData.setBodyWater(decimalFormat.format(water));
                    double bone = FunUtils.keep1Point3(body.boneKg);
                    scaleBodyData.setBone(decimalFormat.format(bone));
                    double muscle = FunUtils.keep1Point3(body.muscleKg);
                    scaleBodyData.setMuscle(decimalFormat.format(muscle));
                    scaleBodyData.setVisceralFat(String.valueOf(body.VFAL));
                } else {
                    //如果存在异常或者错误数据，
                    scaleBodyData.setBMI(calculateBMI(stature, weight));
                    // The weight from the frame is kept, while every measure that needs the
                    // library is set to "0.0".
                    scaleBodyData.setBMR("0.0");
                    scaleBodyData.setBodyFat("0.0");
                    scaleBodyData.setBodyWater("0.0");
                    scaleBodyData.setBone("0.0");
                    scaleBodyData.setMuscle("0.0");
                    scaleBodyData.setVisceralFat("0.0");
                    Log.e(TAG, "输入数据有误==> " + body.toString());
                }
            } catch (Exception e) {
                Log.e(TAG, "解析数据异常："+e.getMessage());
            }
            return scaleBodyData;
        }
    }
    //计算bmi
    private String calculateBMI(float height, double weight) {
        //身高不能大于220cm 小于90cm 体重小于10kg 大于220kg
        if (height < 90 || height > 220 || weight < 10 || weight > 220) {
            // Out-of-range input returns "0", not the "0.0" used for the other missing measures.
            return "0";
        }

        // Height arrives in centimetres and is squared in metres. For example, 170 cm and 65 kg
        // give 65 / 2.89 ≈ 22.49, formatted as "22.5"; the default locale decides the decimal
        // separator.
        double height2 = Math.pow(height * 0.01, 2.0);
        float bmi = (float) (weight / height2);
        return String.format("%.1f", bmi);
    }


}
