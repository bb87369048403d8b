/*
 * Shows a wristband's daily activity: steps against a step goal on an arc, plus calories,
 * distance, exercise amount and time, resting heart rate and measurement time. The user can also
 * set the goal or enter steps by hand. initData loads the saved goal and the last stored values
 * from the server. onResume starts the Bluetooth flow only when the user has a stored band, and
 * the callbacks registered in initView run ininBle once Bluetooth is open; ininBle starts the BLE
 * manager, searches for the stored MAC and binds that device. After binding, the shared static
 * timer requests a full sync every ten seconds, and each pushed measurement updates the views and
 * the mStep/mCalories pair that onDestroy uploads.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.ArcProgress;
import com.hx.health.widget.chat.CheckChartView;
import com.calrovia.android.ble.core.application.BindReceiver;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.application.model.enums.BindState;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.valueobject.DeviceInfo;
import com.calrovia.android.ble.device.band.Band;
import com.calrovia.android.ble.device.band.model.DailyMeasureData;
import com.calrovia.android.ble.device.band.model.config.SynchronizeData;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportCheckupActivity extends BaseBlueToothActivity {
    /**
     * Static, so every instance of this screen shares it; bindBle is the only place that schedules
     * work on it, and onDestroy cancels and replaces it.
     */
    public static Timer timer = new Timer();
    //title
    private TextView titleTxt;
    private View backView;
    private TextView kllTxt, jlTxt, //距离
            ydlTxt, //活动量
            ydsjTxt, //运动时间
            jxxlTxt, // 静息心率
            bsTxt, //步数
            clsjTxt;//测量时间

    private CheckChartView chartView;
    private ImageView scanImg;//扫码

    /**
     * finalBushu is the step goal and nowBushu the step count on screen; the arc is always redrawn
     * with this pair, and the goal stays 0 until initData or the goal dialog sets it.
     */
    int finalBushu = 0;
    int nowBushu = 0;

    private ArcProgress arcprogress;//步数图表
    private View stepsView;//设置步数
    private TextView mubiao_bushuTxt, nenghaoTxt, luruTxt;

    @Override
    public int getContentView() {
        return R.layout.activity_sport_checkup;
    }

    /**
     * status + titlebar
     */
    private void setPageTopView() {
        setTitleVisible(View.GONE);
        titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText("运动监测");

        backView = findViewById(R.id.backView);
        kllTxt = findViewById(R.id.kllTxt);
        jlTxt = findViewById(R.id.jlTxt);
        ydlTxt = findViewById(R.id.ydlTxt);
        ydsjTxt = findViewById(R.id.ydsjTxt);
        jxxlTxt = findViewById(R.id.jxxlTxt);
        bsTxt = findViewById(R.id.bsTxt);
        clsjTxt = findViewById(R.id.clsjTxt);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setPageTopView();

        chartView = findViewById(R.id.chartView);

        scanImg = findViewById(R.id.scanImg);
        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device binding screen with a type extra of 1.
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        arcprogress = findViewById(R.id.arcProgresssorce);
        stepsView = findViewById(R.id.stepsView);
        mubiao_bushuTxt = findViewById(R.id.bushuTxt);
        nenghaoTxt = findViewById(R.id.nhTxt);
        luruTxt = findViewById(R.id.luruTxt);

        //目标步数
        stepsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is opened with one field, so strings[0] holds the entered goal; the
                // goal only changes locally after the server accepts it.
                DialogUtils.showDialogAdd(SportCheckupActivity.this, 1, "步数- ", null, null, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] strings) {
                        new InterfaceMode(mContext).storageSet("targetSteps", strings[0], new StringCallback() {

                            @Override
                            protected void onSuccess(String resultMsg) {
                                // Integer.parseInt throws NumberFormatException on text that is
                                // not a whole number, such as "12.5".
                                finalBushu = Integer.parseInt(strings[0]);
                                arcprogress.setProgressSchedule(nowBushu, finalBushu);
                                bsTxt.setText(nowBushu + "  步");
                                mubiao_bushuTxt.setText(finalBushu + "");
                                ToastUtils.s(resultMsg);
                            }

                        });
                    }
                });
            }
        });

        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialogAdd(SportCheckupActivity.this, 1, "步数- ", null, null, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] strings) {
                        // Estimates calories at 0.045 per step: 10000 steps gives 450.0, sent as
                        // "450.0", and sendData later shows it as 450.
                        float kll = Integer.parseInt(strings[0]) * (float) 0.045;
                        sendData(strings[0], kll + "");
                    }
                });
            }
        });
        // Once Bluetooth opens, the band connection starts; scan results are not used here because
        // ininBle finds devices through the BLE manager's own search.
        setBlueToothCallBack(new BlueToothOpenCallBack() {
            @Override
            public void OnSuccessOpen() {
                ToastUtils.s("设备连接中...");
                ininBle();
            }

            @Override
            public void OnPermission() {
                getBlueToothOk();
            }

            @Override
            public void bleScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord) {
            }
        });


    }

    private void ininBle() {

        // Every measurement from the band arrives in this consumer; the cast assumes it is always
        // daily data and throws ClassCastException for any other type.
        BleDeviceManager.getDefaultManager().init(this, "YOUR_CALROVIA_APP_ID", "123", false,
                null, new Consumer<AbstractMeasureData>() {
                    @Override
                    public void accept(AbstractMeasureData abstractMeasureData) throws Exception {
                        DailyMeasureData dailyMeasureData = (DailyMeasureData) abstractMeasureData;
                        double kll = dailyMeasureData.getCalories();
                        int bs = dailyMeasureData.getStep();

                        // Only non-zero, rising step counts move the arc, the energy value and
                        // mStep/mCalories. With nowBushu at 5000, a reading of 4800 is ignored and
                        // 5200 is taken.
                        if (bs != 0) {
                            if (bs > nowBushu) {
                                Log.e("akuy_data", dailyMeasureData.toString());
                                nowBushu = bs;
                                arcprogress.setProgressSchedule(nowBushu, finalBushu);
                                //能耗
                                double df = Double.parseDouble(CommonUtils.format1(kll));
                                nenghaoTxt.setText("" + (int) df);

                                mStep = bs;
                                mCalories = df;
                            }
                        }


                        // These fields refresh on every reading, including readings whose step
                        // count was ignored above.
                        kllTxt.setText((int) dailyMeasureData.getCalories() + "  千卡");
                        jlTxt.setText(dailyMeasureData.getDistance() + "  米");
                        ydlTxt.setText(dailyMeasureData.getExerciseAmount() + "");
                        ydsjTxt.setText(dailyMeasureData.getExerciseTime() + "  分钟");
                        // A resting heart rate of zero or less leaves the previous text in place.
                        if (dailyMeasureData.getRestHeartRate() > 0)
                            jxxlTxt.setText(dailyMeasureData.getRestHeartRate() + "  次/分钟");
                        // Shows nowBushu rather than the reading, so a lower or zero reading never
                        // lowers the displayed steps.
                        bsTxt.setText(nowBushu + "  步");
                        // getUtc is in seconds; multiplying by 1000L gives milliseconds and keeps
                        // the product in long range.
                        clsjTxt.setText(TimeUtils.millis2String(dailyMeasureData.getUtc() * 1000L));
                    }
                });

        // Each device the search reports is compared with the MAC stored for the user; null
        // results and other devices are dropped, so only the user's own band gets bound.
        BleDeviceManager.getDefaultManager().search(5000, new Consumer<DeviceInfo>() {
            @Override
            public void accept(DeviceInfo deviceInfo) {
                if (deviceInfo == null) {
                    return;
                }
                if (!deviceInfo.getMac().equals(MMKUtils.getUserdata().getShouhuanDevice().getMac())) {
                    return;
                }
                bindBle(deviceInfo);
            }
        });
    }


    /**
     * Binds the found band. On success it moves to the main thread to show a toast and start
     * periodic syncing; other bind states are ignored.
     */
    private void bindBle(DeviceInfo deviceInfo) {
        BleDeviceManager.getDefaultManager().bind(deviceInfo, new BindReceiver() {
            @Override
            public void onReceiveBindState(BindState bindState) {
                if (bindState == BindState.BIND_SUCCESS) {

                    // The TimerTask is only used as a Runnable here and is never scheduled on the
                    // timer itself.
                    ThreadUtil.runOnMain(new TimerTask() {
                        @Override
                        public void run() {
                            ToastUtils.s("链接成功");
                            TimerTask task = new TimerTask() {
                                public void run() {


                                    // 同步所有数据
                                    SynchronizeData synchronizeData = new SynchronizeData();
                                    synchronizeData.setType(SynchronizeData.Type.ALL_DATA);
                                    // Runs on the timer's thread and asks the band for all data;
                                    // the results come back through the measurement consumer set
                                    // up in ininBle.
                                    BleDeviceManager.getDefaultManager().getDevice(Band.class).syncData(deviceInfo.getMac(),
                                            synchronizeData);


                                }
                            };
                            // The first sync runs after 3000 ms and then every 10000 ms. Each
                            // successful bind adds another task to the same shared timer.
                            timer.scheduleAtFixedRate(task, 3000, 10000);
                        }
                    });
                }
            }

            @Override
            public void onReceiveRandomNumberRequest() {

            }

            @Override
            public void onReceiveDeviceIdRequest() {
                // Answers the device's ID request with its MAC without colons, so
                // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
                BleDeviceManager.getDefaultManager().inputDeviceId(deviceInfo.getMac(),
                        deviceInfo.getMac().replace(":", ""));
            }
        });

    }

    /**
     * The last accepted band reading, set only by the measurement consumer and read by onDestroy.
     */
    private int mStep = 0;
    private double mCalories = 0;

    @Override
    protected void initData() {
        // Loads the step goal. An empty response is treated as an empty array, and only the first
        // element's value is used.
        new InterfaceMode(null).storageGet("targetSteps", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg.equals("") ? "[]" : resultMsg);
                    String value = jsonArray.length() > 0 ? jsonArray.getJSONObject(0).getString("value") : "";
                    if (!value.equals("")) {
                        // Parsed as float and then truncated, so a stored "8000.0" becomes 8000.
                        finalBushu = (int) Float.parseFloat(value);
                        mubiao_bushuTxt.setText(finalBushu + "");
                    }
                    // The arc and step text are redrawn even when no goal is stored, so a reload
                    // after sendData also refreshes them.
                    arcprogress.setProgressSchedule(nowBushu, finalBushu);

                    bsTxt.setText(nowBushu + "  步");
                } catch (JSONException e) {
                    // A malformed response is rethrown as an unchecked exception from the
                    // callback.
                    throw new RuntimeException(e);
                }
            }
        });
        // Loads the last stored wristband values as code/value pairs; unrecognised codes are
        // skipped, and an empty response leaves the views unchanged.
        new InterfaceMode(null).lastValues("wriststrap", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) return;
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String code = jsonObject.getString("code");
                        String value = jsonObject.getString("value");
                        // Each value is parsed as float or double and truncated, so "5321.0" shows
                        // as 5321.
                        if (code.equals("lk1591234989246")) {
                            //步数
                            nowBushu = (int) Float.parseFloat(value);
                            arcprogress.setProgressSchedule(nowBushu, finalBushu);
                            bsTxt.setText(nowBushu + "  步");

                        } else if (code.equals("XYZBQT02")) {
                            //能耗
                            nenghaoTxt.setText("" + (int) Double.parseDouble(value));
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops the periodic band sync started in bindBle.
            timer.cancel();
            // a cancelled Timer cannot schedule again, so the next screen gets a fresh one
            timer = new Timer();
        }

        // Uploads the last band reading once as the screen goes away, and only when both steps and
        // calories are non-zero.
        if (mStep != 0 && mCalories != 0) {
            sendData("" + mStep, "" + mCalories);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a stored band there is nothing to bind, so the Bluetooth permission flow is
        // skipped.
        if (MMKUtils.getUserdata().getShouhuanDevice() != null)
            getPermission();
    }

    /**
     * Builds the daily step history chart. Each record contributes a date label and at most one
     * point from its first device's items.
     */
    private void getHistory() {
        new InterfaceMode(mContext).examsDailyHistory("wriststrap", "lk1591234989246", new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        // An empty response still refreshes the chart, with a single blank label
                        // and one point at (0, 0), so the previous data is cleared.
                        if (resultMsg.equals("")) {
                            List<String> strList = new ArrayList<>();
                            strList.add("");
                            List<Entry> xyList = new ArrayList<>();
                            xyList.add(new Entry(0, 0));
                            ChartBean.DropData dropData = new ChartBean.DropData(Color.parseColor("#0078FF"), "步数", xyList);
                            ChartBean chartBean = new ChartBean(30000, 0, strList, dropData);
                            chartView.refreshData(chartBean);
                            return;
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(resultMsg);
                            List<String> strList = new ArrayList<>();
                            List<Entry> xyList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // The devices field is itself a JSON string that is parsed again;
                                // a record without a first device is skipped and adds no label.
                                JSONArray itemsArr = new JSONArray(jsonObject.getString("devices"));
                                JSONObject deve = itemsArr.optJSONObject(0);
                                if (deve == null) {
                                    continue;
                                }
                                JSONArray arr = new JSONArray(deve.getString("items"));
                                // The record's time is converted to millis and reformatted as
                                // month/day, such as "03/07".
                                strList.add(TimeUtils.millis2String(TimeUtils.string2Millis(jsonObject.getString("time")), "MM/dd"));

                                for (int j = 0; j < arr.length(); j++) {
                                    JSONObject object = arr.getJSONObject(j);
                                    String code = object.getString("code");
                                    String value = object.getString("value");
                                    if (code.equals("lk1591234989246")) {
                                        // The x value is the record's index, matching its date
                                        // label.
                                        xyList.add(new Entry(i, Float.parseFloat(value)));
                                    }
                                }
                            }
                            ChartBean.DropData dropData = new ChartBean.DropData(Color.parseColor("#0078FF"), "步数", xyList);
                            ChartBean chartBean = new ChartBean(30000, 0, strList, dropData);
                            // The chart receives the same 30000 and 0 arguments as the empty case,
                            // along with the collected labels and points.
                            chartView.refreshData(chartBean);


                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
        );
    }

    /**
     * Uploads steps and calories as strings. On success it updates the views from the sent values
     * and then reruns initData, so the goal and last values are read back from the server.
     */
    private void sendData(final String step, final String ck) {
        new QuotaConfig(mContext).sendSport(step, ck, new StringCallback() {

            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s("保存成功");
                // step must be a whole number; ck is parsed as double and truncated for display,
                // so "450.0" shows as 450.
                nowBushu = Integer.parseInt(step);
                nenghaoTxt.setText((int) Double.parseDouble(ck) + "");
                arcprogress.setProgressSchedule(nowBushu, finalBushu);
                bsTxt.setText(nowBushu + "  步");
                initData();
            }
        });
    }

}
