package com.hx.health.utils.qn;

import java.util.Date;

/**
 * App-side user of the QN scale, handed to QNBleApi.buildUser. gender is "male" or "female";
 * choseShape and choseGoal are the indexes QNManager maps to UserShape and UserGoal. athleteType
 * (0 = ordinary user) and clothesWeight (kg) are never set and stay 0.
 */
public class QnUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthDay;
    private int choseGoal;
    private int choseShape;
    private int athleteType;
    private double clothesWeight;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public int getChoseGoal() {
        return choseGoal;
    }

    public void setChoseGoal(int choseGoal) {
        this.choseGoal = choseGoal;
    }

    public int getChoseShape() {
        return choseShape;
    }

    public void setChoseShape(int choseShape) {
        this.choseShape = choseShape;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }
}
