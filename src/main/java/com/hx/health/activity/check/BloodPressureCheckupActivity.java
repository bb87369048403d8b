/*
 * Shows a blood-pressure style screen that combines three sources of values: the last saved values
 * and a daily history chart from InterfaceMode, manual entry through a three-field dialog, and
 * live readings from a bound Bluetooth device through LKBleManager. initData fills the saved-value
 * fields and then calls getHistory to draw the chart. Any manual or automatic save goes through
 * sendData, which reloads both on success. On resume, the base-class permission flow starts; the
 * Bluetooth callbacks registered in setPageTopView lead to LoadDevice, which creates the manager
 * once and connects to the stored device.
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
import com.hx.health.activity.check.history.BloodPressureHistoryActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.chat.CheckChartView;
import com.ralrabex.devices.DeviceBean;
import com.ralrabex.devices.LKBleManager;
import com.ralrabex.devices.peripheral.XyjEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureCheckupActivity extends BaseBlueToothActivity {
    private TextView titleTxt, historyTxt, stateTxt;
    private View backView;
    /**
     * The *Txt fields show values loaded from the server, while the *NowTxt fields show the latest
     * live device reading. onDestroy treats the text "-" in any NowTxt as no reading.
     */
    private TextView gaoyaTxt, diyaTxt, xinlvTxt, luruTxt, timeTxt, gaoyaNowTxt, diyaNowTxt, xinlvNowTxt;
    private CheckChartView chartView;
    private ImageView scanTxt;


    @Override
    public int getContentView() {
        return R.layout.activity_blood_checkup;
    }

    /**
     * Builds the custom header, hiding the base title. It also registers the Bluetooth callback: a
     * successful open leads to LoadDevice, a permission result leads to getBlueToothOk, and scan
     * results are ignored.
     */
    private void setPageTopView() {
        setTitleVisible(View.GONE);
        titleTxt = findViewById(R.id.titleTxt);
        stateTxt = findViewById(R.id.stateTxt);
        historyTxt = findViewById(R.id.historyTxt);
        historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(BloodPressureHistoryActivity.class);
            }
        });
        titleTxt.setText("血压监测");
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanTxt = findViewById(R.id.scanTxt);
        scanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the bind screen with type 6, the same intent the connection-failure dialog
                // sends.
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });
        setBlueToothCallBack(new BlueToothOpenCallBack() {
            @Override
            public void OnSuccessOpen() {
                LoadDevice();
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
    protected void initView() {
        setPageTopView();
        timeTxt = findViewById(R.id.timeTxt);
        timeTxt.setText("最近一次测量：-");
        gaoyaTxt = findViewById(R.id.gaoyaTxt);
        diyaTxt = findViewById(R.id.diyaTxt);
        xinlvTxt = findViewById(R.id.xinlvTxt);
        gaoyaNowTxt = findViewById(R.id.gaoyaNowTxt);
        diyaNowTxt = findViewById(R.id.diyaNowTxt);
        xinlvNowTxt = findViewById(R.id.xinlvNowTxt);
        luruTxt = findViewById(R.id.luruTxt);
        chartView = findViewById(R.id.chartView);
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is asked for three values, and they arrive in label order. sendData
                // receives them in that order as gao, di and xl.
                DialogUtils.showDialogAdd(BloodPressureCheckupActivity.this, 3, "高压(收缩压)-mmHg", "低压(舒张压)-mmHg", "心率(心跳次数)-次/分", new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] string) {
                        sendData(string[0], string[1], string[2]);
                    }
                });
            }
        });
    }


    @Override
    protected void initData() {
        // Requests the latest values with an empty code filter. The response is an array of items,
        // and only the first item's examtime is shown. Each item's code decides which field it
        // fills. The xinlv value is parsed as a double and truncated, so "72.6" shows as 72. An
        // empty response leaves the placeholder texts as they are.
        new InterfaceMode(null).lastValues("bloodpmeter", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {

                } else {
                    try {
                        JSONArray array = new JSONArray(resultMsg);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            if (i == 0) {
                                timeTxt.setText("最近一次测量：" + object.getString("examtime"));
                            }
                            String code = object.getString("code");
                            String value = object.getString("value");
                            if (code.equals("XYZBXY001003")) {
                                gaoyaTxt.setText(value);
                            } else if (code.equals("XYZBXY001002")) {
                                diyaTxt.setText(value);
                            } else if (code.equals("XYZBXY001005")) {
                                xinlvTxt.setText((int) (Double.parseDouble(value)) + "");
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed response is rethrown as a RuntimeException from inside the
                        // callback.
                        throw new RuntimeException(e);
                    }
                }

            }
        });


        // The chart request is issued right away, without waiting for the last-values response.
        getHistory();
    }

    /**
     * Builds three chart series from the daily history. Each usable record adds one MM/dd label to
     * btitle. Each item in that record is plotted at x = btitle.size() - 1, so skipped records
     * leave no gap. For example, if record 0 is usable, record 1 is skipped and record 2 is
     * usable, the labels have size 2 and the points sit at x 0 and 1.
     */
    private void getHistory() {
        new InterfaceMode(mContext).examsDailyHistory("bloodpmeter", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // With no history, one blank label and a single (0, 0) point are shared by all
                // three series. The chart still gets the same bounds and series as in the
                // non-empty case.
                if (resultMsg.equals("")) {
                    List<String> btitle = new ArrayList<>();
                    btitle.add("");
                    List<Entry> data1 = new ArrayList<>();
                    data1.add(new Entry(0, 0));
                    ChartBean.DropData drop1 = new ChartBean.DropData(Color.parseColor("#FE3A32"), "高压", data1);
                    ChartBean.DropData drop2 = new ChartBean.DropData(Color.parseColor("#0078FF"), "低压", data1);
                    ChartBean.DropData drop3 = new ChartBean.DropData(Color.parseColor("#B313FE"), "心率", data1);
                    ChartBean chartBean = new ChartBean(250, 50, btitle, drop1, drop2, drop3);
                    chartView.refreshData(chartBean);
                } else {
                    try {
                        JSONArray array = new JSONArray(resultMsg);
                        List<String> btitle = new ArrayList<>();
                        List<Entry> data1 = new ArrayList<>();
                        List<Entry> data2 = new ArrayList<>();
                        List<Entry> data3 = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each record's devices field is itself a JSON string. Only the first
                            // device is read, and a record whose devices array is empty or malformed is skipped.
                            JSONObject object1;
                            try {
                                JSONArray array1 = new JSONArray(object.getString("devices"));
                                object1 = array1.getJSONObject(0);
                            } catch (JSONException e) {
                                continue;
                            }

                            // items is also stored as a JSON string and is parsed a second time.
                            JSONArray array2 = new JSONArray(object1.getString("items"));
                            // The record time is parsed with TimeUtils' default pattern and
                            // reformatted as "MM/dd".
                            btitle.add(TimeUtils.millis2String(TimeUtils.string2Millis(object.getString("time")), "MM/dd"));
                            for (int j = 0; j < array2.length(); j++) {
                                JSONObject object2 = array2.getJSONObject(j);
                                String code = object2.getString("code");
                                String value = object2.getString("value");

                                if (code.equals("XYZBXY001003")) {
                                    data1.add(new Entry(btitle.size() - 1, Float.parseFloat(value)));

                                } else if (code.equals("XYZBXY001002")) {
                                    data2.add(new Entry(btitle.size() - 1, Float.parseFloat(value)));

                                } else if (code.equals("XYZBXY001005")) {
                                    data3.add(new Entry(btitle.size() - 1, Float.parseFloat(value)));
                                }
                            }
                        }
                        ChartBean.DropData drop1 = new ChartBean.DropData(Color.parseColor("#FE3A32"), "高压", data1);
                        ChartBean.DropData drop2 = new ChartBean.DropData(Color.parseColor("#0078FF"), "低压", data2);
                        ChartBean.DropData drop3 = new ChartBean.DropData(Color.parseColor("#B313FE"), "心率", data3);
                        ChartBean chartBean = new ChartBean(250, 50, btitle, drop1, drop2, drop3);
                        chartView.refreshData(chartBean);

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

            }
        });

    }

    /**
     * Posts the three values through QuotaConfig. On success it shows a toast and reruns initData,
     * which refreshes both the last values and the chart.
     */
    private void sendData(String gao, String di, String xl) {

        new QuotaConfig(mContext).sendXueYa(gao, di, xl, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s("保存成功");
                initData();
            }
        });
    }


    /**
     * manager is created once in LoadDevice and reused, and mBleDevice is rebuilt on every
     * connect. destroy is set in onDestroy so that later state callbacks stop touching the UI.
     */
    private LKBleManager manager = null;
    private DeviceBean mBleDevice;
    private boolean destroy;

    /**
     * If all three live fields hold something other than "-", the reading is submitted through
     * sendData. Scanning is then stopped, and the device is released only when both the manager
     * and a device exist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy = true;
        String gao = gaoyaNowTxt.getText().toString();
        String di = diyaNowTxt.getText().toString();
        String xin = xinlvNowTxt.getText().toString();
        if (!gao.equals("-") && !di.equals("-") && !xin.equals("-")) {
            sendData(gao, di, xin);
        }
        if (null != manager) {
            manager.stopScan();
        }

        if (null != manager && mBleDevice != null)
            manager.onDestroy(mBleDevice);
    }


    /**
     * A second call only reconnects. The first call creates a blood-pressure manager, initialises
     * BLE with this activity and then connects.
     */
    private void LoadDevice() {
        if (null != manager) {
            connect();
            return;
        }
        manager = new LKBleManager(LKBleManager.BLOODPRESSURE, new LKBleManager.LKBleCallBack() {
            @Override
            public void SendDataDevice(String deciceType, Object data) {
                // Only data tagged as BLOODPRESSURE is cast to XyjEvent. Its sbp, dbp and pulse
                // values fill the live fields, and the status line is hidden.
                if (deciceType.equals(LKBleManager.BLOODPRESSURE)) {
                    XyjEvent xyjEvent = (XyjEvent) data;
                    gaoyaNowTxt.setText(xyjEvent.getSbp() + "");
                    diyaNowTxt.setText(xyjEvent.getDbp() + "");
                    xinlvNowTxt.setText(xyjEvent.getPulse() + "");
                    stateTxt.setVisibility(View.GONE);

                }
            }

            @Override
            public void StateDevice(String deciceType, int connectTpe, String msg) {
                Log.e("akuy_state", "deciceType=" + deciceType + "connectTpe=" + connectTpe + "msg=" + msg);
                if (destroy) {
                    return;
                }
                // connectTpe 1 means connecting and 2 means connected and measuring; any other
                // value is a failure. On failure the error dialog appears: a result of 1 opens the
                // bind screen, and any other result retries connect.
                if (connectTpe == 1) {
                    setStateView("设备连接中...");
                } else if (connectTpe == 2) {
                    setStateView("连接成功，检测中...");
                } else {
                    setStateView("设备连接失败");
                    DialogUtils.showDialogDeviceError(BloodPressureCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            int sort = (Integer) object;
                            if (sort == 1) {
                                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                                intent.putExtra("type", 6);
                                startActivity(intent);
                            } else {
                                connect();
                            }
                        }
                    });
                }
            }

            @Override
            public void ScanDevice(BluetoothDevice bleDevice) {
            }
        });
        manager.initBle(this);
        connect();
    }

    /**
     * Does nothing, and shows no status, when the stored device has an empty MAC. Otherwise it
     * shows the connecting status and connects to a DeviceBean built from the stored MAC and name.
     */
    private void connect() {
        if (!CommonUtils.isEmpty(MMKUtils.getUserdata().getXueyaDevice().getMac())) {
            setStateView("设备连接中...");
            mBleDevice = new DeviceBean(MMKUtils.getUserdata().getXueyaDevice().getMac(), MMKUtils.getUserdata().getXueyaDevice().getName());
            manager.Connect(BloodPressureCheckupActivity.this, mBleDevice);

        }
    }

    private void setStateView(String txt) {
        stateTxt.setText(txt);
        stateTxt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission flow starts on every resume while a device object is stored. connect
        // still checks separately that its MAC is non-empty.
        if (MMKUtils.getUserdata().getXueyaDevice() != null) {
            getPermission();
        }
    }

}
