/*
 * Read-only nutrition figures of one recipe: heat, carbohydrate, fat and protein.
 */
package com.hx.health.bean.diet;

/**
 * Nutrition summary of a recipe.
 */
public class NutritiousBean {
    /**
     * All figures are strings, so callers parse them before summing or charting.
     */
    private String heat;
    private String carbonWater;
    private String fat;
    private String protein;

    public String getHeat() {
        return heat;
    }

    public String getCarbonWater() {
        return carbonWater;
    }

    public String getFat() {
        return fat;
    }

    public String getProtein() {
        return protein;
    }
}
