/*
 * Lists the Bluetooth LE UUIDs the band code uses for its characteristics, OTA transfer and
 * notification channels. Each constant wraps one java.util.UUID written on the Bluetooth base UUID
 * with a 16-bit short value. 0x2A37 is the standard Heart Rate Measurement characteristic.
 */
package com.calrovia.android.ble.device.band.uuid;

import java.util.UUID;

public enum BandUuid {

    PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID(UUID.fromString("0000A502-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_A5_INDICATE_CHARACTERISTIC_UUID(UUID.fromString("0000A501-0000-1000-8000-00805f9b34fb")),

    STANDARD_HEART_RATE_MEASUREMENT_UUID(UUID.fromString("00002A37-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_A5_PRODUCT_TESTING_UUID(UUID.fromString("00004a02-0000-1000-8000-00805f9b34fb")),

    PEDOMETER_A5_504(UUID.fromString("0000a504-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_A5_505(UUID.fromString("0000a505-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_A5_506(UUID.fromString("0000a506-0000-1000-8000-00805f9b34fb")),
    /**
     * The constant named 507 holds 0xa508 and the one named 508 holds 0xa507, so match on the UUID
     * value rather than the name.
     */
    PEDOMETER_A5_507(UUID.fromString("0000a508-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_A5_508(UUID.fromString("0000a507-0000-1000-8000-00805f9b34fb")),

    PEDOMETER_A5_OTA_UUID(UUID.fromString("0000a701-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_A5_OTA_WRITE_RESPONSE_UUID(UUID.fromString("0000A702-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_A5_OTA_WRITE_WITHOUT_RESPONSE_UUID(UUID.fromString("0000A703-0000-1000-8000-00805f9b34fb")),

    CHARACTERISTIC_TX_UUID(UUID.fromString("0000BBB0-0000-1000-8000-00805F9B34FB")),
    CHARACTERISTIC_RX_UUID(UUID.fromString("0000BBB1-0000-1000-8000-00805F9B34FB")),

    /**
     * ANCS 相关
     */
    PEDOMETER_ANCS_WRITE_CHARACTERISTIC_UUID(UUID.fromString("0000fcc6-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_ANCS_READ_CHARACTERISTIC_UUID(UUID.fromString("0000fcc8-0000-1000-8000-00805f9b34fb")),
    PEDOMETER_ANCS_NOTIFY_CHARACTERISTIC_UUID(UUID.fromString("0000fcc7-0000-1000-8000-00805f9b34fb")),

    DEVICE_ALICE_WRITE_DATA_UUID(UUID.fromString("0000AC31-0000-1000-8000-00805F9B34FB")),
    DEVICE_ALICE_OTHER_UUID(UUID.fromString("00002760-0000-1000-8000-00805F9B34FB")),
    /**
     * Equal to PEDOMETER_A5_OTA_UUID, because UUID.fromString ignores hex case, so a lookup by
     * UUID value cannot tell the two apart.
     */
    DEVICE_ALICE_OTA_UUID(UUID.fromString("0000A701-0000-1000-8000-00805F9B34FB"));


    /**
     * Not final: setUuid changes the constant itself, and since enum constants are single shared
     * instances, the new value is seen everywhere in the process.
     */
    private UUID uuid;

    BandUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
}
