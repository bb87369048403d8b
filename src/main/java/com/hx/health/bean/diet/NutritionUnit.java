package com.hx.health.bean.diet;

/**
 * One nutrition value of the diet structure.
 */
public class NutritionUnit {
}
