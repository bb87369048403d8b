/*
 * Holds one goods item's details as strings and also serves as a cart line. The class is
 * Serializable and has setters for id, name, price, amount, images, freight and collect. The
 * description, sales count and the three evaluation figures have getters only.
 */
package com.hx.health.bean;

import java.io.Serializable;

/**
 * Goods details (goods_load); also the cart line handed to the buy dialog. collect "1" = in favourites.
 */
public class GoodsDetailsBean implements Serializable {
    private String id;
    private String name;
    private String price;
    private String goodsamount;
    /**
     * Kept by reference: getImages and setImages hand over the same array, so a change made to it
     * through either one shows in the bean.
     */
    private String[] images;
    private String desc;
    private String saledcount;
    private String freight;
    /**
     * These are three separate evaluation figures kept as text, and they can only be read.
     */
    private String evaluatea;
    private String evaluateb;
    private String evaluatec;
    /**
     * Holds "1" when the item is in favourites. setCollect lets that state be changed on this
     * object directly.
     */
    private String collect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsamount() {
        return goodsamount;
    }

    public void setGoodsamount(String goodsamount) {
        this.goodsamount = goodsamount;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getDesc() {
        return desc;
    }

    public String getSaledcount() {
        return saledcount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getEvaluatea() {
        return evaluatea;
    }

    public String getEvaluateb() {
        return evaluateb;
    }

    public String getEvaluatec() {
        return evaluatec;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }
}
