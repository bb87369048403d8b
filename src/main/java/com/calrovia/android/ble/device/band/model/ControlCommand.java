/*
 * Turns a frame for BandCommand.PEDOMETER_CONTROL into a single ControlState; nothing else in the
 * frame is kept.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.UnsignedByteUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.model.enums.ControlState;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class ControlCommand extends AbstractMeasureData {
    private ControlState controlState;

    public void setControlState(ControlState controlState) {
        this.controlState = controlState;
    }

    @Override
    public String toString() {
        return "ControlCommand(controlState=" + this.getControlState() + ")";
    }

    public ControlState getControlState() {
        return this.controlState;
    }

    @Override
    public void decode(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(3);
        // Bytes 0–2 are skipped; only index 3 is read, as an unsigned 0–255 value passed to
        // ControlState.valueOf.
        int value = UnsignedByteUtils.toInt(byteBuffer.get());
        controlState = ControlState.valueOf(value);

    }

    @Override
    public List<MeasureCommand> getCommand() {
        // Arrays.asList returns a fixed-size list, so callers cannot add commands to it.
        return Arrays.asList(BandCommand.PEDOMETER_CONTROL);
    }
}
