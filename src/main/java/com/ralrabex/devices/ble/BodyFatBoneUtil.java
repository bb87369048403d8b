/*
 * Estimates bone mass from height, weight, age, gender and impedance, and returns it as text with
 * one decimal. Ages under 18 or non-numeric height or weight give "1.0". Gender 1 uses the male
 * formula and every other value uses the female formula, and either formula falls back to 1 when
 * its range checks fail.
 */
package com.ralrabex.devices.ble;

import com.solvelor.device.utils.StringUtils;

import java.text.NumberFormat;

public class BodyFatBoneUtil {
    private static final double BMI_MAX=60;
    private static final double BMI_MINI=10.5;
    private static final int BOUNDARY_AGE=18;
    private static final int BOUNDARY_WEIGHT=400;

    /**
     * 计算骨量算法一
     * @param height 身高
     * @param weight 体重
     * @param age 年龄
     * @param gender 性别
     * @param bia 体脂阻抗
     * @return 骨量
     */
    public static String calculateBoneVersion1(String height,String weight,int age,int gender,
                                               float bia) {

        if (age < BOUNDARY_AGE) {
            return "1.0";
        }
        if (!StringUtils.isDouble(weight)) {
            return "1.0";
        }
        // Weight is kept in tenths, so "60" becomes 600.
        double w10 = Double.valueOf(weight) * 10;
        if (!StringUtils.isDouble(height)) {
            return "1.0";
        }
        // Height is truncated to an integer, so "170.9" becomes 170.
        int h1 = (int) Double.parseDouble(height);
        double bone;
        if(gender== 1){
            bone = calculateBoneMale(h1,w10,age,bia);
        }else{
            bone = calculateBoneFemale(h1,w10,age,bia);
        }
        // The default-locale format may print a comma as the decimal separator.
        NumberFormat numberFormat=NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
        return numberFormat.format(bone);
    }
    private static double calculateBoneFemale(int h1,double w10,int age,float bia){
        // The single-pass loop lets each range check break out to the fallback value of 1.
        do {
            if (2*h1 -20> w10) {
                break;
            }
            if (3* w10 >=(h1-52)*50) {
                break;
            }
            if (h1*54/10d + 497 < w10) {
                break;
            }
            // Example: h1 160, w10 550, age 30, bia 500 passes all three checks, and
            // (15520+4400+10000-1170-5000)/1000*0.9 = 21.375, so the method returns 2.1375,
            // formatted as "2.1".
            double mus = (97*h1 +8* w10 +10000 -39*age-10*bia)/1000 * 0.9;
            return mus/10;
        }while(false);
        return 1;
    }
    private static double calculateBoneMale(int h1,double w10,int age,float bia){
        // The h1/100 division makes this a BMI with height in metres and weight in kilograms; for
        // example, 170 and 650 give 65/2.89 ≈ 22.5.
        double bmi = w10 / 10 / ((double) h1 / 100 * ((double) h1 / 100));
        if(bmi < BMI_MINI || bmi > BMI_MAX){
            return 1;
        }
        double a = 79400* w10  ;
        // The third term grows with the distance of w10 from 400 and the gap between h1 and 220.
        double b = bia * 10000f + age * 62500
                + (220 - h1) * (w10 > BOUNDARY_WEIGHT ? w10 - BOUNDARY_WEIGHT : BOUNDARY_WEIGHT - w10) * 500.0
                + 29.0 * w10 * w10;
        if (b >= a) {
            return 1;
        }
        // Example: h1 170, w10 650, age 30, bia 500 give a = 51,610,000 and b = 25,377,500, so
        // ((26.2325)+2)*0.9/10 ≈ 2.54, formatted as "2.5".
        return ((a - b) / 1000000 + 2 ) * 0.9 / 10;
    }

}
