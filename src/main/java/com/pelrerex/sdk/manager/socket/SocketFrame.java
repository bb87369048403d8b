package com.pelrerex.sdk.manager.socket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

/**
 * One TCP frame, big-endian: type 1, serial 4, frame count 2, frame number 2 (from 0), msgType 2,
 * deviceType 2, channel id 4, id length 1, id, content; then the CRC32 of all that (4) and "$_@-".
 * A message longer than one frame's content is split into frames sharing one serial number.
 */
public class SocketFrame {

    /** The channel the server gave this client; 0 while there is none. */
    public static int ChannelID = 0;

    private static final int MAX_CONTENT = 512;
    private static final byte[] END = "$_@-".getBytes();
    private static final AtomicInteger SERIAL = new AtomicInteger();

    private byte type;
    private int serailNo;
    private int frameCount;
    private int frameNum;
    private short msgType;
    private short deviceType;
    private int channelId;
    private byte[] userId;
    private byte[] msgContent;

    private SocketFrame(byte type, int serailNo, int frameCount, int frameNum, short msgType, short deviceType, byte[] userId, byte[] msgContent) {
        this.type = type;
        this.serailNo = serailNo;
        this.frameCount = frameCount;
        this.frameNum = frameNum;
        this.msgType = msgType;
        this.deviceType = deviceType;
        this.channelId = ChannelID;
        this.userId = userId;
        this.msgContent = msgContent;
    }

    /** Splits msg into frames of type and msgType under a new serial number. */
    public static List<SocketFrame> createFrames(byte[] msg, byte type, short msgType, short deviceType, String userId) {
        byte[] id = (userId == null ? "" : userId).getBytes();
        if (id.length > 255) {
            throw new IllegalArgumentException("id longer than 255 bytes");
        }
        int serailNo = SERIAL.incrementAndGet();
        int count = Math.max(1, (msg.length + MAX_CONTENT - 1) / MAX_CONTENT);
        List<SocketFrame> frames = new ArrayList<SocketFrame>();
        for (int i = 0; i < count; i++) {
            byte[] part = new byte[Math.min(MAX_CONTENT, msg.length - i * MAX_CONTENT)];
            System.arraycopy(msg, i * MAX_CONTENT, part, 0, part.length);
            frames.add(new SocketFrame(type, serailNo, count, i, msgType, deviceType, id, part));
        }
        return frames;
    }

    /** The answer to the server's heartbeat: an ack (type 0, msgType 0) with error code 0. */
    public static List<SocketFrame> getResponeHeartFrames(int serailNo) {
        List<SocketFrame> frames = new ArrayList<SocketFrame>();
        frames.add(new SocketFrame((byte) 0, serailNo, 1, 0, (short) 0, (short) 0, new byte[0], new byte[2]));
        return frames;
    }

    public static byte[] frame2Byte(SocketFrame frame) {
        ByteBuffer bb = ByteBuffer.allocate(26 + frame.userId.length + frame.msgContent.length);
        bb.put(frame.type).putInt(frame.serailNo).putShort((short) frame.frameCount).putShort((short) frame.frameNum);
        bb.putShort(frame.msgType).putShort(frame.deviceType).putInt(frame.channelId);
        bb.put((byte) frame.userId.length).put(frame.userId).put(frame.msgContent);
        CRC32 crc32 = new CRC32();
        crc32.update(bb.array(), 0, bb.position());
        bb.putInt((int) crc32.getValue()).put(END);
        return bb.array();
    }

    /** Reads a whole frame, CRC and trailer included (the CRC is checked by the caller). */
    public static SocketFrame byte2Frame(byte[] bytes) {
        ByteBuffer bb = ByteBuffer.wrap(bytes, 0, bytes.length - 8);
        byte type = bb.get();
        int serailNo = bb.getInt();
        int frameCount = bb.getShort() & 0xFFFF;
        int frameNum = bb.getShort() & 0xFFFF;
        short msgType = bb.getShort();
        short deviceType = bb.getShort();
        int channelId = bb.getInt();
        byte[] userId = new byte[bb.get() & 0xFF];
        bb.get(userId);
        byte[] content = new byte[bb.remaining()];
        bb.get(content);
        SocketFrame frame = new SocketFrame(type, serailNo, frameCount, frameNum, msgType, deviceType, userId, content);
        frame.channelId = channelId;
        return frame;
    }

    public int getSerailNo() {
        return serailNo;
    }

    public int getFrameNum() {
        return frameNum;
    }

    public void setFrameNum(int frameNum) {
        this.frameNum = frameNum;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public byte[] getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(byte[] msgContent) {
        this.msgContent = msgContent;
    }

    public byte getType() {
        return type;
    }

    public short getMsgType() {
        return msgType;
    }
}
