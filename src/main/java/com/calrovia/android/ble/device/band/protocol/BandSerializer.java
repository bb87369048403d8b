/*
 * Turns band command frames into GATT write packets and routes incoming data by characteristic.
 * interceptorAccept claims ANCS and heart-rate notifications itself. acceptData dispatches OTA
 * notifications to FileTransferCommand actions and hands everything else to the PacketHandler
 * base. onReceiveFullPackage decides whether a completed frame is acked, and writeValue splits
 * outgoing frames into numbered FramedPacket lists queued as Commands. The device's DFU file is
 * sent by writeHeaderFile and then repeated writeBinFile calls, which share binBuffer and the
 * offset, length and size fields set through the setters; resetFile clears that state.
 */
package com.calrovia.android.ble.device.band.protocol;

import android.bluetooth.BluetoothGattCharacteristic;

import com.calrovia.android.ble.core.helper.ByteUtils;
import com.calrovia.android.ble.core.helper.DataUtils;
import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.helper.UnsignedBytes;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.action.Action;
import com.calrovia.android.ble.core.serializer.frame.Frame;
import com.calrovia.android.ble.core.serializer.frame.PacketHandler;
import com.calrovia.android.ble.device.band.model.HeartRates;
import com.calrovia.android.ble.device.band.uuid.BandUuid;

