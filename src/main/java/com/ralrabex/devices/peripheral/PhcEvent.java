/*
 * Data holder for an event whose state is one of the START, RESULT or FAILED strings. A full
 * result adds text values (mse, risk value, raw signal data, areas, balance ability) and two lists
 * of doubles. The one-argument constructor sets only the state, for events that carry no result
 * data.
 */
package com.ralrabex.devices.peripheral;

import java.util.ArrayList;

public class PhcEvent {
    /**
     * State is a plain String field, so compare it with equals against these constants. The
     * constants are not final, and anything reassigning them would change what later comparisons
     * match.
     */
    public static String START = "START";
    public static String RESULT = "RESULT";
    public static String FAILED = "FAILED";

    private String state;
    private String mse;
    private String riskValue;
    //所有数据
    private String signalData;
    private ArrayList<Double> copxSource;
    private ArrayList<Double> copySource;
    private String areas;
    private String balanceAbility;

    /**
     * Every field except state stays null, so readers of a START or FAILED event must not expect
     * result values.
     */
    public PhcEvent(String state) {
        this.state = state;
    }

    public PhcEvent(String state, String mse, String riskValue, String signalData,
                    ArrayList<Double> copxSource, ArrayList<Double> copySource,
                    String areas, String balanceAbility) {
        this.state = state;
        this.mse = mse;
        this.riskValue = riskValue;
        this.signalData = signalData;
        // The caller's lists are stored as given, not copied, so later changes to them show
        // through getCopxSource and getCopySource.
        this.copxSource = copxSource;
        this.copySource = copySource;
        this.areas = areas;
        this.balanceAbility = balanceAbility;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMse(String mse) {
        this.mse = mse;
    }

    public String getMse() {
        return mse;
    }

    public void setRiskValue(String riskValue) {
        this.riskValue = riskValue;
    }

    public String getRiskValue() {
        return riskValue;
    }

    public String getSignalData() {
        return signalData;
    }

    public void setSignalData(String signalData) {
        this.signalData = signalData;
    }

    public ArrayList<Double> getCopxSource() {
        return copxSource;
    }

    /**
     * Like the constructor, this keeps a reference to the caller's list.
     */
    public void setCopxSource(ArrayList<Double> copxSource) {
        this.copxSource = copxSource;
    }

    public ArrayList<Double> getCopySource() {
        return copySource;
    }

    public void setCopySource(ArrayList<Double> copySource) {
        this.copySource = copySource;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public String getBalanceAbility() {
        return balanceAbility;
    }

    public void setBalanceAbility(String balanceAbility) {
        this.balanceAbility = balanceAbility;
    }
}
