package com.hx.health.bean;

import java.io.Serializable;

/**
 * A bound measuring device (kept in UserDataBean): Bluetooth address, name and extra data.
 */
public class DeviceBean implements Serializable {
    private String mac;
    private String name;
    private String extra;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
