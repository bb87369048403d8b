/*
 * Declares the requests of a monitoring device's manager: login, collection start and stop,
 * real-time and raw data views, status and info queries, and update transfer.
 */
package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseUpdateSummary;
import com.pelrerex.sdk.manager.ble.DataPacket.UpdateDetail;

/**
 * The operations of a monitoring device. The asynchronous forms report through the manager's
 * callbacks; the *Syn/*Sync forms block and return the outcome.
 */
public interface IMonitorManager {
	/**
	 * This is the generic request, built from a frame type, a message type and a content body;
	 * this form reports to the given callback.
	 */
	void deviceOper(byte frameType, byte msgType, byte[] content, int timeout, IResultCallback callback);

	CallbackData deviceOper(byte frameType, byte msgType, byte[] content, int timeout);

	void login(String account, int userId, int timestamp, int timezone);

	void collectStart(int timeout);

	boolean collectStartSyn();

	void electrGet(int timeout);

	void collectStop(int timeout);

	boolean collectStopSyn();

	void realDataView(int timeout);

	boolean realDataViewSyn();

	void realDataStopView(int timeout);

	boolean realDataStopViewSyn();

	void getDeviceInfo(int timeout);

	byte[] getHeartbeatData();

	void collectStatusGet(int timeout);

	void startSeeRawData(int timeout);

	void stopSeeRawData(int timeout);

	void sendUpdateSummary(BaseUpdateSummary summary, int timeout);

	boolean sendUpdateSummarySync(BaseUpdateSummary summary, int timeout);

	void sendUpdateDetail(UpdateDetail detail, int timeout);

	boolean sendUpdateDetailSync(UpdateDetail detail, int timeout);
}
