/*
 * Holds one device's GATT connection and drives its setup. connect opens the link, and each
 * platform callback is copied and posted to the main thread through handle. The connection,
 * discovery, read and descriptor-write callbacks then drain the pendingReads and pendingEnables
 * queues through nextSetupStep. In this class connectionState moves from DISCONNECTED to
 * CONNECTING to CONNECT_GATT, and back to DISCONNECTED in closeGatt, which also empties both
 * queues and clears the packet handler. Callbacks from a BluetoothGatt that is no longer the
 * current one are closed or only logged.
 */
package com.calrovia.android.ble.core.aggregate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.android.ble.core.application.ApplicationContext;
import com.calrovia.android.ble.core.application.BindReceiver;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.application.model.enums.ConnectionState;
import com.calrovia.android.ble.core.application.model.enums.DeviceSource;
import com.calrovia.android.ble.core.helper.DeviceFactory;
import com.calrovia.android.ble.core.helper.HexUtils;
import com.calrovia.android.ble.core.helper.PreferenceStore;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.SerializerConfig;
import com.calrovia.android.ble.core.serializer.ServiceProfile;
import com.calrovia.android.ble.core.serializer.frame.PacketHandler;
import com.calrovia.android.ble.core.valueobject.DeviceInfo;
import com.calrovia.android.ble.core.valueobject.ReadResult;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * The GATT client of one device. All GATT callbacks are handled on the main thread, one at a time:
 * after service discovery the read characteristics of getService() are read, then its enable
 * characteristics are subscribed (indications last, since the band's login request comes on
 * one), each step after the previous one's callback. Notifications go to the packet handler
 * (layer), which is built by reflection from the type argument L: a public constructor taking
 * this peripheral.
 */
public abstract class Peripheral<L extends PacketHandler> {

    /**
     * Compared with each read characteristic's UUID in afterCharacteristicRead, together with
     * FIRMWARE_REVISION.
     */
    private static final UUID MODEL_NUMBER = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /**
     * Shared by all peripherals. Every GATT callback, and every measurement delivered from a
     * background thread, is posted here, so they run one after another on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected L layer;
    protected DeviceInfo deviceInfo;
    /**
     * Volatile because connect and the manager read it from other threads; in this class it is
     * written only through updateConnectStatus.
     */
    protected volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;
    /**
     * The link from the last connect. Callbacks carrying any other BluetoothGatt are treated as
     * stale.
     */
    protected BluetoothGatt bluetoothGatt;
    /**
     * Null until services are discovered and again after closeGatt; writeCharacteristic falls back
     * to a detached characteristic while it is null.
     */
    protected BluetoothGattAttributes gatt;

    private BluetoothDevice bluetoothDevice;
    private DeviceSource deviceSource;
    private BindReceiver bindReceiver;
    private volatile boolean binding;
    private volatile boolean recovery;
    /**
     * Set only by tempDisconnect and cleared by disconnect. A disconnect callback therefore
     * reconnects once after a temporary drop, but not after a full disconnect.
     */
    private volatile boolean reconnectAfterDisconnect;
    /**
     * Both queues are touched only while this peripheral's lock is held, so a plain LinkedList is
     * enough.
     */
    private final Queue<BluetoothGattCharacteristic> pendingReads = new LinkedList<>();
    private final Queue<BluetoothGattCharacteristic> pendingEnables = new LinkedList<>();
    private final BluetoothGattCallback callback = new GattCallback();

    /**
     * The name in the scan record wins over the device's own name, which is null when it cannot be
     * read.
     */
    public Peripheral(ScanResult scanResult) {
        this(scanResult.getDevice().getAddress(), scanResult.getScanRecord() != null
                && scanResult.getScanRecord().getDeviceName() != null
                ? scanResult.getScanRecord().getDeviceName() : nameOf(scanResult.getDevice()));
        bluetoothDevice = scanResult.getDevice();
    }

    /**
     * Rebuilds a known device from stored preferences; bluetoothDevice stays null until connect
     * resolves it from the adapter by mac.
     */
    public Peripheral(String mac) {
        this(mac, PreferenceStore.getDeviceName(mac));
        deviceInfo.setDeviceId(PreferenceStore.getDeviceId(mac));
    }

    public Peripheral(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this(device.getAddress(), nameOf(device));
        bluetoothDevice = device;
    }

    /**
     * Every public constructor ends here. getProtocolType and createLayer run before the
     * subclass's field initialisers, so neither may rely on subclass fields.
     */
    private Peripheral(String mac, String name) {
        deviceInfo = new DeviceInfo(mac, name, getProtocolType(), DeviceFactory.getDeviceType(getClass()));
        layer = createLayer();
    }

