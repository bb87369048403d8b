/*
 * Wraps the Android Bluetooth LE scanner in RxJava observables, using a lazily created single
 * instance that shares one adapter, one scan callback and a scanning flag. Each search overload
 * returns an observable whose subscription runs a synchronized start method. That method stops any
 * running scan, passes the new emitter to the shared EmitterScanCallback through setEmitter, and
 * starts a low-latency scan. Depending on PreferenceStore.scanDelay(), the timed search postpones
 * its scan while the MAC search skips it. Results pass through distinct and the filters. Disposing
 * the stream, or the timeout in the timed search, ends in stopSearch, which stops the platform
 * scan only while the flag is set.
 */
package com.calrovia.android.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import com.annimon.stream.Optional;
import com.calrovia.android.ble.core.scan.EmitterScanCallback;
import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.application.ApplicationContext;
import com.calrovia.android.ble.core.application.model.enums.DeviceSource;
import com.calrovia.android.ble.core.helper.DeviceFactory;
import com.calrovia.android.ble.core.helper.PreferenceStore;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * BLE设备的扫描、搜索
 */

public class BleScanner {

    /**
     * Looked up once in the constructor and null on hardware without Bluetooth; isBluetoothEnabled
     * checks for null before any scan starts.
     */
    private BluetoothAdapter adapter;

