package com.hx.health.bean;

/**
 * Counselling history message; role "user" for the user.
 */
public class QaMsgBean {
    private String id;
    private String role;
    private String text;

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getText() {
        return text;
    }
}
