package com.hx.health.bean.diet;

/**
 * One food component of the diet structure: label k and grams v.
 */
public class FoodComponentUnit {
    private String k;
    private String v;

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }
}
