package com.qn.device.constant;

/**
 * Body shape of a user; with UserGoal it picks the body-composition algorithm.
 */
public enum UserShape {
    SHAPE_NONE(0), SHAPE_SLIM(1), SHAPE_NORMAL(2), SHAPE_STRONG(3), SHAPE_PLIM(4);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
