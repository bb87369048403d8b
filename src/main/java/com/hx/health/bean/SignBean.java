/*
 * Read-only record of one sign-board day, with every value kept as the string received. Flags are
 * tested against "true", and kcal values need parsing before any arithmetic.
 */
package com.hx.health.bean;

/**
 * Sign-board day: date "yyyy-MM-dd", signin/weight/run/food "true" when done, consume and intake kcal.
 */
public class SignBean {
    private String date;
    private String signin;
    /**
     * Consume and intake are separate strings; a net figure, for example 300 consumed and 1200
     * taken in, needs both parsed.
     */
    private String consume;
    private String intake;
    private String weight;
    private String run;
    private String food;

    public String getDate() {
        return date;
    }

    public String getSignin() {
        return signin;
    }

    public String getConsume() {
        return consume;
    }

    public String getIntake() {
        return intake;
    }

    public String getWeight() {
        return weight;
    }

    public String getRun() {
        return run;
    }

    public String getFood() {
        return food;
    }
}
