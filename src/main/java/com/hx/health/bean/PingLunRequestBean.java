package com.hx.health.bean;

/**
 * Review of an order line: id, comment, stars and images (JSON of ImagesBean).
 */
public class PingLunRequestBean {
    private String id;
    private String comment;
    private String stars;
    private String images;

    public void setId(String id) {
        this.id = id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
