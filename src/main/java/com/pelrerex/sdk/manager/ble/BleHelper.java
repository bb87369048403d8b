/*
 * Holds one process-wide object that drives Android's BLE API: LE scanning with a timed stop, and
 * one GATT client whose callbacks carry setup forward one step at a time. connectDevice closes any
 * earlier link, posts a connect timeout on the main-looper handler and hands control to
 * mGattCallback. Each callback first ignores events from a GATT object that is no longer mGatt, so
 * a closed link cannot disturb the next one. mReady, set only in ready(), gates sendData and
 * isConnected, and closeGatt clears it together with the characteristics and releases a blocked
 * writer.
 */
package com.pelrerex.sdk.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pelrerex.sdk.domain.BleDevice;
import com.pelrerex.sdk.interfs.IBleScanCallback;
import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.util.SdkLog;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The one GATT link all BLE managers share. The manager that connects becomes its master; data
 * and state go to the registered listeners of that master only.
 * <p>
 * Setup after the GATT connection: discover services, take the write and notify characteristics
 * (by the UUIDs below, else the first writable and the first notifying one), enable
 * notifications, ask for a larger MTU, then report CONNECTED. Writes are sent one at a time,
 * each waiting for its write confirmation.
 */
public class BleHelper {
	/**
	 * find looks for the write and notify UUIDs inside this service before falling back to
	 * matching by properties.
	 */
	public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * Writing ENABLE_NOTIFICATION_VALUE to this descriptor makes the device send notifications; if
	 * the notify characteristic lacks it, setup goes straight to the MTU request.
	 */
	private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final String TAG = "BleHelper ";
	/**
	 * A granted 247 leaves mMtu at 244 bytes per write (see onMtuChanged).
	 */
	private static final int REQUEST_MTU = 247;
	private static final int DEFAULT_SCAN_TIME = 10000;
	/**
	 * Created on the first getInstance call and kept from then on; contexts passed to later calls
	 * are ignored.
	 */
	private static BleHelper instance;

	private final Context mContext;
	/**
	 * Runs the scan and connect timeouts on the main thread; removeCallbacks on it cancels them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<IDeviceCallback> mListeners = new CopyOnWriteArrayList<>();
	/**
	 * Compared by identity with each listener's getMaster(); null after disconnect, so nothing is
	 * delivered then.
	 */
	private volatile DeviceManager mMaster;
	private volatile BluetoothGatt mGatt;
	/**
	 * True means setup finished and CONNECTED was reported for the current link.
	 */
	private volatile boolean mReady;
	/**
	 * Kept as the caller passed it, before upper-casing; used only in the state log.
	 */
	private String mBtAddress;
	private BluetoothGattCharacteristic mWriteCh;
	private BluetoothGattCharacteristic mNotifyCh;
	/**
	 * The latch of the write in flight; onCharacteristicWrite or closeGatt counts it down so a
	 * waiting sendData returns.
	 */
	private volatile CountDownLatch mWriteDone;
	/**
	 * 20 bytes until onMtuChanged reports a larger MTU for this link.
	 */
	private int mMtu = 20;
	/**
	 * Set only by setMtu; the setup request leaves it null, so that MTU result goes to no app
	 * callback.
	 */
	private IResultCallback mMtuCallback;
	/**
	 * Non-null only while a scan runs; stopScan takes and clears it, so a scan is stopped and
	 * finished once.
	 */
	private IBleScanCallback mScanCallback;

