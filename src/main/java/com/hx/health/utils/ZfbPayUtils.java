package com.hx.health.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.hx.health.event.PayResultEvent;
import com.ralrabex.devices.ble.ThreadUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Alipay app pay. The result is posted as a PayResultEvent with the codes WeChat uses
 * (wxapi/WXPayEntryActivity): 0 paid, -2 cancelled, -1 anything else.
 */
public class ZfbPayUtils {
    private static final String STATUS_PAID = "9000";
    private static final String STATUS_CANCELLED = "6001";

    /**
     * orderStr is the signed order text from the server (appalipay). PayTask blocks, so it runs
     * on its own thread.
     */
    public void Pay(final Activity activity, final String orderStr) {
        ThreadUtil.runOnNew(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderStr, true);
                String status = result.get("resultStatus");
                PayResultEvent event;
                if (STATUS_PAID.equals(status)) {
                    event = new PayResultEvent(0, "支付成功");
                } else if (STATUS_CANCELLED.equals(status)) {
                    event = new PayResultEvent(-2, "支付取消");
                } else {
                    event = new PayResultEvent(-1, "支付异常");
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
