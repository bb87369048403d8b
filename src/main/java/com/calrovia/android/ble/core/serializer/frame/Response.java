/*
 * Base for a packet assembled from device data. Subclasses parse the payload in
 * acceptPayloadFromDevice, and process then acts on the attached command. A command without an
 * action decodes the response into measure data for the peripheral; one with an action receives
 * the response instead. Either way, the action of the command's successor runs next with the same
 * response.
 */
package com.calrovia.android.ble.core.serializer.frame;

import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.BasicCommand;
import com.calrovia.android.ble.core.serializer.action.Action;

import java.util.List;

/**
 * 应答包
 */
public abstract class Response<T extends BasicCommand> extends Packet {
    /**
     * 是否是ack帧(低层包)
     */
    protected boolean ackFrame;

    /**
     * 基础命令
     */
    protected T command;

    /**
     * define how to process the response
     */
    public void process(Peripheral peripheral) {
        // Without an attached command, the response is ignored.
        if (command == null) {
            return;
        }

        //有同步数据解析的业务
        if (command.getAction() == null) {
            // The decoded list may be null or empty, in which case nothing is pushed.
            List<AbstractMeasureData> datum = command.decode(this, peripheral);
            if (datum != null && datum.size() > 0) {
                Logger.i(LogTag.APP, peripheral.getId(), "measure data:" + datum.toString());
                Stream.of(datum).forEach(data -> notifyData(peripheral, data));
            }
        } else {
            command.getAction().doAction(this, peripheral);
        }

        //分配当前命令的业务的下一步操作
        BasicCommand nextCommand = command.nextCommand(peripheral);
        if (nextCommand != null) {
            Action action = nextCommand.getAction();
            if (action != null) {
                action.doAction(this, peripheral);
            }
        }
    }


    private static void notifyData(Peripheral peripheral, AbstractMeasureData data) {
        peripheral.notifyMeasureData(data);
    }


    /**
     * response from device
     *
     * @param data payload received from the device
     */
    public abstract void acceptPayloadFromDevice(byte[] data);

    public BasicCommand getBasicCommand() {

        return command;
    }


    public void setCommand(T command) {
        this.command = command;
    }
    public void setAckFrame(boolean ackFrame) {
        this.ackFrame = ackFrame;
    }

    public boolean isAckFrame() {
        return ackFrame;
    }
}
