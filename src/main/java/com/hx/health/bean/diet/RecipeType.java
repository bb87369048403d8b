/*
 * Holds one recipe: its name, an image string, a list of FoodWeight ingredient entries, a total
 * weight kept as a string, and an energy number.
 */
package com.hx.health.bean.diet;

import java.util.List;

public class RecipeType {
    /**
     * img : string
     * foodWeight : [{"img":"string","ingredient":"string","weight":0}]
     * recipeWeight : string
     * energy : 0
     */

    private String img;
    private String recipeName;
    private List<FoodWeight> foodWeight;
    /**
     * This weight is a String while FoodWeight.weight is a double, so summing ingredient weights
     * into it needs an explicit conversion.
     */
    private String recipeWeight;
    /**
     * The value is stored as given and is not computed from the FoodWeight entries.
     */
    private double energy;

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setFoodWeight(List<FoodWeight> foodWeight) {
        this.foodWeight = foodWeight;
    }

    public List<FoodWeight> getFoodWeight() {
        return foodWeight;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setRecipeWeight(String recipeWeight) {
        this.recipeWeight = recipeWeight;
    }

    public String getRecipeWeight() {
        return recipeWeight;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public double getEnergy() {
        return energy;
    }
}
