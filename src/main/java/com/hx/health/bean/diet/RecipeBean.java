/*
 * Bundles a full recipe set: a list of IngredientsBean entries, one NutritiousBean, and six
 * MealBean slots for breakfast, lunch and dinner, plus an extra slot for each. ReciptsBean pairs
 * one of these with a date string. All accessors store and return references directly, so a list
 * obtained from getAllIngredients is the object held here and changes to it show through.
 */
package com.hx.health.bean.diet;

import java.util.List;

public class RecipeBean {
    /**
     * This list is kept apart from the meals' own RecipeType food lists, and nothing here derives
     * one from the other.
     */
    private List<IngredientsBean> allIngredients;
    private MealBean lunch;
    private NutritiousBean nutritious;
    private MealBean breakfast;
    private MealBean breakfastExtra;
    private MealBean dinner;
    private MealBean dinnerExtra;
    private MealBean lunchExtra;

    public List<IngredientsBean> getAllIngredients() {
        return allIngredients;
    }

    public void setAllIngredients(List<IngredientsBean> allIngredients) {
        this.allIngredients = allIngredients;
    }

    public NutritiousBean getNutritious() {
        return nutritious;
    }

    public void setNutritious(NutritiousBean nutritious) {
        this.nutritious = nutritious;
    }

    public MealBean getLunch() {
        return lunch;
    }

    public void setLunch(MealBean lunch) {
        this.lunch = lunch;
    }

    public MealBean getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(MealBean breakfast) {
        this.breakfast = breakfast;
    }

    public MealBean getBreakfastExtra() {
        return breakfastExtra;
    }

    public void setBreakfastExtra(MealBean breakfastExtra) {
        this.breakfastExtra = breakfastExtra;
    }

    public MealBean getDinner() {
        return dinner;
    }

    public void setDinner(MealBean dinner) {
        this.dinner = dinner;
    }

    public MealBean getDinnerExtra() {
        return dinnerExtra;
    }

    public void setDinnerExtra(MealBean dinnerExtra) {
        this.dinnerExtra = dinnerExtra;
    }

    public MealBean getLunchExtra() {
        return lunchExtra;
    }

    public void setLunchExtra(MealBean lunchExtra) {
        this.lunchExtra = lunchExtra;
    }
}
