package com.hx.health.bean;

import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;

import java.util.List;

/**
 * A goods review. images is JSON text of ImagesBean ({"images":[{file}]}).
 */
public class EvaluateBean {
    private String stars;
    private String usernickname;
    private String comment;
    private String createtime;
    private String userwechatimg;
    private String images;

    public String getStars() {
        return stars;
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

    public String getUserwechatimg() {
        return userwechatimg;
    }

    /**
     * The review pictures, or null when there are none.
     */
    public List<PicBean> getImagesList() {
        ImagesBean bean = CommonUtils.isEmpty(images) ? null : GsonUtil.getModel(images, ImagesBean.class);
        return bean == null ? null : bean.getImages();
    }
}
