package com.hx.health.bean;

import java.util.List;

/**
 * A recorded sport of a day: sport ([0] id, [1] name), duration and kcal.
 */
public class SportDictBean {
    private String id;
    private String kcal;
    private String sportimage;
    private List<String> sport;
    private String duration;

    public String getId() {
        return id;
    }

    public String getKcal() {
        return kcal;
    }

    public String getSportimage() {
        return sportimage;
    }

    public List<String> getSport() {
        return sport;
    }

    public String getDuration() {
        return duration;
    }
}
