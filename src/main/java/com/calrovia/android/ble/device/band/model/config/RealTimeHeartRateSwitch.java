package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;

import java.nio.ByteBuffer;

/**
 * Turns the live heart-rate stream (standard 0x2A37 notifications) on or off. BandDevice handles
 * it by switching the notifications, so no frame and no command are sent.
 */
public class RealTimeHeartRateSwitch extends AbstractConfig {

    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public ByteBuffer createBuffer() {
        return ByteBuffer.allocate(0);
    }

    @Override
    public Command getCommand() {
        return null;
    }
}
