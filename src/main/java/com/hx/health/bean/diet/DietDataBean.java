package com.hx.health.bean.diet;

/**
 * Diet recommendation answer: data (JSON text) and its first day begindate "yyyy-MM-dd".
 */
public class DietDataBean {
    private String data;
    private String begindate;

    public String getData() {
        return data;
    }

    public String getBegindate() {
        return begindate;
    }
}
