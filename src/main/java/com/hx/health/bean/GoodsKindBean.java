package com.hx.health.bean;

/**
 * Goods kind: value (id) and text.
 */
public class GoodsKindBean {
    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