	private BleHelper(Context context) {
		// Keeps the application context when there is one, so the singleton does not hold on to a
		// shorter-lived context.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized BleHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BleHelper(context);
		}
		return instance;
	}

	public void registListener(IDeviceCallback callback) {
		if (callback != null && !mListeners.contains(callback)) {
			mListeners.add(callback);
		}
	}

	public void unRegistListener(IDeviceCallback callback) {
		mListeners.remove(callback);
	}

	public Handler getHandler() {
		return mHandler;
	}

	public DeviceManager getMaster() {
		return mMaster;
	}

	/** True once the link is set up and reported CONNECTED. */
	public boolean isConnected() {
		// mGatt is already set while setup is still running, so mReady is what marks a usable
		// link.
		return mReady && mGatt != null;
	}

	public String getBtAddress() {
		return mBtAddress;
	}

	/** Bytes that fit in one write. */
	public int getMTU() {
		return mMtu;
	}

	private BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public boolean isBluetoothOpen() {
		BluetoothAdapter adapter = getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public boolean isSupportBle() {
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean scanBleDevice(IBleScanCallback callback) {
		return scanBleDevice(DEFAULT_SCAN_TIME, callback);
	}

	/** Scans for scanTime ms, then stops and calls onScanFinish. */
	public boolean scanBleDevice(int scanTime, IBleScanCallback callback) {
		// Returns false without touching a running scan when Bluetooth is off or there is no
		// adapter.
		if (!isBluetoothOpen()) {
			return false;
		}
		// Ends an earlier scan without calling its onScanFinish, so only the newest callback is
		// told of a finish.
		stopScan(false);
		mScanCallback = callback;
		boolean started = getAdapter().startLeScan(mLeScanCallback);
		if (started) {
			// The timeout is posted only for a scan that really started.
			mHandler.postDelayed(mScanTimeout, scanTime);
		}
		return started;
	}

	public void stopScan() {
		stopScan(true);
	}

	public void stopScan(boolean notifyScan) {
		// Cancelling the timeout first keeps a manual stop and the timeout from both finishing the
		// same scan.
		mHandler.removeCallbacks(mScanTimeout);
		IBleScanCallback callback = mScanCallback;
		mScanCallback = null;
		// A null callback means no scan runs, so a second stop neither stops the adapter again nor
		// calls onScanFinish.
		if (callback != null && getAdapter() != null) {
			getAdapter().stopLeScan(mLeScanCallback);
			if (notifyScan) {
				callback.onScanFinish();
			}
		}
	}

	private final Runnable mScanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScan(true);
		}
	};

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Read once, because stopScan may clear the field on another thread between the check
			// and the call.
			IBleScanCallback callback = mScanCallback;
			if (callback != null) {
				BleDevice bleDevice = new BleDevice();
				bleDevice.setAddress(device.getAddress());
				bleDevice.setDeviceName(device.getName());
				callback.onLeScan(bleDevice);
			}
		}
	};

	/**
	 * Starts connecting; the callback's manager becomes the master. False when Bluetooth is off,
	 * the address is invalid or no GATT client could be made. Unless set up within timeout ms,
	 * the link is dropped and DISCONNECT reported.
	 */
	public boolean connectDevice(String mac, int timeout, IDeviceCallback callback) {
		// Android accepts only upper-case addresses here; a null mac becomes an empty string,
		// which fails the address check.
		String address = mac == null ? "" : mac.toUpperCase(Locale.ROOT);
		if (!isBluetoothOpen() || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		DeviceManager oldMaster;
		boolean hadLink;
		// Snapshot and close under the lock, so a concurrent disconnect sees either the old link
		// or none.
		synchronized (this) {
			oldMaster = mMaster;
			hadLink = mGatt != null;
			closeGatt();
		}
		// The old owner hears DISCONNECT only if a link existed and it is a different manager; the
		// same manager simply moves on to CONNECTING.
		if (hadLink && oldMaster != null && oldMaster != callback.getMaster()) {
			notifyState(oldMaster, CONNECTION_STATE.DISCONNECT);
		}
		mMaster = (DeviceManager) callback.getMaster();
		mBtAddress = mac;
		mMtu = 20;
		// Reported before connectGatt, so listeners see CONNECTING ahead of any GATT callback.
		notifyState(mMaster, CONNECTION_STATE.CONNECTING);
		BluetoothDevice device = getAdapter().getRemoteDevice(address);
		// autoConnect false makes one direct attempt; TRANSPORT_LE forces LE on dual-mode devices.
		mGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
		if (mGatt == null) {
			return false;
		}
		// ready() and closeGatt remove this runnable; otherwise it fires after timeout ms.
		mHandler.postDelayed(mConnectTimeout, timeout);
		return true;
	}

	private final Runnable mConnectTimeout = new Runnable() {
		@Override
		public void run() {
			if (!mReady) {
				SdkLog.log(TAG + "connect timeout");
				// Uses the current master, which always passes disconnect's owner check.
				disconnect(mMaster, true);
			}
		}
	};

	/**
	 * Drops the link if master owns it (or if master is null). notify reports DISCONNECT to the
	 * master's listeners.
	 */
	public void disconnect(DeviceManager master, boolean notify) {
		DeviceManager owner;
		boolean hadLink;
		synchronized (this) {
			owner = mMaster;
			// A manager that no longer owns the link cannot close it; a null master closes
			// whatever is open.
			if (master != null && master != owner) {
				return;
			}
			hadLink = mGatt != null;
			closeGatt();
			// Until the next connect, no listener gets data or state from this object.
			mMaster = null;
		}
		// Reported outside the lock: the listeners run the managers' and the app's callbacks.
		if (notify && hadLink) {
			notifyState(owner, CONNECTION_STATE.DISCONNECT);
		}
	}

	private void closeGatt() {
		// Cancels the connect timeout so it cannot tear down a later link.
		mHandler.removeCallbacks(mConnectTimeout);
		// Cleared before mGatt, so isConnected and sendData refuse work before the client goes
		// away.
		mReady = false;
		BluetoothGatt gatt = mGatt;
		// Nulled before closing, so callbacks from the closing object fail their gatt != mGatt
		// check.
		mGatt = null;
		mWriteCh = null;
		mNotifyCh = null;
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
		CountDownLatch writeDone = mWriteDone;
		if (writeDone != null) {
			// Lets a sendData still waiting return at once instead of after its full second.
			writeDone.countDown();
		}
	}

	/** Writes one chunk (at most getMTU() bytes) and waits up to 1 s for its confirmation. */
	public void sendData(byte[] data, IDeviceCallback callback) {
		// Fields copied into locals, because closeGatt on another thread may null them during the
		// write.
		BluetoothGatt gatt = mGatt;
		BluetoothGattCharacteristic ch = mWriteCh;
		// Drops the data without notice unless setup finished and the caller's manager is the
		// master.
		if (!mReady || gatt == null || ch == null || callback.getMaster() != mMaster) {
			return;
		}
		CountDownLatch writeDone = new CountDownLatch(1);
		// Published before the write, so an early onCharacteristicWrite finds this latch.
		mWriteDone = writeDone;
		ch.setValue(data);
		// A refused write returns at once, without waiting.
		if (!gatt.writeCharacteristic(ch)) {
			SdkLog.log(TAG + "write refused");
			return;
		}
		try {
			// Returns on the confirmation or after 1000 ms, whichever comes first; the caller is
			// not told which.
			writeDone.await(1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the calling thread still sees it.
			Thread.currentThread().interrupt();
		}
	}

	/** Asks for an MTU; the callback gets status 0 with the MTU, or -1 / -3. */
	public void setMtu(int mtu, IResultCallback callback) {
		BluetoothGatt gatt = mGatt;
		// Status -1 when no finished link exists; checked before the callback is stored, so it is
		// not left pending.
		if (!isConnected()) {
			resultMtu(callback, (short) -1, null);
			return;
		}
		mMtuCallback = callback;
		// Status -3 when Android refuses; clearing the field keeps a later MTU change from
		// reaching this callback.
		if (!gatt.requestMtu(mtu)) {
			mMtuCallback = null;
			resultMtu(callback, (short) -3, null);
		}
	}

	private void resultMtu(IResultCallback callback, short status, Integer mtu) {
		if (callback != null) {
			CallbackData data = new CallbackData();
			data.setStatus(status);
			// mtu is the value onMtuChanged received, not the 3-byte-smaller mMtu; null for the
			// early failures.
			data.setResult(mtu);
			callback.onResultCallback(data);
		}
	}

	/**
	 * The log line is written even when a null master means no listener is called.
	 */
	private void notifyState(DeviceManager master, CONNECTION_STATE state) {
		SdkLog.log(TAG + "state:" + state + ",address:" + mBtAddress);
		for (IDeviceCallback listener : mListeners) {
			if (master != null && listener.getMaster() == master) {
				listener.onStateChanged(master, state);
			}
		}
	}

	private void ready() {
		// Runs once per link: MTU changes after setup don't report CONNECTED again, and a closed
		// link stays closed.
		if (mReady || mGatt == null) {
			return;
		}
		mHandler.removeCallbacks(mConnectTimeout);
		mReady = true;
		notifyState(mMaster, CONNECTION_STATE.CONNECTED);
	}

	/**
	 * Prefers uuid inside SERVICE_UUID; otherwise returns the first characteristic in any service
	 * that has any of the property bits, so WRITE | WRITE_NO_RESPONSE matches either one.
	 */
	private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID uuid, int properties) {
		BluetoothGattService service = gatt.getService(SERVICE_UUID);
		if (service != null && service.getCharacteristic(uuid) != null) {
			return service.getCharacteristic(uuid);
		}
		for (BluetoothGattService s : gatt.getServices()) {
			for (BluetoothGattCharacteristic ch : s.getCharacteristics()) {
				if ((ch.getProperties() & properties) != 0) {
					return ch;
				}
			}
		}
		return null;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != mGatt) {
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				// Setup continues in onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
				disconnect(mMaster, true);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (gatt != mGatt) {
				return;
			}
			// Looked up even after failed discovery; the check below decides.
			mWriteCh = find(gatt, WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE
					| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
			mNotifyCh = find(gatt, NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
			if (status != BluetoothGatt.GATT_SUCCESS || mWriteCh == null || mNotifyCh == null) {
				SdkLog.log(TAG + "no usable characteristics, status:" + status);
				disconnect(mMaster, true);
				return;
			}
			// This only enables delivery on the phone; the device starts sending once the
			// descriptor is written.
			gatt.setCharacteristicNotification(mNotifyCh, true);
			BluetoothGattDescriptor ccc = mNotifyCh.getDescriptor(CCC_UUID);
			// Without the descriptor, or when the write is refused, setup skips to the MTU step
			// instead of stopping.
			if (ccc == null) {
				requestMtu(gatt);
				return;
			}
			ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (!gatt.writeDescriptor(ccc)) {
				requestMtu(gatt);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Goes on to the MTU step whatever the write status; after setup the callback does
			// nothing.
			if (gatt == mGatt && !mReady) {
				requestMtu(gatt);
			}
		}

		private void requestMtu(BluetoothGatt gatt) {
			// A refused request finishes setup with mMtu still 20.
			if (!gatt.requestMtu(REQUEST_MTU)) {
				ready();
			}
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			if (gatt != mGatt) {
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Subtract the 3-byte header: a granted 247 gives 244 data bytes per write; a
				// failed change leaves mMtu as it was.
				mMtu = mtu - 3;
			}
			// Taken and cleared so each setMtu request is answered once.
			IResultCallback callback = mMtuCallback;
			mMtuCallback = null;
			if (callback != null) {
				resultMtu(callback, status == BluetoothGatt.GATT_SUCCESS ? (short) 0 : (short) -3, mtu);
			}
			// The first MTU result finishes setup, success or not.
			ready();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Any completion, whatever its status, releases the waiting sender.
			CountDownLatch writeDone = mWriteDone;
			if (writeDone != null) {
				writeDone.countDown();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Read once so the whole delivery uses one master.
			DeviceManager master = mMaster;
			// Only values from the notify characteristic of the current link are passed on.
			if (gatt != mGatt || mNotifyCh == null || !characteristic.getUuid().equals(mNotifyCh.getUuid())) {
				return;
			}
			// The same array goes to every matching listener.
			byte[] value = characteristic.getValue();
			for (IDeviceCallback listener : mListeners) {
				if (master != null && listener.getMaster() == master) {
					listener.handleData(value);
				}
			}
		}
	};
}
