package com.calrovia.android.ble.core.serializer;

import java.util.List;
import java.util.UUID;

/**
 * A GATT service of a device and the characteristics used in it (UUID strings).
 */
public interface ServiceProfile {

    UUID getUuid();

    /**
     * Characteristics to subscribe to after connecting, or null.
     */
    List<String> getEnableCharacteristic();

    /**
     * Characteristics read once after connecting (device information).
     */
    List<String> getReadCharacteristic();

    String getWriteCharacteristic();

    String getWriteNoResponseCharacteristic();
}
