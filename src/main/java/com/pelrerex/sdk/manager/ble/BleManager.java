/*
 * Wraps a shared BLE helper in a device manager that frames packets, queues them for one writer
 * thread and waits for matching replies. The constructor registers a forwarding callback with the
 * helper, which routes incoming data and state changes back here. A CONNECTED change calls
 * start(), which creates the send queue and writer thread; the thread drains the queue into
 * sendPurePack, which splits each packet into MTU-sized writes. Synchronous senders register a
 * reply key, enqueue the packet and poll mReceiveDataPack every 10 ms until a reply or a timeout.
 * Incoming data holds off that timeout for 3000 ms after the most recent chunk.
 */
package com.pelrerex.sdk.manager.ble;

import android.content.Context;
import android.os.SystemClock;

import com.pelrerex.sdk.interfs.IBleScanCallback;
import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DataPackBlockingQueue;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket.BasePacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseRspPacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseUpdateSummary;
import com.pelrerex.sdk.manager.ble.DataPacket.UpdateDetail;
import com.pelrerex.sdk.util.SdkLog;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BleManager extends DeviceManager implements IDeviceCallback{
	
	private Context mContext;
	private BleHelper mBleHelper;
	protected final DataPackBlockingQueue<DataPacket> mReceiveDataPack= new DataPackBlockingQueue<>();
	private Thread mWriteThread;	
	/**
	 * Starts true so a send times out on schedule; handleData clears it and timeoutTask sets it
	 * again 3000 ms after the last incoming chunk, so while the device keeps sending, sendPacket
	 * goes on waiting past its deadline.
	 */
	private volatile boolean timeoutFlag = true;
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			timeoutFlag = true;
		}
	};
	/**
	 * Created anew by start() with room for 100 packets; offer() returns false and the packet is
	 * not queued when it is full, and disconnect() empties it.
	 */
	private BlockingQueue<DataPacket> mWaitSendQueue;

	protected BleManager(Context context) {
		mContext=context;
		mBleHelper=BleHelper.getInstance(mContext);
		// bleCallback forwards to this manager and reports this manager as its master; release()
		// unregisters the same instance.
		mBleHelper.registListener(bleCallback);
	}
	/**
	 * 扫描外围蓝牙设备
	 * @param bleScanCallback
	 */
	public boolean scanBleDevice(IBleScanCallback bleScanCallback){
		return mBleHelper.scanBleDevice(bleScanCallback);
	}
	
	/**
	 * 扫描外围蓝牙设备
	 * @param scanTime 扫描时长
	 * @param bleScanCallback
	 */
	public boolean scanBleDevice(int scanTime,IBleScanCallback bleScanCallback){
		return mBleHelper.scanBleDevice(scanTime, bleScanCallback);
	}
	
	public void stopScan(){
		mBleHelper.stopScan();
	}
	
	public void stopScan(boolean notifyScan){
		mBleHelper.stopScan(notifyScan);
	}
	
	public void setMtu(int mtu, IResultCallback callback) {
		mBleHelper.setMtu(mtu, callback);
	}
	
	public void start(){
		SdkLog.log(TAG+" start----------");
		// A fresh queue and thread are made on each CONNECTED event, so packets left in an earlier
		// queue are not carried over.
		mWaitSendQueue=new ArrayBlockingQueue<DataPacket>(100);
		mWriteThread=new Thread(mSendRunable);
		mWriteThread.start();
		
	}
	
	@Override
	public void release() {
		mBleHelper.unRegistListener(bleCallback);
		// Passes false, so the helper is asked to disconnect without notifying.
		disconnect(false);
	}
	
	@Override
	public void handleData(byte[] data) {
		timeoutFlag=false;
		// Removing the pending task before reposting keeps one reset per helper handler, which
		// always fires 3000 ms after the newest chunk.
		mBleHelper.getHandler().removeCallbacks(timeoutTask);
		mBleHelper.getHandler().postDelayed(timeoutTask, 3000);
	}
	
	/**
	 * 同步检查蓝牙连接状态
	 * @param msgType
	 * @return true - 连接，false - 未连接
	 */
	public boolean checkBluetoothState(String msgType) {
		return checkBluetoothState(msgType, true);
	}
	
	protected boolean checkBluetoothState() {
		return checkBluetoothState("", false);
	}
	
	/**
	 * Checks the adapter before the link, so Bluetooth off yields status -4 and a closed link
	 * yields -1; only the public variant reports the failure through dataCallback with the given
	 * type.
	 */
	private boolean checkBluetoothState(String msgType, boolean notifyCallback) {
		if (!isBluetoothOpen()) {
			if (notifyCallback) {
				CallbackData callbackData = new CallbackData();
				callbackData.setCallbackType(msgType);
				callbackData.setStatus((short) -4);
				dataCallback(callbackData);
			}
			return false;
		}
		if (!isConnected()) {
			if (notifyCallback) {
				CallbackData callbackData = new CallbackData();
				callbackData.setCallbackType(msgType);
				callbackData.setStatus((short) -1);
				dataCallback(callbackData);
			}
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * 连接状态回调 
	 */
	@Override
	public void onStateChanged(IDeviceManager master,CONNECTION_STATE state) {
		if(state == CONNECTION_STATE.CONNECTED){
			// The queue and writer thread are created before the state is forwarded, so code
			// reacting to CONNECTED can already enqueue packets.
			start();
		}
		callbackState(state);
	}
	
	@Override
	public abstract void getDeviceVersion(int timeout);
	public abstract DataPacket buildDataPacket(byte tcp,short msgType,    BasePacket basePack);
	public abstract DataPacket buildDataPacket(byte tcp,short appType,short msgType,short packID, BasePacket basePack);
		
	public CallbackData requestDevice(short msgType) {
		return requestDevice(msgType, 3000);
	}

	public CallbackData requestDevice(short msgType, int timeout) {
		return requestDevice(msgType, new BasePacket(), timeout);
	}
	
	public CallbackData requestDevice(short msgType, BasePacket basePack) {
		return requestDevice(msgType, basePack, 3000);
	}
	
	public CallbackData requestDevice(short msgType, BasePacket basePack, int timeout) {
		// Requests build packets with tcp 2, posts with 1, acks with 0 and responses with 3.
		return sendDevice((byte) 2, msgType, basePack,timeout);
	}
	
	public CallbackData postDevice(short msgType) {
		return postDevice(msgType, new BasePacket());
	}
	
	public CallbackData postDevice(short msgType, BasePacket basePack) {
		return postDevice(msgType, basePack,3000);
	}
	
	public CallbackData postDevice(short msgType, BasePacket basePack,int timeout) {
		return sendDevice((byte) 1, msgType , basePack,timeout);
	}
	
	/**
	 * 应答设备异步主动发送信息
	 */
	public void ackDevice(byte appType, short msgType, short packID, BasePacket basePack) {
		sendAck2Device((byte) 0, appType, msgType, packID, basePack);
	}
	
	public void ackDevice(byte appType, short msgType, short packID) {
		sendAck2Device((byte) 0, appType, msgType, packID, new BasePacket());
	}
	
	/**
	 * 主动应答，收到设备的消息
	 * @param appType
	 * @param msgType    
	 * @param packID
	 */
	public void responseDevice(short appType, short msgType, short packID) {
		// Responses go out directly through sendPurePack on the calling thread rather than through
		// the send queue, and wait for nothing.
		sendDevice((byte) 3, appType, msgType, packID, new BaseRspPacket());
	}
	
	public void responseDevice(short appType, short msgType, short packID, short rspCode) {
		sendDevice((byte) 3, appType, msgType, packID, new BaseRspPacket(rspCode));
	}
	
	public void responseDevice(short appType, short msgType, short packID, BaseRspPacket rspPack) {
		sendDevice((byte) 3, appType, msgType, packID, rspPack);
	}
	
	public void postAsycDevice(final short msgType) {
		postAsycDevice(msgType, new BasePacket());
	}
	
	public void requestAsycDevice(final short msgType) {
		requestAsycDevice(msgType, new BasePacket());
	}
	
	public void requestAsycDevice(final short msgType,final BasePacket basePack) {
		// Runs the blocking send on sTheadExecutor and hands the CallbackData, including any
		// failure status, to dataCallback.
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData callbackData = sendDevice((byte) 2, msgType, basePack);
				dataCallback(callbackData);
			}
		});
	}
	
	public void requestPureDevice(final short msgType) {
		requestPureDevice(msgType, new BasePacket());
	}
	
	public void requestPureDevice(final short msgType,final BasePacket basePack) {
		sendPureDevice((byte) 2, msgType, basePack);
	}
	
	public void postAsycDevice(final short msgType,final BasePacket basePack) {
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData callbackData = sendDevice((byte) 1, msgType, basePack);
				dataCallback(callbackData);
			}
		});
	}
	
	
	protected CallbackData sendDevice(byte tcp, short msgType, BasePacket basePack) {
		return sendDevice(tcp, msgType, basePack, 3000);
	}
	
	protected CallbackData sendDevice(byte tcp, short msgType, BasePacket basePack,int timeout) {
		DataPacket dataPack=buildDataPacket(tcp, msgType, basePack);
		return sendPacket(dataPack,timeout);
	}
	
	protected void sendDevice(byte tcp, short appType, short msgType, short packID, BasePacket pack) {
		DataPacket dataPack=buildDataPacket(tcp, appType, msgType, packID, pack);
		sendPurePack(dataPack);
	}
	
	protected void sendAck2Device(byte tcp, byte appType, short msgType, short packID, BasePacket basePack) {
		DataPacket dataPack=buildDataPacket(tcp, appType, msgType, packID, basePack);
		// Acks are queued without a connection check; sendPureDevice below queues only while
		// connected and otherwise drops the packet silently.
		mWaitSendQueue.offer(dataPack);
	}
	
	protected void sendPureDevice(byte tcp,short msgType, BasePacket basePack) {
		if(isConnected()){
			DataPacket dataPack=buildDataPacket(tcp,msgType, basePack);
			mWaitSendQueue.offer(dataPack);
		}
	}
	
	
	@Override
	public boolean isConnected() {
		// The link counts as down if the helper is disconnected or is connected to an address
		// other than this manager's, and the state field is forced to DISCONNECT before the base
		// class decides.
		if(!mBleHelper.isConnected() || !mBleHelper.getBtAddress().equals(getAddress())){
			mConnectionState=CONNECTION_STATE.DISCONNECT;
		}
		return super.isConnected();
	}
	
	public CallbackData sendPacket(DataPacket packet,int timeout){
		CallbackData callbackData=new CallbackData();
		callbackData.setMsgType(packet.msg.type);
		if(isConnected()){
			// A timeout of 0 means the 3000 ms default.
			if(timeout==0){
				timeout=3000;
			}
			
			timeoutFlag=true;
			// The reply key is registered before the packet is queued, so a reply arriving at once
			// is not missed.
			mReceiveDataPack.addSendPack(packet.buildCallbackKey());
	        //发送数据
	        mWaitSendQueue.offer(packet);
			long time=System.currentTimeMillis();
	        
			while(true){
				DataPacket receiveDataPakcet = mReceiveDataPack.peek(packet.buildCallbackKey());
				
				if(null != receiveDataPakcet){
					callbackData.setData(receiveDataPakcet.msg.getPacketBody());
					BaseRspPacket rspPakcet=null;
					if(receiveDataPakcet.msg.content instanceof BaseRspPacket){
						rspPakcet=(BaseRspPacket) receiveDataPakcet.msg.content;
					}
					// Status 0 needs a BaseRspPacket with rspCode 0; any other reply body, or a
					// nonzero code, gives -3, and the body bytes are returned either way.
					if (rspPakcet!=null && receiveDataPakcet != null && rspPakcet.rspCode == 0) {
						callbackData.setStatus((short) 0);
					} else {
						callbackData.setStatus((short) -3);
					}
					callbackData.setResult(rspPakcet);
					return callbackData;
				}else{
					// With timeout 3000 and device data last seen at 2900 ms, the flag stays false
					// until about 5900 ms, so -2 is returned only then.
					if((System.currentTimeMillis()-time)>=timeout){
						if(timeoutFlag){
							callbackData.setStatus((short) -2);
							return callbackData;
						}
					}
				}
				SystemClock.sleep(10);
			}
		}else{
			// Not connected: status -1 with nothing queued.
			callbackData.setStatus((short) -1);
		}
		return callbackData;
	}
	
	/** 发送数据,必须确保线程安全*/
    protected synchronized void sendPurePack(DataPacket packet) {
    	if (packet == null || packet.buffer==null) {
    		return;
    	}
        
        // Only the bytes up to the buffer's position are sent, so the packet's buffer must be
        // written and not flipped.
        byte[] dataSource = packet.buffer.array();
        int len = packet.buffer.position();
        byte[] sendData = new byte[len];
        System.arraycopy(dataSource, 0, sendData, 0, len);
        
        SdkLog.log(TAG + " sendPurePack len:" + len+",data:"+ Arrays.toString(sendData)+",thread:"+Thread.currentThread().getId()+"_"+Thread.currentThread().getName());
         
        len = sendData.length;
		int index = 0;
		byte[] temp = null;
		// 按MTU大小分包发送
		while(true){		
			int lentmp=0;
			// With MTU 20 a 45-byte packet goes out as writes of 20, 20 and 5; a 0-byte packet
			// still yields one empty write before the loop ends.
			if(len < mBleHelper.getMTU()) {
				lentmp = len;
			} else {
				lentmp = mBleHelper.getMTU();
			}
			temp = new byte[lentmp];
			System.arraycopy(sendData, index, temp, 0, lentmp);
			mBleHelper.sendData(temp, this);
			
			index = index + lentmp;
			len = len - lentmp;
			if (len <= 0) {
				break;
			}
		}
    }

	
	public boolean isBluetoothOpen(){
		return mBleHelper.isBluetoothOpen();
	}
	
	public boolean isSupportBle(){
		return mBleHelper.isSupportBle();
	}

	@Override
	public final void connectDevice(String address, int timeout) {
		connectDevice(address, null, timeout);
	}
	
	@Override
	public void connectDevice(String address,DeviceType deviceType, int timeout) {
		SdkLog.log(TAG+" connectDevice connS:"+getConnectionState()+",address:"+address);
		// With the adapter off, DISCONNECT is reported and nothing is stored.
		if(!isBluetoothOpen()){
			callbackState(CONNECTION_STATE.DISCONNECT);
			return;
		}
		// The connection type, address and device type are recorded before the link check; if
		// already connected, CONNECTED is reported again without reconnecting.
		mConnectType = ConnectType.BLE;
		this.address = address;
        setDeviceType(deviceType);
		if (isConnected()) {
			callbackState(CONNECTION_STATE.CONNECTED);
			return;
		}
		
		// Whatever master the helper currently holds is disconnected without notifying before the
		// new connection is attempted.
		disconnect(mBleHelper.getMaster(), false);
		boolean b = mBleHelper.connectDevice(address, timeout, this);
		SdkLog.log(TAG+" connectDevice res:"+b);
		// Only a refused attempt is reported here; later state changes arrive through
		// onStateChanged.
		if (!b) {
			callbackState(CONNECTION_STATE.DISCONNECT);
		}
	}

	@Override
	public void disconnect(){
		disconnect(true);
	}
	
	public void disconnect(boolean needNotify){
		disconnect(this, needNotify);
	}
	
	public void disconnect(DeviceManager master,boolean needNotify){
		mBleHelper.disconnect(master, needNotify);
		// The writer thread is not interrupted here; its loop ends on its own once isConnected()
		// turns false.
		mWriteThread=null;
		if (mWaitSendQueue != null) {
			mWaitSendQueue.clear();	
		}
	}
	
	private final IDeviceCallback bleCallback=new IDeviceCallback() {
		
		@Override
		public void handleData(byte[] data) {
			BleManager.this.handleData(data);
		}
		
		@Override
		public void onStateChanged(IDeviceManager master, CONNECTION_STATE state) {
			BleManager.this.onStateChanged(master, state);
		}

		@Override
		public IDeviceManager getMaster() {
			return BleManager.this;
		}
	};
	
	@Override
	public IDeviceManager getMaster() {
		return this;
	}
	
	private Runnable mSendRunable=new Runnable() {
		@Override
		public void run() {
			// Polling with a 10 ms timeout lets the loop recheck the connection regularly, so the
			// thread exits soon after the link drops even with an empty queue.
			while(isConnected()){
				try {
					DataPacket pack=mWaitSendQueue.poll(10, TimeUnit.MILLISECONDS);
					if(pack!=null){
						sendPurePack(pack);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 发送升级数据
	 * @param data 升级数据
	 * @param timeout
	 */
	public abstract void sendUpdateDetail(UpdateDetail data, int timeout);
	
	public abstract boolean sendUpdateDetailSync(UpdateDetail data, int timeout);
	
	/**
	 * 发送升级概要
	 * @param data 升级概要
	 * @param timeout
	 */
	public abstract void sendUpdateSummary(BaseUpdateSummary data, int timeout);
	
	public abstract boolean sendUpdateSummarySync(BaseUpdateSummary data, int timeout);

}
