/*
 * Keeps one TCP link to a server through the shared SocketHelper, turning outgoing messages into
 * SocketFrame lists and the incoming byte stream back into checked frames. Blocking senders
 * register the first frame's serial number in mReceiveQueue, send, then poll that queue for up to
 * three seconds. handleData, fed by SocketHelper through socketCallback, splits the stream on the
 * "$_@-" terminator, checks each frame's CRC32 and joins multi-frame messages. It then answers
 * heartbeats, passes notices and requests to the subclass hooks, or queues replies for the waiting
 * sender. Failures are reported as status -1 (not connected), -2 (timeout) or -4 (no network).
 */
package com.pelrerex.sdk.manager.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DataPackBlockingQueue;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.util.ByteUtil;
import com.pelrerex.sdk.util.SdkLog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Abstract base whose subclasses give meaning to frames by overriding the empty parse hooks; the
 * connection and framing logic stays here.
 */
public abstract class SocketManager extends DeviceManager implements IDeviceCallback {

    /**
     * Terminator that ends every frame on the wire, as the four bytes of this ASCII string;
     * handleData matches it byte by byte.
     */
    private static final byte[] mEndValues = "$_@-".getBytes();

    /**
     * Accumulates incoming bytes until a terminator is seen. It is allocated lazily at 1024 bytes
     * and reset after every frame. When full it is cleared and refilled from position 0, so a
     * frame longer than 1024 bytes loses its start and then fails the CRC check.
     */
    private ByteBuffer receivedBytes;
    /**
     * Pending replies keyed by serial number: sendData registers a number with addSendPack,
     * handleData offers reply frames under it, and sendMsg2Server polls peek with that number.
     */
    private DataPackBlockingQueue<SocketFrame> mReceiveQueue;
    /**
     * Message being reassembled across frames and across handleData calls; its frameNum tracks the
     * last frame joined so far.
     */
    private SocketFrame mFrame = null;

    private boolean needLogin = true;

    /**
     * Separate listener object registered with the helper, so release can unregister the same
     * reference. It routes raw data to handleData and state changes to callbackState, and names
     * this manager as master.
     */
    private final IDeviceCallback socketCallback = new IDeviceCallback() {

        @Override
        public void handleData(byte[] data) {
            SocketManager.this.handleData(data);
        }

        @Override
        public void onStateChanged(IDeviceManager deviceManager, CONNECTION_STATE connectionState) {
            callbackState(connectionState);
        }

        @Override
        public IDeviceManager getMaster() {
            return SocketManager.this;
        }

    };

    /**
     * Helper returned by SocketHelper.getInstance(); it owns the socket, and every send, connect
     * and state query in this class goes through it.
     */
    private SocketHelper mHelper = SocketHelper.getInstance();


