package com.calrovia.android.ble.core.aggregate;

import com.calrovia.android.ble.core.application.BleDeviceManager;

import java.util.UUID;

/**
 * A kind of device the manager serves: registers its peripheral class and decoders in init, and
 * is found by the service its devices advertise.
 */
public interface DeviceEntry {

    void init(BleDeviceManager deviceManager);

    UUID getService();

    String getDeviceType();

    void destroy();
}
