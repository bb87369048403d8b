/*
 * Holds one user's diet structure as plain mutable state: a user id, a list of food component
 * units, and two lists of nutrition units kept apart as real and target values. Getters and
 * setters only store and return references, with no copying or validation.
 */
package com.hx.health.bean.diet;

import java.util.List;

public class DietaryStructure {
    private String userId;

    private List<FoodComponentUnit> foodComponent;

    /**
     * This has the same element type as target, but nothing here ties the two lists together or
     * checks that their lengths match.
     */
    private List<NutritionUnit> real;

    private List<NutritionUnit> target;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<FoodComponentUnit> getFoodComponent() {
        return foodComponent;
    }

    public void setFoodComponent(List<FoodComponentUnit> foodComponent) {
        this.foodComponent = foodComponent;
    }

    public List<NutritionUnit> getReal() {
        return real;
    }

    public void setReal(List<NutritionUnit> real) {
        this.real = real;
    }

    public List<NutritionUnit> getTarget() {
        return target;
    }

    public void setTarget(List<NutritionUnit> target) {
        this.target = target;
    }
}
