/*
 * Runs SocketManager over a real loopback TCP connection, with the test thread playing the server.
 * The server side reads frames byte by byte up to the "$_@-" end mark and writes frames built by
 * frame(). Because requestServer blocks until its answer arrives, it runs in a CompletableFuture
 * while the test reads the request and replies. The tests check the state callbacks, the heartbeat
 * ack, matching a response to its request by serial, dropping a frame with a bad CRC, and reading
 * a reply whose end mark is split across two reads.
 */
package com.pelrerex.sdk.manager.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/** The TCP link (SocketManager on SocketHelper and SocketFrame) against a server socket on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketManagerTest {
    /** SocketManager is abstract; here a response's body after its error code becomes the result. */
    static class Link extends SocketManager {
        @Override
        protected void parseRespone(CallbackData cd, SocketFrame frame) {
            // The first two content bytes are an error code and are skipped, so "\0\0pong" gives
            // the result "pong".
            cd.setResult(new String(Arrays.copyOfRange(frame.getMsgContent(), 2, frame.getMsgContent().length)));
        }

        @Override
        public void getDeviceVersion(int timeout) {
        }

        @Override
        public void connectDevice(String address, DeviceType deviceType, int timeout) {
        }
    }

    @Test
    public void requestIsAnsweredHeartbeatAckedAndBadCrcDropped() throws Exception {
        // States arrive on the link's own thread; the queue keeps their order, and poll with a
        // timeout fails the test instead of hanging.
        BlockingQueue<CONNECTION_STATE> states = new LinkedBlockingQueue<>();
        Link link = new Link();
        link.registCallBack(new IBaseCallback() {
            @Override
            public void onStateChanged(IDeviceManager manager, CONNECTION_STATE state) {
                states.add(state);
            }

            @Override
            public void onResultCallback(CallbackData data) {
            }
        });
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            link.connectDevice("127.0.0.1", server.getLocalPort());
            Socket peer = server.accept();
            // A read timeout makes readFrame throw instead of blocking forever if the link sends
            // nothing.
            peer.setSoTimeout(5000);
            InputStream in = peer.getInputStream();
            OutputStream out = peer.getOutputStream();
            assertEquals(CONNECTION_STATE.CONNECTING, states.poll(5, TimeUnit.SECONDS));
            assertEquals(CONNECTION_STATE.CONNECTED, states.poll(5, TimeUnit.SECONDS));

            // the server's heartbeat (post, msgType 0) is acked at once under its serial
            out.write(frame(1, 77, 0, new byte[0], false));
            // The ack carries type 0 and repeats the heartbeat's serial, 77.
            SocketFrame ack = SocketFrame.byte2Frame(readFrame(in));
            assertEquals(0, ack.getType());
            assertEquals(77, ack.getSerailNo());

            // requestServer blocks until a matching response or failure, so it runs off the test
            // thread.
            CompletableFuture<CallbackData> answer = CompletableFuture.supplyAsync(() -> link.requestServer("ping".getBytes(), (short) 0x0102));
            SocketFrame request = SocketFrame.byte2Frame(readFrame(in));
            // Requests go out as type 2; the replies below use type 3 with the same serial so the
            // link pairs them.
            assertEquals(2, request.getType());
            assertEquals(0x0102, request.getMsgType());
            assertEquals("ping", new String(request.getMsgContent()));
            // a response with a bad CRC, then a good one, in one write: only the good one counts
            byte[] bad = frame(3, request.getSerailNo(), 0x0102, "\0\0old".getBytes(), true);
            byte[] good = frame(3, request.getSerailNo(), 0x0102, "\0\0pong".getBytes(), false);
            // Both frames go out in one buffer, so the link must split them at the end mark and
            // drop the first by its CRC, not take the first frame it sees.
            out.write(ByteBuffer.allocate(bad.length + good.length).put(bad).put(good).array());
            CallbackData cd = answer.get(5, TimeUnit.SECONDS);
            assertTrue(cd.toString(), cd.isSuccess());
            assertEquals("pong", cd.getResult());
            link.disconnect();
            assertEquals(CONNECTION_STATE.DISCONNECT, states.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void replyWhoseEndMarkArrivesInTwoReadsIsRead() throws Exception {
        Link link = new Link();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            link.connectDevice("127.0.0.1", server.getLocalPort());
            Socket peer = server.accept();
            peer.setSoTimeout(5000);
            // No callback is registered here, so the test polls isConnected for up to 500 × 10 ms
            // = 5 s.
            for (int i = 0; i < 500 && !link.isConnected(); i++) {
                Thread.sleep(10);
            }
            CompletableFuture<CallbackData> answer = CompletableFuture.supplyAsync(() -> link.requestServer("ping".getBytes(), (short) 0x0102));
            SocketFrame request = SocketFrame.byte2Frame(readFrame(peer.getInputStream()));
            byte[] reply = frame(3, request.getSerailNo(), 0x0102, "\0\0pong".getBytes(), false);
            // "$_@" ends the first read, "-" comes in the next
            OutputStream out = peer.getOutputStream();
            out.write(reply, 0, reply.length - 1);
            out.flush();
            // The pause lets the link read the first part alone, so the end mark is split as "$_@"
            // then "-".
            Thread.sleep(300);
            out.write(reply, reply.length - 1, 1);
            assertEquals("pong", answer.get(5, TimeUnit.SECONDS).getResult());
            link.release();
        }
    }

    /** type 1, serial 4, count 2, number 2, msgType 2, deviceType 2, channel 4, id length 1, content, CRC32, "$_@-" */
    private static byte[] frame(int type, int serial, int msgType, byte[] content, boolean badCrc) {
        // The fixed fields take 1+4+2+2+2+2+4+1 = 18 bytes, plus 4 for the CRC and 4 for the mark,
        // hence 26; with "\0\0pong" the frame is 32 bytes.
        ByteBuffer bb = ByteBuffer.allocate(26 + content.length);
        // Count 1 and number 0 make a single-part frame; device type, channel and id length are 0,
        // so no id bytes follow.
        bb.put((byte) type).putInt(serial).putShort((short) 1).putShort((short) 0).putShort((short) msgType).putShort((short) 0).putInt(0).put((byte) 0).put(content);
        CRC32 crc = new CRC32();
        // The CRC covers every byte written so far; ByteBuffer writes it big-endian.
        crc.update(bb.array(), 0, bb.position());
        // XOR with 1 flips the lowest CRC bit, so a bad frame keeps the same length and differs
        // only in its check.
        return bb.putInt((int) crc.getValue() ^ (badCrc ? 1 : 0)).put("$_@-".getBytes()).array();
    }

    private static byte[] readFrame(InputStream in) throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // ISO-8859-1 maps each byte to one char, so endsWith works on any binary frame content.
        while (!new String(frame.toByteArray(), "ISO-8859-1").endsWith("$_@-")) {
            int b = in.read();
            // read returns -1 once the link closes its side.
            assertTrue("link closed", b >= 0);
            frame.write(b);
        }
        return frame.toByteArray();
    }
}
