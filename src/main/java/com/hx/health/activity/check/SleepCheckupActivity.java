/*
 * Runs a sleep monitoring screen. On each resume with a bound sleep device in the stored user
 * data, it asks for Bluetooth permission. Once Bluetooth is open, it builds a BleDevice from that
 * stored record and logs in through SleepDotHelper. A successful login sets the connect flag and
 * schedules a history download, and the first record after sorting is drawn as a sleep-stage line
 * graph with a score arc and a text summary. The score is also sent through QuotaConfig. The
 * connect flag and the helper gate the manual buttons, while the destroy flag set in onDestroy
 * keeps late callbacks from showing dialogs or starting downloads.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.DensityUtil;
import com.hx.health.utils.HistoryDataComparator;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.ArcProgress;
import com.hx.health.widget.sleep.CvPoint;
import com.hx.health.widget.sleep.GraphView;
import com.hx.health.widget.sleep.GraphViewSeries;
import com.hx.health.widget.sleep.GraphViewStyle;
import com.hx.health.widget.sleep.LineGraphView;
import com.pelrerex.sdk.domain.BleDevice;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.sleepdot.SleepDotHelper;
import com.pelrerex.sdk.sleepdot.domain.Analysis;
import com.pelrerex.sdk.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SleepCheckupActivity extends BaseBlueToothActivity {

    /**
     * Hides the base title bar and wires this screen's own header. stateTxt is looked up here, so
     * this must run before setStateView is first called from connect().
     */
    private void setPageTopView() {
        setTitleVisible(View.GONE);
        stateTxt = findViewById(R.id.stateTxt);
        titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText("睡眠监测");
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows a status message in the header; it stays visible until a successful history download
     * hides it.
     */
    private void setStateView(String content) {
        stateTxt.setText(content);
        stateTxt.setVisibility(View.VISIBLE);

    }

    private TextView stateTxt, titleTxt;
    private View backView;

    /**
     * Created lazily on the first login and reused on every reconnect; it stays null until then,
     * which the button handlers check before calling it.
     */
    private SleepDotHelper sleepDotHelper = null;
    private BleDevice bleDevice;
    /**
     * Passed to login as the device code, and mapped to the device type after a successful login.
     */
    private String deviceCode = "10-0";
    /**
     * Becomes true only after a successful login; nothing in this class sets it back to false.
     */
    private boolean connect = false; //设备是否连接上
    /**
     * Set in onDestroy; asynchronous callbacks read it to skip UI work once the screen is gone.
     */
    private boolean destroy; //是否销毁

    @Override
    public int getContentView() {
        return R.layout.activity_sleep_checkup;
    }

    private TextView getdataTxt, stopollect, startollect;
    private LinearLayout mainGraph;
    private TextView neirongTxt;
    private ArcProgress arcprogress;
    private ImageView scanTxt;

    @Override
    protected void initView() {
        setPageTopView();
        getdataTxt = findViewById(R.id.getdataTxt);
        stopollect = findViewById(R.id.stopollect);
        startollect = findViewById(R.id.startollect);
        getdataTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual fetch needs both a helper and a completed login; otherwise a toast asks
                // the user to connect first.
                if (sleepDotHelper != null && connect) {
                    getHistoryDara();
                } else {
                    ToastUtils.s("请先链接设备");
                }
            }
        });

        startollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(SleepTimeActivity.class);
            }
        });
        stopollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sleepDotHelper != null && connect) {
                    // Sends stop with 1000 as the first argument, the same value setAutoCollection
                    // uses; only success gives feedback, and a failed result shows nothing.
                    sleepDotHelper.stopCollection(1000, new IResultCallback() {
                        @Override
                        public void onResultCallback(final CallbackData cd) {
                            if (cd.isSuccess()) {
                                ToastUtils.s("设置成功");
                            }
                        }
                    });
                } else {
                    ToastUtils.s("请先链接设备");
                }
            }
        });

        mainGraph = findViewById(R.id.layout_chart);
        neirongTxt = findViewById(R.id.neirongTxt);
        arcprogress = findViewById(R.id.arcProgresssorce);
        // The score arc starts at 0 of 100 until a report supplies the real score.
        arcprogress.setProgressSchedule(0, 100);
        scanTxt = findViewById(R.id.scanTxt);
        scanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                // Opens the bind screen with type 2, the same extra used when a failed login sends
                // the user to rebind.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        // Once Bluetooth is on, a login starts. A granted permission makes the base class check
        // Bluetooth again. Scan results are ignored because the address comes from the stored
        // device record.
        setBlueToothCallBack(new BlueToothOpenCallBack() {
            @Override
            public void OnSuccessOpen() {
                connect();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so each resume with a bound device can lead to a
        // fresh login; with no device bound, nothing connects.
        if (MMKUtils.getUserdata().getShuimianDevice() != null) {
            getPermission();
        }
    }

    @Override
    protected void initData() {

    }

    private void connect() {
        // Nothing happens when no device is stored or its MAC is empty, so the status text is not
        // changed.
        if (MMKUtils.getUserdata().getShuimianDevice() != null) {
            if (!CommonUtils.isEmpty(MMKUtils.getUserdata().getShuimianDevice().getMac())) {
                setStateView("设备连接中...");
                BleDevice bleDevice = new BleDevice();
                // The model name comes from the stored extra field; both device name and device id
                // come from the stored name, and the id is replaced after login.
                bleDevice.setModelName(MMKUtils.getUserdata().getShuimianDevice().getExtra());
                bleDevice.setAddress(MMKUtils.getUserdata().getShuimianDevice().getMac());
                bleDevice.setDeviceName(MMKUtils.getUserdata().getShuimianDevice().getName());
                bleDevice.setDeviceId(MMKUtils.getUserdata().getShuimianDevice().getName());
                initSDK_Connect(bleDevice);
            }
        }
    }

    private void initSDK_Connect(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
        if (sleepDotHelper == null)
            sleepDotHelper = SleepDotHelper.getInstance(this);
        // An empty stored id falls back to "1234". The id must be a decimal integer string, since
        // Integer.parseInt throws NumberFormatException otherwise, both in the log line and in the
        // login call.
        String userId = MMKUtils.getUserdata().getId().equals("") ? "1234" : MMKUtils.getUserdata().getId();
        Log.e("akuy_userid", "" + Integer.parseInt(userId));
        // Logs in with the stored name and address, the device code and a 30 * 1000 ms timeout.
        sleepDotHelper.login(bleDevice.getDeviceName(), bleDevice.getAddress(), deviceCode,
                Integer.parseInt(userId),
                30 * 1000, new IResultCallback<LoginBean>() {

                    @Override
                    public void onResultCallback(final CallbackData<LoginBean> cd) {
                        if (cd.isSuccess()) {
                            setStateView("连接成功，检测中...");
                            connect = true;
                            LoginBean result = cd.getResult();
                            // The login result supplies the real device id, replacing the
                            // provisional one copied from the stored name.
                            bleDevice.setDeviceType(DeviceType.getDeviceType(deviceCode));
                            bleDevice.setDeviceId(result.getDeviceId());
                            // Handler() binds to the looper of the current thread, so it is
                            // created on the main thread. The history download then starts 3 *
                            // 1000 ms after login, unless the screen has been destroyed by then.
                            ThreadUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!destroy)
                                                getHistoryDara();
                                        }
                                    }, 3 * 1000);
                                }
                            });
                        } else {
                            // On failure after the screen is destroyed, no dialog is shown,
                            // because the activity can no longer host one.
                            if (destroy)
                                return;
                            DialogUtils.showDialogDeviceError(SleepCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                                @Override
                                public void onResult(Object object) {
                                    setStateView("设备连接失败");
                                    // A dialog result of 1 opens the bind screen; any other value
                                    // retries connect(), which logs in again with the same stored
                                    // device.
                                    if ((int) object == 1) {
                                        Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                                        intent.putExtra("type", 2);
                                        startActivity(intent);
                                    } else {
                                        connect();
                                    }
                                }
                            });
                        }
                    }

                });
    }

    public void setAutoCollection() {

        String bedTime = "22:00";
        String wakeTime = "07:00";

        Calendar calendar = Calendar.getInstance();
        String[] split = bedTime.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(split[1]));
        calendar.set(Calendar.SECOND, 0);
        int bedTimeTS = (int) (calendar.getTimeInMillis() / 1000);

        calendar = Calendar.getInstance();
        split = wakeTime.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(split[1]));
        calendar.set(Calendar.SECOND, 0);
        int wakeTimeTS = (int) (calendar.getTimeInMillis() / 1000);

        // The current time is read as an HH:mm string and split into integers; for example,
        // "21:05" gives hour 21 and minute 5.
        String time = TimeUtils.getNowTimeString("HH:mm");
        int hour = Integer.parseInt(time.split(":")[0]);
        int minute = Integer.parseInt(time.split(":")[1]);

        // Collection starts from the current hour and minute, read as HH:mm. The duration argument is
        // 24 * 60 = 1440.
        sleepDotHelper.setAutoCollection(1000, hour, minute, 24 * 60, new IResultCallback() {
            @Override
            public void onResultCallback(final CallbackData cd) {
                String msg;
                if (cd.isSuccess()) {
                    msg = "开始监听";
                    ToastUtils.s("设备连接成功" + msg);
                } else {
                    // Failure after destroy returns early, so neither the toast nor the dialog
                    // appears.
                    if (destroy)
                        return;
                    // Turns the callback status code into a user-facing message, which is then
                    // shown as a toast and logged.
                    msg = DensityUtil.getErrMsg(cd.getStatus());
                    ToastUtils.s(msg);
                    DialogUtils.showDialogDeviceError(SleepCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            setStateView("设备连接失败");
                            if ((int) object == 1) {
                                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            } else {
                                connect();
                            }
                        }
                    });
                }
                Log.e("akuy_msg", msg);
            }

        });
    }


    /**
     * Shows a progress dialog, then requests history from the helper. The dialog is dismissed on
     * the main thread whatever the result, and on success the first record after sorting with
     * HistoryDataComparator is rendered.
     */
    private void getHistoryDara() {
        DialogMaker.showProgressDialog(mContext, "获取数据...");
        Calendar calendar = Calendar.getInstance();
        // Current time in whole seconds, cast to int, is the time argument given to
        // historyDownload.
        int startTime = (int) (calendar.getTimeInMillis() / 1000);
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long endTime = calendar.getTimeInMillis() / 1000;
        sleepDotHelper.historyDownload(0, startTime, new IResultCallback() {
            @Override
            public void onResultCallback(final CallbackData cd) {
                // The helper may call back off the main thread, so dialog and view changes are
                // posted to the main thread.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DialogMaker.dismissProgressDialog();
                        // On failure only the progress dialog closes; the status text stays as it
                        // was.
                        if (cd.isSuccess()) {
                            stateTxt.setVisibility(View.GONE);
                            List<HistoryData> infos = (List<HistoryData>) cd.getResult();
                            // A null or empty list leaves the previous report on screen and only
                            // shows a toast.
                            if (infos != null && infos.size() > 0) {
                                Collections.sort(infos, new HistoryDataComparator());
                                HistoryData historyData = infos.get(0);
                                initReportView(historyData);
                            } else {
                                ToastUtils.s("历史数据为空");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * These lists are reused across reports. getNewSleepGraphData clears them before each rebuild,
     * and initReportView hands them to the new graph.
     */
    private List<LineGraphView.BedBean> bedBeans = new ArrayList<>();
    private List<LineGraphView.BedBean> SleepInUP = new ArrayList<>();
    private List<CvPoint> points = new ArrayList<>();
    private List<GraphView.GraphViewData> apneaPauseList = new ArrayList<>();
    private List<GraphView.GraphViewData> heartPauseList = new ArrayList<>();

    private void initReportView(HistoryData historyData) {
        Log.e("akuy_dats", "" + historyData.getSummary().getStartTime());
        Log.e("akuy_DataStatus", "" + historyData.getDataStatus());
        // Any non-zero data status stops rendering with a toast and leaves the previous graph and
        // summary in place.
        if (historyData.getDataStatus() != 0) {
            ToastUtils.s("暂无有效数据");
            Log.e("akuy_sleep_data", "无效数据");
            return;
        }
        Analysis analysis = historyData.getAnaly();
        // Analysis may be null; the graph is then drawn empty and the summary block further down
        // is skipped.
        if (analysis != null) {
            analysis.getAlgorithmVer();
        }
        // Curve samples are spaced 60 x-units apart, and a null result is replaced by an empty
        // array just below.
        GraphView.GraphViewData[] datas = getSleepGraphData(historyData.getAnaly(), 60, DeviceType.DEVICE_TYPE_SLEEPDOT);
        // The stroke is 0.8 of one dp in pixels, truncated; if 1 dp is 3 px, 2.4 becomes 2.
        int strokeY = (int) (DensityUtil.dip2px(mContext, 1) * 0.8);
        LineGraphView lineGraph = new LineGraphView(mContext, "");
        if (datas == null) {
            datas = new GraphView.GraphViewData[0];
        }
        GraphViewSeries.GraphViewSeriesStyle lineStyle = new GraphViewSeries.GraphViewSeriesStyle(getResources().getColor(R.color.COLOR_2), strokeY);
        GraphViewSeries statusSeries = new GraphViewSeries("", lineStyle, datas);
        lineGraph.addSeries(statusSeries);
        lineGraph.isMySelft = true;
        // The viewport runs from the first to the last x. With 3 samples, x values are 0, 60 and
        // 120 plus the closing point at 180, giving a viewport of 0..180.
        if (datas.length > 0) {
            lineGraph.setViewPort(datas[0].getX(), datas[datas.length - 1].getX());
        } else {
            lineGraph.setViewPort(0, 10);
        }
        // Y is fixed to -3..2 while the six vertical labels carry blanks at both ends around the
        // four stage names.
        lineGraph.setMinMaxY(-3, 2);
        String[] vLabels = new String[]{"", getString(R.string.wake_), getString(R.string.light_), getString(R.string.mid_), getString(R.string.deep_), ""};
        lineGraph.setVerticalLabels(vLabels);
        // The graph's time axis starts at the summary start time, shifted by the device time zone
        // hour.
        lineGraph.setBeginAndOffset(historyData.getSummary().getStartTime(), TimeUtil.getTimeZoneHour(), 0);
        lineGraph.setScalable(false);
        lineGraph.setScrollable(false);
        lineGraph.setShowLegend(false);
        lineGraph.setMainPoint(points);
        lineGraph.setDrawBackground(true);
        lineGraph.testVLabel = "wake";
        lineGraph.setPauseData(apneaPauseList, heartPauseList);

        // With no data points, placeholder labels 1 to 7 fill the axis, matching the seven
        // horizontal labels set in the style below.
        if (datas.length == 0) {//空数据
            String[] hlabel = new String[]{"1", "2", "3", "4", "5", "6", "7"};
            lineGraph.setHorizontalLabels(hlabel);
        }

        GraphViewStyle styles = lineGraph.getGraphViewStyle();
        styles.setVerticalLabelsAlign(Paint.Align.CENTER);
        styles.setTextSize(DensityUtil.sp2px(mContext, 12));
        styles.setGridColor(Color.parseColor("#668492a6"));
        styles.setHorizontalLabelsColor(getResources().getColor(R.color.COLOR_3));
        styles.setVerticalLabelsColor(getResources().getColor(R.color.COLOR_3));
        styles.setLegendBorder(DensityUtil.dip2px(mContext, 12));
        styles.setNumVerticalLabels(4);
        styles.setVerticalLabelsWidth(DensityUtil.dip2px(mContext, 40));
        styles.setNumHorizontalLabels(7);
        styles.setLegendWidth(DensityUtil.dip2px(mContext, 30));
        lineGraph.setBedBeans(bedBeans);
        lineGraph.setSleepUpIn(SleepInUP);
        // Old charts are removed first, so repeated downloads replace the graph instead of
        // stacking copies.
        mainGraph.removeAllViews();
        mainGraph.addView(lineGraph);

        if (analysis != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            arcprogress.setProgressSchedule(analysis.getSleepScore(), 100);
            sendData(analysis.getSleepScore() + "");
            // Duration in minutes is split for display; for example, 437 becomes 7 h and 17 m.
            int minute = analysis.getDuration();
            int h = minute / 60;
            int m = minute % 60;
            // The summary start time is in seconds; multiplying by 1000L keeps the millisecond
            // value in long arithmetic.
            String startTime = "采集时间：" + simpleDateFormat.format(new Date(historyData.getSummary().getStartTime() * 1000L));
            String duration = "睡眠总时长：" + h + getString(R.string.unit_h) + m + getString(R.string.unit_m);
            String report1 = "深睡比例：" + analysis.getDeepSleepPerc() + "%";
            String report2 = "中睡比例：" + analysis.getInSleepPerc() + "%";
            String report3 = "浅睡比例：" + analysis.getLightSleepPerc() + "%";
            neirongTxt.setText(startTime + "\n" + duration + "\n" + report1 + "\n" + report2 + "\n" + report3);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before disconnecting, so callbacks that run after this point skip their
        // UI work.
        destroy = true;
        if (sleepDotHelper != null) {
            sleepDotHelper.disconnect();
        }
    }

    /**
     * Returns null when the analysis is missing or its sleep curve is null or empty;
     * initReportView handles that case by using an empty array.
     */
    public GraphView.GraphViewData[] getSleepGraphData(Analysis analy, int interval, DeviceType deviceType) {
        GraphView.GraphViewData[] sleepDatas = null;
        if (analy != null && analy.getSleepCurveArray() != null && analy.getSleepCurveArray().length != 0) {
            sleepDatas = getNewSleepGraphData(analy, interval, deviceType);
        }
        return sleepDatas;
    }

    private GraphView.GraphViewData[] getNewSleepGraphData(Analysis analy, int interval, DeviceType deviceType) {
        // Holds one slot more than the curve has samples, for a closing point.
        GraphView.GraphViewData[] sleepCurveDatas = new GraphView.GraphViewData[analy.getSleepCurveArray().length + 1];//多加了一个值
        for (int i = 0; i < analy.getSleepCurveArray().length; i++) {
            // Each sample i is plotted at x = i * interval with y = 1 minus the curve value; for
            // example, value 2 at i 3 gives the point (180, -1) when interval is 60.
            sleepCurveDatas[i] = new GraphView.GraphViewData(i * interval, 1 - analy.getSleepCurveArray()[i]);
        }
        // The closing point sits one interval after the last sample at y 1.
        sleepCurveDatas[analy.getSleepCurveArray().length] = new GraphView.GraphViewData(analy.getSleepCurveArray().length * interval, 1);//多加了一个值
        // All four shared lists are cleared, so markers from a previous report never carry over;
        // only SleepInUP is refilled below.
        SleepInUP.clear();
        heartPauseList.clear();
        apneaPauseList.clear();
        bedBeans.clear();
        if (analy.getSleepCurveStatusArray() != null && analy.getSleepCurveStatusArray().length > 0) {
            for (int i = 0; i < analy.getSleepCurveStatusArray().length; i++) {
                // Bit 0x01 adds a marker with status -101 and bit 0x02 a marker with status -102,
                // both at y 0. A status of 3 at i 4 adds two markers at x 240.
                if ((analy.getSleepCurveStatusArray()[i] & 0x01) == 1) {
                    LineGraphView.BedBean bean = new LineGraphView.BedBean();
                    bean.setData(new GraphView.GraphViewData(i * interval, 0));
                    bean.setX(i * interval);
                    bean.setStatus(-101);
                    bean.setY(0f);
                    SleepInUP.add(bean);
                }
                if ((analy.getSleepCurveStatusArray()[i] & 0x02) == 2) {
                    LineGraphView.BedBean bean = new LineGraphView.BedBean();
                    bean.setData(new GraphView.GraphViewData(i * interval, 0));
                    bean.setX(i * interval);
                    bean.setY(0f);
                    bean.setStatus(-102);
                    SleepInUP.add(bean);
                }
            }
        }
        return sleepCurveDatas;
    }

    /**
     * Sends the score string through QuotaConfig. The success body is ignored, and no failure
     * handling is overridden here.
     */
    private void sendData(String heart) {
        new QuotaConfig(mContext).sendShuimian(heart, new StringCallback() {
            @Override
            protected void onSuccess(String jsonStr) {

            }
        });
    }
}
