package com.calrovia.android.ble.core.application;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.calrovia.android.ble.core.BleScanner;
import com.calrovia.android.ble.core.BluetoothStateReceiver;
import com.calrovia.android.ble.core.aggregate.DeviceEntry;
import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.application.model.enums.ConnectionState;
import com.calrovia.android.ble.core.helper.DeviceFactory;
import com.calrovia.android.ble.core.helper.PreferenceStore;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.valueobject.DeviceInfo;
import com.calrovia.android.ble.device.band.Band;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Entry point of the SDK: init registers the device kinds (the band), search finds devices by
 * the service they advertise, bind connects and pairs one, and readings go to the consumer given
 * to init, on the main thread. Peripherals are kept by mac.
 */
public class BleDeviceManager {

    private static final String BONDED_MACS = "bonded_macs";
    private static final BleDeviceManager DEFAULT_MANAGER = new BleDeviceManager();

    private final Map<String, Peripheral> peripherals = new ConcurrentHashMap<>();
    private final Map<String, DeviceEntry> deviceEntries = new ConcurrentHashMap<>();
    private volatile Consumer<AbstractMeasureData> measureConsumer;
    private volatile boolean initialized;
    private BluetoothStateReceiver bluetoothStateReceiver;
    private Disposable searchDisposable;

    public static BleDeviceManager getDefaultManager() {
        return DEFAULT_MANAGER;
    }

    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * The app id is passed on by the app but checked nowhere in this SDK. The meaning of the
     * fourth and fifth arguments is not known from the callers (they pass false and null); they
     * are not used. A second call only replaces the consumer.
     */
    public synchronized void init(Context context, String appId, String userId, boolean reserved, Object options,
                                  Consumer<AbstractMeasureData> consumer) {
        measureConsumer = consumer;
        if (initialized) {
            return;
        }
        ApplicationContext.context = context.getApplicationContext();
        Logger.i(LogTag.NOR, "init sdk, user " + userId);
        Band band = new Band();
        deviceEntries.put(band.getDeviceType(), band);
        band.init(this);
        bluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApplicationContext.context.registerReceiver(bluetoothStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ApplicationContext.context.registerReceiver(bluetoothStateReceiver, filter);
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Consumer<AbstractMeasureData> getMeasureConsumer() {
        return measureConsumer;
    }

    /**
     * Scans for timeout ms; each device found is kept and its DeviceInfo given to the consumer on
     * the main thread. A device already kept (and perhaps connected) stays the one used.
     */
    public void search(int timeout, Consumer<DeviceInfo> consumer) {
        checkInitialized();
        disposeSearch();
        searchDisposable = BleScanner.getClient().search(timeout)
                .take(timeout, TimeUnit.MILLISECONDS)
                .subscribe(peripheral -> {
                    Peripheral kept = peripherals.get(peripheral.getId());
                    if (kept == null) {
                        peripherals.put(peripheral.getId(), peripheral);
                        kept = peripheral;
                    }
                    consumer.accept(kept.getDeviceInfo());
                }, throwable -> Logger.e(LogTag.NOR, "search failed: " + throwable));
    }

    /**
     * Connects to a device found by search (or known from an earlier bind) and pairs with it. The
     * receiver is asked for a device id first when none is stored.
     */
    public void bind(DeviceInfo deviceInfo, BindReceiver receiver) {
        checkInitialized();
        Peripheral peripheral = getPeripheral(deviceInfo.getMac());
        if (peripheral == null) {
            throw new IllegalStateException("illegal mac address");
        }
        disposeSearch();
        BleScanner.getClient().stopSearch();
        peripheral.setBindReceiver(receiver);
        peripheral.setBinding(true);
        if (peripheral.getDeviceInfo().getDeviceId() == null && receiver != null) {
            receiver.onReceiveDeviceIdRequest();
        }
        if (peripheral.getConnectionState() != ConnectionState.DISCONNECTED) {
            peripheral.disconnect();
            peripheral.setBinding(true);
        }
        peripheral.connect();
    }

    public void inputDeviceId(String mac, String deviceId) {
        Peripheral peripheral = getPeripheral(mac);
        if (peripheral == null) {
            throw new IllegalStateException("illegal mac address");
        }
        peripheral.getDeviceInfo().setDeviceId(deviceId);
        PreferenceStore.cacheDeviceInfo(mac, peripheral.getDeviceInfo());
    }

    @SuppressWarnings("unchecked")
    public <T extends DeviceEntry> T getDevice(Class<T> entryClass) {
        for (DeviceEntry entry : deviceEntries.values()) {
            if (entryClass.isInstance(entry)) {
                return (T) entry;
            }
        }
        return null;
    }

    public Map<String, DeviceEntry> getDeviceEntries() {
        return deviceEntries;
    }

    public Map<String, Peripheral> getPeripheral() {
        return peripherals;
    }

    /**
     * The kept peripheral, else one rebuilt from the cached info of a bonded device, else null.
     */
    public Peripheral getPeripheral(String mac) {
        if (mac == null) {
            return null;
        }
        Peripheral peripheral = peripherals.get(mac);
        if (peripheral == null && initialized) {
            peripheral = DeviceFactory.create(mac);
            if (peripheral != null) {
                peripherals.put(mac, peripheral);
            }
        }
        return peripheral;
    }

    /**
     * Remembers a paired device so it is reconnected when Bluetooth comes back on.
     */
    public void addBondedMac(String mac) {
        List<String> macs = getBondedMacs();
        if (!macs.contains(mac)) {
            macs.add(mac);
            PreferenceStore.putString(BONDED_MACS, TextUtils.join(",", macs));
        }
        Peripheral peripheral = peripherals.get(mac);
        if (peripheral != null) {
            PreferenceStore.cacheDeviceInfo(mac, peripheral.getDeviceInfo());
        }
    }

    /**
     * Bluetooth is going off: the links are closed here rather than left to fail.
     */
    public void markUserDisconnect() {
        for (Peripheral peripheral : peripherals.values()) {
            peripheral.disconnect();
        }
    }

    public void connectBondedDevices() {
        if (!initialized) {
            return;
        }
        for (String mac : getBondedMacs()) {
            Peripheral peripheral = getPeripheral(mac);
            if (peripheral != null) {
                peripheral.connect();
            }
        }
    }

    /**
     * Stops the search, closes every link and unregisters the device kinds; init may be called
     * again afterwards.
     */
    public synchronized void releaseResource() {
        disposeSearch();
        BleScanner.getClient().stopSearch();
        for (Peripheral peripheral : peripherals.values()) {
            peripheral.disconnect();
        }
        peripherals.clear();
        for (DeviceEntry entry : deviceEntries.values()) {
            entry.destroy();
        }
        deviceEntries.clear();
        if (bluetoothStateReceiver != null) {
            try {
                ApplicationContext.context.unregisterReceiver(bluetoothStateReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            bluetoothStateReceiver = null;
        }
        measureConsumer = null;
        initialized = false;
    }

    private List<String> getBondedMacs() {
        String macs = PreferenceStore.getString(BONDED_MACS);
        return TextUtils.isEmpty(macs) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(macs.split(",")));
    }

    private void disposeSearch() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("unInitialized");
        }
    }
}