import io.reactivex.functions.Consumer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class BandSerializer extends PacketHandler<FramedPacket, CommandFrame, BandDevice> {

    /**
     * Whole file data, wrapped lazily by writeBinFile and reused across calls. resetFile sets it
     * back to null so the next transfer rewraps the current file.
     */
    private ByteBuffer binBuffer;
    private int startOffset = 0;
    private int currentOffset = 0;
    /**
     * Maximum number of fileMtu-sized packets sent per writeBinFile call; together with fileMtu it
     * bounds each window.
     */
    private int frameMax;
    private int fileLength = 0;
    /**
     * Packet size for file data. It starts at 0 and writeBinFile divides by it, so setFileMtu or
     * resetFile, which sets 20, must run first.
     */
    private int fileMtu;

    public BandSerializer(BandDevice bandDevice) {
        super(bandDevice);
    }

    /**
     * Returning true means the packet is consumed here and skips acceptData. OTA data returns
     * false so it reaches acceptData, and unknown characteristics also fall through.
     */
    @Override
    public boolean interceptorAccept(BandDevice device, byte[] bytes, UUID uuid) {
        if (uuid.equals(BandUuid.PEDOMETER_A5_OTA_UUID.getUuid())) {
            return false;
        }
        // On the ANCS read and notify characteristics, byte 2 selects the AncsCommand whose action
        // receives the whole packet as an ANCS frame. Packets shorter than 3 bytes are dropped but
        // still reported as consumed.
        if (uuid.toString().equalsIgnoreCase(BandUuid.PEDOMETER_ANCS_READ_CHARACTERISTIC_UUID
                .getUuid().toString())) {
            if (bytes == null || bytes.length < 3) {
                return true;
            }
            byte b = bytes[2];
            AncsCommand ancsCommand = AncsCommand.fromCommand(UnsignedBytes.toInt(b));
            Action action = ancsCommand.getAction();
            if (action != null) {
                CommandFrame framedPacket = new CommandFrame();
                framedPacket.setANCSMessage(true);
                framedPacket.setPayload(bytes);
                action.doAction(framedPacket, device);
            }
            return true;
        }

        if (uuid.toString().equalsIgnoreCase(BandUuid.PEDOMETER_ANCS_NOTIFY_CHARACTERISTIC_UUID
                .getUuid().toString())) {
            if (bytes == null || bytes.length < 3) {
                return true;
            }
            byte b = bytes[2];
            AncsCommand ancsCommand = AncsCommand.fromCommand(UnsignedBytes.toInt(b));
            Action action = ancsCommand.getAction();
            if (action != null) {
                CommandFrame framedPacket = new CommandFrame();
                framedPacket.setANCSMessage(true);
                framedPacket.setPayload(bytes);
                action.doAction(framedPacket, device);
            }
            return true;
        }

        // Heart-rate notifications are decoded directly into a HeartRates measurement and passed
        // to the device's measurement consumer. A failing consumer is logged, not rethrown.
        if (uuid.toString().equalsIgnoreCase(BandUuid.STANDARD_HEART_RATE_MEASUREMENT_UUID
                .getUuid().toString())) {
            HeartRates run = new HeartRates();
            run.setDeviceInfo(device.getDeviceInfo());
            run.setType(6);
            run.decode(bytes);
            Consumer<AbstractMeasureData> measurementConsumer = device.getConsumer();
            if (measurementConsumer != null) {
                try {
                    measurementConsumer.accept(run);
                } catch (Exception e) {
                    Logger.e(LogTag.NOR, device.getId(), e.getMessage());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * OTA notifications skip frame reassembly. Three bytes are read first, and only a first byte
     * of 0x10 followed by at least one more byte is dispatched. For bytes 10 05 00 02 AA BB, byte
     * 02 picks the FileTransferCommand, and AA BB becomes the payload of a file frame handed to
     * its action.
     */
    @Override
    public void acceptData(BandDevice bandDevice, byte[] bytes, UUID uuid) {
        if (uuid.equals(BandUuid.PEDOMETER_A5_OTA_UUID.getUuid())) {
            Logger.i(
                    LogTag.BLE,
                    bandDevice.getId(),
                    "accept data from uuid : " + uuid.toString() + " data package: "
                            + DataUtils.byte2hexString(bytes));
            if (bytes == null || bytes.length < 3) {
                return;
            }
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int reportType = UnsignedBytes.toInt(byteBuffer.get());
            int cmd = UnsignedBytes.toInt(byteBuffer.get());
            int retCode = UnsignedBytes.toInt(byteBuffer.get());

            if (reportType == 0x10 && byteBuffer.hasRemaining()) {
                int dataCmd = UnsignedBytes.toInt(byteBuffer.get());
                FileTransferCommand command = FileTransferCommand.fromCommand(dataCmd);
                byte[] dat = new byte[byteBuffer.limit() - byteBuffer.position()];
                byteBuffer.get(dat);
                CommandFrame commandFrame = new CommandFrame();
                commandFrame.setFile(true);
                commandFrame.setPayload(dat);
                Action action = command == null ? null : command.getAction();
                if (action != null) {
                    action.doAction(commandFrame, bandDevice);
                }
            }
            return;
        }
        super.acceptData(bandDevice, bytes, uuid);

    }

    /**
     * A completed frame gets no ack if it is an OTA frame, a frame on the indicate characteristic
     * (tagged LOGIN), a pairing-random frame, or a command that has its own Action.
     */
    @Override
    public void onReceiveFullPackage(CommandFrame commandFrame, UUID serviceUuid) {
        if (serviceUuid.equals(BandUuid.PEDOMETER_A5_OTA_UUID.getUuid())) {
            return;
        }
        BandCommand command;
        if (serviceUuid.equals(BandUuid.PEDOMETER_A5_INDICATE_CHARACTERISTIC_UUID.getUuid())) {
            command = BandCommand.LOGIN;
            commandFrame.setCommand(command);
            return;
        }

        if (commandFrame.getBasicCommand() == BandCommand.PEDOMETER_PAIRING_RANDOM) {
            return;
        }

        Action<BandDevice> action = commandFrame.getBasicCommand().getAction();
        if (action != null) {
            return;
        }

        // The ack reuses the received packet serial number and carries a 4-byte payload: AA 01,
        // the command value, then 0x01.
        CommandFrame ackFrame = new CommandFrame();
        ackFrame.setPacketSerialNumber(commandFrame.getPacketSerialNumber());
        ackFrame.setAckFrame(false);
        byte[] targetPayload = ByteBuffer.allocate(4)
                .put(DataUtils.hexStringToBytes("AA01"))
                .put((byte) commandFrame.getBasicCommand().getCommandValue()).put((byte) 0x01)
                .array();
        ackFrame.setPayload(targetPayload);

        command = (BandCommand) commandFrame.getBasicCommand();
        ackFrame.setCommand(command);
        writeValue(ackFrame, null);
    }

    @Override
    public int getTotalLength(int index, Frame frame, UUID uuid) {
        if (uuid.equals(BandUuid.PEDOMETER_A5_OTA_UUID.getUuid())) {
            return 0;
        }
        return frame.getTotalLength();
    }

    @Override
    public void afterAccept(BandDevice bandDevice, CommandFrame frame) {
        frame.getBasicCommand();
        BandCommand status = BandCommand.SPORTS_MODE_NOTIFY;
    }

    /**
     * File frames go out unchanged as one packet on the DFU characteristic, with no command or
     * latch. ANCS and protocol frames are split into numbered packets and queued with the frame's
     * command and the caller's latch.
     */
    @Override
    public void writeValue(final CommandFrame frameData, CountDownLatch latch) {

        BluetoothGattCharacteristic characteristic = null;

        if (frameData.isFile()) {
            FramedPacket framedPacket = new FramedPacket();
            byte[] bytes = frameData.getPayload();
            framedPacket.setPayload(bytes);
            enqueue(new Command(device.getWriteCharacteristic(GattService.DFU), ListUtils
                    .newArrayList((Frame) framedPacket), null, null));
            return;
        }

        List<Frame> frameList = new ArrayList<>();
        // In ANCS packets, byte 0 is the packet number, starting at 1. The first packet also holds
        // the body length in byte 1 and up to mtu-2 body bytes; later packets hold up to mtu-1
        // bytes. The count uses fixed 18 and 19: with mtu 20 and a 30-byte body, rs = ceil(12/19)
        // = 1, giving two packets of 20 and 13 bytes that carry 18 + 12 body bytes. A body of 18
        // bytes or less gives rs 0 and a single packet.
        if (frameData.isANCSMessage()) {
            byte[] values = frameData.getPayload();
            ByteBuffer byteBuffer = ByteBuffer.wrap(values);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            int totalLength = values.length - 18;
            int rs = (int) Math.ceil((totalLength) / (19d));
            int serialIndex = 1;
            while (serialIndex <= rs + 1) {
                FramedPacket framedPacket = new FramedPacket();
                byte[] payload;
                if (serialIndex == 1) {
                    payload = new byte[Math.min(mtu, values.length + 2)];
                    payload[1] = (byte) (values.length & 0xff);
                    byteBuffer.get(payload, 2, payload.length - 2);
                } else {
                    payload = new byte[Math.min(mtu, values.length - (mtu - 2) - (serialIndex - 2)
                            * (mtu - 1) + 1)];
                    byteBuffer.get(payload, 1, payload.length - 1);
                }
                payload[0] = (byte) (serialIndex & 0xff);
                framedPacket.setFrameSerialNumber(serialIndex);
                framedPacket.setPayload(payload);
                frameList.add(framedPacket);
                serialIndex++;
                characteristic = device.getWriteCharacteristic(GattService.ANCS);
            }

        } else {

            // A CRC32 of the payload is appended first. The first packet holds the packet serial
            // bytes (two fit the buffer), the total length byte, packet number 1 and up to 16
            // bytes. Each later packet holds its number and up to 19 bytes from offset 16 +
            // (n-2)*19. With 40 bytes after the CRC, rs = ceil(24/19) = 2, giving packets with 16,
            // 19 and 5 data bytes. The length is cast to a byte, so only its low 8 bits are sent.
            byte[] crs32Values = DataUtils.get_crc32_string(frameData.getPayload());
            byte[] values = ByteUtils.concat(frameData.getPayload(), crs32Values);
            int totalLength = values.length - 16;
            int rs = (int) Math.ceil((totalLength) / (19d));
            int serialIndex = 1;
            while (serialIndex <= rs + 1) {
                FramedPacket framedPacket = new FramedPacket();
                if (serialIndex == 1) {
                    int sl = Math.min(values.length, 16);
                    ByteBuffer byteBuffer = ByteBuffer.allocate(sl + 4);
                    byteBuffer.put(frameData.getPacketSerialNumber());
                    byteBuffer.put((byte) values.length);
                    byteBuffer.put((byte) serialIndex);
                    byteBuffer.put(values, 0, sl);
                    framedPacket.setPayload(byteBuffer.array());

                } else {
                    int length = 19;
                    // True only for the last packet, whose length is the remainder capped at 19.
                    if (rs + 2 - 1 - serialIndex == 0) {
                        length = Math.min(values.length - 16 - (serialIndex - 2) * length, 19);
                    }
                    ByteBuffer byteBuffer = ByteBuffer.allocate(1 + length);
                    byteBuffer.put((byte) serialIndex);
                    byteBuffer.put(values, (serialIndex - 2) * 19 + 16, length);
                    framedPacket.setPayload(byteBuffer.array());
                }
                framedPacket.setFrameSerialNumber(serialIndex);
                frameList.add(framedPacket);
                serialIndex++;
            }
            characteristic = device.getWriteCharacteristic(GattService.PROTOCOL);
        }

        super.enqueue(new Command(characteristic, frameList, frameData.getBasicCommand(), latch));
    }


    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setFrameMax(int frameMax) {
        this.frameMax = frameMax;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public int getFileMtu() {
        return fileMtu;
    }

    public void setFileMtu(int fileMtu) {
        this.fileMtu = fileMtu;
    }


    /**
     * Splits the file header into packets that start with 0x02 and a number counting from 1. The
     * first packet also carries the header length byte and 17 bytes; later ones carry up to 18. A
     * 40-byte header gives packets of 20, 20 and 7 bytes. The first read always takes 17 bytes, so
     * a shorter header makes get throw BufferUnderflowException.
     */
    public void writeHeaderFile() {
        byte[] fileHeader = device.getDfuUpgradeFile().getFileHeader();
        BluetoothGattCharacteristic dfu = device.getWriteCharacteristic(GattService.DFU);
        ByteBuffer byteBuffer = ByteBuffer.wrap(fileHeader).order(ByteOrder.LITTLE_ENDIAN);
        List<Frame> frames = new ArrayList<>();
        int serial = 0x01;
        while (byteBuffer.hasRemaining()) {
            int dat = 18;
            if (serial == 1) {
                dat = 17;
            } else {
                dat = Math.min(dat, byteBuffer.limit() - byteBuffer.position());
            }
            byte[] payload = new byte[dat];
            ByteBuffer pBuffer = ByteBuffer.allocate(dat + (serial == 1 ? 3 : 2)).order(
                    ByteOrder.LITTLE_ENDIAN);
            byteBuffer.get(payload);
            pBuffer.put((byte) 0x02);
            pBuffer.put((byte) serial);
            if (serial == 1) {
                pBuffer.put((byte) byteBuffer.limit());
            }

            pBuffer.put(payload);
            FramedPacket packet = new FramedPacket();
            packet.setPayload(pBuffer.array());
            frames.add(packet);
            serial++;
        }

        enqueue(new Command(dfu, frames, FileTransferCommand.SEND_HEADER, null));
    }


    /**
     * Sends one window of file data starting at currentOffset, which this method never moves; the
     * caller sets the next offset through setCurrentOffset before calling again. An offset outside
     * 0 to fileLength-1 sends the end packet instead. The window holds at most fileMtu * frameMax
     * bytes, cut into fileMtu-sized packets on the write-no-response DFU characteristic and
     * followed by a summary packet on the write characteristic.
     */
    public void writeBinFile() {
        if (binBuffer == null) {
            binBuffer = ByteBuffer.wrap(device.getDfuUpgradeFile().getFileData());
            binBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        Logger.i(LogTag.NOR, device.getId(),
                "currentOffset" + this.currentOffset + "fileLength:" + fileLength);
        if (!(currentOffset < fileLength && currentOffset >= 0)) {
            FramedPacket framedPacket = new FramedPacket();
            ByteBuffer byteBuffer =
                    ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN)

                            .put((byte) 0x04) // file transfer end
                            .put((byte) 0x01).put((byte) 0x00);
            framedPacket.setPayload(byteBuffer.array());

            enqueue(new Command(device.getWriteCharacteristic(GattService.DFU), ListUtils
                    .newArrayList((Frame) framedPacket), FileTransferCommand.SEND_HEADER, null));
            return;
        }

        ((Buffer) binBuffer).position(currentOffset);

        // With fileMtu 20, frameMax 10, fileLength 450 and offset 400, capacity is 200 but only 50
        // bytes remain, so packets of 20, 20 and 10 bytes go out.
        int capacity = Math.min(getFileMtu() * frameMax, fileLength);

        int sendLength = Math.min(capacity, binBuffer.limit() - binBuffer.position());

        byte[] total = new byte[sendLength];

        binBuffer.get(total);


        ByteBuffer buffer = ByteBuffer.wrap(total);

        List<Frame> frames = new ArrayList<>();

        int frameNum = total.length % getFileMtu() == 0 ? total.length / getFileMtu() : total.length
                / getFileMtu() + 1;

        frameNum = Math.min(frameMax, frameNum);

        int frameIndex = 0;

        while (frameIndex < frameNum) {

            byte[] targetArray = new byte[Math.min(getFileMtu(), total.length
                    - getFileMtu() * frameIndex)];

            FramedPacket framedPacket = new FramedPacket();

            buffer.get(targetArray);

            framedPacket.setPayload(targetArray);

            frames.add(framedPacket);

            frameIndex++;
        }

        byte[] crc = DataUtils.get_crc32_string(total);

        // Big-endian summary: 0x03 0x01 0x0C, the window length as an int, the CRC32 of the
        // window, then the start offset as an int. The 15-byte buffer leaves exactly four bytes
        // for the CRC.
        ByteBuffer targetPayload =
                ByteBuffer.allocate(2 + 13)
                        .put((byte) 0x03)
                        // file transfer command
                        .put((byte) 0x01).put((byte) 0x0C).putInt(total.length).put(crc)
                        .putInt(currentOffset);

        FramedPacket framedPacket = new FramedPacket();

        framedPacket.setPayload(targetPayload.array());

        enqueue(new Command(device.getWriteNoResponseCharacteristic(GattService.DFU), frames,
                FileTransferCommand.SEND_HEADER, null));

        enqueue(new Command(device.getWriteCharacteristic(GattService.DFU), ListUtils
                .newArrayList((Frame) framedPacket), FileTransferCommand.SEND_HEADER, null));
    }

    /**
     * Compares the bytes collected so far with the total length carried by the first collected
     * frame, so at least one frame must be held when this is called.
     */
    @Override
    public boolean isAcceptedFull() {
        return getAcceptedLength() >= acceptedFrames.get(0).getTotalLength();
    }

    /**
     * Clears transfer state between files. fileMtu goes back to 20 rather than 0 so the divisions
     * in writeBinFile stay valid, and binBuffer is rewrapped from the current file on the next
     * writeBinFile.
     */
    public void resetFile() {
        binBuffer = null;
        frameMax = 0;
        fileLength = 0;
        currentOffset = 0;
        startOffset = 0;
        fileMtu = 20;
    }
}
