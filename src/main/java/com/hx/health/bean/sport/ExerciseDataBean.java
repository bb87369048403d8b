package com.hx.health.bean.sport;

/**
 * Sport recommendation answer: data (JSON text) and its first day begindate.
 */
public class ExerciseDataBean {
    private String begindate;
    private String data;

    public String getBegindate() {
        return begindate;
    }

    public String getData() {
        return data;
    }
}
