/*
 * Read-only comment row from the server, except for the like fields. Counts and flags are kept as
 * strings exactly as received, so callers parse or compare them themselves.
 */
package com.hx.health.bean;

/**
 * A post comment: zans = like count, zaned "true" when liked by me, childs = reply count, isauthor "true" for the author.
 */
public class PlCommBean {
    private String id;
    /**
     * A string count: to change it locally, parse it, adjust it and store it back through setZans.
     */
    private String zans;
    /**
     * Compare this with "true"; any other value, including null, means not liked.
     */
    private String zaned;
    private String usernickname;
    private String comment;
    private String createtime;
    private String province;
    private String userwechatimg;
    /**
     * A string count; a reply section can hinge on it being non-zero after parsing.
     */
    private String childs;
    private String isauthor;

    public String getId() {
        return id;
    }

    public String getZans() {
        return zans;
    }

    public void setZans(String zans) {
        this.zans = zans;
    }

    public String getZaned() {
        return zaned;
    }

    /**
     * setZans and setZaned are the only setters, so only the like state can change on a row after
     * it is read.
     */
    public void setZaned(String zaned) {
        this.zaned = zaned;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getProvince() {
        return province;
    }

    public String getUserwechatimg() {
        return userwechatimg;
    }

    public String getChilds() {
        return childs;
    }

    public String getIsauthor() {
        return isauthor;
    }
}
