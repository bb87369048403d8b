/*
 * Holds one day's diet analysis as read-only strings: the total kcal, three per-meal figures and a
 * list of nutrient rows. Each row adds advice text to the name, amount and unit.
 */
package com.hx.health.bean;

import java.util.List;

/**
 * Diet analysis of a day: total and per-meal kcal, and the nutrients.
 */
public class FoodFenxiBean {
    private String total;
    /**
     * Only three meal figures exist, dine1 to dine3. No field is kept for any other slot.
     */
    private String dine1;
    private String dine2;
    private String dine3;
    private List<ItemsBean> items;

    public String getTotal() {
        return total;
    }

    public String getDine1() {
        return dine1;
    }

    public String getDine2() {
        return dine2;
    }

    public String getDine3() {
        return dine3;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One nutrient: name, amount (content), unit and advice.
     */
    public static class ItemsBean {
        private String name;
        private String content;
        private String unit;
        /**
         * Holds free-text advice for this nutrient. It is the one field this row has beyond those
         * of FoodDetailsBean.ItemsBean.
         */
        private String advice;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getUnit() {
            return unit;
        }

        public String getAdvice() {
            return advice;
        }
    }
}
