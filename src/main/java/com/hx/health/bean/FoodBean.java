/*
 * Carries one cookbook food together with the portion chosen in the app, all as strings, and is
 * Serializable so the whole object can be written out. The fields that come from the server have
 * getters only. The portion fields also have setters so the app can fill them in.
 */
package com.hx.health.bean;

import java.io.Serializable;

/**
 * A food of the cookbook. kcal is per 100 g; units is JSON text of FoodUnitBean; inputamount, amount (g per unit), sandamount and totalKcal are the portion picked in the app.
 */
public class FoodBean implements Serializable {
    private String id;
    private String name;
    private String image;
    private String kcal;
    private String units;
    /**
     * Defaults to "0" rather than null, so a food with no portion picked still reads as a numeric
     * string.
     */
    private String totalKcal = "0";
    /**
     * Also starts at "0", so an untouched food reports a zero amount instead of null.
     */
    private String inputamount = "0";
    private String amount;
    /**
     * Has no default, so it stays null until setInputunit is called.
     */
    private String inputunit;
    private String sandamount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getKcal() {
        return kcal;
    }

    public String getUnits() {
        return units;
    }

    public String getTotalKcal() {
        return totalKcal;
    }

    public void setTotalKcal(String totalKcal) {
        this.totalKcal = totalKcal;
    }

    public String getInputamount() {
        return inputamount;
    }

    public void setInputamount(String inputamount) {
        this.inputamount = inputamount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInputunit() {
        return inputunit;
    }

    public void setInputunit(String inputunit) {
        this.inputunit = inputunit;
    }

    public String getSandamount() {
        return sandamount;
    }

    public void setSandamount(String sandamount) {
        this.sandamount = sandamount;
    }
}
