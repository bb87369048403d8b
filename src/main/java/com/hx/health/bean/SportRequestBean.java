/*
 * Outgoing sport record assembled by the app. Every field is a string, and the class has setters
 * but no getters.
 */
package com.hx.health.bean;

/**
 * Body of a sport record save.
 */
public class SportRequestBean {
    private String date;
    private String sportimage;
    private String sport;
    private String kcal;
    private String duration;

    public void setDate(String date) {
        this.date = date;
    }

    public void setSportimage(String sportimage) {
        this.sportimage = sportimage;
    }

    /**
     * A single string, unlike the id-and-name list of recorded sports.
     */
    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
