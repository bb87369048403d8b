package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;

/**
 * A setting sent as type, length, value under TLV_SETTINGS: [type][value length][value]. The
 * type codes are inferred (not known from the callers).
 */
public abstract class TLVConfig extends AbstractConfig {

    protected abstract byte[] getValue();

    public abstract Type getType();

    @Override
    public ByteBuffer createBuffer() {
        byte[] value = getValue();
        return ByteBuffer.allocate(2 + value.length).put((byte) getType().code).put((byte) value.length).put(value);
    }

    @Override
    public Command getCommand() {
        return BandCommand.TLV_SETTINGS;
    }

    public enum Type {
        DIAL_PLATE_DISPLAY(1);

        private final int code;

        Type(int code) {
            this.code = code;
        }
    }
}
