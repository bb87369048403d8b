/*
 * Count-down shown during a Bluetooth search: each tick writes the remaining whole seconds into
 * one TextView, and when it finishes the title view reports the search as complete and the
 * activity's stopScan is called.
 */
package com.hx.health.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.hx.health.activity.BaseBlueToothActivity;

public class MyCountDownTimer extends CountDownTimer {
    private BaseBlueToothActivity activity;
    private TextView mTextView;
    private TextView titleTxt;

    public MyCountDownTimer(BaseBlueToothActivity context, TextView title, TextView tv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = tv;
        this.titleTxt = title;
        this.activity = context;
    }

    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 9500 ms remaining shows 9.
        this.mTextView.setText(millisUntilFinished / 1000L + "秒");
    }

    public void onFinish() {
        this.titleTxt.setText("蓝牙搜索完成");
        this.activity.stopScan();
    }
}
