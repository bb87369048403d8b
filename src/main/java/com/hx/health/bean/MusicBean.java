/*
 * Describes one track by id, name and mp3Url. Only mp3Url has a getter and setter; in this class,
 * id and name are set only through the three-argument constructor.
 */
package com.hx.health.bean;

/**
 * A track for MusicUtil.
 */
public class MusicBean {
    private String id;
    private String name;
    private String mp3Url;

public MusicBean() {
}

public MusicBean(String id, String name, String mp3Url) {
    this.id = id;
    this.name = name;
    this.mp3Url = mp3Url;
}

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }
}
