/*
 * Groups two PicBean lists, images and videos, each stored by reference exactly as passed in.
 */
package com.hx.health.bean;

import java.io.Serializable;
import java.util.List;

public class ImagesBean implements Serializable {
    private List<PicBean> images;
    private List<PicBean> videos;

    public ImagesBean(List<PicBean> images, List<PicBean> videos) {
        this.images = images;
        this.videos = videos;
    }

    /**
     * Leaves videos null, so getVideos returns null rather than an empty list for instances built
     * this way.
     */
    public ImagesBean(List<PicBean> images) {
        this.images = images;
    }

    public List<PicBean> getVideos() {
        return videos;
    }

    public void setVideos(List<PicBean> videos) {
        this.videos = videos;
    }

    public List<PicBean> getImages() {
        return images;
    }

    public void setImages(List<PicBean> images) {
        this.images = images;
    }
}
