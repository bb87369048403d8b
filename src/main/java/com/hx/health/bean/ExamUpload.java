package com.hx.health.bean;

import java.util.List;

/**
 * Measurement upload (exams_save): type code and name, time "yyyy-MM-dd HH:mm:ss" and the devices measured.
 */
public class ExamUpload {
    private String typecode;
    private String name;
    private String typename;
    private String time;
    private List<AppDevice> devices;

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDevices(List<AppDevice> devices) {
        this.devices = devices;
    }
}
