/*
 * Holds one record made of five text fields, seven string measurements and a raw list of curve
 * data, with getters and setters that store values unchanged. The two constructors fill separate
 * parts: one sets only the time, the other sets six of the measurements, and in either case the
 * remaining fields stay null until set. The measurement fields are declared below the methods,
 * which Java allows because declaration order does not affect access.
 */
package com.hx.health.bean;

import java.io.Serializable;
import java.util.List;

public class HuXiJiaBean implements Serializable {

    private String degree;
    private String type;
    private String time;
    private String jiedu;
    private String content;

    /**
     * This is a raw List with no element type, so callers must cast whatever elements they read
     * from it.
     */
    private List curveData;

    /**
     * Sets only time; every other field, including all seven measurements, stays null.
     */
    public HuXiJiaBean(String time) {
        this.time = time;
    }

    /**
     * Fills PEF through MEF25 in argument order. MMEF is not a parameter here, so it stays null
     * unless setMMEF is called afterwards.
     */
    public HuXiJiaBean(String PEF, String FEV1, String FVC, String MEF75, String MEF50, String MEF25) {
        this.PEF = PEF;
        this.FEV1 = FEV1;
        this.FVC = FVC;
        this.MEF75 = MEF75;
        this.MEF50 = MEF50;
        this.MEF25 = MEF25;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getJiedu() {
        return jiedu;
    }

    public void setJiedu(String jiedu) {
        this.jiedu = jiedu;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List getCurveData() {
        return curveData;
    }

    public void setCurveData(List curveData) {
        this.curveData = curveData;
    }


    private String PEF;
    /**
     * 1秒用力呼气容量
     */
    private String FEV1;
    /**
     * 用力肺活量
     */
    private String FVC;
    /**
     * 75%FVC呼气流速
     */
    private String MEF75;
    /**
     * 50%FVC呼气流速
     */
    private String MEF50;
    /**
     * 25%FVC呼气流速
     */
    private String MEF25;

    public String getPEF() {
        return PEF;
    }

    public void setPEF(String PEF) {
        this.PEF = PEF;
    }

    public String getFEV1() {
        return FEV1;
    }

    public void setFEV1(String FEV1) {
        this.FEV1 = FEV1;
    }

    public String getFVC() {
        return FVC;
    }

    public void setFVC(String FVC) {
        this.FVC = FVC;
    }

    public String getMEF75() {
        return MEF75;
    }

    public void setMEF75(String MEF75) {
        this.MEF75 = MEF75;
    }

    public String getMEF50() {
        return MEF50;
    }

    public void setMEF50(String MEF50) {
        this.MEF50 = MEF50;
    }

    public String getMEF25() {
        return MEF25;
    }

    public void setMEF25(String MEF25) {
        this.MEF25 = MEF25;
    }

    public String getMMEF() {
        return MMEF;
    }

    public void setMMEF(String MMEF) {
        this.MMEF = MMEF;
    }

    /**
     * 25%-75%FVC呼气流速
     */
    private String MMEF;
}
