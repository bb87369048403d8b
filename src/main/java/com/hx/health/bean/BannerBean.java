/*
 * Holds one banner entry as strings: image, name and link. The one-argument constructor sets only
 * the image, so name and link stay null.
 */
package com.hx.health.bean;

/**
 * Banner item: image URL, name and link.
 */
public class BannerBean {
    private String image;
    private String name;
    private String link;

public BannerBean() {
}

public BannerBean(String image) {
    this.image = image;
}

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
