package com.ralrabex.devices;

/** The device to connect: its MAC address and advertised name. */
public class DeviceBean {
    private final String address;
    private final String name;

    public DeviceBean(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
