package com.hx.health.bean.diet;

/**
 * One ingredient of a recipe.
 */
public class IngredientsBean {
}
