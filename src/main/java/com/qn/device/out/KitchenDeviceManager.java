/*
 * Single process-wide holder, created eagerly, that keeps the last kitchen configuration set on
 * it; getKitchenConfig returns null until then.
 */
package com.qn.device.out;

/**
 * Holds the kitchen scale settings for the kitchen connection.
 */
class KitchenDeviceManager {
    private static final KitchenDeviceManager INSTANCE = new KitchenDeviceManager();
    private QNBleKitchenConfig kitchenConfig;

    static KitchenDeviceManager getInstance() {
        return INSTANCE;
    }

    void setKitchenConfig(QNBleKitchenConfig kitchenConfig) {
        this.kitchenConfig = kitchenConfig;
    }

    QNBleKitchenConfig getKitchenConfig() {
        return kitchenConfig;
    }
}
