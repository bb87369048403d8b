/*
 * Holds one goods list row read-only: id, name, the price as a string, and an array of image
 * strings that is null when absent.
 */
package com.hx.health.bean;

/**
 * Goods list row.
 */
public class GoodsBean {
    private String id;
    private String name;
    private String price;
    private String[] images;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String[] getImages() {
        return images;
    }
}
