/*
 * Shows blood-pressure data: the last saved values and a dated history chart fetched from the
 * server, live values pushed by a Bluetooth meter, and a dialog for typing values in by hand.
 * onNewCreate wires the views, then initData loads the last values and chains getHistory to draw
 * the chart. Bluetooth starts in onResume, which asks the host BaseBlueToothActivity for
 * permission; the callback set in initView then runs LoadDevice, which builds one LKBleManager and
 * connects to the MAC stored through MMKUtils. Live values fill the *NowTxt views, and onDestroy
 * uploads them through sendData.
 */
package com.hx.health.fragment.child;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.check.KePuNewsActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.ralrabex.devices.ble.ThreadUtil;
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

public class BloodPressureCheckupFragment extends BaseFragment {

    private View kepuView;
    private View kongyaView;
    private CheckChartView chartView;
    private ImageView scanTxt;
    private TextView gaoyaNowTxt;
    private TextView diyaNowTxt;
    private TextView xinlvNowTxt;
    private TextView gaoyaTxt;
    private TextView diyaTxt;
    private TextView xinlvTxt;
    private TextView timeTxt;
    private TextView stateTxt;
    private TextView luruTxt;
    /**
     * Set in onDestroy so that late connection-state callbacks are ignored instead of updating
     * views or opening dialogs.
     */
    private boolean destroy;
    /**
     * Created lazily by LoadDevice; stays null until Bluetooth is reported open, so every use is
     * null-checked.
     */
    private LKBleManager manager = null;
    /**
     * Set only by connect, from the stored device's MAC and name, and handed back to the manager
     * in onDestroy to release that connection.
     */
    private DeviceBean mBleDevice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_xueya, null);
        return view;
    }

    @Override
    protected void onNewCreate() {
        initView();
        initData();
    }

    @Override
    protected void initView() {
        stateTxt = findViewById(R.id.stateTxt);
        kepuView = findViewById(R.id.kepuView);
        kongyaView = findViewById(R.id.kongyaView);
        // Both info views open KePuNewsActivity and differ only in the "type" extra they pass.
        kongyaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, KePuNewsActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        kepuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, KePuNewsActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        chartView = findViewById(R.id.chartView);
        scanTxt = findViewById(R.id.scanTxt);
        // Opens the device-bind screen with the same "type" extra as the "bind" choice in the
        // connection-failure dialog.
        scanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MyDeviceBindActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });
        ((BaseBlueToothActivity) mActivity).setBlueToothCallBack(new BaseBlueToothActivity.BlueToothOpenCallBack() {
            @Override
            public void OnSuccessOpen() {
                // LoadDevice returns at once if a manager already exists, so repeated success
                // reports do not create a second manager.
                LoadDevice();
            }

            @Override
            public void OnPermission() {
                ((BaseBlueToothActivity) mActivity).getBlueToothOk();
            }

            @Override
            public void bleScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord) {

            }
        });
        timeTxt = findViewById(R.id.timeTxt);
        // Placeholder kept until initData finds at least one saved reading.
        timeTxt.setText("最近一次测量：-");
        gaoyaTxt = findViewById(R.id.gaoyaTxt);
        diyaTxt = findViewById(R.id.diyaTxt);
        xinlvTxt = findViewById(R.id.xinlvTxt);
        gaoyaNowTxt = findViewById(R.id.gaoyaNowTxt);
        diyaNowTxt = findViewById(R.id.diyaNowTxt);
        xinlvNowTxt = findViewById(R.id.xinlvNowTxt);
        luruTxt = findViewById(R.id.luruTxt);
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog returns three strings in label order, so values[0] goes to gaoya,
                // values[1] to diya and values[2] to xin in sendData.
                DialogUtils.showDialogAdd(mActivity, 3, "高压(收缩压)-mmHg", "低压(舒张压)-mmHg", "心率(心跳次数)-次/分", new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] values) {
                        sendData(values[0], values[1], values[2]);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        InterfaceMode mode = new InterfaceMode(null);
        // An empty code filter requests every stored code for this meter; the loop below keeps
        // only the three it knows.
        mode.lastValues("bloodpmeter", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty reply leaves the placeholder texts untouched.
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray array = new JSONArray(resultMsg);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // The first element alone supplies the measurement time shown.
                        if (i == 0) {
                            timeTxt.setText("最近一次测量：" + jsonObject.getString("examtime"));
                        }
                        String type = jsonObject.getString("code");
                        String value = jsonObject.getString("value");
                        if (type.equals("XYZBXY001003")) {
                            gaoyaTxt.setText(value);
                        } else if (type.equals("XYZBXY001002")) {
                            diyaTxt.setText(value);
                        } else if (type.equals("XYZBXY001005")) {
                            // Only this value is parsed and reformatted; the other two are shown
                            // exactly as the server sent them.
                            xinlvTxt.setText(CommonUtils.format1(Double.parseDouble(value)));
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The chart is requested right after the last-values request is sent, not after its reply
        // arrives.
        getHistory();
    }

    private void getHistory() {
        InterfaceMode interfaceMode = new InterfaceMode(mActivity);
        interfaceMode.examsDailyHistory("bloodpmeter", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // With no history, a one-point chart at (0, 0) with a blank label is drawn; all
                // three series share the same yData list.
                if (resultMsg.equals("")) {
                    List<String> xstr = new ArrayList<>();
                    xstr.add("");
                    List<Entry> yData = new ArrayList<>();
                    yData.add(new Entry(0, 0));
                    ChartBean.DropData drop1 = new ChartBean.DropData(Color.parseColor("#FE3A32"), "高压", yData);
                    ChartBean.DropData drop2 = new ChartBean.DropData(Color.parseColor("#0078FF"), "低压", yData);
                    ChartBean.DropData drop3 = new ChartBean.DropData(Color.parseColor("#B313FE"), "心率", yData);
                    // Same ChartBean arguments as the populated path, so the empty chart keeps the
                    // same scale settings.
                    ChartBean chartBean = new ChartBean(250, 50, xstr, drop1, drop2, drop3);
                    chartView.refreshData(chartBean);
                    return;
                }
                try {
                    JSONArray array = new JSONArray(resultMsg);
                    List<String> xstr = new ArrayList<>();
                    List<Entry> yData1 = new ArrayList<>();
                    List<Entry> yData2 = new ArrayList<>();
                    List<Entry> yData3 = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        JSONArray devices = new JSONArray(jsonObject.getString("devices"));
                        // Only the first device of each record is read; a record with an empty
                        // devices array throws JSONException and falls into the catch below.
                        JSONObject deviceData = devices.getJSONObject(0);
                        JSONArray item = new JSONArray(deviceData.getString("items"));
                        // The server time string is turned into millis and back into a "MM/dd"
                        // label, one label per record, so label i lines up with entries at x = i.
                        xstr.add(TimeUtils.millis2String(TimeUtils.string2Millis(jsonObject.getString("time")), "MM/dd"));
                        for (int j = 0; j < item.length(); j++) {
                            JSONObject ji = item.getJSONObject(j);
                            String type = ji.getString("code");
                            String value = ji.getString("value");
                            // x position is the record's index, matching its date label
                            if (type.equals("XYZBXY001003")) {
                                yData1.add(new Entry(i, Float.parseFloat(value)));
                            }
                            if (type.equals("XYZBXY001002")) {
                                yData2.add(new Entry(i, Float.parseFloat(value)));
                            }
                            if (type.equals("XYZBXY001005")) {
                                yData3.add(new Entry(i, Float.parseFloat(value)));
                            }
                        }
                    }
                    ChartBean.DropData drop1 = new ChartBean.DropData(Color.parseColor("#FE3A32"), "高压", yData1);
                    ChartBean.DropData drop2 = new ChartBean.DropData(Color.parseColor("#0078FF"), "低压", yData2);
                    ChartBean.DropData drop3 = new ChartBean.DropData(Color.parseColor("#B313FE"), "心率", yData3);
                    ChartBean chartBean = new ChartBean(250, 50, xstr, drop1, drop2, drop3);
                    chartView.refreshData(chartBean);
                } catch (JSONException e) {
                    // On any parse failure the method calls itself with "" and so draws the empty
                    // placeholder chart instead of a partial one.
                    Log.e("BloodPressureCheckup", "history parse failed", e);
                    onSuccess("");
                }
            }
        });
    }

    /**
     * Posts the three values; on success it toasts and reruns initData, so both the last values
     * and the chart refresh.
     */
    private void sendData(String gaoya, String diya, String xin) {
        QuotaConfig config = new QuotaConfig(mActivity);
        config.sendXueYa(gaoya, diya, xin, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s("保存成功");
                initData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy = true;
        // The *NowTxt views are only filled by the Bluetooth callback; the reading is uploaded
        // only when none of the three still reads "-".
        String gaoyaVal = gaoyaNowTxt.getText().toString();
        String diyaVal = diyaNowTxt.getText().toString();
        String xinVal = xinlvNowTxt.getText().toString();
        if (!gaoyaVal.equals("-") && !diyaVal.equals("-") && !xinVal.equals("-")) {
            sendData(gaoyaVal, diyaVal, xinVal);
        }
        // Scanning is stopped whenever a manager exists, but the device release below also needs a
        // device that connect actually created.
        if (manager != null) {
            manager.stopScan();
        }
        if (manager != null && mBleDevice != null) {
            manager.onDestroy(mBleDevice);
        }
    }

    private void LoadDevice() {
        // Guard that keeps a single manager per fragment; later calls neither rebuild it nor
        // reconnect.
        if (manager != null) {
            return;
        }
        manager = new LKBleManager(LKBleManager.BLOODPRESSURE, new LKBleManager.LKBleCallBack() {
            @Override
            public void SendDataDevice(String deciceType, Object data) {
                // data is cast to XyjEvent only when the type matches, so other device types are
                // ignored.
                if (deciceType.equals(LKBleManager.BLOODPRESSURE)) {
                    XyjEvent event = (XyjEvent) data;
                    gaoyaNowTxt.setText("" + event.getSbp());
                    diyaNowTxt.setText("" + event.getDbp());
                    xinlvNowTxt.setText("" + event.getPulse());
                    // A received reading hides the connection status text.
                    stateTxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void ScanDevice(android.bluetooth.BluetoothDevice bleDevice) {

            }

            @Override
            public void StateDevice(String deciceType, int connectTpe, String msg) {
                if (destroy)
                    return;
                Log.e("akuy_state", "deciceType=" + deciceType + "connectTpe=" + connectTpe + "msg=" + msg);
                // State 1 means connecting, 2 means connected; any other value is treated as a
                // failure and opens the error dialog.
                if (connectTpe == 1) {
                    setStateView("设备连接中...");
                } else if (connectTpe == 2) {
                    setStateView("连接成功，检测中...");
                } else {
                    setStateView("设备连接失败");
                    DialogUtils.showDialogDeviceError(mActivity, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object value) {
                            int state = (int) value;
                            // A result of 1 opens the bind screen; any other result retries
                            // connect with the same stored device.
                            if (state == 1) {
                                Intent intent = new Intent(mActivity, MyDeviceBindActivity.class);
                                intent.putExtra("type", 6);
                                startActivity(intent);
                            } else {
                                connect();
                            }
                        }
                    });
                }
            }
        });
        // initBle must run before connect so the manager is ready when Connect is called.
        manager.initBle(mActivity);
        connect();
    }

    private void connect() {
        // With no stored MAC nothing connects and mBleDevice stays null, so onDestroy skips the
        // device release.
        if (!CommonUtils.isEmpty(MMKUtils.getUserdata().getXueyaDevice().getMac())) {
            mBleDevice = new DeviceBean(MMKUtils.getUserdata().getXueyaDevice().getMac(), MMKUtils.getUserdata().getXueyaDevice().getName());
            manager.Connect(mActivity, mBleDevice);
        }
    }

    /**
     * Every status update also makes the text visible again after a reading has hidden it.
     */
    private void setStateView(String txt) {
        stateTxt.setText(txt);
        stateTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission is requested only when a device object is stored; the request runs on the
        // main thread through ThreadUtil.
        if (MMKUtils.getUserdata().getXueyaDevice() != null)
            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ((BaseBlueToothActivity) mActivity).getPermission();
                }
            });
    }
}
