/*
 * Serializable ECG result: a text conclusion, an integer sample array, an unscramble value, and
 * date and time labels. getEcgData returns a shifted copy of the samples rather than the stored
 * array, so every read allocates a new array.
 */
package com.hx.health.bean;

import java.io.Serializable;

public class EcgResultBean implements Serializable {


    /**
     * ecgResult : 您的心电图结果为：窦性心律
     * ecgData : [359,375,385,388,383,375,364,353,343,336,333,333,334,333,327,317,303,288,276,265,249,229,206,185,169,159,152,147,144,140,131,116,97,78,66,66,75,88,104,131,163,195,230,263,301,335,365,391,408,416,419,416,414,409,400,385,364,335,303,270,244,228,228,236,249,257,257,246,222,197,173,155,139,127,123,124,115,81,0,-158,-566,-1032,-1197,-795,-285,-53,57,140,215,279,322,330,312,286,255,214,152,62,-26,-90,-106,-47,64,175,299,420,521,579,601,600,593,586,580,574,564,547,519,479,429,374,314,247,167,77,-23,-108,-150,-153,-139,-120,-100,-83,-70,-56,-42,-38,-58,-99,-142,-132,-68,41,149,237,283,290,269,237,203,169,147,149,167,189,199,189,166,133,102,75,40,-10,-91,-180,-242,-274,-288,-295,-299,-296,-289,-279,-269,-262,-261,-261,-265,-296,-57,0,0,0,0,0,0,0]
     * unscramble : 0
     */

    private String ecgResult;
    private int[] ecgData;
    private String unscramble;
    private String date;
    private String time;

    /**
     * Leaves all fields null until they are set.
     */
    public EcgResultBean() {

    }

    /**
     * Parameters come in the order date, result, unscramble, data, which differs from the field
     * order. time is not set and stays null.
     */
    public EcgResultBean(String date, String ecgResult, String unscramble, int[] ecgData) {
        this.ecgResult = ecgResult;
        this.ecgData = ecgData;
        this.unscramble = unscramble;
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEcgResult() {
        return ecgResult;
    }

    public void setEcgResult(String ecgResult) {
        this.ecgResult = ecgResult;
    }

    public int[] getEcgData() {
        // Each sample is raised by 2000 in a new array: the sample value -566 becomes 1434 and 0
        // becomes 2000. The stored array is unchanged, and ecgData must be non-null because its
        // length is read first.
        int[] intArr = new int[ecgData.length];
        for (int i = 0; i < ecgData.length; i++) {
            intArr[i] = ecgData[i] + 2000;
        }
        return intArr;
    }

    public void setEcgData(int[] ecgData) {
        this.ecgData = ecgData;
    }

    public String getUnscramble() {
        return unscramble;
    }

    public void setUnscramble(String unscramble) {
        this.unscramble = unscramble;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
