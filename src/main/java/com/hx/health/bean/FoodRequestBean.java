/*
 * Builds the body of a food record save from write-only string fields: the day, meal slot, food,
 * entered amount and unit, kcal, food image and sandamount. Any field left unset stays null.
 */
package com.hx.health.bean;

/**
 * Body of a food record save.
 */
public class FoodRequestBean {
    private String date;
    private String foodimage;
    private String inputamount;
    /**
     * Sent here as a single string, whereas FoodDictBean reads food back as a list holding an id
     * and a name.
     */
    private String food;
    private String inputunit;
    private String kcal;
    private String sandamount;
    private String time;

    public void setDate(String date) {
        this.date = date;
    }

    public void setFoodimage(String foodimage) {
        this.foodimage = foodimage;
    }

    public void setInputamount(String inputamount) {
        this.inputamount = inputamount;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public void setInputunit(String inputunit) {
        this.inputunit = inputunit;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public void setSandamount(String sandamount) {
        this.sandamount = sandamount;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
