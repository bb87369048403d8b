/*
 * Pairs a date string with one RecipeBean; both are stored and returned as given.
 */
package com.hx.health.bean.diet;

public class ReciptsBean {
    private String date;
    private RecipeBean recipe;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public RecipeBean getRecipe() {
        return recipe;
    }

    public void setRecipe(RecipeBean recipe) {
        this.recipe = recipe;
    }
}
