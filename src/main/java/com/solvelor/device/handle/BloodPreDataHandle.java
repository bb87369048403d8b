/*
 * Turns device frames headed FD FD FC into blood pressure updates, copying three bytes into one
 * reused BloodPressureData, so each notification passes the same object.
 */
package com.solvelor.device.handle;

import android.util.Log;

import com.solvelor.device.IMessageCallBack;
import com.solvelor.device.data.BloodPressureData;

public class BloodPreDataHandle extends BaseDataHandle {
	private BloodPressureData mBodyBloodPreData;

	public BloodPreDataHandle(IMessageCallBack callback) {
		super(callback);
		mDeviceType = 1;
		mBodyBloodPreData = new BloodPressureData();
	}

	@Override
	public void handlerData(byte[] data) {
		Log.e(TAG, "handler data.");
		// Six bytes are needed because indexes 3 to 5 are read below; shorter or null input is
		// ignored.
		if (null == data || data.length < 6) {
			return;
		}
		// 判断数据起始包
		if (((data[0] & 0xFF) == 0xFD) && ((data[1] & 0xFF) == 0xFD)) {
		}

		// 判断包头, 血压(收缩压，舒张压，心率)  
		if (((data[0] & 0xFF) == 0xFD) && ((data[1] & 0xFF) == 0xFD)
				&& ((data[2] & 0xFF) == 0xFC)) {
			//如果是相同数据就不需要解析数据
			if (isTheSameData(byteToString(data))) {
				return;
			}
			
			// Masking with 0xFF reads the byte unsigned, so 0x8C gives 140 instead of -116.
			mBodyBloodPreData.setHighPressure(data[3] & 0xFF);
			mBodyBloodPreData.setLowPressure(data[4] & 0xFF);
			mBodyBloodPreData.setBeatFrequency(data[5] & 0xFF);

			notifyDataToUser(mBodyBloodPreData);
		}
	}

	@Override
	public void onDeviceConnected() {
		Log.e(TAG, "blood pre device connected.");
	}
}
