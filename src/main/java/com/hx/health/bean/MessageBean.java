/*
 * Holds one message row as four strings: name, content, time and headurl. Each has a getter and a
 * setter, so rows can be built in the app as well as read from data. No field has a default, so
 * unset ones stay null.
 */
package com.hx.health.bean;

/**
 * Message row.
 */
public class MessageBean {
    private String name;
    private String content;
    private String time;
    private String headurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
