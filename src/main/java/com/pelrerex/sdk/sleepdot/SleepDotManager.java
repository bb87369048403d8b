/*
 * Drives a Bluetooth sleep-monitoring device as a process-wide singleton built on the inherited
 * BLE layer. Most public operations check Bluetooth state, then run a numbered request through
 * requestDevice on the shared executor, replace the typed response with a simpler result, and
 * report it through dataCallback under a string callback type. Incoming bytes are gathered in
 * handleData until a 4-byte delimiter, then parsed: a frame type 1 sleep-status message is
 * reported directly, and frame type 3 packets are queued for the inherited request/response
 * matching. Login chains user config, time sync and product info, and history download pairs each
 * summary with its paged detail records.
 */
package com.pelrerex.sdk.sleepdot;

import android.content.Context;
import android.os.SystemClock;

import com.pelrerex.sdk.interfs.IMonitorManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.BleManager;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.sleepdot.domain.Detail;
import com.pelrerex.sdk.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.sleepdot.domain.SleepStatus;
import com.pelrerex.sdk.sleepdot.domain.Summary;
import com.pelrerex.sdk.sleepdot.util.AnalysisUtil;
import com.pelrerex.sdk.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

public class SleepDotManager extends BleManager implements IMonitorManager {

	/**
	 * Cleared by release, so the next getInstance builds a new manager.
	 */
	private static SleepDotManager sManager;
	/**
	 * Reassembly buffer for the packet being received; only handleData fills it, and it is
	 * replaced after every delimiter.
	 */
	private SleepDotPacket mReceivePack = new SleepDotPacket();

	protected SleepDotManager(Context context) {
		super(context);
	}

	/**
	 * The Context from the first call is kept; later calls ignore their argument until release.
	 */
	public static synchronized SleepDotManager getInstance(Context context) {
		if (sManager == null) {
			sManager = new SleepDotManager(context);
		}

		return sManager;
	}

	@Override
	public void release() {
		super.release();
		sManager = null;
	}

