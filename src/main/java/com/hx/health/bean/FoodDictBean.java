package com.hx.health.bean;

import java.util.List;

/**
 * A recorded food of a day: meal slot time ("1".."4"), food ([0] id, [1] name), amount, unit and kcal.
 */
public class FoodDictBean {
    private String id;
    private String time;
    private String kcal;
    private String foodimage;
    private List<String> food;
    private String inputamount;
    private String inputunit;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getKcal() {
        return kcal;
    }

    public String getFoodimage() {
        return foodimage;
    }

    public List<String> getFood() {
        return food;
    }

    public String getInputamount() {
        return inputamount;
    }

    public String getInputunit() {
        return inputunit;
    }
}
