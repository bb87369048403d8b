/*
 * Handles the device's replies during a file transfer. Each constant reads a result byte first
 * and, when it is not zero, resets the file state in device.getLayer() and reports FILE_ERROR to
 * the dial plate receiver. SEND_HEADER and RECEIVE_FILE_SENDER_RESPONSE store the transfer
 * parameters in the layer and start writeBinFile, and BLOCK_VERIFY moves the current offset and
 * calls writeBinFile again. FILE_VERIFY sends a 0x05 frame and COMPLETE_NOTIFY a 0x06 frame,
 * matching the values of the next two constants, and STATUS_NOTIFY ends the transfer by resetting
 * the layer, sending a dial confirm frame and reporting SUCCESS. The layer holds the offsets and
 * lengths that all of them share.
 */
package com.calrovia.android.ble.device.band.protocol;

import com.calrovia.android.ble.core.application.model.enums.ConfigStatus;
import com.calrovia.android.ble.core.helper.ByteUtils;
import com.calrovia.android.ble.core.helper.HexUtils;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.core.serializer.action.Action;
import com.calrovia.android.ble.core.serializer.frame.Response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * <b>功能描述：</b>文件传输专用指令（表盘、OTA、字库） <br>
 */
public enum FileTransferCommand implements Command<BandDevice, CommandFrame> {


    /**
     * 发送表盘头 | 启动 OTA 响应
     */
    SEND_HEADER(0x02) {
        @Override
        public Action<BandDevice> getAction() {
            return (response, device) -> handleSendHeader(response, device);
        }

        // After the result byte the reply holds one byte of MTU, one byte of frame maximum, and
        // three big-endian ints for start offset, current offset and file length: 14 bytes in all,
        // which is why fewer than 14 remaining bytes counts as an error. The setters below must
        // keep this read order.
        private static void handleSendHeader(Response response, BandDevice device) {
            ByteBuffer buffer = ByteBuffer.wrap(response.getPayload());
            byte result = buffer.get();
            if (result != 0x00 || buffer.remaining() < 14) {
                // 文件传输协议异常
                try {
                    device.getLayer().resetFile();
                    device.getDialPlateReceiver().accept(ConfigStatus.FILE_ERROR);
                } catch (Exception e) {
                    Logger.e(LogTag.NOR, device.getId(), e.getMessage());
                }
            } else {

                // For example, if the bytes after the result begin 0xF4 0x10, the MTU is 244 and
                // the frame maximum is 16.
                device.getLayer().setFileMtu(ByteUtils.toInt(buffer.get()));
                device.getLayer().setFrameMax(ByteUtils.toInt(buffer.get()));
                // 文件开始偏移位置
                device.getLayer().setStartOffset(buffer.getInt());
                device.getLayer().setCurrentOffset(buffer.getInt());
                device.getLayer().setFileLength(buffer.getInt());

                // 设备返回文件传输参数和偏移位置，进入文件分包发送逻辑
                device.getLayer().writeBinFile();
            }
        }
    },

    /**
     * 传输用户数据
     */
    RECEIVE_FILE_SENDER_RESPONSE(0x10) {
        @Override
        public Action<BandDevice> getAction() {
            return (response, device) -> handleReceiveFileSenderResponse(response, device);
        }

        // Uses the same 14-byte layout and handling as SEND_HEADER.
        private static void handleReceiveFileSenderResponse(Response response, BandDevice device) {
            ByteBuffer buffer = ByteBuffer.wrap(response.getPayload());
            byte result = buffer.get();
            if (result != 0x00 || buffer.remaining() < 14) {
                // 文件传输协议异常
                try {
                    device.getLayer().resetFile();
                    device.getDialPlateReceiver().accept(ConfigStatus.FILE_ERROR);
                } catch (Exception e) {
                    Logger.e(LogTag.NOR, device.getId(), e.getMessage());
                }
            } else {

                device.getLayer().setFileMtu(ByteUtils.toInt(buffer.get()));
                device.getLayer().setFrameMax(ByteUtils.toInt(buffer.get()));
                // 文件开始偏移位置
                device.getLayer().setStartOffset(buffer.getInt());
                device.getLayer().setCurrentOffset(buffer.getInt());
                device.getLayer().setFileLength(buffer.getInt());

                // 符合条件，进入文件分包发送逻辑
                device.getLayer().writeBinFile();
            }
        }
    },

    /**
     * 发送数据包
     */
    BLOCK_VERIFY(0x03) {
        @Override
        public Action<BandDevice> getAction() {
            return (response, device) -> handleBlockVerify(response, device);
        }

        private static void handleBlockVerify(Response response, BandDevice device) {
            ByteBuffer buffer = ByteBuffer.wrap(response.getPayload());
            byte result = buffer.get();
            // The new offset is a big-endian int, so four bytes must follow the result byte.
            if (result != 0x00 || buffer.remaining() < 4) {
                // 文件传输协议异常
                try {
                    device.getLayer().resetFile();
                    device.getDialPlateReceiver().accept(ConfigStatus.FILE_ERROR);
                } catch (Exception e) {
                    Logger.e(LogTag.NOR, device.getId(), e.getMessage());
                }
            } else {
                // The offset the device reports becomes the current offset, so writeBinFile
                // continues from the position the device gives.
                final int currentOffset = buffer.getInt();
                device.getLayer().setCurrentOffset(currentOffset);

                device.getLayer().writeBinFile();
            }
        }
    },