	@Override
	public void getDeviceVersion(final int timeout) {
		if (!checkBluetoothState("device_version_get")) {
			return;
		}
		// Message 18; on success the response object is replaced by its version field before the
		// callback.
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData cd = requestDevice((short) 18, timeout);
				cd.setCallbackType("device_version_get");
				if (cd.isSuccess()) {
					SleepDotPacket.DevVerInfoRsp rsp = (SleepDotPacket.DevVerInfoRsp) cd.getResult();
					cd.setResult(rsp.version);
				}
				dataCallback(cd);
			}
		});
	}

	@Override
	public void deviceOper(byte frameType, byte msgType, byte[] content,
			int timeout, IResultCallback callback) {
		// Async form: the result goes to the given callback on the executor thread, not to
		// dataCallback, and a null callback drops it.
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData ca = deviceOper(frameType, msgType, content,
						timeout);
				if (callback != null) {
					callback.onResultCallback(ca);
				}
			}
		});
	}

	@Override
	public CallbackData deviceOper(byte frameType, byte msgType,
			byte[] content, int timeout) {
		// Status -4 means Bluetooth is off and -1 means not connected; otherwise only status and
		// data are copied from sendDevice, not its result.
		CallbackData cd = new CallbackData<>();
		cd.setCallbackType("device_oper");
		cd.setMsgType(msgType);
		if (!isBluetoothOpen()) {
			cd.setStatus((short) -4);
			return cd;
		}
		if (!isConnected()) {
			cd.setStatus((short) -1);
			return cd;
		}
		DataPacket.CommonReq sendPack = new DataPacket.CommonReq(content);
		SdkLog.log(TAG + " deviceOper frameType:" + frameType + ",msgType:"
				+ msgType + ",packet:" + sendPack + ",timeout:" + timeout);
		CallbackData cd2 = sendDevice(frameType, msgType, sendPack, timeout);
		SdkLog.log(TAG + " deviceOper sync data:" + cd2);
		cd.setStatus(cd2.getStatus());
		cd.setData(cd2.getData());
		return cd;
	}

	@Override
	public void login(final String account, final int userId,
			final int timestamp, final int timezone) {
		// A non-positive userId is reported at once with status -5, before Bluetooth is checked.
		if (userId <= 0) {
			CallbackData cd = new CallbackData<>();
			cd.setCallbackType("login_device");
			cd.setStatus((short) -5);
			dataCallback(cd);
			return;
		}
		if (!checkBluetoothState("login_device")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// After a 500 ms pause, setUserCfg is tried up to 6 times, 100 ms apart; the loop
				// always runs at least once, so cd is set afterwards.
				SystemClock.sleep(500);
				CallbackData cd = null;
				for (int i = 0; i < 6; i++) {
					cd = setUserCfg(userId);
					SdkLog.log(TAG + " setUserCfg i:" + i + ",data:" + cd);
					if (cd.isSuccess()) {
						break;
					}
					SystemClock.sleep(100);
				}
				// Any failed step sets status -3, replacing the earlier step's status; on success
				// the result is a LoginBean whose hardware version is usVerCode written in
				// decimal.
				cd.setCallbackType("login_device");
				if (cd.isSuccess()) {
					CallbackData cd2 = syncTime(timestamp, timezone);
					SdkLog.log(TAG + " syncTime cd:" + cd2);
					if (cd2.isSuccess()) {
						SleepDotPacket.DeviceInfo info = getProductInfo();
						SdkLog.log(TAG + " getProductInfo info:" + info);
						if (info != null) {
							LoginBean loginBean = new LoginBean();
							loginBean.setDeviceId(info.deviceId);
							loginBean.setHardwareVersion(String.valueOf(info.usVerCode));

							cd.setResult(loginBean);
						} else {
							cd.setStatus((short) -3);
						}
					} else {
						cd.setStatus((short) -3);
					}
				} else {
					cd.setStatus((short) -3);
				}
				// A failed login drops the connection before the failure is reported.
				if(!cd.isSuccess()){
					disconnect(false);
				}
				dataCallback(cd);
			}
		});
	}

	@Override
	public void handleData(byte[] pack) {
		super.handleData(pack);
		// Bytes are added one at a time so that the last four bytes written can be compared with
		// the delimiter after each one.
		for (int i = 0; i < pack.length; i++) {
			mReceivePack.buffer.put(pack[i]);
			if (mReceivePack.buffer.position() >= 4) {
				int flagPos = mReceivePack.buffer.position() - 4;
				// a packet ends with this 4-byte delimiter
				if (mReceivePack.buffer.getInt(flagPos) == 610222125) {
					// Capping the limit at the delimiter's end keeps check and parse within this
					// packet.
					mReceivePack.buffer.limit(mReceivePack.buffer.position());
					if (mReceivePack.check()
							&& mReceivePack.parse(mReceivePack.buffer)) {
						// Only message 65 on frame type 1 is reported, as sleep_state_post with
						// status 0; other frame type 1 messages are dropped.
						if (mReceivePack.head.frameType == 1) {
							if (mReceivePack.msg.type == 65) {
								CallbackData cd = new CallbackData<>();
								cd.setStatus((short) 0);
								cd.setCallbackType("sleep_state_post");
								SleepDotPacket.SleepStatusRsp p = (SleepDotPacket.SleepStatusRsp) mReceivePack.msg.content;
								SleepStatus sleepStatus = new SleepStatus();
								sleepStatus.setSleepStatus(p.sleepStatus);
								sleepStatus.setWakeupStatus(p.wakeupStatus);
								cd.setResult(sleepStatus);
								dataCallback(cd);
							}
						} else if (mReceivePack.head.frameType == 3) {
							// Replies are handed to the inherited receive queue under the packet's
							// callback key, where a waiting request can pick them up.
							mReceiveDataPack.offer(mReceivePack,
									mReceivePack.buildCallbackKey());
						}

					}
					// A fresh packet is started whether or not check and parse passed, so a bad
					// packet is discarded at its delimiter.
					mReceivePack = new SleepDotPacket();
					mReceivePack.head = new SleepDotPacket.PacketHead();
				}
			}

		}
	}

	@Override
	public DataPacket buildDataPacket(byte frameType, short msgType,
			DataPacket.BasePacket packet) {
		// The next sequence value from BasePacketHead is used as destAddr, with version fixed at
		// 1.
		short destAddr = DataPacket.BasePacketHead.getSenquence();
		return buildDataPacket(frameType, (short) 1, msgType,
				destAddr, packet);
	}

	@Override
	public DataPacket buildDataPacket(byte frameType, short version,
			short msgType, short destAddr, DataPacket.BasePacket packet) {
		// msgType, version and destAddr are narrowed to byte, so only their low 8 bits are sent;
		// destAddr 0x0123 becomes 0x23.
		SleepDotPacket packet2 = new SleepDotPacket();
		packet2.msg = new SleepDotPacket.PacketBody((byte) msgType, packet);
		packet2.fill(frameType, (byte) 1, (byte) version,
				(byte) destAddr, deviceType.getType());
		return packet2;
	}

	/**
	 * Message 32 carrying the user id; login retries it.
	 */
	private CallbackData setUserCfg(int userId) {
		SleepDotPacket.SetUserCfgReq req = new SleepDotPacket.SetUserCfgReq(userId);
		return requestDevice((short) 32, req);
	}

	/**
	 * Message 16 with UTC seconds, timezone minutes and zero for the last two fields.
	 */
	private CallbackData syncTime(int utc, int timezoneMins) {
		SleepDotPacket.SetTimeSyncReq req = new SleepDotPacket.SetTimeSyncReq(utc, timezoneMins,
				(byte) 0, 0);
		return requestDevice((short) 16, req);
	}

	/**
	 * Collection start is a no-op here, and collectStartSyn reports success without contacting the
	 * device.
	 */
	@Override
	public void collectStart(int timeout) {
	}

	@Override
	public boolean collectStartSyn() {
		return true;
	}

	@Override
	public void electrGet(final int timeout) {
		if (!checkBluetoothState("electr_get")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData cd = requestDevice((short) 64, timeout);
				cd.setCallbackType("electr_get");
				if (cd.isSuccess()) {
					SleepDotPacket.DevicePowerRsp rsp = (SleepDotPacket.DevicePowerRsp) cd.getResult();
					cd.setResult(rsp.batteryPer);
				}
				dataCallback(cd);
			}
		});
	}

	@Override
	public void collectStop(final int timeout) {
		if (!checkBluetoothState("collect_stop")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Message 48; the response is reported as is.
				CallbackData cd = requestDevice((short) 48, timeout);
				cd.setCallbackType("collect_stop");
				dataCallback(cd);
			}
		});
	}

	@Override
	public boolean collectStopSyn() {
		// Runs on the caller's thread with no Bluetooth check, using the overload without a
		// timeout.
		CallbackData cd = requestDevice((short) 48);
		return cd.isSuccess();
	}

	@Override
	public void realDataView(int timeout) {
	}

	@Override
	public boolean realDataViewSyn() {
		return true;
	}

	@Override
	public void realDataStopView(int timeout) {
	}

	@Override
	public boolean realDataStopViewSyn() {
		return true;
	}

	public void downHistory(final int mStartTime, final int mEndTime) {
		if (!checkBluetoothState("download_history_data")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// A null summary list is coded as size -1 and reported as status -3; an empty list
				// is still status 0 with an empty result.
				List<Summary> summList = querySummarySync(mStartTime, mEndTime);
				int size = (summList == null ? -1 : summList.size());
				CallbackData cd = new CallbackData<>();
				cd.setCallbackType("download_history_data");
				if (size == -1) {
					cd.setStatus((short) -3);
					dataCallback(cd);
				} else {
					cd.setStatus((short) 0);
					List<HistoryData> list = new ArrayList<>();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							HistoryData history = new HistoryData();
							Summary summ = summList.get(i);
							// The detail query can return null, for example if one page fails; the
							// history is still added and analysed with that detail.
							Detail detail = queryDetailSync(
									summ.getStartTime(), summ.getRecordCount());
							history.setSummary(summ);
							history.setDetail(detail);
							history.setAnaly(AnalysisUtil.analysData(history));
							list.add(history);
						}
					}
					cd.setResult(list);
					dataCallback(cd);
				}
			}
		});
	}

	public void setAutoStart(final int hour, final int mins,
			final int durationMins, final int timeout) {
		if (!checkBluetoothState("auto_start_set")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The schedule is set for all seven days.
				SleepDotPacket.WeekBase weekBase = new SleepDotPacket.WeekBase();
				weekBase.bMON = true;
				weekBase.bTUE = true;
				weekBase.bWED = true;
				weekBase.bTHU = true;
				weekBase.bFRI = true;
				weekBase.bSTA = true;
				weekBase.bSUN = true;

				// start 1.5 hours before the given time and lengthen the duration accordingly
				int min = mins - 30;
				int hour2 = hour - 1;
				int duration = durationMins + 90;
				if (min < 0) {
					min += 60;
					hour2--;
				}
				if (hour2 < 0) {
					hour2 += 24;
				}
				// The masks keep the values in byte and short range before the casts, so a
				// duration above 65535 wraps.
				hour2 &= 0xFF;
				min &= 0xFF;
				duration &= 0xFFFF;
				SleepDotPacket.SleepCfg req = new SleepDotPacket.SleepCfg((byte) hour2, (byte) min,
						(short) duration, weekBase);
				CallbackData cd = requestDevice((short) 33, req, timeout);
				cd.setCallbackType("auto_start_set");
				dataCallback(cd);
			}
		});
	}

	@Override
	public void getDeviceInfo(int timeout) {

	}

	public void getMonitorTime(final int timeout) {
		if (!checkBluetoothState("auto_start_get")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The get reuses message 33 with an empty SleepCfg, and the response is reported
				// unchanged.
				SleepDotPacket.SleepCfg req = new SleepDotPacket.SleepCfg();
				CallbackData cd = requestDevice((short) 33, req, timeout);
				cd.setCallbackType("auto_start_get");
				dataCallback(cd);
			}
		});
	}

	@Override
	public byte[] getHeartbeatData() {
		return null;
	}

	@Override
	public void collectStatusGet(final int timeout) {
		if (!checkBluetoothState("collect_status_get")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Message 66; on success the result becomes the response's status field.
				CallbackData cd = requestDevice((short) 66, timeout);
				cd.setCallbackType("collect_status_get");
				if (cd.isSuccess()) {
					SleepDotPacket.CollectStatusRsp rsp = (SleepDotPacket.CollectStatusRsp) cd.getResult();
					cd.setResult(rsp.status);
				}
				dataCallback(cd);
			}
		});
	}

	@Override
	public void startSeeRawData(int timeout) {
	}

	@Override
	public void stopSeeRawData(int timeout) {
	}

	public void sleepStatusGet(final int timeout) {
		if (!checkBluetoothState("sleep_state_get")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The same message 65 that the device posts in handleData, mapped to SleepStatus
				// in the same way.
				CallbackData cd = requestDevice((short) 65, timeout);
				cd.setCallbackType("sleep_state_get");
				if (cd.isSuccess()) {
					SleepDotPacket.SleepStatusRsp rsp = (SleepDotPacket.SleepStatusRsp) cd.getResult();
					SleepStatus sleepStatus = new SleepStatus();
					sleepStatus.setSleepStatus(rsp.sleepStatus);
					sleepStatus.setWakeupStatus(rsp.wakeupStatus);
					cd.setResult(sleepStatus);
				}
				dataCallback(cd);
			}
		});
	}

	private Detail queryDetailSync(int startTime, int count) {
		if (!checkBluetoothState()) {
			return null;
		}
		// Zero records still make one request at offset 0 with nothing copied.
		if (count < 0) {
			return null;
		}

		// records are requested in pages of 100
		int page = 100;
		// Example: count 250 gives requests of 100, 100 and 50 at offsets 0, 100 and 200. For
		// count 200 the loop also makes a third request at offset 200 for 100 records, and nothing
		// is copied from it.
		int reqPage = count / page;
		int remainder = count % page;
		int[] feature1 = new int[count];
		int[] feature2 = new int[count];
		int[] statusFlag = new int[count];
		int[] eHumidity = new int[count];
		int[] eTemp = new int[count];

		for (int i = 0; i <= reqPage; i++) {
			int offset = i * page;
			if (i == reqPage) {
				if (remainder != 0) {
					page = remainder;
				}
			}
			SleepDotPacket.HistoryDetailQueryReq req = new SleepDotPacket.HistoryDetailQueryReq(startTime,
					(short) (offset & 0xFFFF), (byte) (page & 0xFF));
			CallbackData cd = requestDevice((short) 81, req);
			// A single failed page returns null, and the pages already gathered are discarded.
			if (cd != null && cd.getStatus() == 0) {
				SleepDotPacket.HistoryDetailQueryRsp rsp = (SleepDotPacket.HistoryDetailQueryRsp) cd
						.getResult();
				SleepDotPacket.HistoryDetail[] data = (SleepDotPacket.HistoryDetail[]) rsp.responseMsg;
				if (data != null) {
					// The bound keeps writes inside arrays sized to count, even if the device
					// returns more entries than asked.
					for (int i2 = 0, length = Math.min(data.length, count - offset); i2 < length; i2++) {
						SleepDotPacket.HistoryDetail d = data[i2];
						int pos = offset + i2;
						feature1[pos] = d.feature1;
						feature2[pos] = d.feature2;
						statusFlag[pos] = d.statusFlag;
						// Humidity and temperature are filled only for the 502T type, whose
						// entries are cast to the 502T detail class; for other types those arrays
						// stay zero.
						if (getDeviceType() == DeviceType.DEVICE_TYPE_SLEEPDOT_502T) {
							SleepDotPacket.Dot502THistoryDetail dot502TD = (SleepDotPacket.Dot502THistoryDetail) d;
							eHumidity[pos] = dot502TD.eHumidity;
							eTemp[pos] = dot502TD.eTem;
						}
					}
				}
			} else {
				return null;
			}
		}

		Detail detail = new Detail();
		detail.setFeature1(feature1);
		detail.setFeature2(feature2);
		detail.setStatusFlag(statusFlag);
		detail.seteHumidity(eHumidity);
		detail.seteTemp(eTemp);
		return detail;
	}

	/**
	 * Returns null when Bluetooth is off or all attempts fail, and an empty list when the response
	 * body is null.
	 */
	private List<Summary> querySummarySync(int start, int stop) {
		if (!checkBluetoothState()) {
			return null;
		}
		SleepDotPacket.HistoryQueryReq sendPack = new SleepDotPacket.HistoryQueryReq(start, stop);

		CallbackData cd = null;
		for (int i = 0; i < 6; i++) {
			// Up to 6 attempts of message 80; the 500 ms sleep also follows the last failed
			// attempt.
			cd = requestDevice((short) 80, sendPack);
			if (cd.isSuccess()) {
				break;
			}
			SystemClock.sleep(500);
		}
		if (cd.isSuccess()) {
			List<Summary> list = new ArrayList<Summary>();
			SleepDotPacket.HistoryQueryRsp rsp = (SleepDotPacket.HistoryQueryRsp) cd.getResult();
			if (rsp == null) {
				return list;
			}
			Summary sm;
			SleepDotPacket.HistorySummary[] summs = (SleepDotPacket.HistorySummary[]) rsp.responseMsg;
			// The cutoff is 360 × 24 × 3600 = 31,104,000 seconds before now, well within int
			// range.
			int nowSecond = (int)(System.currentTimeMillis()/1000L);
			if (summs != null) {
				for (int i = 0, length = summs.length; i < length; i++) {
					// skip records older than 360 days
					if(summs[i].startTime < nowSecond - 360 * 24 * 3600){
						continue;
					}
					sm = new Summary();
					sm.setStartTime(summs[i].startTime);
					sm.setRecordCount(summs[i].recordCount);
					sm.setStopMode(summs[i].stopMode);
					list.add(sm);
				}
			}
			return list;
		} else {
			return null;
		}
	}

	@Override
	public void sendUpdateSummary(final DataPacket.BaseUpdateSummary summary,
			final int timeout) {
		if (!checkBluetoothState("upgrade_summary")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Status 0 if any of the sync attempts succeeded, else -3.
				boolean flag = sendUpdateSummarySync(summary, timeout);
				CallbackData cd = new CallbackData<>();
				cd.setCallbackType("upgrade_summary");
				cd.setStatus(flag ? (short) 0 : (short) -3);
				dataCallback(cd);
			}
		});
	}

	@Override
	public boolean sendUpdateSummarySync(DataPacket.BaseUpdateSummary summary, int timeout) {
		if (!checkBluetoothState()) {
			return false;
		}
		CallbackData cd = null;
		for (int i = 0; i < 6; i++) {
			// Message 82, up to 6 attempts with 500 ms between them and after the last failure.
			cd = requestDevice((short) 82, summary, timeout);
			if (cd.isSuccess()) {
				break;
			}
			SystemClock.sleep(500);
		}
		return cd.isSuccess();
	}

	@Override
	public void sendUpdateDetail(final DataPacket.UpdateDetail detail, final int timeout) {
		if (!checkBluetoothState("upgrade_detail")) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Status 0 if any of the sync attempts succeeded, else -3.
				boolean flag = sendUpdateDetailSync(detail, timeout);
				CallbackData cd = new CallbackData<>();
				cd.setCallbackType("upgrade_detail");
				cd.setStatus(flag ? (short) 0 : (short) -3);
				dataCallback(cd);
			}
		});
	}

	@Override
	public boolean sendUpdateDetailSync(DataPacket.UpdateDetail detail, int timeout) {
		if (!checkBluetoothState()) {
			return false;
		}
		CallbackData cd = null;
		for (int i = 0; i < 6; i++) {
			// Message 83, with the same retry pattern as the summary upload; each attempt is
			// logged.
			cd = requestDevice((short) 83, detail, timeout);
			SdkLog.log(TAG + " sendUpdateDetailSync i:" + i + ",cd:" + cd);
			if (cd.isSuccess()) {
				break;
			}
			SystemClock.sleep(500);
		}
		return cd.isSuccess();
	}

	/**
	 * Message 17; returns the nested device info, or null when Bluetooth is off or the request
	 * fails.
	 */
	private SleepDotPacket.DeviceInfo getProductInfo() {
		if (!checkBluetoothState()) {
			return null;
		}
		CallbackData cd = requestDevice((short) 17);
		if (cd.isSuccess()) {
			SleepDotPacket.DeviceInfoRsp rsp = (SleepDotPacket.DeviceInfoRsp) cd.getResult();
			return rsp.xDeviceInfo;
		} else {
			return null;
		}
	}
}
