package com.ralrabex.devices.ble;

import java.util.List;
import java.util.UUID;

/** The service UUIDs and local name parsed from a scan record. */
public class BleAdvertisedData {
    private final List<UUID> uuids;
    private final String name;

    public BleAdvertisedData(List<UUID> uuids, String name) {
        this.uuids = uuids;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
