package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.HexUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;

import java.util.Arrays;

/**
 * A band record whose layout is not known from this SDK's callers: the bytes after the packet
 * head ([AA][01][command]) are kept as received.
 */
public abstract class PacketMeasureData extends AbstractMeasureData {

    private byte[] data = new byte[0];

    @Override
    public void decode(byte[] packet) {
        data = Arrays.copyOfRange(packet, Math.min(3, packet.length), packet.length);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + super.toString() + ", data=" + HexUtils.byte2hex(data) + ")";
    }
}
