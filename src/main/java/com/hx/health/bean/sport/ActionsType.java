/*
 * Groups a list of Actions under one exercise name, together with target rate, feeling and surl
 * strings. Prescription holds four of these, one per section.
 */
package com.hx.health.bean.sport;

import java.util.List;

public class ActionsType {
    /**
     * The rate is stored as text, and no numeric range is enforced on it.
     */
    private String targetRate;
    private String exerciseName;
    private String surl;
    private String feeling;
    /**
     * This stays null until setActions is called, and the list reference is held exactly as
     * passed.
     */
    private List<Actions> actions;

    public void setTargetRate(String targetRate) {
        this.targetRate = targetRate;
    }

    public String getTargetRate() {
        return targetRate;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getSurl() {
        return surl;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setActions(List<Actions> actions) {
        this.actions = actions;
    }

    public List<Actions> getActions() {
        return actions;
    }
}
