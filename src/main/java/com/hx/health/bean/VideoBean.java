/*
 * Video item from the server; Serializable, so it can be passed whole to another screen.
 */
package com.hx.health.bean;

import java.io.Serializable;

/**
 * Video item: cover image URL, video URL; collect "1" = in favourites.
 */
public class VideoBean implements Serializable {
    private String id;
    private String name;
    private String images;
    private String content;
    private String video;
    /**
     * "1" marks it as a favourite; compare as a string.
     */
    private String collect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }

    public String getVideo() {
        return video;
    }

    public String getCollect() {
        return collect;
    }

    /**
     * The only setter, so only the favourite state changes after the item is read, for example on
     * a collect toggle.
     */
    public void setCollect(String collect) {
        this.collect = collect;
    }
}
