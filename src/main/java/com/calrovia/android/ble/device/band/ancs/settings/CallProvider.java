/*
 * Turns phone call state changes into ContactMessage events for the consumer given to subscribe.
 * subscribe registers a CallStateListener with the TelephonyManager; the listener filters states
 * and calls publish, and publish forwards each message to the stored callback. unsubscribe stops
 * the listener and clears all three fields, after which publish drops messages.
 */
package com.calrovia.android.ble.device.band.ancs.settings;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.device.band.ancs.model.ContactMessage;

import io.reactivex.functions.Consumer;

public class CallProvider implements MessageProvider<ContactMessage> {

    private Consumer<ContactMessage> callback;
    private CallStateListener stateListener;
    private TelephonyManager telephonyManager;


    @Override
    public void subscribe(Context context, Consumer<ContactMessage> callback) {
        this.callback = callback;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        stateListener = new CallStateListener();
        telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Removes the listener added in subscribe.
     */
    @Override
    public void unsubscribe() {
        if (null != telephonyManager && null != stateListener) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        }
        stateListener = null;
        telephonyManager = null;
        callback = null;
    }

    @Override
    public void publish(ContactMessage data) {
        if (null != callback) {
            try {
                // Exceptions from the consumer are logged and swallowed, so the listener keeps
                // receiving states.
                callback.accept(data);
            } catch (Exception e) {
                Logger.i(LogTag.NOR, "publish call message error:" + e.getMessage());
            }
        }
    }

    public class CallStateListener extends PhoneStateListener {
        /**
         * Holds the last state actually published. It starts at 0, which is CALL_STATE_IDLE, and
         * ignored states do not update it.
         */
        private int lastState = 0;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            ContactMessage message = new ContactMessage();
            message.setContact(incomingNumber);
            Logger.i(LogTag.NOR, "call state:" + state);

            // Ringing is always published, but a non-ringing state passes only when the previous
            // published state was ringing. Trace: RINGING publishes; OFFHOOK then publishes
            // because lastState is RINGING; IDLE is then dropped because lastState is OFFHOOK. A
            // call that goes from IDLE to OFFHOOK without ringing publishes nothing.
            if (TelephonyManager.CALL_STATE_RINGING == state) {// 如果是响铃状态则直接设置状态
                message.setState(state);
                lastState = state;
                publish(message);
            } else if (!shouldIgnoreState(state)) {
                message.setState(state);
                lastState = state;
                publish(message);
            }
        }

        /**
         * 判断是否忽略当前的呼叫状态
         *
         * @param phoneCallState 当前的呼叫状态
         */
        private boolean shouldIgnoreState(int phoneCallState) {
            // 当前与上一次都不是响铃状态时忽略
            if (TelephonyManager.CALL_STATE_RINGING != phoneCallState && TelephonyManager.CALL_STATE_RINGING != lastState) {
                return true;
            }
            return false;
        }
    }
}
