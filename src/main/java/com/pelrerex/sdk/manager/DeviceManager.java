package com.pelrerex.sdk.manager;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the device managers: the device address and type, the connection state, and the
 * callbacks that receive state changes and request results.
 */
public abstract class DeviceManager implements IDeviceManager {
	protected static ExecutorService sTheadExecutor = Executors.newCachedThreadPool();

	public enum ConnectType {
		BLE, TCP
	}

	protected final String TAG = getClass().getSimpleName();
	protected volatile CONNECTION_STATE mConnectionState = CONNECTION_STATE.DISCONNECT;
	protected ConnectType mConnectType;
	protected String address;
	protected DeviceType deviceType;
	private final List<IBaseCallback> callbacks = new CopyOnWriteArrayList<>();

	public String getAddress() {
		return address;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void registCallBack(IBaseCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unregistCallBack(IBaseCallback callback) {
		if (callback != null) {
			callbacks.remove(callback);
		}
	}

	/** Records the state and passes it to every registered callback. */
	protected void callbackState(CONNECTION_STATE state) {
		mConnectionState = state;
		for (IBaseCallback callback : callbacks) {
			callback.onStateChanged(this, state);
		}
	}

	protected void dataCallback(CallbackData data) {
		for (IBaseCallback callback : callbacks) {
			callback.onResultCallback(data);
		}
	}

	/**
	 * Subclasses first check their link and drop the state to DISCONNECT when it is down, so a
	 * CONNECTING state only counts here once the link is up (a writer started on CONNECTED runs
	 * before the state callback has recorded it).
	 */
	@Override
	public boolean isConnected() {
		return mConnectionState != CONNECTION_STATE.DISCONNECT;
	}

	@Override
	public CONNECTION_STATE getConnectionState() {
		return mConnectionState;
	}
}
