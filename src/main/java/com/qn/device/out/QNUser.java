package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * A measured person, built through QNBleApi.buildUser. gender is "male" or "female", athleteType
 * 0 (normal) or 1 (athlete); index and secret identify the user on a user-management scale.
 */
public class QNUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthDay;
    private int athleteType;
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;
    private int selfhood = -1;
    private boolean adjustBodyAge;

    QNUser setUserInfo(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape,
                       UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * Returns null when the gender is neither "male" nor "female". Gender is 1 for male, 0 for
     * female. A user scale also gets the user's index and secret.
     */
    BleUser toBleUser(QNUser user, boolean isUserScale) {
        if (!"male".equals(user.gender) && !"female".equals(user.gender)) {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender("male".equals(user.gender) ? 1 : 0);
        bleUser.setBirthday(user.birthDay);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        if (isUserScale) {
            bleUser.setUserIndex(user.index);
            bleUser.setUserKey(user.secret);
        }
        return bleUser;
    }

    void applyBleUser(BleUser bleUser) {
        this.userId = bleUser.getUserId();
        this.height = bleUser.getHeight();
        this.gender = bleUser.getGender() == 1 ? "male" : "female";
        this.birthDay = bleUser.getBirthday();
        this.athleteType = bleUser.getAthleteType();
        this.index = bleUser.getUserIndex();
        this.secret = bleUser.getUserKey();
    }

    public String getUserId() {
        return userId;
    }

    public int getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    /** A selfhood algorithm overrides the shape/goal one; none is set unless it is 0 or more. */
    boolean isSelfhoodValid() {
        return selfhood >= 0;
    }

    int getSelfhood() {
        return selfhood;
    }

    boolean isAdjustBodyAge() {
        return adjustBodyAge;
    }

    /** Without an indicate config fat is measured and the indicator shown. */
    boolean isMeasureFat() {
        return indicateConfig == null || indicateConfig.isMeasureFat();
    }

    boolean isIndicateDis() {
        return indicateConfig == null || indicateConfig.isShowIndicator();
    }

    @Override
    public String toString() {
        return "QNUser{userId=" + userId + ", height=" + height + ", gender=" + gender + ", birthDay=" + birthDay
                + ", athleteType=" + athleteType + ", shape=" + userShape + ", goal=" + userGoal + ", index=" + index + "}";
    }
}
