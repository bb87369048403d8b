package com.hx.health.activity.check;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hx.health.activity.BaseActivity;
import com.hx.health.utils.DensityUtil;
import com.hx.health.utils.ToastUtils;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.sleepdot.SleepDotHelper;

import java.util.Locale;

/**
 * Sets when the sleep monitor collects by itself: from the bed time, for as long as it takes to the
 * wake time (22:00 to 07:00 at first). Needs the monitor that SleepCheckupActivity connected.
 */
public class SleepTimeActivity extends BaseActivity {

    /** The user id the sleep screen uses for the device's collection commands. */
    private static final int COLLECTION_USER_ID = 1000;
    private NumberPicker bedHour, bedMinute, wakeHour, wakeMinute;

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleStr("自动采集时间");
        int padding = DensityUtil.dip2px(mContext, 16);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        bedHour = picker(23, 22);
        bedMinute = picker(59, 0);
        wakeHour = picker(23, 7);
        wakeMinute = picker(59, 0);
        content.addView(row("入睡时间", bedHour, bedMinute));
        content.addView(row("起床时间", wakeHour, wakeMinute));
        TextView saveTxt = new TextView(mContext);
        saveTxt.setText("确定");
        saveTxt.setTextSize(16);
        saveTxt.setGravity(Gravity.CENTER);
        saveTxt.setPadding(padding, padding, padding, padding);
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        content.addView(saveTxt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // getContentView is 0, so the base frame holds only the title bar: the form goes under it.
        ViewGroup frame = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initData() {
    }

    private NumberPicker picker(int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return String.format(Locale.US, "%02d", v);
            }
        });
        return picker;
    }

    private LinearLayout row(String label, NumberPicker hour, NumberPicker minute) {
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView labelTxt = new TextView(mContext);
        labelTxt.setText(label);
        labelTxt.setTextSize(16);
        row.addView(labelTxt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(hour);
        TextView colon = new TextView(mContext);
        colon.setText(":");
        row.addView(colon);
        row.addView(minute);
        return row;
    }

    private void save() {
        SleepDotHelper helper = SleepDotHelper.getInstance(mContext);
        if (!helper.isConnected()) {
            ToastUtils.s("请先链接设备");
            return;
        }
        int bed = bedHour.getValue() * 60 + bedMinute.getValue();
        int wake = wakeHour.getValue() * 60 + wakeMinute.getValue();
        // Minutes from bed to wake, across midnight; the same time both ends means a whole day.
        int duration = (wake - bed + 24 * 60) % (24 * 60);
        helper.setAutoCollection(COLLECTION_USER_ID, bedHour.getValue(), bedMinute.getValue(),
                duration == 0 ? 24 * 60 : duration, new IResultCallback() {
                    @Override
                    public void onResultCallback(final CallbackData cd) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cd.isSuccess()) {
                                    ToastUtils.s("设置成功");
                                    finish();
                                } else {
                                    ToastUtils.s(DensityUtil.getErrMsg(cd.getStatus()));
                                }
                            }
                        });
                    }
                });
    }
}
