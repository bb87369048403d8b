/*
 * Holds the details answer for one food: its image, name and kcal text, plus nutrient rows that
 * each carry a name, an amount and a unit as strings. There are no setters, so the values arrive
 * only when the object is built from data.
 */
package com.hx.health.bean;

import java.util.List;

/**
 * Food details: image, name, kcal and its nutrients.
 */
public class FoodDetailsBean {
    private String image;
    private String name;
    private String kcal;
    /**
     * Stays null unless the source supplies items, so it should be checked before iterating.
     */
    private List<ItemsBean> items;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getKcal() {
        return kcal;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One nutrient: name, amount (content) and unit.
     */
    public static class ItemsBean {
        private String name;
        private String content;
        private String unit;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getUnit() {
            return unit;
        }
    }
}
