package com.hx.health.bean;

/**
 * Favourite count of one kind ("video", "goods", ...).
 */
public class ScKindBean {
    private String kind;
    private String count;

    public String getKind() {
        return kind;
    }

    public String getCount() {
        return count;
    }
}
