/*
 * Band protocol frame. For incoming data it reads the command from the byte after a two-byte
 * header and keeps the whole received array as the payload. For outgoing data it prepends that
 * header plus the command value. Frames flagged as file frames skip both steps, so a payload set
 * through setPayload is kept as given.
 */
package com.calrovia.android.ble.device.band.protocol;

import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.helper.ByteUtils;
import com.calrovia.android.ble.core.helper.HexUtils;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.frame.Response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommandFrame extends Response<BandCommand> {

    private boolean ancsMessage;
    private boolean file;

    /**
     * 接收到设备的数据，解析出指令类型并保存完整数据
     *
     * @param partialData 设备数据
     */
    @Override
    public void acceptPayloadFromDevice(byte[] partialData) {

        // File frames keep their payload untouched.
        if ( file ) {
            return;
        }

        ByteBuffer buffer = ByteBuffer.wrap(partialData).order(ByteOrder.BIG_ENDIAN);
        // 跳过2个字节：前两位是协议头：0xAA 0x01
        buffer.position(2);

        // 指令类型
        command = BandCommand.fromCommand(ByteUtils.toInt(buffer.get()));
        Logger.i(LogTag.NOR, "command: " + command);

        // 数据位:完整的数据
        payload = buffer.array();
        Logger.i(LogTag.BLE, mac, "final data package: " + HexUtils.byte2hex(payload));
    }

    /**
     * 解析数据
     */
    @Override
    public void process(Peripheral peripheral) {
        super.process(peripheral);
    }

    /**
     * 发送数据时，在指令值之前，添加头
     */
    @Override
    public void wrapBytes(ByteBuffer buffer) {

        if ( file ) {
            return;
        }

        /*
            头总共有3个字节：头01+指令值
         */
        payload = ByteBuffer
                .allocate(buffer.limit() + 3)
                // 头
                .put((byte) 0xAA)
                // 序列号
                .put((byte) 0x01)
                // 指令
                .put((byte) command.getCommandValue())
                // 数据
                .put(buffer.array())
                .array();
        // totalLength and ackFrame are inherited fields, set here to match the new payload.
        totalLength = payload.length;
        ackFrame = false;
    }

    public boolean isANCSMessage() {
        return ancsMessage;
    }

    public void setANCSMessage(boolean ANCSMessage) {
        ancsMessage = ANCSMessage;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public boolean isFile() {
        return this.file;
    }
}
