/*
 * Serializable holder for one address record, with plain getters and setters and no logic. All of
 * its values are kept as strings, including the id and the default flag.
 */
package com.hx.health.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

    /**
     * "id": "7",
     * "address": "...",
     * "receiver": "...",
     * "addressregion": "...",
     * "mobile": "...",
     * "default": "1"
     */

    private String id;
    private String address;
    private String receiver;
    private String addressregion;
    private String mobile;
    /**
     * Holds the default flag as a string, such as "1" in the sample, not as a boolean, so checks
     * against it compare text.
     */
    private String defau;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getAddressregion() {
        return addressregion;
    }

    public void setAddressregion(String addressregion) {
        this.addressregion = addressregion;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDefau() {
        return defau;
    }

    public void setDefau(String defau) {
        this.defau = defau;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
