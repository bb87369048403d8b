/*
 * Plain holder for one ingredient entry: an image string, an ingredient string and a numeric
 * weight, which stays 0 until set.
 */
package com.hx.health.bean.diet;

public class FoodWeight {
    /**
     * img : string
     * ingredient : string
     * weight : 0
     */

    private String img;
    private String ingredient;
    private double weight;

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }
}
