/*
 * Describes one meal as a name, a total energy value and ten RecipeType slots, each a separately
 * named field with its own getter and setter. The class only stores references, so any slot stays
 * null until it is set. Energy is not computed from the slots' own energies. RecipeBean holds six
 * of these, one for each meal position.
 */
package com.hx.health.bean.diet;

public class MealBean {
    private String name;
    private RecipeType recipe_type_t;
    private RecipeType recipe_type_zc;
    /**
     * Three slots use a food_type_ prefix instead of recipe_type_. Each accessor copies its field
     * name exactly, so renaming a field means renaming both of its accessors.
     */
    private RecipeType food_type_pengtiaoyou;
    private RecipeType recipe_type_md;
    private RecipeType recipe_type_yp;
    private RecipeType recipe_type_sc;

    private RecipeType recipe_type_zs;
    private RecipeType food_type_dx0;
    private RecipeType food_type_dx;

    private RecipeType recipe_type_fc;

    /**
     * This is stored separately from the per-slot RecipeType energies, so setting or changing a
     * slot leaves this total unchanged.
     */
    private double energy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RecipeType getRecipe_type_t() {
        return recipe_type_t;
    }

    public void setRecipe_type_t(RecipeType recipe_type_t) {
        this.recipe_type_t = recipe_type_t;
    }

    public RecipeType getRecipe_type_zc() {
        return recipe_type_zc;
    }

    public void setRecipe_type_zc(RecipeType recipe_type_zc) {
        this.recipe_type_zc = recipe_type_zc;
    }

    public RecipeType getFood_type_pengtiaoyou() {
        return food_type_pengtiaoyou;
    }

    public void setFood_type_pengtiaoyou(RecipeType food_type_pengtiaoyou) {
        this.food_type_pengtiaoyou = food_type_pengtiaoyou;
    }

    public RecipeType getRecipe_type_md() {
        return recipe_type_md;
    }

    public void setRecipe_type_md(RecipeType recipe_type_md) {
        this.recipe_type_md = recipe_type_md;
    }

    public RecipeType getRecipe_type_yp() {
        return recipe_type_yp;
    }

    public void setRecipe_type_yp(RecipeType recipe_type_yp) {
        this.recipe_type_yp = recipe_type_yp;
    }

    public RecipeType getRecipe_type_sc() {
        return recipe_type_sc;
    }

    public void setRecipe_type_sc(RecipeType recipe_type_sc) {
        this.recipe_type_sc = recipe_type_sc;
    }

    public double getEnergy() {
        return energy;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }


    /**
     * The accessors for the last four slots follow energy in the source rather than sitting beside
     * the other slots. Their order has no effect on behavior.
     */
    public RecipeType getRecipe_type_zs() {
        return recipe_type_zs;
    }

    public void setRecipe_type_zs(RecipeType recipe_type_zs) {
        this.recipe_type_zs = recipe_type_zs;
    }

    public RecipeType getFood_type_dx0() {
        return food_type_dx0;
    }

    public void setFood_type_dx0(RecipeType food_type_dx0) {
        this.food_type_dx0 = food_type_dx0;
    }

    public RecipeType getFood_type_dx() {
        return food_type_dx;
    }

    public void setFood_type_dx(RecipeType food_type_dx) {
        this.food_type_dx = food_type_dx;
    }

    public RecipeType getRecipe_type_fc() {
        return recipe_type_fc;
    }

    public void setRecipe_type_fc(RecipeType recipe_type_fc) {
        this.recipe_type_fc = recipe_type_fc;
    }
}
