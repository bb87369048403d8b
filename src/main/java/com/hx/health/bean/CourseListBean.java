package com.hx.health.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One course group: kindid ([0] id, [1] title) and its videos.
 */
public class CourseListBean {
    private List<String> kindid;
    private List<VideosBean> videos;

    public List<String> getKindid() {
        return kindid;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    /**
     * One course video: name, cover image URL, description and video URL.
     */
    public static class VideosBean implements Serializable {
        private String name;
        private String images;
        private String content;
        private String video;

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
    }
}
