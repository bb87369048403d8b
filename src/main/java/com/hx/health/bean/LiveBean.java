/*
 * Holds sixteen string attributes of a live item, ranging from state and start or stop times to
 * title, URLs, counts and an id, each read and written through a plain getter and setter. No
 * constructor is declared, so the default no-argument one applies and every field starts null.
 * Nothing is parsed or checked: counts and times stay strings, so any arithmetic or comparison
 * needs the caller to convert them.
 */
package com.hx.health.bean;

import java.io.Serializable;

public class LiveBean implements Serializable {

    private String aliveType;
    private String aliveState;
    /**
     * Start and stop times are kept in whatever form the setter received. Comparing two of them as
     * strings orders them correctly only when both share one fixed-width format.
     */
    private String aliveStartAt;
    private String aliveStopAt;
    private String resourceState;
    private String title;
    private String pageUrl;
    private String imgUrl;
    /**
     * If rewardSum, viewCount or purchaseCount hold digit strings, lexical comparison puts "9"
     * after "10", so parse them before sorting or adding.
     */
    private String rewardSum;
    private String aliveImgUrl;
    /**
     * Here id is a String, unlike the int id in EmotionalConditioningData, so equality checks need
     * equals rather than ==.
     */
    private String id;
    private String viewCount;
    private String createMode;
    private String purchaseCount;
    private String aliveManualStopAt;
    private String recycleBinState;

    public String getRecycleBinState() {
        return recycleBinState;
    }

    public void setRecycleBinState(String recycleBinState) {
        this.recycleBinState = recycleBinState;
    }

    public String getAliveManualStopAt() {
        return aliveManualStopAt;
    }

    public void setAliveManualStopAt(String aliveManualStopAt) {
        this.aliveManualStopAt = aliveManualStopAt;
    }

    public String getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(String purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public String getCreateMode() {
        return createMode;
    }

    public void setCreateMode(String createMode) {
        this.createMode = createMode;
    }

    public String getAliveType() {
        return aliveType;
    }

    public void setAliveType(String aliveType) {
        this.aliveType = aliveType;
    }

    public String getAliveState() {
        return aliveState;
    }

    public void setAliveState(String aliveState) {
        this.aliveState = aliveState;
    }

    public String getAliveStopAt() {
        return aliveStopAt;
    }

    public void setAliveStopAt(String aliveStopAt) {
        this.aliveStopAt = aliveStopAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRewardSum() {
        return rewardSum;
    }

    public void setRewardSum(String rewardSum) {
        this.rewardSum = rewardSum;
    }

    public String getAliveImgUrl() {
        return aliveImgUrl;
    }

    public void setAliveImgUrl(String aliveImgUrl) {
        this.aliveImgUrl = aliveImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAliveStartAt() {
        return aliveStartAt;
    }

    public void setAliveStartAt(String aliveStartAt) {
        this.aliveStartAt = aliveStartAt;
    }

    public String getResourceState() {
        return resourceState;
    }

    public void setResourceState(String resourceState) {
        this.resourceState = resourceState;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
