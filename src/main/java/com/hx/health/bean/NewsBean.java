/*
 * Holds one article with every field as a string, and is Serializable so the whole object can be
 * written out. Only collect and collects have setters, so the favourites flag and the count can be
 * updated on the object itself.
 */
package com.hx.health.bean;

import java.io.Serializable;

/**
 * Article: content is HTML; collect "1" = in favourites, collects = count; topping "1" = pinned.
 */
public class NewsBean implements Serializable {
    private String id;
    private String name;
    private String content;
    private String createtime;
    /**
     * A single string rather than a list. Its format is not parsed in this class.
     */
    private String images;
    private String collect;
    /**
     * The favourites count is kept as text, so changing it means parsing and formatting the number
     * outside this class.
     */
    private String collects;
    private String topping;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getImages() {
        return images;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getCollects() {
        return collects;
    }

    public void setCollects(String collects) {
        this.collects = collects;
    }

    public String getTopping() {
        return topping;
    }
}
