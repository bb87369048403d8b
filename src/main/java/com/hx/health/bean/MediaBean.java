/*
 * Bundles one PicBean for background music with PicBean lists of videos and images, all stored by
 * reference.
 */
package com.hx.health.bean;

import java.io.Serializable;
import java.util.List;

public class MediaBean implements Serializable {
    private PicBean bgmusic;
    private List<PicBean> videos;
    private List<PicBean> images;


    /**
     * The parameters run images, videos, bgmusic, the reverse of the field declaration order, so
     * positional calls must follow this signature.
     */
    public MediaBean(List<PicBean> images, List<PicBean> videos, PicBean bgmusic) {
        this.images = images;
        this.videos = videos;
        this.bgmusic = bgmusic;
    }

    public PicBean getBgmusic() {
        return bgmusic;
    }

    public void setBgmusic(PicBean bgmusic) {
        this.bgmusic = bgmusic;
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
