/*
 * Serializable author profile whose counters are kept as strings. The getters for follows,
 * articles and fans substitute "0" whenever CommonUtils.isEmpty reports the stored value empty, so
 * display code always gets a count. followed, nickname and wechatimg are returned as stored.
 */
package com.hx.health.bean;

import com.hx.health.utils.CommonUtils;

import java.io.Serializable;

public class AuthorBean implements Serializable {

    /**
     * "follows": "0",
     * "articles": "4",
     * "followed": "0",
     * "fans": "111"
     */
    private String nickname;
    private String follows;
    private String wechatimg;
    private String articles;//文章发表数
    private String followed;
    private String fans;    //粉丝数

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFollows() {
        // Only the empty check decides here, so a stored "0" and an empty value both read back as
        // "0".
        if (CommonUtils.isEmpty(follows)) {
            return "0";
        }
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public String getWechatimg() {
        return wechatimg;
    }

    public void setWechatimg(String wechatimg) {
        this.wechatimg = wechatimg;
    }

    public String getArticles() {
        if (CommonUtils.isEmpty(articles)) {
            return "0";
        }
        return articles;
    }

    public void setArticles(String articles) {
        this.articles = articles;
    }

    /**
     * This getter has no empty fallback, unlike the three count getters.
     */
    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public String getFans() {
        if (CommonUtils.isEmpty(fans)) {
            return "0";
        }
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }
}
