package com.solvelor.device.handle;

import com.solvelor.device.IMessageCallBack;

/**
 * Base of the device data handlers: turns raw bytes into readings and hands them to the callback.
 */
public abstract class BaseDataHandle {
	protected final String TAG = getClass().getSimpleName();
	protected int mDeviceType = -1;
	private final IMessageCallBack mCallBack;
	private String mLastData;

	public BaseDataHandle(IMessageCallBack callback) {
		mCallBack = callback;
	}

	public abstract void handlerData(byte[] data);

	public abstract void onDeviceConnected();

	/** True when the data equals the last one seen; otherwise it is remembered. */
	protected boolean isTheSameData(String data) {
		if (data != null && data.equals(mLastData)) {
			return true;
		}
		mLastData = data;
		return false;
	}

	/** Space-separated unsigned decimals, e.g. "255 0 1 107". */
	protected String byteToString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(data[i] & 0xFF);
		}
		return sb.toString();
	}

	protected void notifyDataToUser(Object data) {
		if (mCallBack != null) {
			mCallBack.onReceiveMessage(data);
		}
	}

	protected void sendDataToDevice(byte[] data) {
		if (mCallBack != null) {
			mCallBack.writeData(data);
		}
	}
}
