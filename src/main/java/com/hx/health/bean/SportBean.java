/*
 * Sport entry from the server, plus two values the app picks. Serializable, so it can be passed
 * whole between screens.
 */
package com.hx.health.bean;

import java.io.Serializable;

/**
 * A sport of the list: kcal and varheat per unit of time; duration and totalKcal are picked in the app.
 */
public class SportBean implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * Per-time rates as strings; a total such as 5 kcal per minute over 30 minutes gives 150 and
     * is computed outside this class.
     */
    private String kcal;
    private String time;
    private String content;
    private String varheat;
    /**
     * Both picked values default to "0", so an entry never picked reports zero instead of null and
     * parses to a number.
     */
    private String totalKcal = "0";
    private String duration = "0";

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

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getVarheat() {
        return varheat;
    }

    public String getTotalKcal() {
        return totalKcal;
    }

    /**
     * totalKcal and duration are the only setters; all the other fields keep their server values.
     */
    public void setTotalKcal(String totalKcal) {
        this.totalKcal = totalKcal;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
