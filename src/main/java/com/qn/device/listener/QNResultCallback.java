package com.qn.device.listener;

/**
 * Result of an SDK call: CheckStatus code and message.
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}
