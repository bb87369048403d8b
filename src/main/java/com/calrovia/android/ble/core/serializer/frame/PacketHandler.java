/*
 * Reassembles notification data from a peripheral into responses, and turns outgoing commands into
 * characteristic writes of one frame at a time. Incoming bytes become frames and then a response,
 * built by reflection from the subclass's first and second type arguments. Frames collect in
 * acceptedFrames until the count announced by frame 0 is reached; then their payloads are joined,
 * trimmed and handed to onReceiveFullPackage and the response's process. Outgoing commands wait in
 * commandQueue, where writeNext writes one frame. The stack's completion callback
 * onLLFrameWriteDone must follow each write before the next frame or command goes out.
 */
package com.calrovia.android.ble.core.serializer.frame;

import android.bluetooth.BluetoothGattCharacteristic;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.application.model.enums.ConnectionState;
import com.calrovia.android.ble.core.helper.ByteUtils;
import com.calrovia.android.ble.core.helper.HexUtils;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.BasicCommand;
import com.calrovia.android.ble.core.serializer.action.Action;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public abstract class PacketHandler<F extends Frame, Res extends Response, P extends Peripheral> {
    /**
     * -1 means no packet is in progress; frame 0 sets it to its total frame count.
     */
    protected int expectedFrames = -1;
    /**
     * Holds the computed total length of the assembled packet, and goes back to -1 once that
     * packet is consumed.
     */
    protected int assembledLength = 0;
    /**
     * Passed to each frame's fromBytes; stays 20 until setMtu changes it.
     */
    protected int mtu = 20;
    /**
     * A command stays queued while it is being written; the head is removed only after its last
     * frame completes.
     */
    protected Queue<Command> commandQueue = new ConcurrentLinkedQueue<>();
    protected Command currentCommand = null;
    /**
     * Starts at -1, so the first frame after a reset is numbered 0.
     */
    protected int frameCounter = -1;
    /**
     * The last frame handed to the stack; no new frame is written until this one is marked
     * write-done.
     */
    protected F currentFrame;

    /**
     * Frames of the packet in progress, keyed by serial number, which is expected to run from 0 to
     * n-1.
     */
    protected Map<Integer, F> acceptedFrames = new HashMap<>();
    protected P device;

    public PacketHandler(P device) {
        this.device = device;
    }

    /**
     * A subclass may consume the data first through interceptorAccept. The concrete subclass must
     * extend this class directly with concrete type arguments, and both built types need public
     * no-argument constructors; otherwise the data is dropped or the failure only logged.
     */
    public void acceptData(P peripheral, byte[] data, UUID characteristicUUID) {
        Logger.i(LogTag.BLE, peripheral.getId(), "accept data from uuid : " + characteristicUUID.toString() + " data package: " + HexUtils.byte2hexString(data));

        if (interceptorAccept(peripheral, data, characteristicUUID)) {
            return;
        }
        {
            // If the direct superclass is not parameterized, nothing further happens to the data.
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
                if (actualTypeArguments != null && actualTypeArguments.length != 0) {
                    Class<F> frameClass = (Class<F>) actualTypeArguments[0];
                    F frame = null;
                    try {
                        frame = frameClass.newInstance();
                        // The counter supplies a serial number before parsing; fromBytes may
                        // replace it with one read from the data.
                        frame.setFrameSerialNumber(++frameCounter);
                        frame.fromBytes(data, getMtu());
                    } catch (Exception e) {
                        Logger.e(LogTag.NOR, peripheral.getId(), "could not create instance" + e);
                        frame = null;
                    }

                    // A frame is rejected when parsing failed or its number jumps too far ahead,
                    // e.g. serial 3 when only frames 0 and 1 are stored.
                    if (frame == null || frame.getFrameSerialNumber() > acceptedFrames.size() + 1) {
                        Logger.i(LogTag.NOR, peripheral.getId(), "illegal deSerializer, unreginized value");
                        return;
                    }
                    /**
                     * deSerializer new packet
                     */
                    if (frame.getFrameSerialNumber() == 0) {
                        acceptedFrames.clear();
                        expectedFrames = frame.getTotalFrame();
                        if (expectedFrames == 0) {
                            return;
                        }
                    }
                    // A repeated serial number overwrites the earlier frame rather than raising
                    // the count.
                    acceptedFrames.put(frame.getFrameSerialNumber(), frame);
                    //receive a full packet
                    if (isAcceptedFull()) {
                        // Full means the stored count has reached the expected one, e.g. 3 frames
                        // for a total of 3. Every index from 0 up must then be present with a
                        // payload, or the whole packet is discarded.
                        for (int i = 0; i < acceptedFrames.size(); i++) {
                            if (acceptedFrames.get(i) == null || acceptedFrames.get(i).getPayload() == null) {
                                Logger.i(LogTag.NOR, peripheral.getId(), "illegal deSerializer, incomplete packet");
                                resetAcceptState();
                                return;
                            }
                        }
                        // The packet's identifiers come from frame 0 only.
                        short sid = acceptedFrames.get(0).sid;
                        byte[] payload = acceptedFrames.get(0).getPayload();
                        byte[] packetSerialNumber = acceptedFrames.get(0).getPacketSerialNumber();
                        // Payloads are joined in serial order.
                        for (int i = 1; i < acceptedFrames.size(); i++) {
                            payload = ByteUtils.concat(payload, acceptedFrames.get(i).getPayload());
                        }
                        // The subclass derives the packet's real length from the joined length,
                        // frame 0 and the source characteristic.
                        int totalLength = getTotalLength(payload.length, acceptedFrames.get(0), characteristicUUID);
                        assembledLength = totalLength;
                        // delete extra

                        int originalLength = payload.length;
                        int totalFrame = expectedFrames;
                        int besideZeroPayloadLength = Frame.getBesideZeroPayloadLength(totalLength, totalFrame, getDeleteCount());
                        // The useful length must fit in what was received: total 30 over 3 frames
                        // with 4 deleted gives 26, which is valid only if at least 26 bytes were
                        // joined.
                        if (besideZeroPayloadLength < 0 || besideZeroPayloadLength > originalLength) {
                            Logger.i(LogTag.NOR, peripheral.getId(), "illegal deSerializer, length " + totalLength + " does not match payload length " + originalLength);
                            resetAcceptState();
                            return;
                        }
                        // Keeps the first useful bytes and drops the tail beyond them.
                        byte[] trimmedPayload = Frame.trimPayload(totalLength, totalFrame, payload, getDeleteCount());
                        // Receive state is reset before the response runs, so a recursive call for
                        // leftover bytes, or the next notification, starts a fresh packet.
                        acceptedFrames.clear();

                        frameCounter = -1;

                        expectedFrames = -1;

                        assembledLength = -1;


                        // The second type argument gives the response class, which parses the
                        // trimmed payload and carries the sid, mac and packet serial number of
                        // frame 0.
                        Class<Res> responseClass = (Class<Res>) actualTypeArguments[1];
                        Res response = null;
                        try {
                            response = responseClass.newInstance();
                            response.acceptPayloadFromDevice(trimmedPayload);
                            response.setSid(sid);
                            response.setMac(peripheral.getId());
                            response.setPacketSerialNumber(packetSerialNumber);
                            // The subclass hook sees the filled response before process runs; an
                            // exception in either is only logged.
                            onReceiveFullPackage(response, characteristicUUID);
                            response.process(peripheral);
                        } catch (Exception e) {
                            Logger.e(LogTag.NOR, peripheral.getId(), "could not create instance:" + e.getMessage());
                        }
                        // When enabled, joined bytes past the useful length plus the deleted count
                        // are fed back through acceptData as another packet. For example, 40
                        // joined bytes with 26 useful and 4 deleted leave 10 bytes, copied from
                        // offset 30.
                        if (needSplitFrame()) {
                            // bytes left after this packet are handled as the next packet
                            if ((originalLength - Frame.getBesideZeroPayloadLength(totalLength, totalFrame, getDeleteCount())) > getDeleteCount()) {

                                int leftCount = originalLength - Frame.getBesideZeroPayloadLength(totalLength, totalFrame, getDeleteCount()) - getDeleteCount();
                                byte[] nestedBytes = new byte[leftCount];
                                System.arraycopy(payload, (Frame.getBesideZeroPayloadLength(totalLength, totalFrame, getDeleteCount()) + getDeleteCount()), nestedBytes, 0, nestedBytes.length);
                                acceptData(peripheral, nestedBytes, characteristicUUID);
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Drops a partial packet so that the next frame is numbered 0 and starts over.
     */
    private void resetAcceptState() {
        acceptedFrames.clear();
        frameCounter = -1;
        expectedFrames = -1;
        assembledLength = -1;
    }

    /**
     * Given the joined payload length, frame 0 and the source characteristic, returns the total
     * length used for trimming.
     */
    public abstract int getTotalLength(int totalLength, Frame frame, UUID characteristicUUID);

    /**
     * Returning true consumes the data before any frame parsing; by default all data passes
     * through.
     */
    public boolean interceptorAccept(P peripheral, byte[] data, UUID characteristicUUID) {
        return false;
    }

    public abstract void onReceiveFullPackage(Res response, UUID characteristicUUID);

    /**
     * Runs the action of the command that follows the response's command, passing the response
     * along; nothing happens if either is missing.
     */
    public void afterAccept(P peripheral, Res res) {
        if (res.getBasicCommand() != null && res.getBasicCommand().nextCommand(peripheral) != null) {
            BasicCommand command = res.getBasicCommand().nextCommand(peripheral);
            Action action = command.getAction();
            if (action != null) {
                action.doAction(res, peripheral);
            }
        }
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /**
     * Queues the command and tries to write at once; if a frame is still in flight, writeNext
     * declines and the command waits for the completion callback.
     */
    protected void enqueue(Command command) {
        Logger.i(LogTag.NOR, device.getId(), "write command to queue:" + command.action);
        commandQueue.offer(command);
        writeNext();
    }

    /**
     * Returns true when a frame write or notification toggle was issued. False means idle, still
     * waiting on the previous frame, or no frames left in the current command.
     */
    public boolean writeNext() {
        //当前无需要写的命令
        if (currentCommand == null) {
            if (commandQueue.isEmpty()) {
                Logger.i(LogTag.NOR, device.getId(), "当前无需要处理的写命令包");
                return false;
            }
            // peek rather than poll: the command stays queued until onLLFrameWriteDone removes it.
            currentCommand = commandQueue.peek();
        }

        // Only one frame is in flight at a time; the write-done flag is set only in
        // onLLFrameWriteDone.
        if (currentFrame != null && !currentFrame.isWriteDone()) {
            Logger.i(LogTag.NOR, device.getId(), "当前有正在执行的命令：" + currentCommand.action);
            return false;
        }
        // Notification commands send no frames; they switch notifications on the characteristic
        // and report success.
        if (currentCommand.getType() == Command.TYPE_GATT_NOTIFICATION_ENABLE || currentCommand.getType() == Command.TYPE_GATT_NOTIFICATION_DISABLE) {
            device.getBluetoothGattAttributes().notify(currentCommand.characteristic, currentCommand.getType() == Command.TYPE_GATT_NOTIFICATION_ENABLE);
            return true;
        }
        F frame = (F) currentCommand.nextFrame();
        if (frame != null) {
            Logger.i(LogTag.BLE, device.getId(), "write value to characteristic " + currentCommand.characteristic.getUuid().toString() + "payload " + HexUtils.byte2hexString(frame.getPayload()));
            // The value is set on the characteristic object before the GATT write is requested.
            currentCommand.characteristic.setValue(frame.getPayload());
            currentFrame = frame;
            // Writes happen only in these two states; a refused write, or any other state, drops
            // the whole queue and the current command.
            if (device.getConnectionState() == ConnectionState.CONNECTED || device.getConnectionState() == ConnectionState.CONNECT_GATT) {
                if (!device.getBluetoothGatt().writeCharacteristic(currentCommand.characteristic)) {
                    Logger.e(LogTag.BLE, device.getId(), "write refused by stack: " + currentCommand.action);
                    clear();
                }
            } else {
                clear();
            }
        } else {
            Logger.i(LogTag.NOR, device.getId(), "没有要写入的帧：" + currentCommand);
            return false;
        }
        return true;
    }

    /**
     * 低层帧写入完成
     */
    public void onLLFrameWriteDone() {
        // The next frame of the same command goes out first; the command is finished only when
        // writeNext finds no frame left.
        if (currentFrame != null) {
            currentFrame.setWriteDone(true);
        }
        if (writeNext()) {
            return;
        }
        if (currentCommand == null) {
            return;
        }
        // Releases a caller waiting on the latch once all of the command's frames are written.
        if (currentCommand.latch != null && currentCommand.latch.getCount() > 0) {
            try {
                Logger.i(LogTag.NOR, device.getId(), "countDownLatch");
                currentCommand.latch.countDown();
            } catch (Exception e) {
                Logger.e(LogTag.NOR, device.getId(), e.getMessage());
            }

        }
        //写入成功需要执行的业务
        BasicCommand businessCommand = null;
        // The follow-up is taken before the command is dropped but run only later.
        if (currentCommand.action != null) {
            businessCommand = currentCommand.action.nextCommand(device);
        }

        // Removing the finished head lets writeNext peek the next command.
        commandQueue.remove(currentCommand);
        currentCommand = null;
        //如果有下条命令，即写
        writeNext();
        //队列写完之后，执行后续的业务
        if (commandQueue.isEmpty()) {
            // Runs only when no other command was waiting, and with a null response since nothing
            // was received.
            if (businessCommand != null) {
                if (businessCommand.getAction() != null) {
                    businessCommand.getAction().doAction(null, device);
                }
            }
        }
    }

    public abstract void writeValue(Res data, CountDownLatch latch);

    /**
     * Drops queued commands and the in-flight frame, so writeNext next finds an empty queue.
     */
    public void clear() {
        commandQueue.clear();
        currentCommand = null;
        currentFrame = null;
    }

    /**
     * One queued write: a characteristic, the frames to write to it in order, an optional
     * follow-up command and an optional latch. The constructor leaves type at 0, which writeNext
     * treats as a frame write.
     */
    public static class Command {
        public static final int TYPE_GATT_NOTIFICATION_ENABLE = 1;
        public static final int TYPE_GATT_NOTIFICATION_DISABLE = 2;
        private int type = 0;
        private BluetoothGattCharacteristic characteristic;
        private List<Frame> frames;

        public Command(BluetoothGattCharacteristic characteristic, List<Frame> frames, BasicCommand action, CountDownLatch latch) {
            this.characteristic = characteristic;
            this.frames = frames;
            this.action = action;
            this.latch = latch;
        }
        /**
         * 动作
         */
        private BasicCommand action;

        private CountDownLatch latch;

        /**
         * Hands out frames in list order and advances the cursor on each call; once all are used
         * it returns null, which writeNext reports as false.
         */
        Frame nextFrame() {
            if (index < frames.size()) {
                return frames.get(index++);
            } else {
                return null;
            }
        }

        private int index;

        public int getType() {
            return type;
        }
    }


    /**
     * Sums the payload lengths of the frames stored so far.
     */
    public int getAcceptedLength() {
        return Stream.of(acceptedFrames).map(entry -> entry.getValue().payload.length).collect(Collectors.summingInt(value -> value));
    }

    /**
     * Compares the stored count with the count that frame 0 announced.
     */
    public boolean isAcceptedFull() {
        return acceptedFrames.size() >= expectedFrames;
    }

    /**
     * 通知数据是否需要沾包处理
     */
    public boolean needSplitFrame() {
        // Subclasses return true when one notification may carry more than one packet; this is off
        // by default.
        return false;
    }

    /**
     * Bytes removed from a multi-frame packet's useful length; subclasses may override the default
     * of 4.
     */
    public int getDeleteCount() {
        return 4;
    }
}
