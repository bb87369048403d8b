/*
 * Parses one received notification into frame fields. A first byte with its high bit set marks a
 * packet's first frame: two serial bytes, a total length byte and a one-based frame number precede
 * the payload. The total frame count is then derived from the MTU. Otherwise the first byte alone
 * is the frame number, and the serial number keeps its earlier value.
 */
package com.calrovia.android.ble.device.band.protocol;

import com.calrovia.android.ble.core.helper.ByteUtils;
import com.calrovia.android.ble.core.serializer.frame.Frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FramedPacket extends Frame<FramedPacket> {

    private byte[] packetSerialNumber2;

    @Override
    public FramedPacket fromBytes(byte[] bytes, int mtu) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
        byte frameSerial = byteBuffer.get();
        if (ByteUtils.toInt(frameSerial) >> 7 == 1) {
            packetSerialNumber2 = new byte[]{frameSerial, byteBuffer.get()};
            totalLength = ByteUtils.toInt(byteBuffer.get());
            frameSerialNumber = ByteUtils.toInt(byteBuffer.get()) - 1;
            payload = new byte[bytes.length - 4];
            byteBuffer.get(payload);
            // The first frame carries mtu - 4 payload bytes and later ones mtu - 1. For example,
            // totalLength 100 and mtu 20 give ceil(84 / 19.0) = 5, plus 1, so 6 frames.
            totalFrame = (int) Math.ceil((totalLength - (mtu - 4)) / (mtu - 1 * 1.0)) + 1;
        } else {
            frameSerialNumber = ByteUtils.toInt(frameSerial) - 1;
            payload = new byte[bytes.length - 1];
            byteBuffer.get(payload);
            frameLength = payload.length;
        }
        ((Buffer) byteBuffer).clear();
        return this;
    }

    @Override
    public int getTotalLength() {
        return totalLength;
    }

    @Override
    public byte[] getPacketSerialNumber() {
        return packetSerialNumber2;
    }

    @Override
    public void wrapBytes(ByteBuffer outBuffer) {

    }
}
