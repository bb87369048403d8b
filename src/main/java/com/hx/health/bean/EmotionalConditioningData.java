/*
 * Holds one content entry as plain mutable fields: text attributes, several URLs, a format, a list
 * of intro strings, an integer duration and an integer id. Each getter and setter stores or
 * returns its value as given, with no checks, defaults or copies. toString is the only method that
 * combines fields, joining all of them into one debug string.
 */
package com.hx.health.bean;

import java.util.List;

/**
 * Unlike the other beans in this package it does not implement Serializable, so instances cannot
 * go through Java object serialization as they stand.
 */
public class EmotionalConditioningData {

    private String evaluative;
    private String backgroundColor;
    private String resUrl;
    private String tension;
    private String resDesc;
    private String predictive;
    private String picUrl;
    private String reflective;
    private String resFormat;
    private String coverPicUrl;
    /**
     * resDruation and id are primitive ints, so an unset instance reports 0 for them, while every
     * String field and the list start as null.
     */
    private int resDruation;
    private String name;
    private int id;
    private String imaginative;
    /**
     * Stored by reference: setResIntros and getResIntros pass the same list object in and out, so
     * changes made by the caller show up here.
     */
    private List<String> resIntros;

    public void setEvaluative(String evaluative) {
        this.evaluative = evaluative;
    }

    public String getEvaluative() {
        return evaluative;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setTension(String tension) {
        this.tension = tension;
    }

    public String getTension() {
        return tension;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public String getResDesc() {
        return resDesc;
    }

    public void setPredictive(String predictive) {
        this.predictive = predictive;
    }

    public String getPredictive() {
        return predictive;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setReflective(String reflective) {
        this.reflective = reflective;
    }

    public String getReflective() {
        return reflective;
    }

    public void setResIntros(List<String> resIntros) {
        this.resIntros = resIntros;
    }

    public List<String> getResIntros() {
        return resIntros;
    }

    public void setResFormat(String resFormat) {
        this.resFormat = resFormat;
    }

    public String getResFormat() {
        return resFormat;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setResDruation(int resDruation) {
        this.resDruation = resDruation;
    }

    public int getResDruation() {
        return resDruation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setImaginative(String imaginative) {
        this.imaginative = imaginative;
    }

    public String getImaginative() {
        return imaginative;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, but the two ints and resIntros are not.
        // resIntros prints through the list's own toString, so a list of "a" and "b" shows as
        // resIntros=[a, b]. A null String prints as 'null' inside the quotes. The order differs
        // from the declaration order, with resIntros placed right after reflective.
        return "EmotionalConditioningData{" +
                "evaluative='" + evaluative + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", tension='" + tension + '\'' +
                ", resDesc='" + resDesc + '\'' +
                ", predictive='" + predictive + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", reflective='" + reflective + '\'' +
                ", resIntros=" + resIntros +
                ", resFormat='" + resFormat + '\'' +
                ", coverPicUrl='" + coverPicUrl + '\'' +
                ", resDruation=" + resDruation +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", imaginative='" + imaginative + '\'' +
                '}';
    }
}
