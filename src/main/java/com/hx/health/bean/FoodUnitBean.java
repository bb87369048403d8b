package com.hx.health.bean;

/**
 * A serving unit of a food and its weight in g (amount).
 */
public class FoodUnitBean {
    private String amount;
    private String unit;

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
