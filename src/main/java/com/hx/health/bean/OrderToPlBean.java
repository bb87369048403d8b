/*
 * Holds one order line together with its order's delivery and logistics fields, all as strings,
 * through plain getters and setters. Unlike OrderBean it has no nested items or lists: goods,
 * order and delivery data sit side by side in one object. getGoodsimages is the only getter that
 * transforms its field, splitting the stored comma-joined string into an array.
 */
package com.hx.health.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so every field starts null until a setter fills it.
 */
public class OrderToPlBean implements Serializable {
    private String goodsamount;
    private String goodsid;
    private String ordercode;
    private String address;
    private String goodsprice;
    private String receiver;
    /**
     * orderid, id and ordercode are separate strings; nothing here links them or checks them
     * against each other.
     */
    private String orderid;
    private String logcompany;
    private String itemsums;
    private String goodsname;
    private String addressregion;
    private String logno;


    private String mobile;
    /**
     * itemsums and itemfreight are strings, so values read from here must be parsed before any sum
     * across lines.
     */
    private String itemfreight;
    private String goodsimages;
    private String goodsdesc;
    private String id;

    public String getLogno() {
        return logno;
    }

    public void setLogno(String logno) {
        this.logno = logno;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getItemsums() {
        return itemsums;
    }

    public void setItemsums(String itemsums) {
        this.itemsums = itemsums;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getAddressregion() {
        return addressregion;
    }

    public void setAddressregion(String addressregion) {
        this.addressregion = addressregion;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getItemfreight() {
        return itemfreight;
    }

    public void setItemfreight(String itemfreight) {
        this.itemfreight = itemfreight;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    /**
     * Splits the same way as OrderBean.ItemsBean: "x.png,y.png" yields two entries, a trailing
     * comma adds none, and a null field makes this call throw NullPointerException.
     */
    public String[] getGoodsimages() {
        return goodsimages.split(",");
    }

    /**
     * Takes the joined string; only the getter returns the split array form.
     */
    public void setGoodsimages(String goodsimages) {
        this.goodsimages = goodsimages;
    }

    public String getGoodsamount() {
        return goodsamount;
    }

    public void setGoodsamount(String goodsamount) {
        this.goodsamount = goodsamount;
    }

    public String getLogcompany() {
        return logcompany;
    }

    public void setLogcompany(String logcompany) {
        this.logcompany = logcompany;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
