package com.hx.health.bean;

/**
 * Body of a meal-photo save: date, meal slot ("1".."4") and data (JSON of ImagesBean).
 */
public class AddPicRequestBean {
    private String date;
    private String time;
    private String data;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setData(String data) {
        this.data = data;
    }
}
