/*
 * Passes scale frames on as hex text rather than as a data object, after trimming them and
 * dropping repeats.
 */
package com.solvelor.device.handle;

import android.text.TextUtils;
import android.util.Log;

import com.solvelor.device.IMessageCallBack;
import com.solvelor.device.utils.StringUtils;

public class ScaleDataHandle extends BaseDataHandle {
	public ScaleDataHandle(IMessageCallBack callback) {
		super(callback);
		mDeviceType = 2;
	}

	@Override
	public void handlerData(byte[] data) {
		Log.e(TAG, "handler data.");
		String dataStr = "";
		if (null != data && data.length > 0) {
			dataStr = StringUtils.bytes2HexString(data);
		}

		// A 40-character string is cut to its first 22; other lengths pass whole if they reach 22,
		// and shorter ones, including empty or null input, are dropped.
		if (dataStr.length() == 40) {
			dataStr = dataStr.substring(0, 22);
		}

		if (!TextUtils.isEmpty(dataStr) && dataStr.length() >= 22) {
			if (isTheSameData(dataStr)) {
				return;
			}

			// 磅秤比较特别，直接传递字符串
			notifyDataToUser(dataStr);
		}
	}

	@Override
	public void onDeviceConnected() {
		Log.e(TAG, "blood pre device connected.");
	}

}
