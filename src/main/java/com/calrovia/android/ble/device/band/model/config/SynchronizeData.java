package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;

/**
 * Asks the band to upload its stored data: REQUEST_DATA with one byte, the data type. The band
 * sends the records, then DATA_RECEIVE_END with the same type byte. Only ALL_DATA is used by the
 * app; its code (0) is inferred, the band's other type codes are not known from the callers.
 */
public class SynchronizeData extends AbstractConfig {

    private Type type = Type.ALL_DATA;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public ByteBuffer createBuffer() {
        return ByteBuffer.allocate(1).put((byte) type.code);
    }

    @Override
    public Command getCommand() {
        return BandCommand.REQUEST_DATA;
    }

    @Override
    public String toString() {
        return "SynchronizeData(type=" + type + ")";
    }

    public enum Type {
        ALL_DATA(0);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        /**
         * Null for a code not listed here.
         */
        public static Type valueOf(int code) {
            for (Type type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }
}