    @SuppressWarnings("unchecked")
    private L createLayer() {
        // Walks up from the concrete class to the one whose generic superclass is Peripheral with
        // a type argument. Example: for C extends B and B extends Peripheral<H>, the loop moves
        // from C to B and reads H. A subclass of raw Peripheral climbs past Object and ends in a
        // NullPointerException.
        Class<?> type = getClass();
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)
                || ((ParameterizedType) type.getGenericSuperclass()).getRawType() != Peripheral.class) {
            type = type.getSuperclass();
        }
        Class<L> layerClass = (Class<L>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        for (Constructor<?> constructor : layerClass.getConstructors()) {
            // isInstance accepts a parameter of type Peripheral, of the subclass, or of any
            // interface it implements; the first such public constructor in getConstructors order
            // is used.
            if (constructor.getParameterTypes().length == 1 && constructor.getParameterTypes()[0].isInstance(this)) {
                try {
                    return (L) constructor.newInstance(this);
                } catch (Exception e) {
                    // A layer constructor that throws is wrapped, so the peripheral's own
                    // constructor fails too.
                    throw new IllegalStateException("could not create " + layerClass.getName(), e);
                }
            }
        }
        throw new IllegalStateException(layerClass.getName() + " has no constructor taking " + getClass().getName());
    }

    private static String nameOf(BluetoothDevice device) {
        try {
            // getName can throw SecurityException when the Bluetooth connect permission is missing
            // on newer Android; the name is then null.
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getId() {
        return deviceInfo.getMac();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public L getLayer() {
        return layer;
    }

    public BindReceiver getBindReceiver() {
        return bindReceiver;
    }

    public void setBindReceiver(BindReceiver bindReceiver) {
        this.bindReceiver = bindReceiver;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public Consumer<AbstractMeasureData> getConsumer() {
        return BleDeviceManager.getDefaultManager().getMeasureConsumer();
    }

    /**
     * Hands the reading to the app's consumer on the main thread.
     */
    public void notifyMeasureData(AbstractMeasureData data) {
        Consumer<AbstractMeasureData> consumer = getConsumer();
        // A missing consumer (before init or after releaseResource) or a null reading is dropped
        // without a log.
        if (consumer == null || data == null) {
            return;
        }
        Runnable delivery = () -> {
            try {
                consumer.accept(data);
            } catch (Exception e) {
                // A failing consumer is only logged, so one bad reading cannot break the callback
                // or main-thread loop that delivered it.
                Logger.e(LogTag.APP, getId(), "measure consumer failed: " + e);
            }
        };
        // On the main thread the consumer runs at once, keeping its order with the current
        // callback; from any other thread the delivery is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            MAIN_HANDLER.post(delivery);
        }
    }

    public BluetoothGattAttributes getBluetoothGattAttributes() {
        return gatt;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public BluetoothGattCharacteristic getWriteCharacteristic(ServiceProfile profile) {
        return writeCharacteristic(profile.getWriteCharacteristic(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public BluetoothGattCharacteristic getWriteNoResponseCharacteristic(ServiceProfile profile) {
        return writeCharacteristic(profile.getWriteNoResponseCharacteristic(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * Before discovery (or for a characteristic the device lacks) a detached characteristic is
     * given, so queued frames are dropped by the packet handler instead of failing.
     */
    private BluetoothGattCharacteristic writeCharacteristic(String uuid, int writeType) {
        BluetoothGattCharacteristic characteristic = gatt == null ? null : gatt.getCharacteristic(uuid);
        // A null uuid finds nothing and then reaches UUID.fromString below, which throws.
        if (characteristic == null) {
            Logger.w(LogTag.BLE, getId() + " no characteristic " + uuid);
            characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        }
        // The write type is set on the characteristic object itself, which is shared, so the last
        // call decides how its next write goes.
        characteristic.setWriteType(writeType);
        return characteristic;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setDeviceSource(DeviceSource deviceSource) {
        this.deviceSource = deviceSource;
    }

    /**
     * Opens the GATT link unless one is open or opening.
     */
    public synchronized void connect() {
        // Any state other than DISCONNECTED, CONNECTING included, makes a repeated call a no-op.
        if (connectionState != ConnectionState.DISCONNECTED) {
            return;
        }
        if (bluetoothDevice == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Logger.e(LogTag.BLE, getId(), "no bluetooth adapter");
                return;
            }
            // Needed for peripherals rebuilt from preferences, which have only the mac.
            bluetoothDevice = adapter.getRemoteDevice(getId());
        }
        // The state moves before connectGatt, so connect calls waiting on this lock return at
        // once.
        updateConnectStatus(ConnectionState.CONNECTING);
        // TRANSPORT_LE forces a BLE link on dual-mode devices; auto-connect is off unless a
        // subclass overrides isAllowAutoConnect.
        bluetoothGatt = bluetoothDevice.connectGatt(ApplicationContext.context, isAllowAutoConnect(), callback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Closes the link for good (no reconnect) and ends a bind session.
     */
    public synchronized void disconnect() {
        // Clearing reconnectAfterDisconnect stops an earlier tempDisconnect from reopening the
        // link.
        binding = false;
        reconnectAfterDisconnect = false;
        closeGatt();
    }

    /**
     * Drops the link and connects again once the device has gone (used after recovery).
     */
    public synchronized void tempDisconnect() {
        if (bluetoothGatt == null) {
            return;
        }
        reconnectAfterDisconnect = true;
        // Only disconnect, not close, so the platform still reports the drop and
        // onConnectionChanged closes the link and reconnects.
        bluetoothGatt.disconnect();
    }

    private void closeGatt() {
        if (bluetoothGatt != null) {
            // bluetoothGatt is not set to null here; the next connect replaces it.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        gatt = null;
        pendingReads.clear();
        pendingEnables.clear();
        // Runs on every close, including one after a failed discovery, so the packet handler
        // starts empty on the next link.
        layer.clear();
        updateConnectStatus(ConnectionState.DISCONNECTED);
    }

    public void updateConnectStatus(ConnectionState state) {
        Logger.i(LogTag.BLE, getId(), "connection state " + connectionState + " -> " + state);
        connectionState = state;
    }

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public boolean getRecovery() {
        return recovery;
    }

    public void setRecovery(boolean recovery) {
        this.recovery = recovery;
    }

    /**
     * A descriptor write finished.
     */
    protected void onDescriptorWrite(BluetoothGattDescriptor descriptor) {
    }

    /**
     * Sends a setting; the latch (may be null) is counted down once it is written.
     */
    public abstract void updateConfig(AbstractConfig config, CountDownLatch latch);

    /**
     * A characteristic was read. Keeps the model number and firmware revision (Bluetooth SIG
     * 0x2A24, 0x2A26) in deviceInfo.
     */
    public void afterCharacteristicRead(ReadResult readResult, BluetoothGattCharacteristic characteristic) {
        // A failed read or a null value leaves deviceInfo as it was.
        if (readResult.getStatus() != BluetoothGatt.GATT_SUCCESS || readResult.getValue() == null) {
            return;
        }
        // Decoded with the platform default charset; trim also strips control bytes such as
        // trailing NULs.
        String text = new String(readResult.getValue()).trim();
        if (MODEL_NUMBER.equals(characteristic.getUuid())) {
            deviceInfo.setModelNumber(text);
        } else if (FIRMWARE_REVISION.equals(characteristic.getUuid())) {
            deviceInfo.setSoftwareVersion(text);
        }
    }

    public abstract ServiceProfile getService();

    public boolean isAllowAutoConnect() {
        return false;
    }

    public abstract String getProtocolType();

    private void onConnectionChanged(BluetoothGatt changedGatt, int status, int newState) {
        // A callback from a superseded link is closed to release that client and otherwise
        // ignored.
        if (changedGatt != bluetoothGatt) {
            changedGatt.close();
            return;
        }
        // A failed status that still reports STATE_CONNECTED matches neither branch and leaves the
        // state unchanged.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
            updateConnectStatus(ConnectionState.CONNECT_GATT);
            changedGatt.discoverServices();
        } else if (newState != BluetoothGatt.STATE_CONNECTED) {
            // Any state other than connected, whatever the status, closes the link and drops the
            // pending setup.
            closeGatt();
            if (reconnectAfterDisconnect) {
                reconnectAfterDisconnect = false;
                // Allowed here because handle already holds this lock and synchronized is
                // reentrant.
                connect();
            }
        }
    }

    private void onServicesDiscovered(BluetoothGatt discoveredGatt, int status) {
        // A callback from a stale link is only logged; a failed discovery on the current link
        // closes it.
        if (discoveredGatt != bluetoothGatt || status != BluetoothGatt.GATT_SUCCESS) {
            Logger.e(LogTag.BLE, getId(), "service discovery failed: " + status);
            if (discoveredGatt == bluetoothGatt) {
                closeGatt();
            }
            return;
        }
        // Rebuilt after each discovery, so lookups see only this link's characteristics.
        gatt = new BluetoothGattAttributes(discoveredGatt);
        ServiceProfile profile = getService();
        addCharacteristics(pendingReads, profile.getReadCharacteristic());
        // Characteristics without notify are collected apart and appended after the notifying
        // ones. Example: enables A (notify), B (indicate only) and C (notify) give the queue A, C,
        // B.
        List<BluetoothGattCharacteristic> indications = new ArrayList<>();
        List<String> enables = profile.getEnableCharacteristic();
        for (String uuid : enables == null ? new ArrayList<String>() : enables) {
            BluetoothGattCharacteristic characteristic = gatt.getEnableCharacteristicByUUid(uuid);
            if (characteristic == null) {
                // Characteristics the device lacks are skipped without error.
                continue;
            }
            boolean notifies = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
            (notifies ? pendingEnables : indications).add(characteristic);
        }
        pendingEnables.addAll(indications);
        nextSetupStep();
    }

    private void addCharacteristics(Queue<BluetoothGattCharacteristic> queue, List<String> uuids) {
        for (String uuid : uuids == null ? new ArrayList<String>() : uuids) {
            BluetoothGattCharacteristic characteristic = gatt.getReadCharacteristicByUUid(uuid);
            if (characteristic != null) {
                queue.add(characteristic);
            }
        }
    }

    /**
     * Starts the next read or subscription; steps the stack refuses are skipped.
     */
    private void nextSetupStep() {
        while (!pendingReads.isEmpty()) {
            // Only one GATT request may be outstanding, so the loop stops at the first accepted
            // one. Setup resumes from onCharacteristicRead or onDescriptorWrite.
            if (bluetoothGatt.readCharacteristic(pendingReads.poll())) {
                return;
            }
        }
        while (!pendingEnables.isEmpty()) {
            // A false result means no onDescriptorWrite will arrive, so moving straight on keeps
            // setup from stalling.
            if (gatt.notify(pendingEnables.poll(), true)) {
                return;
            }
        }
    }

    private void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
        // Ignored UUIDs still reach the layer; only their logging is skipped.
        if (!SerializerConfig.isIgnored(characteristic.getUuid())) {
            Logger.i(LogTag.BLE, getId(), "notify " + characteristic.getUuid() + ": " + HexUtils.byte2hex(value));
        }
        layer.acceptData(this, value, characteristic.getUuid());
    }

    private void onCharacteristicRead(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        // Reads made after setup also call nextSetupStep, which does nothing once both queues are
        // empty.
        afterCharacteristicRead(new ReadResult(status, value), characteristic);
        nextSetupStep();
    }

    /**
     * Runs a callback on the main thread, under this peripheral's lock; failures are logged.
     */
    private void handle(Runnable runnable) {
        MAIN_HANDLER.post(() -> {
            // The lock orders callbacks with connect, disconnect and tempDisconnect called from
            // other threads.
            synchronized (Peripheral.this) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    // A failing callback is logged and swallowed, so callbacks posted later still
                    // run.
                    Logger.e(LogTag.BLE, getId(), "gatt callback failed: " + e);
                }
            }
        });
    }

    private static byte[] copy(byte[] value) {
        // Cloned because the platform may refill the same array before the posted callback runs.
        return value == null ? null : value.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the mac only, so a peripheral rebuilt from preferences equals the
        // one found by a scan.
        return o instanceof Peripheral && getId().equals(((Peripheral) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Both the old and the API 33 forms of the value callbacks are taken; the platform calls only
     * one of each. Values are copied at once, since the characteristic is reused.
     */
    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt changedGatt, int status, int newState) {
            handle(() -> onConnectionChanged(changedGatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discoveredGatt, int status) {
            handle(() -> Peripheral.this.onServicesDiscovered(discoveredGatt, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changedGatt, BluetoothGattCharacteristic characteristic) {
            // Copied on the callback thread before posting, since getValue read later could return
            // a newer value.
            byte[] value = copy(characteristic.getValue());
            handle(() -> Peripheral.this.onCharacteristicChanged(characteristic, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changedGatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            byte[] copied = copy(value);
            handle(() -> Peripheral.this.onCharacteristicChanged(characteristic, copied));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt readGatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = copy(characteristic.getValue());
            handle(() -> Peripheral.this.onCharacteristicRead(characteristic, value, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt readGatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            byte[] copied = copy(value);
            handle(() -> {
                // The API 33 form passes the value separately, so it is stored on the
                // characteristic for code that reads getValue.
                characteristic.setValue(copied);
                Peripheral.this.onCharacteristicRead(characteristic, copied, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt writeGatt, BluetoothGattCharacteristic characteristic, int status) {
            // Every write completion, whatever its status, tells the packet handler it may send
            // its next frame.
            handle(() -> layer.onLLFrameWriteDone());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt writeGatt, BluetoothGattDescriptor descriptor, int status) {
            handle(() -> {
                Peripheral.this.onDescriptorWrite(descriptor);
                // Setup continues after every descriptor write, whether it succeeded or failed.
                nextSetupStep();
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt changedGatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The ATT header takes 3 bytes of each packet. Example: an MTU of 247 gives 244
                // payload bytes; a failed exchange keeps the old size.
                handle(() -> layer.setMtu(mtu - 3));
            }
        }
    }
}
