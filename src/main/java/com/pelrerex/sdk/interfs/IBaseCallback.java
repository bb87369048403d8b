package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CallbackData;

/**
 * Everything a device manager reports: its connection state and the results of its requests.
 */
public interface IBaseCallback extends IConnectionStateCallback {
	void onResultCallback(CallbackData data);
}
