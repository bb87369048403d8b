/*
 * Holds the fields shared by frames and assembled responses: the sid and mac, a frame's position
 * and the total frame count within a packet, the packet serial number, the payload and lengths.
 * How a packet is written into a ByteBuffer is left to subclasses through wrapBytes.
 */
package com.calrovia.android.ble.core.serializer.frame;

import java.nio.ByteBuffer;

public abstract class Packet {

    /**
     * PacketHandler copies this from frame 0 onto the assembled response.
     */
    protected short sid;

    /**
     * PacketHandler sets this to the peripheral's id on each assembled response.
     */
    protected String mac;

    /**
     * the frame`s serial number in the current packet
     */
    protected int frameSerialNumber;

    /**
     * the packet`s total frames
     */
    protected int totalFrame = 0;

    /**
     * the packet`s serial number
     */
    protected byte[] packetSerialNumber;

    /**
     * the raw payload
     */
    protected byte[] payload;

    protected int totalLength;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getFrameLength() {
        return frameLength;
    }

    protected int frameLength;

    public int getFrameSerialNumber() {
        return frameSerialNumber;
    }

    public byte[] getPacketSerialNumber() {
        return packetSerialNumber;
    }

    public int getTotalFrame() {
        return totalFrame;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setPacketSerialNumber(byte[] packetSerialNumber) {
        this.packetSerialNumber = packetSerialNumber;
    }

    /**
     * Each subclass decides how its fields are laid out in the given buffer.
     */
    public abstract void wrapBytes(ByteBuffer byteBuffer);

    public void setFrameSerialNumber(int frameSerialNumber) {
        this.frameSerialNumber = frameSerialNumber;
    }

    public void setTotalFrame(int totalFrame) {
        this.totalFrame = totalFrame;
    }


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public short getSid() {
        return sid;
    }

    public void setSid(short sid) {
        this.sid = sid;
    }
}
