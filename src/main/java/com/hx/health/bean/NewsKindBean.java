/*
 * Holds one article kind as read from the server, an id and a display name.
 */
package com.hx.health.bean;

/**
 * Article kind.
 */
public class NewsKindBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
