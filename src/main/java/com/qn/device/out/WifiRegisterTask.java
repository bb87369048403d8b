/*
 * Registers one Wi-Fi scale with the server off the main thread, then reports OK or a register
 * error to the callback. doInBackground expects three params, with the mac second. It adds that
 * mac to the shared registeredMacs list, and onPostExecute turns the boolean result into a
 * CheckStatus.
 */
package com.qn.device.out;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.List;

import sdk.core.util.AsyncTaskBase;
import sdk.core.util.HttpUtils;
import sdk.core.util.SdkLogger;

/**
 * Registers a Wi-Fi scale (appId, mac, modelId) with the vendor server in the background. On
 * success the mac is remembered, so registerWiFiBleDevice does not ask again.
 */
class WifiRegisterTask extends AsyncTaskBase<String, Integer, Boolean, QNBleApi> {
    private final QNResultCallback callback;
    private final List<String> registeredMacs;

    WifiRegisterTask(QNBleApi api, QNResultCallback callback, List<String> registeredMacs) {
        super(api);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected void onPreExecute(QNBleApi api) {
    }

    @Override
    protected Boolean doInBackground(QNBleApi api, String... params) {
        try {
            HttpUtils.register(params[0], params[1], params[2]);
            // This line is reached only when register did not throw, so a mac whose registration
            // failed is never recorded.
            registeredMacs.add(params[1]);
            return true;
        } catch (Exception e) {
            SdkLogger.error("WifiRegisterTask", "register failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(QNBleApi api, Boolean success) {
        // Only Boolean.TRUE maps to OK; false, or a null result, reports ERROR_REGISTER_DEVICE.
        CheckStatus status = Boolean.TRUE.equals(success) ? CheckStatus.OK : CheckStatus.ERROR_REGISTER_DEVICE;
        callback.onResult(status.getCode(), status.getMsg());
    }
}
