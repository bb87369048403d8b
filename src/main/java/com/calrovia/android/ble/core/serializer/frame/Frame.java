/*
 * Base for one BLE frame, which subclasses parse from raw bytes for a given MTU. A write-done flag
 * gates sending the next frame. Static helpers compute and cut a packet's useful payload length.
 */
package com.calrovia.android.ble.core.serializer.frame;

/**
 * 帧，BLE底层的数据包
 */
public abstract class Frame<T extends Frame> extends Packet {

    private boolean writeDone;

    public static byte[] trimPayload(int totalLength, int totalFrame, byte[] payload, int deleteCount) {
        int besideZeroPayloadLength = getBesideZeroPayloadLength(totalLength, totalFrame, deleteCount);
        byte[] bs = new byte[besideZeroPayloadLength];
        System.arraycopy(payload, 0, bs, 0, besideZeroPayloadLength);
        return bs;
    }

    public abstract T fromBytes(byte[] bytes, int mtu);

    public boolean isWriteDone() {
        return writeDone;
    }

    public void setWriteDone(boolean writeDone) {
        this.writeDone = writeDone;
    }

    public static int getBesideZeroPayloadLength(int totalLength, int totalFrame, int deleteCount) {
        // The deleted count applies only to multi-frame packets: length 30 over 3 frames with 4
        // deleted gives 26, while a single frame keeps all 30.
        return totalLength - (totalFrame <= 1 ? 0 : deleteCount);
    }
}
