package com.qn.device.constant;

/**
 * Fitness goal of a user; with UserShape it picks the body-composition algorithm.
 */
public enum UserGoal {
    GOAL_NONE(0), GOAL_LOSE_FAT(1), GOAL_STAY_HEALTH(2), GOAL_GAIN_MUSCLE(3),
    POWER_OFTEN_EXERCISE(4), POWER_LITTLE_EXERCISE(5), POWER_OFTEN_RUN(6);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
