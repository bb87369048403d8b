/*
 * Lets the user pick a bed time and a wake time on four NumberPickers and sends them to the sleep
 * monitor as a start time plus a length in minutes. initView sets up the pickers and the save
 * button; initData has nothing to load. save checks the connection, works out the minutes across
 * midnight and passes them to SleepDotHelper. The result comes back through a callback and is
 * shown on the UI thread, where success closes the screen.
 */
package com.hx.health.activity.check;

import android.view.View;
import android.widget.NumberPicker;

import com.hx.health.R;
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
        return R.layout.activity_sleep_time;
    }

    @Override
    protected void initView() {
        setTitleStr("自动采集时间");
        // Hours range 0..23 and minutes 0..59; the defaults are 22:00 to bed and 07:00 to wake.
        bedHour = picker(R.id.bedHour, 23, 22);
        bedMinute = picker(R.id.bedMinute, 59, 0);
        wakeHour = picker(R.id.wakeHour, 23, 7);
        wakeMinute = picker(R.id.wakeMinute, 59, 0);
        findViewById(R.id.saveTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Sets the range 0..max and the starting value, and shows each value with two digits, so 7
     * displays as "07".
     */
    private NumberPicker picker(int id, int max, int value) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                // Locale.US keeps the digits ASCII whatever the device language.
                return String.format(Locale.US, "%02d", v);
            }
        });
        return picker;
    }

    private void save() {
        SleepDotHelper helper = SleepDotHelper.getInstance(mContext);
        // Without a connection, only a toast is shown and nothing is sent.
        if (!helper.isConnected()) {
            ToastUtils.s("请先链接设备");
            return;
        }
        // Both times become minutes since midnight: 22:00 gives 1320 and 07:00 gives 420.
        int bed = bedHour.getValue() * 60 + bedMinute.getValue();
        // With those values, (420 - 1320 + 1440) % 1440 = 540, or nine hours. The 1440 is added
        // first because Java's % keeps the sign of the left side, so -900 % 1440 would stay -900.
        int wake = wakeHour.getValue() * 60 + wakeMinute.getValue();
        // Minutes from bed to wake, across midnight; the same time both ends means a whole day.
        int duration = (wake - bed + 24 * 60) % (24 * 60);
        // The start is sent as the bed hour and minute, and the length in minutes; a zero result
        // is sent as 1440.
        helper.setAutoCollection(COLLECTION_USER_ID, bedHour.getValue(), bedMinute.getValue(),
                duration == 0 ? 24 * 60 : duration, new IResultCallback() {
                    @Override
                    public void onResultCallback(final CallbackData cd) {
                        // Posting to the UI thread lets the toast and finish run there, whatever
                        // thread the callback comes on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cd.isSuccess()) {
                                    ToastUtils.s("设置成功");
                                    // The screen closes only on success; on failure it stays open
                                    // and shows the message for the returned status.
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