    protected SocketManager() {
        // Registering here means incoming data reaches handleData from construction on, before any
        // connect call.
        mHelper.registCallback(socketCallback);
        mReceiveQueue = new DataPackBlockingQueue<SocketFrame>();
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * 释放所有资源，该对象不可恢复使用，若要继续使用需重新创建
     */
    @Override
    public void release() {
        // Resets a static field of SocketFrame, which is shared by every frame built afterwards,
        // not only by this manager's.
        SocketFrame.ChannelID = 0;
        mHelper.disConnect(false);
        mHelper.unregistCallback(socketCallback);
        // After this, blocking sends and reply delivery have no queue, so the object must not be
        // used again.
        mReceiveQueue = null;
    }

    @Override
    public void disconnect() {
        // The no-argument form always asks the helper for a synchronous disconnect.
        disconnect(true);
    }

    public void disconnect(boolean sync) {
        SocketFrame.ChannelID = 0;
        mHelper.disConnect(sync);
    }

    @Override
    public void connectDevice(final String ip, final int port) {
        SdkLog.log(TAG + " connectDevice----------ip:" + ip + ",port:" + port + ",connS:" + mConnectionState);
        mConnectType = ConnectType.TCP;
        // CONNECTING is reported before the attempt starts; the connect runs on the executor, so
        // this method returns at once and later states arrive through socketCallback.
        callbackState(CONNECTION_STATE.CONNECTING);
        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mHelper.connect(SocketManager.this, ip, port);
            }
        });
    }

    /**
     * Hook called from handleData for a complete incoming frame of type 2; cd already has status 0
     * and the frame's msgType, and is passed to dataCallback right after.
     */
    protected void parseRequest(CallbackData cd, SocketFrame mFrame) {
    }

    /**
     * Hook for type-1 frames: incoming notices whose msgType is not 0, and type-1 replies found by
     * sendMsg2Server. No CallbackData is passed, so results must go elsewhere.
     */
    protected void parsePost(SocketFrame mFrame) {
    }


    /**
     * Hook for a type-0 reply with status 0, called by sendMsg2Server before it returns cd.
     */
    protected void parseAck(CallbackData cd, SocketFrame mFrame) {
    }

    /**
     * Hook for a type-3 reply with status 0, called by sendMsg2Server so the subclass can fill cd.
     */
    protected void parseRespone(CallbackData cd, SocketFrame mFrame) {
    }


    public boolean getSocketAddress(short msgType) {
        // The payload is the byte 0x01 followed by the bytes of userName; with the empty name it
        // is one byte.
        ByteBuffer bb = ByteBuffer.allocate(1024);
        bb.put((byte) 0x01);
        String userName = "";
        bb.put(userName.getBytes());
        CallbackData cd = requestServer(toArray(bb), msgType);
        if (cd.isSuccess()) {
            // The result is cast to byte[]. A reply shorter than the two status bytes, or than
            // eight bytes when the status is 0, makes the reads below throw
            // BufferUnderflowException, which is not caught here.
            ByteBuffer result = ByteBuffer.wrap((byte[]) cd.getResult());
            short statusCode = result.getShort();
            if (statusCode == 0) {
                // Four bytes and a short after the status are read and dropped; only a zero status
                // decides the return value.
                result.get();
                result.get();
                result.get();
                result.get();
                result.getShort();
                return true;
            }
        }
        return false;
    }


    public boolean loginByUser(short loginCmdType, int userId, String password) {
        if (password == null) {
            password = "";
        }
        try {
            // Waits one second before every login attempt. On interrupt the flag is set again and
            // the login still goes ahead.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        byte[] pwd = password.getBytes();

        // Payload: 0x00, userId as four big-endian bytes (ByteBuffer's default order), then the
        // password bytes in the platform charset. For userId 1 and password "ab" this gives 00 00
        // 00 00 01 61 62, seven bytes. A password over 1019 bytes overflows the buffer.
        ByteBuffer bb = ByteBuffer.allocate(1024);
        bb.put((byte) 0x00);
        bb.putInt(userId);
        bb.put(pwd);
        CallbackData cd = requestServer(toArray(bb), loginCmdType);
        SdkLog.log(TAG + " login by user cd:" + cd);
        return cd.isSuccess();
    }

    public boolean loginByUser(short loginCmdType, int userId, byte initial, String password) {
        if (password == null) {
            password = "";
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        byte[] pwd = password.getBytes();
        ByteBuffer bb = ByteBuffer.allocate(1024);
        bb.put((byte) 0x00);
        bb.putInt(userId);
        // Same layout as the other overload, with the single initial byte placed between userId
        // and the password.
        bb.put(initial);
        bb.put(pwd);
        CallbackData cd = requestServer(toArray(bb), loginCmdType);
        SdkLog.log(TAG + " login by user cd:" + cd);
        return cd.isSuccess();
    }

    public boolean loginBySid(short loginCmdType, String sid) {
        CallbackData cd = null;
        try {
            if (sid == null) {
                sid = "";
            }
            ByteBuffer bb = ByteBuffer.allocate(1024);
            bb.put((byte) 0x00);
            bb.put(sid.getBytes());
            // Up to three tries, with 500 ms between failures. The same buffer can be reused
            // because toArray moves only the limit, never the position, so each try sends
            // identical bytes.
            for (int i = 0; i < 3; i++) {
                cd = requestServer(toArray(bb), loginCmdType);
                SdkLog.log(TAG + " login by sid i:" + i + ",cd:" + cd);
                if (cd.isSuccess()) {
                    break;
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cd.isSuccess();
    }

    protected byte[] toArray(ByteBuffer bb) {
        // Sets the limit to the bytes written so far and copies that many from the backing array,
        // so the buffer must be array-backed. After seven puts, position 7 gives a seven-byte
        // result, and calling again gives the same bytes.
        bb.limit(bb.position());
        byte[] bytes = new byte[bb.limit()];
        System.arraycopy(bb.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }



    @Override
    public CONNECTION_STATE getConnectionState() {
        // A live socket always reports CONNECTED; otherwise the helper's own state is used. Either
        // way the value is cached in mConnectionState.
        if (mHelper.isSocketConnected()) {
            mConnectionState = CONNECTION_STATE.CONNECTED;
        } else {
            mConnectionState = mHelper.getConnectState();
        }
        return mConnectionState;
    }

    /**
     * 发送数据包
     */
    protected void sendFrameList(List<SocketFrame> sframes) {
        // Frames are sent in list order, one buffer each. This matters because the receiving side
        // of this class joins frame contents in the order they arrive.
        for (SocketFrame sframe : sframes) {
            mHelper.sendByteBuffer2Server(ByteBuffer.wrap(SocketFrame.frame2Byte(sframe)));
        }
    }

    /**
     * The shorter overloads fill in deviceType 0, deviceId "" and an empty payload, then end in
     * the four-argument form.
     */
    public void requestServerAync(short msgType) {
        requestServerAync(msgType, (short) 0);
    }

    public void requestServerAync(short msgType, short deviceType) {
        requestServerAync(msgType, deviceType, "");
    }

    public void requestServerAync(short msgType, String deviceId) {
        requestServerAync(msgType, (short) 0, deviceId);
    }

    public void requestServerAync(short msgType, short deviceType, String deviceId) {
        requestServerAync(new byte[0], msgType, deviceType, deviceId);
    }

    public void requestServerAync(byte[] msg, short msgType) {
        requestServerAync(msg, msgType, "");
    }

    public void requestServerAync(byte[] msg, short msgType, String deviceId) {
        requestServerAync(msg, msgType, (short) 0, deviceId);
    }

    public void requestServerAync(byte[] msg, short msgType, short deviceType) {
        requestServerAync(msg, msgType, deviceType, "");
    }

    public void requestServerAync(byte[] msg, short msgType, short deviceType, String deviceId) {
        // Type byte 2 is the value handleData treats as an incoming request. The work runs on the
        // executor, and the outcome goes to dataCallback instead of being returned.
        sendMsg2ServerSync(msg, (byte) 2, msgType, deviceType, deviceId);
    }

    public void responseServerAync(byte[] msg, short msgType, short deviceType, String deviceId) {
        // Type byte 3 is the value sendMsg2Server passes to parseRespone when it comes back as a
        // reply.
        sendMsg2ServerSync(msg, (byte) 3, msgType, deviceType, deviceId);
    }

    /**
     * Blocking forms: each ends in sendMsg2Server with type 2 and may wait up to three seconds for
     * the reply.
     */
    public CallbackData requestServer(short msgType) {
        return requestServer(msgType, (short) 0);
    }

    public CallbackData requestServer(short msgType, String deviceId) {
        return requestServer(msgType, (short) 0, deviceId);
    }

    public CallbackData requestServer(short msgType, short deviceType) {
        return requestServer(msgType, deviceType, "");
    }

    public CallbackData requestServer(short msgType, short deviceType, String deviceId) {
        return requestServer(new byte[0], msgType, deviceType, deviceId);
    }

    public CallbackData requestServer(byte[] msg, short msgType) {
        return requestServer(msg, msgType, (short) 0);
    }

    public CallbackData requestServer(byte[] msg, short msgType, String deviceId) {
        return requestServer(msg, msgType, (short) 0, deviceId);
    }

    public CallbackData requestServer(byte[] msg, short msgType, short deviceType) {
        return requestServer(msg, msgType, deviceType, "");
    }

    public CallbackData requestServer(byte[] msg, short msgType, short deviceType, String deviceId) {
        return sendMsg2Server(msg, (byte) 2, msgType, deviceType, deviceId);
    }

    public void postNoticeAync(byte[] msg) {
        postNoticeAync(msg, (short) 0, "");
    }

    public void postNoticeAync(byte[] msg, String deviceId) {
        postNoticeAync(msg, (short) 0, deviceId);
    }

    public void postNoticeAync(byte[] msg, short deviceType) {
        postNoticeAync(msg, deviceType, "");
    }

    public void postNoticeAync(byte[] msg, short deviceType, String deviceId) {
        // Notices always go out as type 1 under the fixed msgType 256; the caller's bytes are the
        // payload, and the result goes to dataCallback.
        sendMsg2ServerSync(msg, (byte) 1, (short) 256, deviceType, deviceId);
    }

    /**
     * Blocking type-1 send that keeps the caller's msgType, unlike postNotice, which always uses
     * 256.
     */
    public CallbackData postMsg(short msgType) {
        return postMsg(msgType, (short) 0, "");
    }

    public CallbackData postMsg(short msgType, String deviceId) {
        return postMsg(msgType, (short) 0, deviceId);
    }

    public CallbackData postMsg(short msgType, short deviceType) {
        return postMsg(msgType, deviceType, "");
    }

    public CallbackData postMsg(short msgType, short deviceType, String deviceId) {
        return postMsg(new byte[0], msgType, deviceType, deviceId);
    }

    public CallbackData postMsg(byte[] msg, short msgType) {
        return postMsg(msg, msgType, (short) 0, "");
    }

    public CallbackData postMsg(byte[] msg, short msgType, String deviceId) {
        return postMsg(msg, msgType, (short) 0, deviceId);
    }

    public CallbackData postMsg(byte[] msg, short msgType, short deviceType) {
        return postMsg(msg, msgType, deviceType, "");
    }

    public CallbackData postMsg(byte[] msg, short msgType, short deviceType, String deviceId) {
        return sendMsg2Server(msg, (byte) 1, msgType, deviceType, deviceId);
    }

    public CallbackData postNotice(short msgType) {
        return postNotice(msgType, (short) 0, "");
    }

    public CallbackData postNotice(short msgType, String deviceId) {
        return postNotice(msgType, (short) 0, deviceId);
    }

    public CallbackData postNotice(short msgType, short deviceType) {
        return postNotice(msgType, deviceType, "");
    }

    public CallbackData postNotice(short msgType, short deviceType, String deviceId) {
        // The msgType does not travel as the frame's msgType. It becomes the two-byte payload from
        // ByteUtil.short2byte, sent under the fixed msgType 256.
        return postNotice(ByteUtil.short2byte(msgType), deviceType, deviceId);
    }

    public CallbackData postNotice(byte[] msg) {
        return postNotice(msg, (short) 0, "");
    }

    public CallbackData postNotice(byte[] msg, String deviceId) {
        return postNotice(msg, (short) 0, deviceId);
    }

    public CallbackData postNotice(byte[] msg, short deviceType) {
        return postNotice(msg, deviceType, "");
    }

    public CallbackData postNotice(byte[] msg, short deviceType, String deviceId) {
        // Blocking version of postNoticeAync with the same type 1 and msgType 256.
        return sendMsg2Server(msg, (byte) 1, (short) 256, deviceType, deviceId);
    }

    public void sendMsg2ServerSync(final byte[] msg, final byte type, final short msgType, final short deviceType) {
        // Fills in an empty userId.
        sendMsg2ServerSync(msg, type, msgType, deviceType, "");
    }

    public void sendMsg2ServerSync(final byte[] msg, final byte type, final short msgType, final short deviceType, final String userId) {
        // Runs sendMsg2Server on the executor and passes its CallbackData to dataCallback, so the
        // caller returns at once and receives the status (-1, -2 or the reply's code) there.
        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData cd = sendMsg2Server(msg, type, msgType, deviceType, userId);
                dataCallback(cd);
            }
        });
    }

    public boolean isConnected() {
        return mHelper.isSocketConnected();
    }

    /**
     * 发送请求数据
     */
    public CallbackData sendMsg2Server(final byte[] msg, final byte type, final short msgType, final short deviceType, final String userId) {
        // Sends the message and blocks until the matching reply arrives or three seconds pass. cd
        // ends with status -1 if the socket was down at the start, -2 on timeout, or the reply's
        // own status code. Exceptions are printed and cd is returned as it stands.
        CallbackData cd = new CallbackData();
        try {
            if (!isConnected()) {
                cd.setStatus((short) -1);
                return cd;
            }

            // If sendData sent nothing, serailNo is 0 and the loop below waits on that number.
            int serailNo = sendData(msg, type, msgType, deviceType, userId);
            SdkLog.log(TAG + " putMsg2Server type:" + type + ",msgType:" + msgType + ",deviceType:" + deviceType + ",serailNo:" + serailNo);
            long sendTime = System.currentTimeMillis();
            while (true) {
                // The queue is polled every 10 ms instead of blocking on it, so the timeout check
                // below runs on each pass.
                SocketFrame sf = mReceiveQueue.peek(serailNo);
                if (sf != null) {
                    // The first two bytes of the reply content hold its status; only 0 leads to a
                    // parse hook.
                    short errCode = ByteUtil.byte2short(sf.getMsgContent(), 0);
                    if (errCode == 0) {
                        cd.setStatus(errCode);
                        // Reply types 0, 1 and 3 go to their hooks; any other type keeps status 0
                        // with nothing parsed.
                        switch (sf.getType()) {
                            case 0:
                                parseAck(cd, sf);
                                break;
                            case 1:
                                parsePost(sf);
                                break;
                            case 3:
                                parseRespone(cd, sf);
                                break;
                        }
                    } else {
                        cd.setStatus(errCode);
                    }
                    break;
                } else {
                    long now = System.currentTimeMillis();
                    // Measured from sendTime. A reply offered 3000 ms or more after sending is no
                    // longer picked up, and the status is -2.
                    if (now - sendTime >= 3 * 1000) {
                        cd.setStatus((short) -2);
                        break;
                    }

                    SystemClock.sleep(10);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cd;
    }

    /**
     * 通知服务器设备入网
     */
    public void attendDeviceNetWork(String deviceId, short msgType, String callbackType) {
        // The 66 is passed only for the check; with a null context there, only the socket state is
        // tested.
        if (!checkSocketConnectState(callbackType, (short) 66)) {
            return;
        }
        // Layout: bytes 0–1 hold short2byte(66), the device id starts at 2, and msgType follows
        // right after the id. A 14-byte id fills the 18 bytes exactly, ending with msgType at
        // 16–17. A shorter id leaves zero bytes at the end, and a longer one makes arraycopy
        // throw.
        byte[] req = new byte[18];
        byte[] devId = deviceId.getBytes();
        System.arraycopy(ByteUtil.short2byte((short) 66), 0, req, 0, 2);
        System.arraycopy(devId, 0, req, 2, devId.length);
        System.arraycopy(ByteUtil.short2byte(msgType), 0, req, 2 + devId.length, 2);
        postNoticeAync(req);
    }

    /**
     * 更新设备固件
     */
    public void updateFireware(String devId, short moduleCode, short versionCode, int serverType, String callbackType) {
        // On failure the callback has already gone out with status -1 (or -4), so the method just
        // returns.
        if (!checkSocketConnectState(callbackType, (short) 32)) {
            return;
        }
        byte[] type = ByteUtil.short2byte((short) 32);
        byte[] dev = devId.getBytes();
        // Fixed 21-byte layout: 0–1 short2byte(32), the id from 2 (at most 14 bytes), versionCode
        // at 16–17, serverType's low byte at 18, moduleCode at 19–20. A serverType of 300 is
        // stored as 44.
        byte[] req = new byte[21];
        System.arraycopy(type, 0, req, 0, 2);
        System.arraycopy(dev, 0, req, 2, dev.length);
        System.arraycopy(ByteUtil.short2byte(versionCode), 0, req, 16, 2);
        req[18] = (byte) serverType;
        System.arraycopy(ByteUtil.short2byte(moduleCode), 0, req, 19, 2);
        postNoticeAync(req, devId);
    }

    @Override
    public void handleData(byte[] bf) {
        // A null array counts as length 0: the buffer is still allocated, but nothing is scanned.
        int len = bf == null ? 0 : bf.length;
        SdkLog.log(TAG + " handleData len:" + len + ",buf:" + (receivedBytes == null) + ",data:" + Arrays.toString(bf));
        if (receivedBytes == null) {
            receivedBytes = ByteBuffer.allocate(1024);
        }
        boolean finish = false;
        for (int i = 0; i < len; i++) {
            byte b = bf[i];
            if (!receivedBytes.hasRemaining()) {
                // Overflow wraps to the start instead of failing; see receivedBytes.
                receivedBytes.clear();
            }
            receivedBytes.put(b);
            // A terminator is recognised when the four bytes "$_@-" end receivedBytes, so it may
            // span several calls.
            if (b == mEndValues[mEndValues.length - 1]) {
                finish = false;
                // A terminator can only match once at least four bytes are buffered. The remaining
                // three bytes are then compared backwards from just before the current one.
                if (receivedBytes.position() >= mEndValues.length) {
                    finish = true;
                    for (int k = 1; k < mEndValues.length; k++) {
                        if (receivedBytes.get(receivedBytes.position() - 1 - k) != mEndValues[mEndValues.length - 1 - k]) {
                            finish = false;
                            break;
                        }
                    }
                }
            } else {
                finish = false;
            }
            if (finish) {
                finish = false;
                int position = receivedBytes.position();
                // The copy includes the CRC and the terminator; the byte counts below subtract
                // them.
                byte[] bs = new byte[position];
                System.arraycopy(receivedBytes.array(), 0, bs, 0, bs.length);
                CRC32 crc32 = new CRC32();
                int totallen = bs.length;
                // A complete frame ends with a 4-byte CRC and the 4-byte terminator. Anything of 8
                // bytes or fewer is dropped and scanning goes on with a fresh buffer.
                if (totallen <= 8) {
                    receivedBytes = ByteBuffer.allocate(1024);
                    continue;
                }
                // For a 20-byte frame, the CRC covers bytes 0–11, the checksum is read from 12–15,
                // and 16–19 are the terminator.
                totallen -= 8;
                crc32.update(bs, 0, totallen);
                long crc32Check = ByteUtil.byte2Int(bs, totallen);
                // The four bytes are read as a signed int; masking makes them unsigned so they can
                // equal CRC32.getValue, which lies in 0 to 2^32-1.
                crc32Check = crc32Check & 0xffffffffL;
                if (crc32.getValue() == crc32Check) {
                    receivedBytes = ByteBuffer.allocate(1024);
                } else {
                    receivedBytes = ByteBuffer.allocate(1024);
                    // A frame with a bad checksum is dropped without notice, and scanning
                    // continues in the same call.
                    continue;
                }
                SocketFrame sf = SocketFrame.byte2Frame(bs);

                // frameNum 0, or no pending message, starts a new message. A later frame is
                // appended only while the pending message is still short of its last index. For
                // frameCount 3, frames 0, 1 and 2 build one content and frameNum reaches 2. A
                // stray later frame after a finished message replaces it.
                if (mFrame == null || sf.getFrameNum() == 0) {
                    this.mFrame = sf;
                } else {
                    if (mFrame != null && mFrame.getFrameNum() < mFrame.getFrameCount() - 1) {
                        byte[] nc = new byte[mFrame.getMsgContent().length + sf.getMsgContent().length];
                        System.arraycopy(mFrame.getMsgContent(), 0, nc, 0, mFrame.getMsgContent().length);
                        System.arraycopy(sf.getMsgContent(), 0, nc, mFrame.getMsgContent().length, sf.getMsgContent().length);
                        mFrame.setFrameNum(sf.getFrameNum());
                        mFrame.setMsgContent(nc);
                    } else {
                        mFrame = sf;
                    }
                }
                SdkLog.log(TAG + " handleData frameNum:" + mFrame.getFrameNum() + ",count:" + mFrame.getFrameCount() + ",type:" + mFrame.getType() + ",serailNo:"
                        + mFrame.getSerailNo() + ",msgType:" + mFrame.getMsgType());
                // 2 + 1 == 3 ends the example above. mFrame is not cleared here; the next frame
                // with frameNum 0 replaces it.
                if (mFrame.getFrameNum() + 1 == mFrame.getFrameCount()) {// 外部只处理到最后一帧
                    if (mFrame.getType() == 1) {
                        if (mFrame.getMsgType() == 0) {
                            // A type-1 frame with msgType 0 is answered at once with heartbeat
                            // reply frames carrying the same serial number, and the subclass never
                            // sees it.
                            sendFrameList(SocketFrame.getResponeHeartFrames(mFrame.getSerailNo()));
                        } else {
                            parsePost(mFrame);
                        }
                    } else if (mFrame.getType() == 2) {
                        CallbackData cd = new CallbackData();
                        cd.setStatus((short) 0);
                        cd.setMsgType(mFrame.getMsgType());
                        parseRequest(cd, mFrame);
                        dataCallback(cd);
                    } else {
                        // Every other type is a reply, offered under its serial number for
                        // sendMsg2Server to pick up.
                        mReceiveQueue.offer(mFrame, mFrame.getSerailNo());
                    }
                }
            }
        }
    }

    public boolean checkSocketConnectState(String callbackType) {
        // Both shorter forms pass a null context, so the network check always passes and only the
        // socket is tested.
        return checkSocketConnectState(callbackType, (short) 0);
    }

    public boolean checkSocketConnectState(String callbackType, short msgType) {
        return checkSocketConnectState(null, callbackType, msgType, null);
    }

    public boolean checkSocketConnectState(Context context, String callbackType, short msgType, Object tag) {
        // The network is checked before the socket, so with no network the callback carries -4 and
        // the socket-down callback is skipped.
        if (!checkNetworkState(context, callbackType, msgType, tag)) {
            return false;
        }

        if (mHelper != null && mHelper.isSocketConnected()) {
            return true;
        }

        // The callback carries the caller's callbackType and tag as the result, so the listener
        // can tell which action failed.
        CallbackData cd = new CallbackData();
        cd.setCallbackType(callbackType);
        cd.setResult(tag);
        cd.setStatus((short) -1);
        dataCallback(cd);
        return false;
    }

    public boolean checkNetworkState(Context context, String callbackType, short msgType, Object tag) {
        // The check is skipped when context is null, which is what the shorter overloads pass.
        if (context != null && !isNetworkConnected(context)) {
            CallbackData cd = new CallbackData();
            cd.setCallbackType(callbackType);
            cd.setResult(tag);
            cd.setStatus((short) -4);
            dataCallback(cd);
            return false;
        }
        return true;
    }

    /**
     * 网络连接判断
     */
    public boolean isNetworkConnected(Context context) {
        // A null context or no active network gives false; otherwise the active network's
        // availability decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * @return 发送数据包的序列号
     */
    private int sendData(byte[] msg, byte type, short msgType, short deviceType, String userId) {
        // One reconnect attempt is made, and only for TCP. isConnected is tested again right
        // after, so sending goes ahead only if the link is up by then.
        if (!isConnected() && mConnectType == ConnectType.TCP) {
            mHelper.connect(SocketManager.this);
        }
        int serailNo = 0;
        try {
            if (isConnected()) {
                List<SocketFrame> frames = SocketFrame.createFrames(msg, type, msgType, deviceType, userId);
                if (frames.size() > 0) {
                    serailNo = frames.get(0).getSerailNo();
                    // The serial number is registered before any frame is sent, so a reply
                    // arriving during sending can still be matched. A multi-frame message is
                    // tracked under its first frame's number.
                    mReceiveQueue.addSendPack(serailNo);
                }
                sendFrameList(frames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 means nothing was sent: no connection, no frames, or an exception.
        return serailNo;
    }

    private boolean isLoginCmd(short msgType) {
        // True only for these four literal message types; any other value gives false.
        if (msgType == 1028) {
            return true;
        } else if (msgType == 512) {
            return true;
        } else if (msgType == 517) {
            return true;
        } else if (msgType == 928) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public IDeviceManager getMaster() {
        // The manager answers as its own master, as socketCallback does for it.
        return this;
    }

    /**
     * Left empty here; helper state changes reach callbackState through socketCallback.
     */
    @Override
    public void onStateChanged(IDeviceManager deviceManager, CONNECTION_STATE connectionState) {

    }
}
