/*
 * Holds one popular-science article's name and content as read-only strings.
 */
package com.hx.health.bean;

/**
 * Popular-science article: name and content.
 */
public class KepuBean {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
