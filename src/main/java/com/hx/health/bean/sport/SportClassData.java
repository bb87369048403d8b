/*
 * Display model for one sport class, filled by the app through setters rather than read from the
 * server.
 */
package com.hx.health.bean.sport;

import java.util.ArrayList;
import java.util.List;

/**
 * One sport class shown in the sport recommendation.
 */
public class SportClassData {
    private String name;
    private String feel;
    /**
     * ActionsType has the same package as this class, so it needs no import.
     */
    private ActionsType actionsType;
    private String imageUrl;
    private String duration;
    /**
     * Declared as ArrayList rather than List, so the setter takes and the getter hands back an
     * ArrayList.
     */
    private ArrayList<String> videoUrlList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFeel(String feel) {
        this.feel = feel;
    }

    public ActionsType getActionsType() {
        return actionsType;
    }

    public void setActionsType(ActionsType actionsType) {
        this.actionsType = actionsType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<String> getVideoUrlList() {
        return videoUrlList;
    }

    public void setVideoUrlList(ArrayList<String> videoUrlList) {
        // Stores the list reference given, so later changes to that list show through
        // getVideoUrlList.
        this.videoUrlList = videoUrlList;
    }
}
