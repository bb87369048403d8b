/*
 * Selects which dial face the band shows and sends it as one byte on the dial style command. The
 * default is the first face, and instances are equal whenever their commands are.
 */
package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.helper.ListHelper;
import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class DialPlate extends AbstractConfig {
    private DialPlateType type;

    public void setType(DialPlateType type) {
        this.type = type;
    }

    public DialPlateType getType() {
        return type;
    }

    @Override
    public ByteBuffer createBuffer() {
        // The ordinal is the wire value: FIRST is 0 and SIXTH is 5, so the constant order must
        // stay fixed.
        return ByteBuffer.allocate(1).order(ByteOrder.BIG_ENDIAN).put((byte) type.ordinal());
    }

    @Override
    public List<? extends AbstractConfig> defaultValue() {
        // Mutates this instance to the first face and returns it as the only default.
        setType(DialPlateType.FIRST);
        return ListHelper.newArrayList(this);
    }

    @Override
    public Command getCommand() {
        return BandCommand.PUSH_CLOCK_DIA_STYLE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DialPlate plate = (DialPlate) o;
        // Compares commands only, so two plates with different faces are still equal.
        return getCommand() != null ? getCommand().equals(plate.getCommand()) : plate.getCommand() == null;
    }

    @Override
    public int hashCode() {
        return getCommand() != null ? getCommand().hashCode() : 0;
    }

    public enum DialPlateType {
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        FIFTH,
        SIXTH
    }
}
