/*
 * Cart row read from the server, plus one app-side selection flag. Price, amount and freight are
 * strings, so totals need parsing by the caller.
 */
package com.hx.health.bean;

import java.util.List;

/**
 * Cart row; goodsid [0] id, [1] name; select is set in the app.
 */
public class ShopCarBean {
    private String id;
    /**
     * Index-based pair rather than named fields: reading [1] needs at least two entries.
     */
    private List<String> goodsid;
    private String goodsprice;
    private String goodsamount;
    private String goodsfreight;
    private String[] images;
    private boolean select;

    public String getId() {
        return id;
    }

    public List<String> getGoodsid() {
        return goodsid;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public String getGoodsamount() {
        return goodsamount;
    }

    /**
     * The amount is the only server field with a setter, so quantity changes are written back into
     * the same row.
     */
    public void setGoodsamount(String goodsamount) {
        this.goodsamount = goodsamount;
    }

    public String getGoodsfreight() {
        return goodsfreight;
    }

    public String[] getImages() {
        return images;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Not part of the server data; it defaults to false on every freshly read row.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The images as handed on to GoodsDetailsBean.setImages.
     */
    public String[] getImages2() {
        // Returns the same array reference as getImages, not a copy, so edits through either are
        // shared.
        return images;
    }
}
