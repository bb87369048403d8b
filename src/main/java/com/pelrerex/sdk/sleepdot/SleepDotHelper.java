/*
 * Wraps the sleep device manager in a singleton that turns each request into one pending result
 * callback, kept in a map keyed by CallbackType. Each public request stores its callback and then
 * asks the manager to act. The manager's answers come back through the internal IBaseCallback,
 * which removes the matching callback from the map and invokes it, freeing that key for the next
 * request. Login has two phases: login() stores the device name and user id and starts a
 * connection, and the later CONNECTED state sends the actual login message. Firmware upgrade
 * streams the image on a background thread and reports percentage progress through the same map.
 */
package com.pelrerex.sdk.sleepdot;

import android.content.Context;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IConnectionStateCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.sleepdot.domain.SleepStatus;
import com.pelrerex.sdk.util.SdkLog;
import com.pelrerex.sdk.util.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SleepDotHelper {
	private final static String TAG = "SleepDotHelper";
	private static SleepDotHelper instance;
	/**
	 * Zero-length array used only as the monitor while the singleton is created.
	 */
	private final static byte[] mLock = new byte[0];
	private SleepDotManager sleepDotMgr;
	/**
	 * At most one pending callback per request type; a request whose type is already present is
	 * dropped without its callback ever being called.
	 */
	private HashMap<String, IResultCallback> callbacks = new HashMap<String, IResultCallback>();

	/**
	 * Listeners told of every connection state change; addConnectionStateCallback keeps nulls and
	 * duplicates out.
	 */
	private final ArrayList<IConnectionStateCallback> connectionStateCallbacks = new ArrayList<>();

	/**
	 * Saved by login() and sent to the device once the connection reports CONNECTED.
	 */
	private String deviceName;
	private int userId;

	/**
	 * True when no login message is in flight; cleared when a login is sent on connect and set
	 * again on a login result or a disconnect, so repeated CONNECTED events send only one login.
	 */
	private boolean loginComplete = true;

	/**
	 * Registers the internal listener, so every state change and result from the manager is routed
	 * through this helper.
	 */
	private SleepDotHelper(Context context) {
		sleepDotMgr = SleepDotManager.getInstance(context);
		sleepDotMgr.registCallBack(callback);
	}

	/**
	 * Double-checked creation: the first caller's context builds the instance, and contexts passed
	 * later are ignored.
	 */
	public static SleepDotHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new SleepDotHelper(context);
				}
			}
		}
		return instance;
	}

	public void addConnectionStateCallback(IConnectionStateCallback callback) {
		if(callback != null && !connectionStateCallbacks.contains(callback)) {
			connectionStateCallbacks.add(callback);
		}
	}

	public void removeConnectionStateCallback(IConnectionStateCallback callback) {
		connectionStateCallbacks.remove(callback);
	}

	public boolean isConnected() {
		return sleepDotMgr.isConnected();
	}

	public void login(String deviceName, String mac, String typeName, int userId, int timeout, IResultCallback<LoginBean> callback) {
		// The callback is stored first so a failure path can report through resultCallback and
		// clear the key. An unknown type name reports status -5 at once; otherwise only the
		// connection starts here, and the login itself follows on CONNECTED.
		if(!callbacks.containsKey(CallbackType.LOGIN_DEVICE)) {
			callbacks.put(CallbackType.LOGIN_DEVICE, callback);
			this.deviceName = deviceName;
			this.userId = userId;
			DeviceType deviceType = DeviceType.getDeviceType(typeName);
			if(deviceType == null) {
				resultCallback(CallbackType.LOGIN_DEVICE, (short) -5, null);
				return;
			}
			sleepDotMgr.connectDevice(mac, deviceType, timeout);
		}
	}

	/**
	 * 获取电量
	 * @param userId
	 * @param callback
	 */
	public void getBattery(int userId, IResultCallback callback) {
		if(!callbacks.containsKey(CallbackType.ELECTR_GET)) {
			callbacks.put(CallbackType.ELECTR_GET, callback);
			sleepDotMgr.electrGet(userId);
		}
	}

	/**
	 * 获取设备版本
	 * @param userId
	 * @param callback
	 */
	public void getDeviceVersion(int userId, IResultCallback<String> callback) {
		if(!callbacks.containsKey(CallbackType.DEVICE_VERSION_GET)) {
			callbacks.put(CallbackType.DEVICE_VERSION_GET, callback);
			sleepDotMgr.getDeviceVersion(userId);
		}
	}

	/**
	 * 设置自动开启采集
	 * @param userId
	 * @param hour
	 * @param minute
	 * @param duration
	 * @param callback
	 */
	public void setAutoCollection(int userId, int hour, int minute, int duration, IResultCallback callback) {
		if(!callbacks.containsKey(CallbackType.AUTO_START_SET)) {
			callbacks.put(CallbackType.AUTO_START_SET, callback);
			sleepDotMgr.setAutoStart(hour, minute, duration, userId);
		}
	}

	/**
	 * 获取自动开启采集时间
	 * @param userId
	 * @param callback
	 */
	public void getAutoCollectionTime(int userId, IResultCallback callback) {
		if(!callbacks.containsKey(CallbackType.AUTO_START_GET)) {
			callbacks.put(CallbackType.AUTO_START_GET, callback);
			sleepDotMgr.getMonitorTime(userId);
		}
	}

	/**
	 * 终止采集
	 * @param userId
	 * @param callback
	 */
	public void stopCollection(int userId, IResultCallback<Void> callback) {
		if(!callbacks.containsKey(CallbackType.COLLECT_STOP)) {
			callbacks.put(CallbackType.COLLECT_STOP, callback);
			sleepDotMgr.collectStop(userId);
		}
	}

	/**
	 * 获取设备采集状态
	 * @param userId
	 * @param callback
	 */
	public void getCollectionStatus(int userId, IResultCallback<Byte> callback) {
		if(!callbacks.containsKey(CallbackType.COLLECT_STATUS_GET)) {
			callbacks.put(CallbackType.COLLECT_STATUS_GET, callback);
			sleepDotMgr.collectStatusGet(userId);
		}
	}

	/**
	 * 获取实时睡眠状态
	 * @param userId
	 * @param callback
	 */
	public void getSleepStatus(int userId, IResultCallback<SleepStatus> callback) {
		if(!callbacks.containsKey(CallbackType.SLEEP_STATE_GET)) {
			callbacks.put(CallbackType.SLEEP_STATE_GET, callback);
			sleepDotMgr.sleepStatusGet(userId);
		}
	}

	/**
	 * 设备固件升级
	 * 
	 * @param productId
	 * @param version        : 版本号
	 * @param file           : 固件文件
	 * @param callback       : 升级进度回调
	 */
	public void upgradeDevice(long productId, long version,	File file, IResultCallback<Integer> callback) {
		// If an upgrade is already pending, it keeps its slot and this call is dropped.
		if(callbacks.containsKey(CallbackType.DEVICE_UPGRADE)) {
			return;
		}
		try {
			if(file != null && file.exists()) {
				InputStream is = new FileInputStream(file);
				upgradeDevice(productId, version, is, callback);
				return;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// A missing file, or one that cannot be opened, ends here: the callback is stored only so
		// resultCallback can find it, report -3 and remove it.
		callbacks.put(CallbackType.DEVICE_UPGRADE, callback);
		resultCallback(CallbackType.DEVICE_UPGRADE, (short) -3, null);
	}
	
	public void upgradeDevice(long productId, long version, InputStream inputStream, IResultCallback<Integer> callback) {
		// The callback is stored before any check, so each failure below can report status -3 and
		// leave DEVICE_UPGRADE free for a retry.
		if (callbacks.containsKey(CallbackType.DEVICE_UPGRADE)) {
			return;
		}
		callbacks.put(CallbackType.DEVICE_UPGRADE, callback);
		if (inputStream == null) {
			resultCallback(CallbackType.DEVICE_UPGRADE, (short) -3, null);
			return;
		}
		// When the manager reports Bluetooth as unusable, the stream is closed and nothing more is
		// done here.
		if (!sleepDotMgr.checkBluetoothState(CallbackType.DEVICE_UPGRADE)) {
			closeQuietly(inputStream);
			return;
		}
		
		int len = 0;
		try {
			// The image size is taken from available(); zero or a read error counts as an empty
			// image and fails with -3.
			len = inputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SdkLog.log(TAG + " upgradeDevice len:" + len);
		if (len <= 0) {
			closeQuietly(inputStream);
			resultCallback(CallbackType.DEVICE_UPGRADE, (short) -3, null);
			return;
		}

		// The int casts keep only the low 32 bits of productId and version.
		final SleepDotPacket.UpdateSummary summary = new SleepDotPacket.UpdateSummary((short) 0, len, (int) (productId & 0xFFFFFFFFFFFFFFFFL), (int) (version & 0xFFFFFFFFFFFFFFFFL));
		new Thread() {
			@Override
			public void run() {
				// Waits up to 2000 ms for the device to accept the summary before any chunk is
				// sent.
				boolean res = sleepDotMgr.sendUpdateSummarySync(summary, 2000);
				SdkLog.log(TAG + " upgradeDevice sendSummary res:" + res);
				if (res) {
					int count = summary.length;
					int remain = count;
					int offset = 0;
					int curPercent = -1;
					int len;
					byte[] buf;
					try {
						// send the firmware in chunks of at most 512 bytes, reporting progress in percent
						while (remain > 0) {
							len = remain > 512 ? 512 : remain;
							buf = new byte[len];
							int n = 0;
							// read may return fewer bytes than asked, so this loops until the
							// chunk is full; reaching the end of the stream first throws, which is
							// reported as -3.
							while (n < len) {
								int r = inputStream.read(buf, n, len - n);
								if (r < 0) {
									throw new IOException("unexpected end of stream");
								}
								n += r;
							}
							DataPacket.UpdateDetail detail = new DataPacket.UpdateDetail(offset,
									(short) (len & 0xFFFF), buf);
							// The last chunk (remain of 512 or less) gets a 6000 ms timeout
							// instead of 2000.
							if (remain > 512) {
								res = sleepDotMgr.sendUpdateDetailSync(detail, 2000);
							} else {
								res = sleepDotMgr.sendUpdateDetailSync(detail, 6000);
							}
							// A chunk the device did not accept stops the loop with remain above
							// zero, which is reported as -3 after the loop.
							if (!res) {
								break;
							}
							offset += len;
							remain -= len;
							// Example: a 1300-byte image goes as 512, 512 and 276 bytes, giving
							// 39, 78 and 100 percent.
							int percent = (int) (((float) (count - remain) / count) * 100);
							if (percent > curPercent) {
								// The callback is read, not removed, so the slot stays held during
								// the transfer; a percentage is sent only when it is higher than
								// the last one.
								IResultCallback callback = (IResultCallback)callbacks.get(CallbackType.DEVICE_UPGRADE);
								if(callback != null) {
									CallbackData data0 = new CallbackData();
									data0.setStatus((short) 0);
									data0.setResult(percent);
									callback.onResultCallback(data0);
								}
								curPercent = percent;
							}
							// Reaching 100 percent frees the slot without a separate completion
							// call, so the final progress report is the success signal.
							if (curPercent == 100) {
								callbacks.remove(CallbackType.DEVICE_UPGRADE);
							}
						}
						inputStream.close();
						SdkLog.log(TAG + " upgradeDevice remain:" + remain);
						if (remain > 0) {
							resultCallback(CallbackType.DEVICE_UPGRADE, (short) -3, null);
						}
					} catch (Exception e) {
						// Read errors, early end of stream and any other exception all end with
						// status -3.
						e.printStackTrace();
						SdkLog.log(TAG + " upgradeDevice exception:" + e.getMessage());
						closeQuietly(inputStream);
						resultCallback(CallbackType.DEVICE_UPGRADE, (short) -3, null);
					}
				} else {
					// The summary was refused or timed out, so the stream is closed and -3 is
					// reported.
					closeQuietly(inputStream);
					resultCallback(CallbackType.DEVICE_UPGRADE, (short) -3, null);
				}
			}
		}.start();
	}
	
	/**
	 *
	 * @param start 开始时间. unix时间戳
	 * @param end 结束时间.  unix时间戳
	 * @param callback
	 */
	public void historyDownload(int start, int end, IResultCallback<List<HistoryData>> callback) {
		// start and end are Unix seconds; the downloaded list comes back through the
		// DOWNLOAD_HISTORY_DATA callback.
		if(!callbacks.containsKey(CallbackType.DOWNLOAD_HISTORY_DATA)) {
			callbacks.put(CallbackType.DOWNLOAD_HISTORY_DATA, callback);
			sleepDotMgr.downHistory(start, end);
		}
	}

	public void disconnect() {
		sleepDotMgr.disconnect();
	}

	/**
	 * Prints any IOException instead of rethrowing it, so failure paths can still report their
	 * result.
	 */
	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bridge from the manager: passes state changes to the listeners, drives the login step, and
	 * hands each result to the pending callback of its type.
	 */
	private IBaseCallback callback = new IBaseCallback() {
		@Override
		public void onStateChanged(IDeviceManager deviceMgr, CONNECTION_STATE state) {
			SdkLog.log(TAG + " onStateChange state:" + state);
			for(IConnectionStateCallback callback : connectionStateCallbacks) {
				if(callback != null)
					callback.onStateChanged(deviceMgr, state);
			}
			// A disconnect fails any pending login with status -1 and re-arms loginComplete, so
			// the next connect sends a login again.
			if(state == CONNECTION_STATE.DISCONNECT) {
				loginComplete = true;
				if(callbacks.containsKey(CallbackType.LOGIN_DEVICE))
					resultCallback(CallbackType.LOGIN_DEVICE, (short) -1, null );
			} else if(state == CONNECTION_STATE.CONNECTED && loginComplete) {
				loginComplete = false;
				// Current Unix time in seconds, narrowed to int and sent with the local time-zone
				// offset in seconds.
				int curTime = (int) (System.currentTimeMillis() / 1000 & 0x00000000FFFFFFFF);
				int timeZone = TimeUtil.getTimeZoneSecond();
				sleepDotMgr.login(deviceName, userId, curTime, timeZone);
			}

			
		}
		
		@Override
        public void onResultCallback(CallbackData data) {
			SdkLog.log(TAG + " onDataCallback " + data);
			// A login result, whatever its status, re-arms the guard so a later CONNECTED can log
			// in again.
			if(data.getCallbackType() == CallbackType.LOGIN_DEVICE) {
				loginComplete = true;
			}
			SleepDotHelper.this.resultCallback(data);
		}
	};

	private synchronized void resultCallback(String callbackType, short status, Object result) {
		// The callback is removed before it is invoked, so it may start a new request of the same
		// type from within onResultCallback.
		IResultCallback callback = callbacks.remove(callbackType);
		if(callback != null) {
			CallbackData data = new CallbackData();
			data.setStatus(status);
			data.setResult(result);
			callback.onResultCallback(data);
		}
	}

	private synchronized void resultCallback(CallbackData data) {
		// Passes the manager's data through unchanged; a result with no pending callback of its
		// type is dropped.
		IResultCallback callback = callbacks.remove(data.getCallbackType());
		if(callback != null) {
			callback.onResultCallback(data);
		}
	}
	
}
