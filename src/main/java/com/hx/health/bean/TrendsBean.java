/*
 * Holds one feed post together with its author's profile counters and the viewer's own flags, all
 * kept as strings. Two fields, media and zanusers, keep raw JSON text. Their setters store that
 * text, and their getters parse it through GsonUtil on each call, so the getter and setter of each
 * pair take different types. Parsed results are not cached, and changing a returned object leaves
 * the stored text unchanged.
 */
package com.hx.health.bean;

import com.google.gson.reflect.TypeToken;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class TrendsBean implements Serializable {

    /**
     * Like the other counters and flags below (zans, zaned, followed, collects), this is kept as
     * raw text, and nothing in this class parses or validates it.
     */
    private String collected;
    private String createtime;
    private String userwechatimg;
    private String comments;
    private String userid;
    private String zans;
    private String userfollows;
    private String name;
    private String userarticles;
    private String id;
    /**
     * Raw JSON text for the post's media, decoded only by getMedia.
     */
    private String media;
    private String collects;
    private String content;
    private String userfans;
    private String usernickname;
    private String followed;
    private String zaned;
    private String zanusers;

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getCreatetime() {
        // Returns an empty string instead of the stored value whenever CommonUtils.isEmpty reports
        // it empty, so display code can use the result directly; the other plain getters return
        // their field unchanged.
        if (CommonUtils.isEmpty(createtime)) return "";
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUserwechatimg() {
        return userwechatimg;
    }

    public void setUserwechatimg(String userwechatimg) {
        this.userwechatimg = userwechatimg;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getZans() {
        return zans;
    }

    public void setZans(String zans) {
        this.zans = zans;
    }

    public String getUserfollows() {
        return userfollows;
    }

    public void setUserfollows(String userfollows) {
        this.userfollows = userfollows;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserarticles() {
        return userarticles;
    }

    public void setUserarticles(String userarticles) {
        this.userarticles = userarticles;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MediaBean getMedia() {
        // Parses the stored text on every call rather than keeping a MediaBean, so the string
        // field stays the only copy held by this object.
        return GsonUtil.getModel(media, MediaBean.class);
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getCollects() {
        return collects;
    }

    public void setCollects(String collects) {
        this.collects = collects;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserfans() {
        return userfans;
    }

    public void setUserfans(String userfans) {
        this.userfans = userfans;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        this.usernickname = usernickname;
    }

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public String getZaned() {
        return zaned;
    }

    public void setZaned(String zaned) {
        this.zaned = zaned;
    }

    public List<ZanUserBean> getZanusers() {
        // The anonymous TypeToken subclass keeps the generic element type List<ZanUserBean>
        // available at runtime, which a plain List.class could not carry; GsonUtil.jsonToArrayList
        // uses that type to build the list from the stored JSON text.
        return GsonUtil.jsonToArrayList(zanusers, new TypeToken<List<ZanUserBean>>() {
        }.getType());
    }

    public void setZanusers(String zanusers) {
        this.zanusers = zanusers;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing TrendsBean. It
     * carries only the image field read from each entry of the zanusers JSON.
     */
    public class ZanUserBean {

        private String wechatimg;

        public String getWechatimg() {
            return wechatimg;
        }

        public void setWechatimg(String wechatimg) {
            this.wechatimg = wechatimg;
        }
    }
}
