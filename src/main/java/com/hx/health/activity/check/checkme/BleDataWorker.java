package com.hx.health.activity.check.checkme;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

/**
 * Reads files from a Checkme device, one at a time, and stores each finished file in
 * Constant.bytesList under the name it was asked for.
 * Frames, both ways: head (0xAA app to device, 0x55 device to app), command or reply code, its
 * complement, package number (2 bytes LE), data length (2 bytes LE), data, then CRCUtils.calCRC8
 * of everything before it. A read is: start (0x03, data = file name, NUL-terminated; the reply
 * carries the file size, 4 bytes LE), content packages (0x04, numbered from 0, until the size is
 * reached), end (0x05). Notifications may cut a frame in pieces, so they are joined here.
 */
public class BleDataWorker {
    private static final byte HEAD_OUT = (byte) 0xAA;
    private static final byte HEAD_IN = 0x55;
    private static final byte CMD_START_READ = 0x03;
    private static final byte CMD_READ = 0x04;
    private static final byte CMD_END_READ = 0x05;
    private static final byte REPLY_OK = 0x00;
    private static final int FRAME_OVERHEAD = 8;

    private final CallBackDataWork callBack;
    private final Queue<Object[]> pending = new ArrayDeque<>();
    private byte[] received = new byte[0];
    private ByteArrayOutputStream file;
    private String fileName;
    private Runnable onFileRead;
    private byte lastCmd;
    private int fileSize;
    private int packageNo;

    public BleDataWorker(CallBackDataWork callBack) {
        this.callBack = callBack;
    }

    /** Starts clean on a new connection: nothing buffered, no read in progress or queued. */
    public synchronized void initWorker() {
        received = new byte[0];
        pending.clear();
        file = null;
        fileName = null;
    }

    /**
     * Asks for the file name; onFileRead (may be null) runs once it is stored. Requests made while
     * another file is being read wait their turn.
     */
    public synchronized void getFile(String name, Runnable onFileRead) {
        pending.add(new Object[]{name, onFileRead});
        if (fileName == null) {
            next();
        }
    }

    /** Takes one notification from the device. */
    public synchronized void operateData(byte[] bytes) {
        byte[] joined = Arrays.copyOf(received, received.length + bytes.length);
        System.arraycopy(bytes, 0, joined, received.length, bytes.length);
        received = joined;
        while (received.length >= FRAME_OVERHEAD) {
            if (received[0] != HEAD_IN) {
                received = Arrays.copyOfRange(received, 1, received.length);
                continue;
            }
            int length = (received[5] & 0xFF) | (received[6] & 0xFF) << 8;
            if (received.length < FRAME_OVERHEAD + length) {
                return;
            }
            byte[] frame = Arrays.copyOf(received, FRAME_OVERHEAD + length);
            if (CRCUtils.calCRC8(frame) != frame[frame.length - 1]) {
                // Not a frame start after all: look for the next head.
                received = Arrays.copyOfRange(received, 1, received.length);
                continue;
            }
            received = Arrays.copyOfRange(received, frame.length, received.length);
            onFrame(frame[1], Arrays.copyOfRange(frame, 7, 7 + length));
        }
    }

    private void onFrame(byte reply, byte[] data) {
        if (fileName == null) {
            return;
        }
        if (reply != REPLY_OK) {
            // The device refused (no such file, or a bad package): give this file up.
            finish(false);
            return;
        }
        if (lastCmd == CMD_START_READ) {
            fileSize = data.length >= 4 ? (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24 : 0;
            packageNo = 0;
            if (fileSize <= 0) {
                send(CMD_END_READ, 0, new byte[0]);
            } else {
                send(CMD_READ, packageNo, new byte[0]);
            }
        } else if (lastCmd == CMD_READ) {
            file.write(data, 0, data.length);
            if (file.size() >= fileSize || data.length == 0) {
                send(CMD_END_READ, 0, new byte[0]);
            } else {
                send(CMD_READ, ++packageNo, new byte[0]);
            }
        } else if (lastCmd == CMD_END_READ) {
            finish(true);
        }
    }

    private void finish(boolean stored) {
        if (stored) {
            Constant.bytesList.put(fileName, Arrays.copyOf(file.toByteArray(), Math.min(file.size(), fileSize)));
        }
        Runnable done = stored ? onFileRead : null;
        fileName = null;
        file = null;
        next();
        if (done != null) {
            done.run();
        }
    }

    private void next() {
        Object[] request = pending.poll();
        if (request == null) {
            return;
        }
        fileName = (String) request[0];
        onFileRead = (Runnable) request[1];
        file = new ByteArrayOutputStream();
        fileSize = 0;
        byte[] name = fileName.getBytes(StandardCharsets.US_ASCII);
        send(CMD_START_READ, 0, Arrays.copyOf(name, name.length + 1));
    }

    private void send(byte cmd, int number, byte[] data) {
        lastCmd = cmd;
        byte[] frame = new byte[FRAME_OVERHEAD + data.length];
        frame[0] = HEAD_OUT;
        frame[1] = cmd;
        frame[2] = (byte) ~cmd;
        frame[3] = (byte) number;
        frame[4] = (byte) (number >> 8);
        frame[5] = (byte) data.length;
        frame[6] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, frame, 7, data.length);
        frame[frame.length - 1] = CRCUtils.calCRC8(frame);
        callBack.sendCmd(frame);
    }
}
