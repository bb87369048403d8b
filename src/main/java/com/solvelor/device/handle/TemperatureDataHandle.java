/*
 * Parses thermometer frames into one reused BodyTemperatureData. On connect it sends a zero
 * placeholder flagged as test data. Later frames become text that is split on spaces into decimal
 * tokens; repeats are acknowledged with receiveSuccess, and reading frames replace the
 * placeholder.
 */
package com.solvelor.device.handle;

import android.util.Log;

import com.solvelor.device.IMessageCallBack;
import com.solvelor.device.data.BodyTemperatureData;
import com.solvelor.device.utils.StringUtils;

public class TemperatureDataHandle extends BaseDataHandle {
	private  byte[] shutdownDatas = { (byte) 0xfd, (byte) 0x30 };
	private  byte[] receiveSuccess = { (byte) 0xfd, (byte) 0x29 };

	private BodyTemperatureData mBodyTemperatureData;

	public TemperatureDataHandle(IMessageCallBack callback) {
		super(callback);
		mDeviceType = 0;
		mBodyTemperatureData = new BodyTemperatureData();
	}

	@Override
	public void handlerData(byte[] data) {
		String dataString = byteToString(data);
		parseData(dataString);
	}

	@Override
	public void onDeviceConnected() {
		Log.e(TAG, "ear temperature device connected.");
		// 首次连接后，填充数据
		mBodyTemperatureData.setTestingData(true);
		mBodyTemperatureData.setBodyTemperature(0);
		notifyDataToUser(mBodyTemperatureData);
	}

	private void parseData(String datas) {
		Log.e(TAG, "handler data: " + datas);
		// 比较是否是同样数据
		if (isTheSameData(datas)) {
			sendDataToDevice(this.receiveSuccess);
			return;
		}

		String[] temp = datas.split(" ");
		// At least four tokens are needed, since indexes 2 and 3 hold the reading.
		if (temp.length <= 3) {
			return;
		}

		if (!StringUtils.isDouble(temp[0])) {
			return;
		}
		int result = Integer.parseInt(temp[0]);
		String hexString = Integer.toHexString(result);
		// Tokens are decimal, so a first token of 255 ("ff") marks a reading and 238 ("ee") marks
		// an error.
		if (hexString.equals("ff")) {
			// Joins temp[2] in hex with temp[3] as two hex digits, which gives
			// temp[2]*256+temp[3]: tokens 1 and 109 give "16d", which is 365 and is stored as
			// 36.5.
			int data = Integer.parseInt(Integer.toHexString(Integer
					.parseInt(temp[2]))
					+ String.format("%02x", Integer.parseInt(temp[3])), 16);
			
			mBodyTemperatureData.setTestingData(false);
			mBodyTemperatureData.setBodyTemperature(data / 10.0f);
			Log.e(TAG, "parseData(), data: " + mBodyTemperatureData.getBodyTemperature());
			
			notifyDataToUser(mBodyTemperatureData);
		} else if (hexString.equals("ee")) {
			int info = Integer.parseInt(temp[1]);
			String errorInfo = Integer.toHexString(info);
			Log.e(TAG, "temp error, code is: " + errorInfo);
		}
	}
}
