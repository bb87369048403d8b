/*
 * Holds a user's profile as strings, one DeviceBean per kind of linked device, and a course field
 * kept as JSON text. The ten DeviceBean fields are plain references with matching getters and
 * setters and no logic. courseSport is the one field with two views: getCourseSport and
 * setCourseSport handle the raw text, while getCourseSportData and setCourseSportData convert it
 * to and from a CourseTuiJianBean through GsonUtil, and both pairs read and write the same field.
 */
package com.hx.health.bean;

import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;

public class UserDataBean {

    /**
     * Values such as birthday, height and weight stay as strings, and this class does no parsing
     * or unit conversion.
     */
    private String birthday;
    private String gender;
    private String height;
    private String mobile;
    private String name;
    private String nickname;
    private String wechatimg;
    private String weight;
    private String id;

    /**
     * The device fields are declared in several places between the methods rather than in one
     * block; each is null until its setter is called.
     */
    private DeviceBean shouhuanDevice;

    public DeviceBean getShouhuanDevice() {
        return shouhuanDevice;
    }

    public void setShouhuanDevice(DeviceBean shouhuanDevice) {
        this.shouhuanDevice = shouhuanDevice;
    }

    private DeviceBean shuimianDevice;

    public DeviceBean getShuimianDevice() {
        return shuimianDevice;
    }

    public void setShuimianDevice(DeviceBean shuimianDevice) {
        this.shuimianDevice = shuimianDevice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private DeviceBean sanheyiDevice;
    private DeviceBean shengaoDevice;

    private DeviceBean tizhichengDevice;

    public DeviceBean getTizhichengDevice() {
        return tizhichengDevice;
    }

    public void setTizhichengDevice(DeviceBean tizhichengDevice) {
        this.tizhichengDevice = tizhichengDevice;
    }

    public DeviceBean getHuxijiaDevice() {
        return huxijiaDevice;
    }

    public void setHuxijiaDevice(DeviceBean huxijiaDevice) {
        this.huxijiaDevice = huxijiaDevice;
    }

    private DeviceBean huxijiaDevice;
    private DeviceBean xindianDevice;
    private DeviceBean xueyaDevice;
    private DeviceBean xuetangDevice;
    private DeviceBean xueyangDevice;

    public DeviceBean getXindianDevice() {
        return xindianDevice;
    }

    public void setXindianDevice(DeviceBean xindianDevice) {
        this.xindianDevice = xindianDevice;
    }

    public DeviceBean getXueyaDevice() {
        return xueyaDevice;
    }

    public void setXueyaDevice(DeviceBean xueyaDevice) {
        this.xueyaDevice = xueyaDevice;
    }

    public DeviceBean getXuetangDevice() {
        return xuetangDevice;
    }

    public void setXuetangDevice(DeviceBean xuetangDevice) {
        this.xuetangDevice = xuetangDevice;
    }

    public DeviceBean getXueyangDevice() {
        return xueyangDevice;
    }

    public void setXueyangDevice(DeviceBean xueyangDevice) {
        this.xueyangDevice = xueyangDevice;
    }

    public DeviceBean getSanheyiDevice() {
        return sanheyiDevice;
    }

    public void setSanheyiDevice(DeviceBean sanheyiDevice) {
        this.sanheyiDevice = sanheyiDevice;
    }

    public DeviceBean getShengaoDevice() {
        return shengaoDevice;
    }

    public void setShengaoDevice(DeviceBean shengaoDevice) {
        this.shengaoDevice = shengaoDevice;
    }

    /**
     * JSON text for the course data, read directly or decoded by getCourseSportData.
     */
    private String courseSport;

    public String getCourseSport() {
        return courseSport;
    }

    public void setCourseSport(String courseSport) {
        this.courseSport = courseSport;
    }

    /**
     * Never throws. Empty text, text of three characters or fewer, and any exception raised while
     * parsing all produce a new default CourseTuiJianBean. For example, "{}" has length 2 and
     * yields a default bean without any parse, while a longer string goes to GsonUtil.getModel and
     * its result is returned as is.
     */
    public CourseTuiJianBean getCourseSportData() {
        try {
            if (CommonUtils.isEmpty(courseSport))
                return new CourseTuiJianBean();
            // Only strings longer than three characters reach the parser; a string such as "[]" or
            // "ab" takes the else branch.
            if (courseSport != null && courseSport.length() > 3) {
                CourseTuiJianBean courseTuiJianBean = GsonUtil.getModel(courseSport, CourseTuiJianBean.class);
                return courseTuiJianBean;
            } else {
                return new CourseTuiJianBean();
            }
        } catch (Exception e) {
            return new CourseTuiJianBean();
        }
    }

    public void setCourseSportData(CourseTuiJianBean courseTuiJianBean) {
        // Stores the serialized form through setCourseSport, so a later getCourseSportData parses
        // this same text back.
        setCourseSport(GsonUtil.getJson(courseTuiJianBean));
    }

    private String liveness;
    private String signindays;

    public String getLiveness() {
        return liveness;
    }

    public void setLiveness(String liveness) {
        this.liveness = liveness;
    }

    public String getSignindays() {
        return signindays;
    }

    public void setSignindays(String signindays) {
        this.signindays = signindays;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWechatimg() {
        return wechatimg;
    }

    public void setWechatimg(String wechatimg) {
        this.wechatimg = wechatimg;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
