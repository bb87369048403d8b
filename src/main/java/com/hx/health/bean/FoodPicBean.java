package com.hx.health.bean;

/**
 * Meal photos of a slot: time ("1".."4") and data (JSON of ImagesBean).
 */
public class FoodPicBean {
    private String time;
    private String data;

    public String getTime() {
        return time;
    }

    public String getData() {
        return data;
    }
}
