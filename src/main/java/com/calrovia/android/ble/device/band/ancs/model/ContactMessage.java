/*
 * Builds the call-state frame for the band. When state is not 1, the frame is a fixed 4 bytes.
 * Otherwise it holds type 1, status 0, the contact's bytes and a 2-byte checksum.
 */
package com.calrovia.android.ble.device.band.ancs.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 通信人消息体
 */
public class ContactMessage implements ByteSerializable {

    /**
     * 通信人
     */
    private String contact;
    /**
     * 状态
     */
    private int state;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public byte[] serialize() {
        ByteBuffer messageBody;
        if (1 != state) {
            // 通话离开时
            messageBody = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN) // 大端模式
                .put((byte)1) // 消息类型码是0x01
                .put((byte)2) // 状态 2: 未接通
                .put((byte)0)
                .put((byte)3); // 校验和
        }
        else {
            // 通话中 & 通话状态改变
            byte[] bytes = contact.getBytes();
            // Above 33 bytes, the contact is cut to its first 11 characters and the field itself
            // is overwritten; the new byte length depends on the default charset.
            if (bytes.length > 33) {
                contact = contact.substring(0, 11);
                bytes = contact.getBytes();
            }
            // Capacity covers 2 header bytes, the contact bytes and 2 checksum bytes.
            messageBody = ByteBuffer.allocate(bytes.length + 4).order(ByteOrder.BIG_ENDIAN) // 大端模式
                .put((byte)1) // 消息类型码是0x01
                .put((byte)0) // 状态 0: 来电 1: 接通 2: 未接通
                .put(bytes); // 通信人电话号
            messageBody.put(ByteBuffer.allocate(2).putShort((short)checksum(messageBody)).array());
        }
        return messageBody.array();
    }

    private int checksum(ByteBuffer messageBody) {
        messageBody.flip();
        int result = 0x00;
        while (messageBody.hasRemaining()) {
            // Unlike AppMessage, bytes are summed as signed values, so any byte of 0x80 or above
            // lowers the sum.
            result += messageBody.get();
        }
        messageBody.limit(messageBody.capacity());
        return result;
    }

}
