/*
 * Describes one exercise action: display text, media strings, a duration, a heat value, a set
 * string, and two string lists for muscles and trained parts. ActionsType keeps a list of these
 * for each exercise section.
 */
package com.hx.health.bean.sport;

import java.util.List;

public class Actions {
    /**
     * Duration is an int while heat is a double, and nothing here links heat to duration.
     */
    private int duration;
    private double heat;
    /**
     * This is kept as a String, so any count or format inside it is not parsed here.
     */
    private String set;

    private String murl;
    private String img;
    /**
     * The muscles and trainParts lists are null, not empty, until set, so code that iterates them
     * must check for null first.
     */
    private List<String> muscles;
    private String name;
    private String description;
    private String url;
    private List<String> trainParts;


    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setHeat(double heat) {
        this.heat = heat;
    }

    public double getHeat() {
        return heat;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public String getMurl() {
        return murl;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setMuscles(List<String> muscles) {
        this.muscles = muscles;
    }

    public List<String> getMuscles() {
        return muscles;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getSet() {
        return set;
    }

    public void setTrainParts(List<String> trainParts) {
        this.trainParts = trainParts;
    }

    public List<String> getTrainParts() {
        return trainParts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