    /**
     * 用户数据校验
     */
    FILE_VERIFY(0x04) {
        @Override
        public Action<BandDevice> getAction() {
            return (response, device) -> handleFileVerify(response, device);
        }

        private static void handleFileVerify(Response response, BandDevice device) {
            // Little-endian order makes no difference here, since only one byte is read.
            ByteBuffer buffer = ByteBuffer.wrap(response.getPayload()).order(ByteOrder.LITTLE_ENDIAN);
            byte result = buffer.get();
            // Unlike the handlers above, this try also covers the success path, so an exception
            // while writing is only logged.
            try {
                if (result != 0x00) {
                    // 文件传输协议异常
                    device.getLayer().resetFile();
                    device.getDialPlateReceiver().accept(ConfigStatus.FILE_ERROR);
                } else {
                    // 进入用户文件发送完成阶段
                    final CommandFrame synchronizeFrame = new CommandFrame();
                    // The file flag makes CommandFrame's wrapBytes leave the payload as set, so
                    // the three bytes below are sent without a header.
                    synchronizeFrame.setFile(true);
                    // Sends the bytes 05 01 00; 0x05 is also COMPLETE_NOTIFY's value.
                    final byte[] payload = ByteBuffer.allocate(3).put((byte) 0x05).put((byte) 0x01).put((byte) 0x00).array();
                    synchronizeFrame.setPayload(payload);
                    device.getLayer().writeValue(synchronizeFrame, null);
                }
            } catch (Exception e) {
                Logger.e(LogTag.NOR, device.getId(), e.getMessage());
            }

        }
    },

    /**
     * 完成通知
     */
    COMPLETE_NOTIFY(0x05) {
        @Override
        public Action<BandDevice> getAction() {
            return (response, device) -> handleCompleteNotify(response, device);
        }

        private static void handleCompleteNotify(Response response, BandDevice device) {
            ByteBuffer buffer = ByteBuffer.wrap(response.getPayload()).order(ByteOrder.LITTLE_ENDIAN);
            byte result = buffer.get();
            try {
                if (result != 0x00) {
                    // 文件传输协议异常
                    device.getLayer().resetFile();
                    device.getDialPlateReceiver().accept(ConfigStatus.FILE_ERROR);
                } else {
                    // 进入文件状态同步阶段
                    final CommandFrame synchronizeFrame = new CommandFrame();
                    synchronizeFrame.setFile(true);
                    // Same form as the FILE_VERIFY frame, with 0x06, which is STATUS_NOTIFY's
                    // value.
                    final byte[] payload = ByteBuffer.allocate(3).put((byte) 0x06).put((byte) 0x01).put((byte) 0x00).array();
                    synchronizeFrame.setPayload(payload);
                    device.getLayer().writeValue(synchronizeFrame, null);
                }
            } catch (Exception e) {
                Logger.e(LogTag.NOR, device.getId(), e.getMessage());
            }
        }
    },

    /**
     * 文件传输状态同步
     */
    STATUS_NOTIFY(0x06) {
        @Override
        public Action<BandDevice> getAction() {
            return (response, device) -> handleStatusNotify(response, device);
        }

        private static void handleStatusNotify(Response response, BandDevice device) {
            ByteBuffer buffer = ByteBuffer.wrap(response.getPayload()).order(ByteOrder.LITTLE_ENDIAN);
            byte result = buffer.get();
            try {
                if (result != 0x00) {
                    // 文件传输协议异常
                    device.getLayer().resetFile();
                    device.getDialPlateReceiver().accept(ConfigStatus.FILE_ERROR);
                } else {
                    // 重置文件传输数据
                    device.getLayer().resetFile();
                    // 已完成状态同步，发送表盘切换控制指令
                    final ByteBuffer payload = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).put(HexUtils.hexStringToBytes("AA01"))
                            .put((byte) 0xFA).put((byte) 0x01);
                    // The layer's file state has already been reset on this success path. This
                    // confirm frame is not a file frame, and its payload is built by hand: the AA
                    // 01 header that wrapBytes writes, followed by FA 01.
                    final CommandFrame dialPlateFrame = new CommandFrame();
                    dialPlateFrame.setPacketSerialNumber(new byte[]{(byte) 0x80, (byte) 0x00});
                    dialPlateFrame.setPayload(payload.array());
                    dialPlateFrame.setCommand(BandCommand.FILE_DIAL_CONFIRM);
                    dialPlateFrame.setAckFrame(false);
                    // Recovery is turned off before the confirm frame is written.
                    device.setRecovery(false);
                    device.getLayer().writeValue(dialPlateFrame, null);
                    // SUCCESS is reported as soon as writeValue returns, without waiting here for
                    // any reply to the confirm frame.
                    device.getDialPlateReceiver().accept(ConfigStatus.SUCCESS);
                }
            } catch (Exception e) {
                Logger.e(LogTag.NOR, device.getId(), e.getMessage());
            }
        }
    };

    private int commandValue;

    FileTransferCommand(int commandValue) {
        this.commandValue = commandValue;
    }

    @Override
    public int getCommandValue() {
        return commandValue;
    }

    /**
     * Returns null for an unknown value, so callers must check the result.
     */
    public static FileTransferCommand fromCommand(int value) {
        for (FileTransferCommand command : values()) {
            if (command.commandValue == value) {
                return command;
            }
        }
        return null;
    }

    /**
     * decode, getCommandId and the wait and next commands return null or 0; all the work happens
     * in the constants' getAction handlers.
     */
    @Override
    public List<AbstractMeasureData> decode(CommandFrame response, BandDevice device) {
        return null;
    }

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
