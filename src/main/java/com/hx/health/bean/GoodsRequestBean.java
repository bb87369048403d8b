/*
 * Pairs a goods amount with a goods id, both kept as strings.
 */
package com.hx.health.bean;

import java.io.Serializable;

public class GoodsRequestBean implements Serializable {
    private String goodsamount;
    private String goodsid;

    /**
     * This is the only constructor, so neither value can be left out at creation; it takes amount
     * first and id second.
     */
    public GoodsRequestBean(String goodsamount, String goodsid) {
        this.goodsamount = goodsamount;
        this.goodsid = goodsid;
    }

    public String getGoodsamount() {
        return goodsamount;
    }

    public void setGoodsamount(String goodsamount) {
        this.goodsamount = goodsamount;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }
}
