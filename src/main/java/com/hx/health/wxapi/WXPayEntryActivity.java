/*
 * Activity that receives WeChat SDK callbacks. onCreate builds an IWXAPI and hands it the
 * launching intent, and handleIntent then calls back onReq or onResp on this activity. For payment
 * responses, onResp turns the result code into a label and posts both as a PayResultEvent on the
 * default EventBus, where other screens can pick up the outcome. Every response closes the
 * activity.
 */
package com.hx.health.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hx.health.event.PayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getName();

    private IWXAPI api;

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "发送请求");
        Log.e(TAG, baseReq.getType() + "");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e(TAG, "接收响应");
        Log.e(TAG, baseResp.getType() + "");
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "onPayFinish,errCode=" + baseResp.errCode);
            String result = null;
            // Code 0 is labelled success, -2 cancelled, and any other code an error. The raw code
            // still travels in the event, so subscribers can branch on the number rather than the
            // text.
            switch (baseResp.errCode) {
                case 0:
                    result = "支付成功";
                    break;
                case -2:
                    result = "支付取消";
                    break;
                default:
                    result = "支付异常";
                    break;
            }
            EventBus.getDefault().post(new PayResultEvent(baseResp.errCode, result));
        }
        // finish runs for every response type, not only payments, so the activity does not stay on
        // screen after a callback.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        Log.e(TAG, "onCreate");
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is only logged here and is not passed to handleIntent, so callbacks are
        // delivered through onCreate alone.
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent");
    }
}
