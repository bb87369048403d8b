/*
 * Maps command bytes in ANCS frames from the band to handlers returned by getAction. fromCommand
 * picks the constant by value and falls back to UNKNOWN. CALL_STOP checks a byte-sum checksum,
 * answers or rejects the phone call through CallController, and sends a five-byte reply.
 * GET_APP_MSG_CONTENT and APP_MSG_RESPONSE look up AppMessage objects in the AncsManager singleton
 * by a big-endian 32-bit id taken from payload bytes 4 to 7, and change those objects in place, so
 * the flags and counters they set are seen by later lookups of the same id. Every reply goes out
 * through device.sendANCSMessage.
 */
package com.calrovia.android.ble.device.band.protocol;

import com.annimon.stream.Optional;
import com.calrovia.android.ble.core.application.ApplicationContext;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.core.serializer.action.Action;
import com.calrovia.android.ble.core.serializer.frame.Response;
import com.calrovia.android.ble.device.band.ancs.AncsManager;
import com.calrovia.android.ble.device.band.ancs.model.AppMessage;
import com.calrovia.android.ble.device.band.ancs.telephony.CallController;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * <b>功能描述：</b>ANCS 消息处理 <br>
 */
public enum AncsCommand implements Command<BandDevice, CommandFrame> {

    /**
     * Returned by fromCommand when no constant matches; it keeps the base getAction, so its action
     * is null.
     */
    UNKNOWN(-1),
    /**
     * 处理手机的通话控制请求
     */
    CALL_STOP(0xA0) {
        @Override
        public Action<BandDevice> getAction() {
            return (response, device) -> handleCallStop(response, device);
        }

        private static void handleCallStop(Response response, BandDevice device) {
            final byte[] payload = response.getPayload();
            // Indexes 2 to 6 are read below, so a null or shorter payload is dropped without any
            // reply.
            if (null == payload || payload.length < 7) {
                return;
            }
            final byte[] reply = new byte[5];
            // 校验值
            int check = ((payload[5] & 0xFF) << 8) + (payload[6] & 0xFF);
            // 字节和
            int sum = (payload[2] & 0xFF) + (payload[3] & 0xFF) + (payload[4] & 0xFF);
            // The reply is laid out as a marker byte, the echoed payload[3], a result flag, a zero
            // byte and a one-byte sum of the first three.
            reply[0] = (byte) 0xC0;
            reply[1] = payload[3];
            // 默认拒绝
            reply[2] = 0;
            // The request is accepted only when the 16-bit big-endian value in bytes 5 and 6
            // equals the sum of bytes 2 to 4 and byte 3 is 1. For bytes 2..4 = 0x10, 0x01, 0x01
            // the sum is 18, so bytes 5 and 6 must be 0x00 0x12. Any mismatch leaves the flag at
            // 0.
            if (check == sum && payload[3] == 1) {
                // Byte 4 equal to 1 takes the answer path, where the flag becomes 1 only if
                // receiveCall returns true; any other value ends the call and always reports 1.
                if (payload[4] == 1) {
                    // 通过
                    if (CallController.receiveCall()) reply[2] = 1;
                } else {
                    // 拒绝
                    CallController.stopCall(ApplicationContext.context);
                    reply[2] = 1;
                }
            }
            reply[3] = 0;
            // The cast keeps the low eight bits of the sum, so 0xC0 + 0x01 + 0x01 gives 0xC2 for
            // an accepted answer.
            reply[4] = (byte) ((reply[0] & 0xFF) + (reply[1] & 0xFF) + (reply[2] & 0xFF));
            device.sendANCSMessage(reply);
        }
    },
    /**
     * 手环向手机系统请求获取指定应用消息的内容
     */
    GET_APP_MSG_CONTENT(0xA1) {
        @Override
        public Action<BandDevice> getAction() {
            return this::handleGetAppMessageContent;
        }

        // Sends the requested message and then whatever AncsManager returns as the next message
        // after its id, so one request can push two messages. An unparsable request or an unknown
        // id sends nothing.
        private void handleGetAppMessageContent(Response response, BandDevice device) {
            final byte[] payload = response.getPayload();

            // 解析消息请求
            AppMessage message = parseAppMessageRequest(payload);
            if (null == message) {
                return;
            }
            // 回复 APP 消息
            device.sendANCSMessage(message.serialize());

            // 请求下一条消息（队列）
            AppMessage nextMessage = AncsManager.getInstance().queryNextAppMessage(message.getId());
            if (null != nextMessage) {
                device.sendANCSMessage(nextMessage.serialize());
            }
        }

        /**
         * 解析消息请求
         *
         * @param rawInput 原始消息
         * @return 消息
         */
        private AppMessage parseAppMessageRequest(byte[] rawInput) {
            // The id occupies bytes 4 to 7, so at least 8 bytes are needed.
            if (null == rawInput || rawInput.length < 8) {
                return null;
            }
            // id + 属性
            byte[] idBytes = new byte[4];
            System.arraycopy(rawInput, 4, idBytes, 0, 4);
            ByteBuffer bufferId = ByteBuffer.allocate(4).put(idBytes);
            bufferId.flip();
            // ByteBuffer reads big-endian by default, so bytes 00 00 01 02 give id 258.
            int id = bufferId.getInt();

            AppMessage message = AncsManager.getInstance().queryAppMessage(id);
            if (null == message) {
                return null;
            }
            // 更新 APP 的标题和内容的长度
            message.setGetContent(true);
            // Attributes run from byte 8 up to, but not including, the last two bytes. A 16-byte
            // payload gives 6 attribute bytes, and a payload of 10 bytes or fewer gives none.
            int attributeLength = rawInput.length - 8 - 2;
            if (attributeLength > 0) {
                byte[] attributes = new byte[attributeLength];
                System.arraycopy(rawInput, 8, attributes, 0, attributeLength);

                // 解析消息属性，只需要消息的标题和内容的长度
                int index = 0;
                while (index < attributeLength) {
                    byte attribute = attributes[index];
                    // Each entry needs an id byte plus a two-byte length, so the loop stops when
                    // fewer than three bytes remain.
                    if (index + 2 >= attributeLength) {
                        break;
                    }
                    // 读取标题和内容的长度
                    byte[] tempLength = new byte[2];
                    System.arraycopy(attributes, index + 1, tempLength, 0, 2);
                    ByteBuffer bufferLength = ByteBuffer.allocate(2).put(tempLength);
                    bufferLength.flip();
                    short length = bufferLength.getShort();
                    // For example, attribute bytes 02 00 20 03 00 80 set the title length to 32
                    // and then the content length to 128.
                    index += 3;

                    switch (attribute) {
                        case 0x02:
                            message.setTitleLength(length);
                            break;

                        case 0x03:
                            message.setContentLength(length);
                            break;

                        // Any other id ends the loop, so entries after it are ignored even if they
                        // are 0x02 or 0x03.
                        default:
                            // 剩下的属性无需处理
                            index = attributeLength;
                            break;
                    }
                }
            }
            return message;
        }

    },
    /**
     * 手环对 APP 消息写入结果的回复
     */
    APP_MSG_RESPONSE(0x04) {
        @Override
        public Action<BandDevice> getAction() {
            return this::handleAppMsgResponse;
        }

        private void handleAppMsgResponse(Response response, BandDevice device) {
            final byte[] payload = response.getPayload();
            // Byte 8 holds the result and bytes 4 to 7 the id, so 9 bytes are the minimum.
            if (null == payload || payload.length < 9) {
                return;
            }
            // 消息 ID
            byte[] idBytes = new byte[4];
            System.arraycopy(payload, 4, idBytes, 0, 4);
            ByteBuffer bufferId = ByteBuffer.allocate(4).put(idBytes);
            bufferId.flip();
            int id = bufferId.getInt();
            // 处理结果（写消息的结果和组包的结果）
            boolean result = payload[8] == 0x01 || payload[8] == 0x04;
            result = result && isChecksumValid(payload, device.getId());
            // 从队列里获取消息
            AppMessage message = AncsManager.getInstance().queryAppMessage(id);
            // Replies for ids no longer held by AncsManager are ignored.
            if (null == message) {
                return;
            }
            message.setWriteSuccess(result);
            if (!result) {
                // 如果消息转换失败，重新发送消息，最多尝试 3 次
                if (message.getResendCount() < 3) {
                    device.sendANCSMessage(message.serialize());
                    message.setResendCount(message.getResendCount() + 1);
                } else {
                    // 重发次数已达上限，把重发次数恢复为 0
                    message.setResendCount(0);
                }
            }
        }

        private boolean isChecksumValid(byte[] payload, String MAC) {
            boolean result = false;

            try {
                // Byte 1 gives an end index L. Bytes 2 to L-1 are summed and compared with the
                // big-endian 16-bit value in bytes L and L+1; with L = 10, bytes 2..9 are summed
                // against bytes 10 and 11. An index past the end of the payload throws, and that
                // exception is caught, logged and reported as invalid.
                int length = payload[1] & 0xFF;
                int sum = 0;
                for (int i = 2; i < length; i++) {
                    sum += payload[i] & 0xFF;
                }
                int sum_sum = ((payload[length] & 0xFF) << 8) + (payload[length + 1] & 0xFF);
                result = sum_sum == sum;
            } catch (Exception e) {
                // Optional supplies the text "NPE" when the exception has no message.
                Logger.e(LogTag.NOR, MAC, Optional.ofNullable(e.getMessage()).orElse("NPE"));
            }

            return result;
        }
    },;

    int commandValue;

    AncsCommand(int value) {
        commandValue = value;
    }

    /**
     * Linear scan over values() in which the first constant with an equal value wins, otherwise
     * UNKNOWN, so callers never get null.
     */
    public static AncsCommand fromCommand(int value) {
        for (AncsCommand command : values()) {
            if (command.commandValue == value) {
                return command;
            }
        }
        return UNKNOWN;
    }

    @Override
    public int getCommandValue() {
        return commandValue;
    }

    /**
     * Returns null; these commands act only through the handlers their constants return from
     * getAction.
     */
    @Override
    public List<AbstractMeasureData> decode(CommandFrame response, BandDevice device) {
        return null;
    }

    /**
     * Default for constants without an override, which here is only UNKNOWN.
     */
    @Override
    public Action<BandDevice> getAction() {
        return null;
    }

    @Override
    public int getCommandId() {
        return 0;
    }


    @Override
    public Command getWaitCommand(BandDevice device) {
        return null;
    }

    @Override
    public Command nextCommand(BandDevice device) {
        return null;
    }
}