    /**
     * Set only after a scan has actually been started and cleared by stopSearch; it decides
     * whether stopSearch calls stopLeScan.
     */
    private boolean scanning; // 是否正在扫描
    /**
     * One callback object serves every scan; each start hands it the current subscriber's emitter
     * through setEmitter.
     */
    private EmitterScanCallback scanCallback = new EmitterScanCallback(null);
    private static BleScanner instance = null;


    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static BleScanner getClient() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    /**
     * When an adapter exists, enable() asks the system to switch Bluetooth on.
     */
    private BleScanner() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.enable();
            }
        }
    }

    /**
     * Recorded when a scan starts so that stopSearch can log how long it ran.
     */
    private long scanStartTime; // 开始扫描时间
    /**
     * Timer for a scan postponed by a positive scan delay; kept so that cancelScanTasks can
     * dispose it when the subscriber leaves.
     */
    private Disposable delayedScan;

    /**
     * 搜索设备
     */
    public Observable<Peripheral> search(int timeout) {
        // The timeout timer starts when search is called, not when the result is subscribed; after
        // timeout ms it only calls stopSearch and does not complete the returned stream.
        Disposable disposable = Observable.timer(timeout, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(this::onSearchTimeout);
        // Disposing cancels the timeout, any delayed scan and the scan itself. distinct drops
        // repeated equal peripherals, and only those whose device info has both a name and a
        // protocol type pass.
        return Observable.create(this::startScan)
                .distinct()
                .filter(BleScanner::hasDeviceName)
                .filter(BleScanner::hasProtocolType)
                .doOnDispose(() -> cancelScanTasks(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation());
    }

    private void onSearchTimeout(Long aLong) throws Exception {
        Logger.i(LogTag.NOR, "search device timeout");
        stopSearch();
    }

    /**
     * AOSP扫描逻辑
     */
    private synchronized void startScan(ObservableEmitter<Peripheral> emitter) throws Exception {
        // A new subscription replaces a running scan instead of sharing the callback with it.
        if (scanning) {
            Logger.i(LogTag.NOR, "正在搜索中， 先停止搜索");
            stopSearch();
        }
        long interval = PreferenceStore.scanDelay();
        // A delay of zero or less scans at once; a delay of 500 starts the same scan 500 ms later
        // through startDelayedScan.
        if (interval <= 0) {
            scanCallback.setEmitter(emitter);
            Logger.i(LogTag.NOR, "正在搜索中");
            scanStartTime = System.currentTimeMillis();
            // With Bluetooth off nothing starts and scanning stays false, so the stream emits
            // nothing before the timeout.
            if (isBluetoothEnabled()) {
                startLeScan(new ArrayList<>(), new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
                scanning = true;
            }
        } else {
            Logger.w(LogTag.NOR, "频繁扫描检测， 延迟" + interval + "ms, 扫描");
            scanStartTime = System.currentTimeMillis();
            // scanStartTime is set before the wait, so the scan time logged later includes the
            // delay.
            delayedScan = Observable.timer(interval, TimeUnit.MILLISECONDS).subscribe(param -> startDelayedScan(emitter, param));
        }
    }

    /**
     * Runs on the timer's thread; being synchronized orders it against stopSearch and other
     * starts, and it leaves scanStartTime as set before the delay.
     */
    private synchronized void startDelayedScan(ObservableEmitter<Peripheral> emitter, Long delay) throws Exception {
        scanCallback.setEmitter(emitter);
        Logger.i(LogTag.NOR, "正在搜索中");
        if (isBluetoothEnabled()) {
            startLeScan(new ArrayList<>(), new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
            scanning = true;
        }
    }


    private static boolean hasProtocolType(Peripheral peripheral) throws Exception {
        return (peripheral.getDeviceInfo().getProtocolType()) != null;
    }

    private static boolean hasDeviceName(Peripheral peripheral) throws Exception {
        return peripheral.getDeviceInfo().getDeviceName() != null;
    }

    /**
     * Both pending timers are disposed before stopping, so neither a late timeout nor a delayed
     * start acts after the subscriber has gone.
     */
    private void cancelScanTasks(Disposable searchTimeout) throws Exception {
        if (searchTimeout != null && !searchTimeout.isDisposed()) {
            searchTimeout.dispose();
        }
        if (delayedScan != null && !delayedScan.isDisposed()) {
            delayedScan.dispose();
        }
        stopSearch();
    }

    /**
     * 搜索指定Mac地址的设备
     *
     * @param macList 需要搜索的目标设备Mac地址
     */
    public Observable<Peripheral> search(List<String> macList) {
        // A null or empty list completes at once without touching the scanner.
        if (macList == null || macList.isEmpty()) {
            return Observable.empty();
        }

        // Unlike the timed search this has no timeout and scans until disposed; distinct and the
        // MAC filter run after observeOn, on an io thread, and pass only peripherals whose id is
        // in macList.
        return Observable.<Peripheral>create(emitter -> scanWithSystemDevices(macList, emitter))
                .doOnDispose(this::stopSearch)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.computation())
                .distinct()
                .filter((p) -> inScanList(macList, p));
    }

    /**
     * 通过系统蓝牙搜索
     *
     * @param macList 需要扫描的目标设备Mac地址
     */
    private synchronized void scanWithSystemDevices(List<String> macList, ObservableEmitter<Peripheral> emitter) throws Exception {
        //如果当前正在扫描，先停掉
        if (scanning) {
            stopSearch();
        }

        scanCallback.setEmitter(emitter);
        BluetoothManager manager = (BluetoothManager) ApplicationContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
        Logger.i(LogTag.NOR, "正在搜索中");
        // Copied so that matches found below can be removed without changing the caller's list.
        List<String> scanMacList = new ArrayList<>(macList);

        /**
         *  系统已经连接的设备优先回调上抛
         */
        Iterator<String> iterator = scanMacList.iterator();
        // Each MAC already connected over GATT at system level is emitted immediately, tagged
        // SYSTEM_CONNECTED_DEVICE, and removed from the scan list.
        while (iterator.hasNext()) {
            String mac = iterator.next();
            BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(mac);
            // Without a BluetoothManager no connection state is known, so every MAC is left for
            // the scan.
            if (manager == null) {
                continue;
            }
            int state = manager.getConnectionState(bluetoothDevice, BluetoothGatt.GATT);
            //如果是已经系统直连， 则取消搜索
            if (BluetoothGatt.STATE_CONNECTED == state) {
                Logger.i(LogTag.NOR, mac, "system connection state mac : " + mac + " state: " + state);
                Logger.i(LogTag.NOR, mac, "find system connected device mac : " + mac);
                Peripheral peripheral = DeviceFactory.create(mac);

                Logger.i(LogTag.NOR, mac, "已经有扫描缓存创建直连" + bluetoothDevice.getAddress());
                if (peripheral != null
                        && peripheral.getDeviceInfo().getDeviceType() != null
                        && peripheral.getDeviceInfo().getDeviceType() != null) {
                    peripheral.setBluetoothDevice(bluetoothDevice);
                    // 设备来源
                    peripheral.setDeviceSource(DeviceSource.SYSTEM_CONNECTED_DEVICE);
                    // 移除系统已经连接的设备，无需再搜索
                    iterator.remove();
                    emitter.onNext(peripheral);
                }
            }
        }

        // When every requested device was already connected no scan starts, and the stream stays
        // open without completing.
        if (scanMacList.size() == 0) {
            return;
        }

        // Here a positive delay skips the scan entirely instead of postponing it, so only
        // already-connected devices are emitted.
        long interval = PreferenceStore.scanDelay();
        if (interval <= 0) {

            if (isBluetoothEnabled()) {
                scanStartTime = System.currentTimeMillis();
                startLeScan(new ArrayList<ScanFilter>(), new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
                scanning = true;
            }
        } else {
            Logger.w(LogTag.NOR, "频繁扫描检测， 延迟" + interval + "ms, 不扫描");
        }
    }

    /**
     * List.contains uses equals, so a MAC in the list matches only if its text equals the
     * peripheral id exactly, including letter case.
     */
    private static boolean inScanList(List<String> macList, Peripheral p) throws Exception {
        return macList.contains(p.getId());
    }

    /**
     * Stops only a scan that is flagged as running; if Bluetooth is off the flag stays set, and
     * the next start calls this again.
     */
    public synchronized void stopSearch() {
        Logger.i(LogTag.NOR, "停止搜索");
        if (scanning && isBluetoothEnabled()) {
            long scanTime = System.currentTimeMillis() - scanStartTime;
            Logger.i(LogTag.NOR, "scan time:" + scanTime);
            scanning = false;

            stopLeScan(scanCallback);
        }
    }

    /**
     * 判断蓝牙是否打开
     */
    public boolean isBluetoothEnabled() {
        // Returns true only when the adapter exists, reports enabled and is in STATE_ON; any
        // exception is logged and counted as off.
        try {
            if (adapter == null) {
                Logger.e(LogTag.NOR, "bluetooth is unavailable,no context.");
                return false;
            }
            int state = adapter.getState();
            if (adapter.isEnabled() && state == BluetoothAdapter.STATE_ON) {
                return true;
            }
            Logger.e(LogTag.NOR, "bluetooth is unavailable,state=:"
                    + state + "; isEnable="
                    + adapter.isEnabled());
            return false;

        } catch (Exception e) {
            // Falls back to the fixed text when the exception has no message.
            Logger.e(LogTag.NOR, Optional.ofNullable(e.getMessage()).orElse("NPE"));
            return false;
        }
    }

    /**
     * 扫描
     *
     * @param filters 高版本适用
     * @param settings 高版本适用
     */

    private void startLeScan(List<ScanFilter> filters, ScanSettings settings, EmitterScanCallback callback) {
        // From Lollipop the BluetoothLeScanner is used, where an empty filter list matches every
        // device; older releases use the legacy call, which takes neither filters nor settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.getBluetoothLeScanner().startScan(filters, settings, callback);
        } else {
            adapter.startLeScan(callback);
        }
    }

    /**
     * Has to receive the same callback instance that started the scan.
     */
    private void stopLeScan(EmitterScanCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.getBluetoothLeScanner().stopScan(callback);
        } else {
            adapter.stopLeScan(callback);
        }
    }
}
