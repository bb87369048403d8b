/*
 * Grades body measurements against fixed reference bands chosen by sex, age, height or weight.
 * Each public method validates its strings with StringUtils.isDouble and treats a zero reading as
 * missing. It then picks a private method by sex (0 is female, any other value is male), and that
 * method picks a bracket method that compares the parsed value with fixed bounds. Most methods
 * return -1 for low, 0 for standard, 1 for high and 2 for invalid input. Body fat instead returns
 * grades 0 to 4 and uses 5 for invalid input.
 */
package com.solvelor.device.utils;

import android.util.Log;

public class BodyFatStandard {

    private static final String TAG = "hetai";

    //此方法第一个参数是身高单位必须是厘米型。有 <-1，0，>1 返回是身高相关
    //standardWeight(172,"40.0")
    public static int standardWeight(int stature, String weightValue) {
        // The || short-circuits, so the value is parsed only after isDouble accepts it. A zero
        // weight is reported as invalid (2) rather than low.
        if (!StringUtils.isDouble(weightValue) || Float.parseFloat(weightValue) == 0) {
            return 2;
        }
        // stature must be in centimetres; it is scaled to metres and squared.
        float statureM = (float) (stature * 0.01);//m
        double statureM2 = statureM * statureM;

        float weight = Float.parseFloat(weightValue);
        // bmi22 holds the weight at BMI 18.5 and bmi249 the weight at BMI 23.9. For 172 cm, 1.72²
        // ≈ 2.958, so the bounds are about 54.7 and 70.7 kg: "40.0" gives -1, "60.0" gives 0 and
        // "75.0" gives 1.
        float bmi22 = (float) (statureM2 * 18.5);
        float bmi249 = (float) (statureM2 * 23.9);
        if (weight < bmi22) {
            return -1;
        } else if (weight <= bmi249) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     *
     * @param sex 性别，0为女性
     *@param WaterValue 体水份组值
     */
    public static int standardBodyWater(int sex, String WaterValue) {
        if (!StringUtils.isDouble(WaterValue) || Float.parseFloat(WaterValue) == 0) {
            return 2;
        }
        // Only 0 selects the female band, so 1, 2 or a negative value all take the male band.
        if (sex == 0) {//女性
            return standardBodyWaterFemale(WaterValue);
        } else {
            return standardBodyWaterMale(WaterValue);
        }


    }

    private static int standardBodyWaterMale(String WaterValue) {
        float WaterValue4Calculate = Float.parseFloat(WaterValue);
        // The male standard band is 55 to 65 inclusive, so both 55 and 65 return 0.
        if (WaterValue4Calculate < 55) {
            return -1;
        }
        if (WaterValue4Calculate > 65) {
            return 1;
        }
        return 0;
    }


    private static int standardBodyWaterFemale(String bodyWater) {
        float bodyWater42Calculate = Float.parseFloat(bodyWater);
        // The female standard band is 45 to 60 inclusive.
        if (bodyWater42Calculate < 45) {
            return -1;
        }
        if (bodyWater42Calculate > 60) {
            return 1;
        }
        return 0;
    }

    /**
     * 检测体脂率
     * 根据男女获取各阶段性别标准
     * @param sex
     * @param age
     * @param bodyFat
     */
    public static int standardBodyFat(int sex, int age, String bodyFat) {
        // Invalid or zero input returns 5 rather than 2, because 0 to 4 are valid grades here.
        if (!StringUtils.isDouble(bodyFat) || Float.parseFloat(bodyFat) == 0) {
            return 5;
        }
        // Logs the parsed value at error level on every valid call.
        Log.e(TAG, "body fat: " + Float.parseFloat(bodyFat));

        if (sex == 0) {
            return standardBodyFatFemale(age, bodyFat);
        } else {
            return standardBodyFatMale(age, bodyFat);
        }
    }//男性体脂肪

    private static int standardBodyFatMale(int age, String bodyFat) {

        // The age brackets are up to 39, 40 to 59, and 60 up; a negative age falls into the first.
        if (age <= 39) {
            return standardBodyFatMale1839(bodyFat);//39岁及以下
        } else if (age <= 59) {
            return standardBodyFatMale4059(bodyFat);//40-59岁
        } else {
            return standardBodyFatMale60(bodyFat);//60岁以上
        }
    }

    private static int standardBodyFatFemale(int age, String bodyFat) {

        if (age <= 39) {
            return standardBodyFatFemale1839(bodyFat);//39岁及以下
        } else if (age <= 59) {
            return standardBodyFatFemale4059(bodyFat);//40-59岁
        } else {
            return standardBodyFatFemale60(bodyFat);//60岁以上
        }
    }

    private static int standardBodyFatMale1839(String bodyFat1839) {
        float bodyFat = Float.parseFloat(bodyFat1839);
        // Upper bounds are inclusive, so exactly 10 gives 0 and 18.5, which lies above 16 and at
        // most 21, gives 2. The 40 to 59 and 60-up brackets raise these four bounds by one and
        // three points.
        if (bodyFat <= 10) {
            return 0;
        } else if (bodyFat <= 16) {
            return 1;
        } else if (bodyFat <= 21) {
            return 2;
        } else if (bodyFat <= 26) {
            return 3;
        } else {
            return 4;
        }
    }

    private static int standardBodyFatMale4059(String bodyFat4059) {
        float dataBodyFat = Float.parseFloat(bodyFat4059);
        if (dataBodyFat <= 11) {
            return 0;
        } else if (dataBodyFat <= 17) {
            return 1;
        } else if (dataBodyFat <= 22) {
            return 2;
        } else if (dataBodyFat <= 27) {
            return 3;
        } else {
            return 4;
        }
    }

    private static int standardBodyFatMale60(String bodyFat60) {
        float dataBodyFat = Float.parseFloat(bodyFat60);
        if (dataBodyFat <= 13) {
            return 0;
        } else if (dataBodyFat <= 19) {
            return 1;
        } else if (dataBodyFat <= 24) {
            return 2;
        } else if (dataBodyFat <= 29) {
            return 3;
        } else {
            return 4;
        }
    }

    private static int standardBodyFatFemale1839(String bodyFat1839) {
        float dataBodyFat = Float.parseFloat(bodyFat1839);
        // Female bounds are 20, 27, 34 and 39 up to age 39, and each older bracket raises all four
        // by one point.
        if (dataBodyFat <= 20) {
            return 0;
        } else if (dataBodyFat <= 27) {
            return 1;
        } else if (dataBodyFat <= 34) {
            return 2;
        } else if (dataBodyFat <= 39) {
            return 3;
        } else {
            return 4;
        }
    }

    private static int standardBodyFatFemale4059(String bodyFat4059) {
        float dataBodyFat = Float.parseFloat(bodyFat4059);
        if (dataBodyFat <= 21) {
            return 0;
        } else if (dataBodyFat <= 28) {
            return 1;
        } else if (dataBodyFat <= 35) {
            return 2;
        } else if (dataBodyFat <= 40) {
            return 3;
        } else {
            return 4;
        }
    }

    private static int standardBodyFatFemale60(String bodyFat60) {
        float dataBodyFat = Float.parseFloat(bodyFat60);
        if (dataBodyFat <= 22) {
            return 0;
        } else if (dataBodyFat <= 29) {
            return 1;
        } else if (dataBodyFat <= 36) {
            return 2;
        } else if (dataBodyFat <= 41) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 检测肌肉量是否标准
     * 返回是身高相关
     *
     * @param sex            选择男或者女
     * @param stature        身高
     * @param muscleQuantity 肌肉量
     */
    public static int standardMuscle(int sex, int stature, String muscleQuantity) {
        // Zero or invalid input returns 2 before any height bracket is chosen.
        if (!StringUtils.isDouble(muscleQuantity) || Float.parseFloat(muscleQuantity) == 0) {
            return 2;
        }
        if (sex == 0) {
            return standardMuscleFemale(stature, muscleQuantity);
        } else {
            return standardMuscleMale(stature, muscleQuantity);
        }
    }

    //按身高分段：小于160、160-170、大于170
    private static int standardMuscleMale(int stature, String muscleQuantity) {
        // Male brackets are under 160 cm, 160 to 170 inclusive, and above 170.
        if (stature < 160) {
            return standardMuscleMale160(muscleQuantity);
        } else if (stature <= 170) {
            return standardMuscleMale160170(muscleQuantity);
        } else {
            return standardMuscleMale170(muscleQuantity);
        }
    }

    private static int standardMuscleFemale(int stature, String muscleQuantity) {
        // Female brackets split at 150 and 160 in the same way, with the upper end of the middle
        // bracket included.
        if (stature < 150) {
            return standardMuscleFemale150(muscleQuantity);
        } else if (stature <= 160) {
            return standardMuscleFemale150160(muscleQuantity);
        } else {
            return standardMuscleFemale160(muscleQuantity);
        }
    }//男性肌肉量

    private static int standardMuscleMale160(String muscleQuantity) {
        // Repeats the isDouble check, so a direct call with a non-numeric string also returns 2
        // instead of throwing.
        if (!StringUtils.isDouble(muscleQuantity)) {
            return 2;
        }
        float muscleQuantityFloat = Float.parseFloat(muscleQuantity);
        // The float is widened to double for these comparisons. The standard band runs from the
        // lower bound up to and including the upper bound, so "38.5" itself returns 0.
        if (muscleQuantityFloat < 38.5) {
            return -1;
        } else if (muscleQuantityFloat <= 46.5) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardMuscleMale160170(String muscleQuantity) {
        if (!StringUtils.isDouble(muscleQuantity)) {
            return 2;
        }
        float muscleQuantityFloat = Float.parseFloat(muscleQuantity);
        if (muscleQuantityFloat < 44) {
            return -1;
        } else if (muscleQuantityFloat <= 52.4) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardMuscleMale170(String muscleQuantity) {
        if (!StringUtils.isDouble(muscleQuantity)) {
            return 2;
        }
        float muscleQuantityFloat = Float.parseFloat(muscleQuantity);
        // For a man of 175 cm, "55.0" lies between 49.4 and 59.4 and gives 0, while "49.0" gives
        // -1.
        if (muscleQuantityFloat < 49.4) {
            return -1;
        } else if (muscleQuantityFloat <= 59.4) {
            return 0;
        } else {
            return 1;
        }
    }//女性肌肉量

    private static int standardMuscleFemale150(String muscleQuantity) {
        if (!StringUtils.isDouble(muscleQuantity)) {
            return 2;
        }
        float muscleQuantityFloat = Float.parseFloat(muscleQuantity);
        // Female bands are 29.1–34.7, 32.9–37.5 and 36.5–42.5 from the shortest bracket to the
        // tallest.
        if (muscleQuantityFloat < 29.1) {
            return -1;
        } else if (muscleQuantityFloat <= 34.7) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardMuscleFemale150160(String muscleQuantity) {
        if (!StringUtils.isDouble(muscleQuantity)) {
            return 2;
        }
        float muscleQuantityFloat = Float.parseFloat(muscleQuantity);
        if (muscleQuantityFloat < 32.9) {
            return -1;
        } else if (muscleQuantityFloat <= 37.5) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardMuscleFemale160(String muscleQuantity) {
        if (!StringUtils.isDouble(muscleQuantity)) {
            return 2;
        }
        float muscleQuantityFloat = Float.parseFloat(muscleQuantity);
        if (muscleQuantityFloat < 36.5) {
            return -1;
        } else if (muscleQuantityFloat <= 42.5) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 根据性别与体重判断骨量是否标准
     *
     * @param sex
     * @param weight
     * @param boneQuantity
     * @return -1 偏低，0 标准，1 偏高，2 数据无效
     */
    public static int standardBone(int sex, String weight, String boneQuantity) {
        // Zero or invalid bone mass, or an invalid weight, returns 2. A weight of zero is still
        // accepted and lands in the lightest bracket.
        if (!StringUtils.isDouble(boneQuantity) || Float.parseFloat(boneQuantity) == 0) {
            return 2;
        }
        if (!StringUtils.isDouble(weight)) {
            return 2;
        }
        if (sex == 0) {
            return standardBoneFemale(weight, boneQuantity);
        } else {
            return standardBoneMale(weight, boneQuantity);
        }

    }

    private static int standardBoneMale(String weight, String boneQuantity) {
        float weightFloat = Float.parseFloat(weight);
        // Male weight brackets are under 60 kg, 60 to under 75, and 75 up; the upper edge of each
        // bracket belongs to the next one.
        if (weightFloat < 60) {
            return standardBoneMale60(boneQuantity);
        } else if (weightFloat < 75) {
            return standardBoneMale6075(boneQuantity);
        } else {
            return standardBoneMale75(boneQuantity);
        }

    }

    private static int standardBoneFemale(String weight, String boneQuantity) {
        float weightFloat = Float.parseFloat(weight);
        // Female weight brackets split at 45 and 60 kg, with each split value belonging to the
        // heavier bracket.
        if (weightFloat < 45) {
            return standardBoneFemale45(boneQuantity);
        } else if (weightFloat < 60) {
            return standardBoneFemale4560(boneQuantity);
        } else {
            return standardBoneFemale60(boneQuantity);
        }

    }

    private static int standardBoneMale60(String boneQuantity) {

        // The value is parsed as a double so it compares exactly with the double bounds. "2.4"
        // counts as standard (0) and "2.6" as high (1).
        double boneQuantityDouble = Double.parseDouble(boneQuantity);
        if (boneQuantityDouble < 2.4) {
            return -1;
        } else if (boneQuantityDouble < 2.6) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardBoneMale6075(String boneQuantity) {

        double boneQuantityDouble = Double.parseDouble(boneQuantity);
        if (boneQuantityDouble < 2.8) {
            return -1;
        } else if (boneQuantityDouble < 3.0) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardBoneMale75(String boneQuantity) {

        double boneQuantityDouble = Double.parseDouble(boneQuantity);
        // Every bone band is half-open: its lower bound counts as standard and its upper bound
        // counts as high.
        if (boneQuantityDouble < 3.1) {
            return -1;
        } else if (boneQuantityDouble < 3.3) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardBoneFemale45(String boneQuantity) {

        double boneQuantityDouble = Double.parseDouble(boneQuantity);
        if (boneQuantityDouble < 1.7) {
            return -1;
        } else if (boneQuantityDouble < 1.9) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardBoneFemale4560(String boneQuantity) {

        double boneQuantityDouble = Double.parseDouble(boneQuantity);
        // For a 52 kg woman, "2.2" lies in [2.1, 2.3) and gives 0, while "2.3" gives 1.
        if (boneQuantityDouble < 2.1) {
            return -1;
        } else if (boneQuantityDouble < 2.3) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardBoneFemale60(String boneQuantity) {

        double boneQuantityDouble = Double.parseDouble(boneQuantity);
        // The heaviest female bracket shares its 2.4 to 2.6 band with the lightest male bracket.
        if (boneQuantityDouble < 2.4) {
            return -1;
        } else if (boneQuantityDouble < 2.6) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 根据性别、年龄与体重判断基础代谢是否达标
     *
     * @param sex
     * @param age
     * @param weight
     * @param BMR
     * @return -1 偏低，0 标准（不低于体重乘系数），2 数据无效
     */
    public static int standardBMR(int sex, int age, String weight, String BMR) {
        // Zero BMR gives 2. Zero weight is not rejected, and then every positive BMR reads as 0.
        if (!StringUtils.isDouble(weight) || !StringUtils.isDouble(BMR)) {
            return 2;
        }
        // Runs only after both strings have passed isDouble, so this parse cannot reach a
        // non-numeric value.
        if (Float.parseFloat(BMR) == 0) {
            return 2;
        }
        if (sex == 0) {
            return standardBMRFemale(age, weight, BMR);
        } else {
            return standardBMRMale(age, weight, BMR);
        }
    }

    //男性基础代谢计算
    private static int standardBMRMale(int age, String weight, String BMR) {
        // Brackets are under 30, 30-49, 50-69 and 70 up.
        if (age < 30) {
            return standardBMRMale1829(weight, BMR);
        } else if (age < 50) {
            return standardBMRMale3049(weight, BMR);
        } else if (age < 70) {
            return standardBMRMale5069(weight, BMR);
        } else {
            return standardBMRMale70(weight, BMR);
        }
    }

    //女性基础代谢计算
    private static int standardBMRFemale(int age, String weight, String BMR) {
        // Female brackets use the same age splits as the male ones; only the factors differ.
        if (age < 30) {
            return standardBMRFemale1829(weight, BMR);
        } else if (age < 50) {
            return standardBMRFemale3049(weight, BMR);
        } else if (age < 70) {
            return standardBMRFemale5069(weight, BMR);
        } else {
            return standardBMRFemale70(weight, BMR);
        }
    }

    //男性基础代謝
    private static int standardBMRMale1829(String weight, String BMR) {
        float weightValue = Float.parseFloat(weight);
        float BMRValue = Float.parseFloat(BMR);
        // The reference is weight times a factor: 60 × 24.0 = 1440, so a BMR of 1500 reaches the
        // standard and gives 0, and 1400 gives -1.
        float bmr = (float) (weightValue * 24.0);
        // The last branch runs only when a NaN is involved, because the first two tests cover
        // every other pair of values.
        if (BMRValue < bmr) {
            return -1;
        } else if (BMRValue >= bmr) {
            return 0;
        } else {
            return 1;
        }

    }

    private static int standardBMRMale3049(String weight, String BMR) {
        float weightValue = Float.parseFloat(weight);
        float BMRValue = Float.parseFloat(BMR);
        // The factor is 22.3 for ages 30 to 49. Ages 50 to 69 and 70 up both use 21.5, so those
        // two brackets always give the same result.
        float bmr = (float) (weightValue * 22.3);
        if (BMRValue < bmr) {
            return -1;
        } else if (BMRValue >= bmr) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardBMRMale5069(String weight, String BMR) {
        float weightValue = Float.parseFloat(weight);
        float BMRValue = Float.parseFloat(BMR);
        float bmr = (float) (weightValue * 21.5);
        if (BMRValue < bmr) {
            return -1;
        } else if (BMRValue >= bmr) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int standardBMRMale70(String weight, String BMR) {
        float weightValue = Float.parseFloat(weight);
        float BMRValue = Float.parseFloat(BMR);
        float bmr = (float) (weightValue * 21.5);
        if (BMRValue < bmr) {
            return -1;
        } else if (BMRValue >= bmr) {
            return 0;
        } else {
            return 1;
        }
    }

    //女性基础代谢
    private static int standardBMRFemale1829(String weight, String BMR) {
        float weightValue = Float.parseFloat(weight);
        float BMRValue = Float.parseFloat(BMR);
        // Female factors are 23.6, 21.7 and then 20.7, which is shared by ages 50 to 69 and 70 up.
        float bmr = (float) (weightValue * 23.6);
        if (BMRValue < bmr) {
            return -1;
        } else if (BMRValue >= bmr) {
            return 0;
        } else {
            return 1;
        }

    }

    private static int standardBMRFemale3049(String weight, String BMR) {
        float weightValue = Float.parseFloat(weight);
        float BMRValue = Float.parseFloat(BMR);
        // For 55 kg at age 35, the reference is 55 × 21.7 = 1193.5, so a BMR of 1200 gives 0 and
        // 1150 gives -1.
        float bmr = (float) (weightValue * 21.7);
        if (BMRValue < bmr) {
            return -1;
        } else if (BMRValue >= bmr) {
            return 0;
        } else {
            return 1;
        }

    }

    private static int standardBMRFemale5069(String weight, String BMR) {
        float weightValue = Float.parseFloat(weight);
        float BMRValue = Float.parseFloat(BMR);
        float bmr = (float) (weightValue * 20.7);
        if (BMRValue < bmr) {
            return -1;
        } else if (BMRValue >= bmr) {
            return 0;
        } else {
            return 1;
        }

    }

    private static int standardBMRFemale70(String weight, String BMR) {
        float weightValue = Float.parseFloat(weight);
        float BMRValue = Float.parseFloat(BMR);
        // The same 20.7 factor as the 50 to 69 bracket, so a woman's result does not change when
        // she turns 70.
        float bmr = (float) (weightValue * 20.7);
        if (BMRValue < bmr) {
            return -1;
        } else if (BMRValue >= bmr) {
            return 0;
        } else {
            return 1;
        }

    }
}
