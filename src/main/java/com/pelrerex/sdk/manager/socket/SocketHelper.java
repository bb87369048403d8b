/*
 * Owns one process-wide TCP socket for the socket manager. connect blocks its caller for up to 10
 * s, then starts a daemon reader thread tied to that socket; each chunk read is copied and given
 * to every callback, with no framing done here. closeSocket, synchronized with connect, reports
 * DISCONNECT only for the socket that is still current, so ending a replaced socket stays silent.
 * Writes from any thread pass through sendLock.
 */
package com.pelrerex.sdk.manager.socket;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.util.SdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared TCP link: one socket, and a reader thread that hands every read to all registered
 * callbacks. State changes go to the callbacks too.
 */
public class SocketHelper {
    private static final String TAG = "SocketHelper";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static SocketHelper sInstance;

    /**
     * No master filter: every registered callback gets all data and every state change.
     */
    private final List<IDeviceCallback> callbacks = new CopyOnWriteArrayList<IDeviceCallback>();
    private final Object sendLock = new Object();
    private volatile Socket socket;
    private volatile CONNECTION_STATE connectState = CONNECTION_STATE.DISCONNECT;
    private SocketManager master;
    private String ip;
    private int port;

    public static synchronized SocketHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SocketHelper();
        }
        return sInstance;
    }

    public void registCallback(IDeviceCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregistCallback(IDeviceCallback callback) {
        callbacks.remove(callback);
    }

    /** Connects again to the last address; does nothing if there was none. */
    public void connect(SocketManager master) {
        connect(master, ip, port);
    }

    /** Connects on the calling thread, closing any earlier socket, and starts the reader. */
    public synchronized void connect(SocketManager master, String ip, int port) {
        // Stored before the null check, so a later connect(master) tries this address again.
        this.master = master;
        this.ip = ip;
        this.port = port;
        // A null ip only records the master: nothing is closed and no state is reported.
        if (ip == null) {
            return;
        }
        Socket old = socket;
        // Cleared before closing, so the old reader's closeSocket sees a different socket and
        // stays silent.
        socket = null;
        close(old);
        // Set directly, not through notifyState, so callbacks are never told CONNECTING.
        connectState = CONNECTION_STATE.CONNECTING;
        final Socket s = new Socket();
        try {
            // Blocks for up to CONNECT_TIMEOUT; other synchronized calls such as closeSocket wait
            // that long too.
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
        } catch (IOException e) {
            SdkLog.log(TAG + " connect failed " + ip + ":" + port + " " + e);
            close(s);
            notifyState(CONNECTION_STATE.DISCONNECT);
            return;
        }
        // Published before the reader starts, so the reader's final closeSocket matches it.
        socket = s;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, TAG);
        // Daemon, so a reader blocked in read does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        notifyState(CONNECTION_STATE.CONNECTED);
    }

    /** Closes the socket now (sync) or on a new thread. */
    public void disConnect(boolean sync) {
        if (sync) {
            // Both branches go through closeSocket, so DISCONNECT is reported only if this was
            // still the current socket.
            closeSocket(socket);
        } else {
            // Captured now, so a socket opened later is not the one closed.
            final Socket s = socket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    closeSocket(s);
                }
            }, TAG).start();
        }
    }

    public boolean isSocketConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public CONNECTION_STATE getConnectState() {
        return connectState;
    }

    /** Writes the buffer's remaining bytes; false if there is no socket or the write fails. */
    public boolean sendByteBuffer2Server(ByteBuffer bb) {
        Socket s = socket;
        if (s == null) {
            return false;
        }
        // Consumes the buffer: its position ends at its limit.
        byte[] bytes = new byte[bb.remaining()];
        bb.get(bytes);
        try {
            // One writer at a time keeps each buffer's bytes together on the stream.
            synchronized (sendLock) {
                s.getOutputStream().write(bytes);
                s.getOutputStream().flush();
            }
            return true;
        } catch (IOException e) {
            SdkLog.log(TAG + " send failed " + e);
            return false;
        }
    }

    private void read(Socket s) {
        byte[] buf = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int len;
            // Ends at end of stream; an IOException, such as from closing the socket, ends it too.
            while ((len = in.read(buf)) > 0) {
                // A copy, because buf is reused by the next read while callbacks may keep the
                // array.
                byte[] data = Arrays.copyOf(buf, len);
                for (IDeviceCallback callback : callbacks) {
                    callback.handleData(data);
                }
            }
        } catch (IOException e) {
            SdkLog.log(TAG + " read ended " + e);
        }
        // Reached on every exit, so a peer close becomes DISCONNECT while this socket is still
        // current.
        closeSocket(s);
    }

    /** Closes s; reports DISCONNECT only if it was still the current socket. */
    private synchronized void closeSocket(Socket s) {
        // A null, stale or replaced socket is closed without any report.
        if (s == null || s != socket) {
            close(s);
            return;
        }
        socket = null;
        close(s);
        notifyState(CONNECTION_STATE.DISCONNECT);
    }

    private void notifyState(CONNECTION_STATE state) {
        // The state field changes before the callbacks run, so getConnectState already gives the
        // new state inside them.
        connectState = state;
        for (IDeviceCallback callback : callbacks) {
            callback.onStateChanged(master, state);
        }
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                SdkLog.log(TAG + " close " + e);
            }
        }
    }
}
