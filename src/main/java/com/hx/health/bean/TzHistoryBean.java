/*
 * Holds one weight history row: its id and a time string.
 */
package com.hx.health.bean;

/**
 * Weight history row.
 */
public class TzHistoryBean {
    private String id;
    private String time;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
