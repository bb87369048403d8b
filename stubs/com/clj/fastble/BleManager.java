// Stand-in for FastBle BleManager: connect / notify / write / disconnect over android.bluetooth (BluetoothGatt), callbacks on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Fixed at 20 here; in FastBle, setSplitWriteNum changes the packet size, and 20 is only its
     * default.
     */
    private static final int PACKET_SIZE = 20;
    /**
     * Fixed here; FastBle lets setConnectOverTime change this connect timeout, which defaults to
     * 10000 ms.
     */
    private static final long CONNECT_TIMEOUT = 10000;
    private static BleManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Context context;
    private BluetoothAdapter adapter;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private int operateTimeout = 5000;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** A failed connect is tried again count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    /** A notify set-up or a written packet fails after this many ms without an answer. */
    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        callback.onStartConnect();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            // A bad address or disabled Bluetooth is reported here through onConnectFail with a
            // null device; FastBle's connect(String, …) builds the BleDevice from the address
            // first, so its failure report carries that device.
            main.post(() -> callback.onConnectFail(null, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth off or bad address: " + mac)));
            return null;
        }
        Connection old = connections.remove(mac);
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(new BleDevice(adapter.getRemoteDevice(mac)), callback);
        connections.put(mac, connection);
        connection.open();
        return connection.gatt;
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null || !connection.connected) {
            main.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected")));
            return;
        }
        connection.enqueue(new Operation() {
            @Override
            void start() {
                BluetoothGattCharacteristic characteristic = connection.find(serviceUuid, notifyUuid);
                if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
                    connection.finish(this, new BleException(BleException.ERROR_CODE_OTHER, "characteristic " + notifyUuid + " cannot notify"));
                    return;
                }
                connection.notifyCallbacks.put(characteristic.getUuid(), callback);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                // A characteristic without the client configuration descriptor counts as a
                // successful notify set-up here; FastBle reports it through onNotifyFailure
                // instead.
                if (descriptor == null) {
                    connection.finish(this, null);
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (!connection.gatt.writeDescriptor(descriptor)) {
                        connection.finish(this, new BleException(BleException.ERROR_CODE_GATT, "descriptor write refused"));
                    }
                }
            }

            @Override
            void answered(int status) {
                connection.finish(this, status == BluetoothGatt.GATT_SUCCESS ? null : new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
            }

            @Override
            void done(BleException failure) {
                if (failure == null) {
                    callback.onNotifySuccess();
                } else {
                    callback.onNotifyFailure(failure);
                }
            }
        });
    }

    /** Writes data in 20-byte packets, one after another; onWriteSuccess is called per packet. */
    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null || !connection.connected || data == null) {
            main.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected or no data")));
            return;
        }
        connection.enqueue(new Operation() {
            final int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
            int current;
            byte[] packet;
            BluetoothGattCharacteristic characteristic;

            @Override
            void start() {
                characteristic = connection.find(serviceUuid, writeUuid);
                if (characteristic == null) {
                    connection.finish(this, new BleException(BleException.ERROR_CODE_OTHER, "no characteristic " + writeUuid));
                } else {
                    sendNext();
                }
            }

            private void sendNext() {
                packet = Arrays.copyOfRange(data, current * PACKET_SIZE, Math.min(data.length, (current + 1) * PACKET_SIZE));
                characteristic.setValue(packet);
                if (!connection.gatt.writeCharacteristic(characteristic)) {
                    connection.finish(this, new BleException(BleException.ERROR_CODE_GATT, "write refused"));
                }
            }

            @Override
            void answered(int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connection.finish(this, new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                    return;
                }
                current++;
                callback.onWriteSuccess(current, total, packet);
                if (current >= total) {
                    connection.finish(this, null);
                } else {
                    connection.restartTimeout();
                    sendNext();
                }
            }

            @Override
            void done(BleException failure) {
                if (failure != null) {
                    callback.onWriteFailure(failure);
                }
            }
        });
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.disconnect();
        }
    }

    public void destroy() {
        disconnectAllDevice();
        main.removeCallbacksAndMessages(null);
    }

    private void log(String message) {
        if (log) {
            Log.d(TAG, message);
        }
    }

    /** One queued GATT request (GATT runs one request at a time). */
    private abstract static class Operation {
        abstract void start();

        /** The GATT answer to the last request. */
        abstract void answered(int status);

        /** Reports the outcome: failure is null on success. */
        abstract void done(BleException failure);
    }

    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final ArrayDeque<Operation> queue = new ArrayDeque<>();
        final Runnable connectTimeout = () -> failConnect(new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));
        final Runnable operationTimeout = () -> finish(current(), new BleException(BleException.ERROR_CODE_TIMEOUT, "operation timeout"));
        BluetoothGatt gatt;
        boolean connected;
        boolean closed;
        int retriesLeft = reConnectCount;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            log("connect " + device.getMac());
            gatt = device.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            main.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        }

        void failConnect(BleException exception) {
            main.removeCallbacks(connectTimeout);
            if (gatt != null) {
                gatt.close();
            }
            if (closed) {
                return;
            }
            if (retriesLeft-- > 0) {
                log("reconnect " + device.getMac() + " after " + exception);
                main.postDelayed(() -> {
                    if (!closed) {
                        open();
                    }
                }, reConnectInterval);
            } else {
                closed = true;
                connections.remove(device.getMac());
                callback.onConnectFail(device, exception);
            }
        }

        void disconnect() {
            boolean wasConnected = connected;
            close();
            connections.remove(device.getMac());
            if (wasConnected) {
                callback.onDisConnected(true, device, gatt, 0);
            }
        }

        void close() {
            closed = true;
            connected = false;
            main.removeCallbacks(connectTimeout);
            main.removeCallbacks(operationTimeout);
            queue.clear();
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        Operation current() {
            return queue.peek();
        }

        void enqueue(Operation operation) {
            queue.add(operation);
            if (queue.size() == 1) {
                restartTimeout();
                operation.start();
            }
        }

        void restartTimeout() {
            main.removeCallbacks(operationTimeout);
            main.postDelayed(operationTimeout, operateTimeout);
        }

        /** Ends the running operation, reports it, and starts the next one. */
        void finish(Operation operation, BleException failure) {
            if (operation == null || operation != queue.peek()) {
                return;
            }
            main.removeCallbacks(operationTimeout);
            queue.poll();
            // taken before done: an operation done() enqueues on an empty queue has already started
            Operation next = queue.peek();
            operation.done(failure);
            if (next != null && !closed) {
                restartTimeout();
                next.start();
            }
        }

        private void answer(int status) {
            main.post(() -> {
                Operation operation = current();
                if (operation != null) {
                    operation.answered(status);
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            main.post(() -> {
                if (closed || gatt != this.gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    if (connected) {
                        close();
                        connections.remove(device.getMac());
                        callback.onDisConnected(false, device, gatt, status);
                    } else {
                        failConnect(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            main.post(() -> {
                if (closed || gatt != this.gatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    main.removeCallbacks(connectTimeout);
                    connected = true;
                    log("connected " + device.getMac());
                    callback.onConnectSuccess(device, gatt, status);
                } else {
                    failConnect(new BleException(BleException.ERROR_CODE_GATT, "service discovery status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            answer(status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            answer(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            main.post(() -> {
                BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
                if (notifyCallback != null && !closed) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }
    }
}
