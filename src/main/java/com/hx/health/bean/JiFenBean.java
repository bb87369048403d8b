/*
 * Holds one points entry read-only: score, creation time and name, all as strings.
 */
package com.hx.health.bean;

/**
 * Points entry.
 */
public class JiFenBean {
    private String score;
    private String createtime;
    private String name;

    public String getScore() {
        return score;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getName() {
        return name;
    }
}
