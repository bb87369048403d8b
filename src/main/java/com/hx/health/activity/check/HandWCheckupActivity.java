/*
 * Drives the height-and-weight screen: it shows the latest stored values and a weight chart loaded
 * from the server, and takes readings from a bound QN Bluetooth scale or from a manual-entry
 * dialog. The scale path runs in this order: onResume requests permission, the Bluetooth callbacks
 * start a scan, the scan callback matches the bound scale's MAC, initQNBleDevice builds the
 * device, and connect registers the status and data interfaces with QNManager. onReceiveScaleData
 * fills the per-metric string fields and the t_data list; the detail page reads t_data, and
 * onDestroy uploads the fields. The destroy flag is shared with delayed and asynchronous callbacks
 * so they stop acting once the activity is gone.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.check.history.HandWHistoryActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.application.HxHealthApp;
import com.hx.health.bean.ChartBean;
import com.hx.health.bean.Tz2NewBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.StringUtils;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.utils.qn.QNManager;
import com.hx.health.utils.qn.QnUser;
import com.hx.health.widget.chat.CheckChartView;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNConfig;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身高体重
 */
public class HandWCheckupActivity extends BaseBlueToothActivity {

    private TextView titleTxt;
    private TextView stateTxt;
    private TextView historyTxt;
    private View backView;
    private View deatilsView;

    private TextView timeTxt;
    private TextView bmiNowTxt;
    private TextView weightNowTxt;
    private TextView heightNowTxt;
    private TextView heightTxt;
    private TextView weightTxt;
    private TextView bmiTxt;
    private CheckChartView chartView;
    private TextView luruTxt;
    private ImageView scanTxt;

    /**
     * User profile read from MMKUtils in initView; its gender and birthday build the QN user in
     * initQNConfig, so it must be loaded before that call.
     */
    private UserDataBean userDataBean;
    /**
     * Most recent full scale result; onWeight prefers its weight over the live reading once it
     * exists.
     */
    private QNScaleData qnScaleData;
    /**
     * Code/value pairs from the last scale result, rebuilt on each onReceiveScaleData call and
     * handed to the detail page; stays empty until a result arrives.
     */
    private List<Tz2NewBean> t_data = new ArrayList<>();

    /**
     * Marker stored in deviceType when status 9 (measurement finished) arrives, so the completion
     * toast is shown once.
     */
    private int DEVICE_TYPE_COMPLETE = 3;
    /**
     * Starts at 0 and is only set to DEVICE_TYPE_COMPLETE by the status callback.
     */
    private int deviceType;
    /**
     * Set in onDestroy; checked by the delayed connect and by the connection-failure branch so
     * neither acts on a finished activity.
     */
    private boolean destroy;
    /**
     * Set from the status codes: true for 1 and 2, false for -1 and 3.
     */
    private boolean isConnected = false;
    /**
     * QN scale user built from the profile; passed to both initUserData and doConnect.
     */
    private QnUser user;
    /**
     * Scale device built from the matching scan result; null until one is found, which is why
     * disConnect checks it.
     */
    private QNBleDevice mBleDevice;
    /**
     * Last live weight from onWeight, used as a fallback when the full result carries no positive
     * weight.
     */
    private double weight;

    /**
     * Each of these strings holds one metric from the last scale result, as text after
     * StringUtils.deleteO; they stay null when the scale never sends that item, and onDestroy
     * uploads them all.
     */
    private String tzkz;            //体重控制
    private String jrkz;            //肌肉控制
    private String zfkz;            //脂肪控制
    private String pingfen;         //身体评分
    private String tizhilv;         //体脂率
    private String tishiufen;       //体水分
    private String gugejilv;        //骨骼肌率
    private String jirouliang;      //肌肉量
    private String guliang;         //骨量
    private String quzhitizhong;    //去脂体重
    private String danbaizhi;       //蛋白质
    private String pixiazhifang;    //皮下脂肪
    private String neizangzhifang;  //内脏脂肪
    private String nianling;        //代谢年龄
    private String tixing;          //体型
    private String jichudaixie;     //基础代谢

    /**
     * Indexed by the scale's numeric body-type value; for example a value of 4.0 gives index 4 and
     * the label 标准型.
     */
    private List<String> bodyShapeArray = Arrays.asList("无体型值", "隐形肥胖型", "运动不足型", "偏瘦型", "标准型",
            "偏瘦肌肉型", "肥胖型", "偏胖型", "标准肌肉型", "非常肌肉型");

    /**
     * Wires the custom header: the page title, back button, history link and the detail view.
     */
    private void setPageTopView() {
        setTitleVisible(View.GONE);
        deatilsView = findViewById(R.id.deatilsView);
        deatilsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page opens only after a scale result has filled t_data; before that
                // the tap does nothing.
                if (t_data.size() > 0) {
                    Intent intent = new Intent(mContext, HandWCheckupDetalisActivity.class);
                    // The cast selects the Serializable overload of putExtra, since the field is
                    // typed as List.
                    intent.putExtra("t_data", (Serializable) t_data);
                    startActivity(intent);
                }
            }
        });
        stateTxt = findViewById(R.id.stateTxt);
        titleTxt = findViewById(R.id.titleTxt);
        historyTxt = findViewById(R.id.historyTxt);
        historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(HandWHistoryActivity.class);
            }
        });
        titleTxt.setText("身高体重");
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_handw_checkup;
    }


    /**
     * Makes the status line visible again each time, because status 9 hides it.
     */
    private void setStateView(String txt) {
        stateTxt.setText(txt);
        stateTxt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        // The header setup must come first because setStateView and the click handlers rely on its
        // views.
        setPageTopView();
        QNManager.getInstance(this);
        userDataBean = MMKUtils.getUserdata();

        chartView = findViewById(R.id.chartView);
        timeTxt = findViewById(R.id.timeTxt);
        weightTxt = findViewById(R.id.weightTxt);
        heightTxt = findViewById(R.id.heightTxt);
        bmiTxt = findViewById(R.id.bmiTxt);
        bmiNowTxt = findViewById(R.id.bmiNowTxt);
        weightNowTxt = findViewById(R.id.weightNowTxt);
        heightNowTxt = findViewById(R.id.heightNowTxt);

        //录入身高体重
        luruTxt = findViewById(R.id.luruTxt);
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry: the dialog returns two strings, height in centimetres then weight
                // in kilograms, and both must parse as floats.
                DialogUtils.showDialogAdd(HandWCheckupActivity.this, 2, "身高-cm", "体重-kg", null, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] s) {
                        // Converts centimetres to metres so that BMI = kg / m²; for example 170
                        // and 65 give m = 1.7 and bmi = 65 / 2.89 ≈ 22.49.
                        float m = Float.parseFloat(s[0]) / 100;
                        float bmi = (Float.parseFloat(s[1])) / (m * m);
                        // The BMI goes out unrounded as the float's string form; the server
                        // response then triggers initData to refresh the panel.
                        sendData(s[0], s[1], bmi + "");
                    }
                });
            }
        });

        scanTxt = findViewById(R.id.scanTxt);
        scanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device binding page; type 9 is the same extra that the
                // connection-failure dialog passes.
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 9);
                startActivity(intent);
            }
        });

        setBlueToothCallBack(new BlueToothOpenCallBack() {
            @Override
            public void OnSuccessOpen() {
                // Scanning starts only when a height/weight scale is bound to the user; otherwise
                // Bluetooth opens but nothing is scanned.
                if (MMKUtils.getUserdata().getShengaoDevice() != null) {
                    BlueScan();
                    setStateView("设备连接中...");
                }
            }

            @Override
            public void OnPermission() {
                // On permission the base class's Bluetooth enabling is requested, which leads to
                // OnSuccessOpen.
                getBlueToothOk();
            }

            @Override
            public void bleScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Nameless devices and names not starting with "QN" are ignored before the MAC is
                // compared.
                if (device != null) {
                    if (device.getName() != null) {
                        if (device.getName().startsWith("QN")) {
                            // Only the scale whose address equals the bound device's MAC goes on;
                            // other QN scales in range are skipped.
                            if (!device.getAddress().equals(MMKUtils.getUserdata().getShengaoDevice().getMac())) {
                                return;
                            }
                            Log.e("zorel_device", "name=" + device.getName());
                            Log.e("zorel_device", "address=" + device.getAddress());
                            // Scanning stops before the device is built, so later scan results do
                            // not start a second connection.
                            stopScan();
                            initQNBleDevice(device, rssi, scanRecord);
                        }
                    }
                }
            }
        });
        // Runs last, after userDataBean has been loaded above, because it builds the QN user from
        // it.
        initQNConfig();
    }

    private void initQNConfig() {
        // Adjusts the shared QNBleApi config and saves it; the save result is only logged.
        QNConfig config = QNBleApi.getInstance(HxHealthApp.getInstance()).getConfig();
        config.setAllowDuplicates(false);
        // Scan duration and connect timeout are given the same large value.
        config.setDuration(3000000);
        config.setConnectOutTime(3000000);

        config.setUnit(0);
        config.setOnlyScreenOn(false);
        config.setNotCheckGPS(true);
        config.save(new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d("ScanActivity", "initData:" + msg);
            }
        });

        // Builds the QN user from the profile's gender and birthday, then registers the status
        // interface so connection changes update the screen before any connect.
        user = QNManager.createUser(userDataBean.getGender(), userDataBean.getBirthday());
        QNManager.getInstance(this).initBleConnectStatus(qnScaleStatusInterface);
    }

    /**
     * Turns QN connection and measurement status codes into status text: -1 is a failed
     * connection, 1 and 5 mean connected and measuring, 2 means connecting, 6 and 7 are the
     * live-weight and impedance phases, and 9 is finished.
     */
    QNManager.QNScaleStatusInterface qnScaleStatusInterface = new QNManager.QNScaleStatusInterface() {
        @Override
        public void onBleStatus(int status) {
            String stateString = "";
            switch (status) {
                case -1:
                    // A failure reported after onDestroy is ignored, so no dialog is shown on a
                    // finished activity.
                    if (destroy) {
                        return;
                    }
                    isConnected = false;
                    setStateView("设备连接失败");
                    DialogUtils.showDialogDeviceError(HandWCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object o) {
                            // The dialog returns 1 to go to the binding page; any other result
                            // retries through connect.
                            if ((int) o == 1) {
                                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                                intent.putExtra("type", 9);
                                startActivity(intent);
                            } else {
                                connect();
                            }
                        }
                    });
                    break;
                case 1:
                    setStateView("连接成功，检测中...");
                    isConnected = true;
                    break;
                case 2:
                    setStateView("设备连接中...");
                    isConnected = true;
                    break;
                case 3:
                    isConnected = false;
                    break;
                case 5:
                    setStateView("连接成功，检测中...");
                    break;
                case 6:
                    setStateView("正在测量实时体重");
                    stateString = "正在测量实时体重";
                    break;
                case 7:
                    setStateView("正在测量阻抗，请双手按住两侧电极片");
                    stateString = "正在测量阻抗，请双手按住两侧电极片";
                    break;
                case 9:
                    // Shows the completion toast only on the first status 9, since deviceType
                    // keeps the complete marker afterwards.
                    if (deviceType != DEVICE_TYPE_COMPLETE)
                        ToastUtils.s("测量完成");
                    stateTxt.setVisibility(View.GONE);
                    deviceType = DEVICE_TYPE_COMPLETE;
                    break;
                default:
                    break;
            }
            Log.d("轻牛", "deviceType: " + deviceType);
            Log.d("轻牛", "stateString: " + stateString);
            Log.d("轻牛", "isConnected: " + isConnected);
            ToastUtils.s(stateString);
        }
    };

    /**
     * Receives live weight readings and the final full result for the connected scale; connect
     * registers it through initUserData.
     */
    QNManager.ReceiveScaleInterface receiveScaleInterface = new QNManager.ReceiveScaleInterface() {
        @Override
        public void onWeight(double weight) {
            HandWCheckupActivity.this.weight = weight;
            String weightTxt = "";
            // Prefers the full result's weight, then the live weight, then "-"; weightTxt starts
            // empty, so the concatenation yields just the number.
            if (qnScaleData != null && qnScaleData.getWeight() > 0) {
                weightTxt += weightTxt + qnScaleData.getWeight() + "";
            } else if (weight > 0) {
                weightTxt += weightTxt + weight + "";
            } else {
                weightTxt = "-";
            }
            weightNowTxt.setText(StringUtils.deleteO(weightTxt));
        }

        @Override
        public void onReceiveScaleData(boolean b, QNScaleData qnScaleData) {
            HandWCheckupActivity.this.qnScaleData = qnScaleData;
            // The list is cleared before the null check, so a null result also empties the detail
            // data.
            t_data.clear();

            if (HandWCheckupActivity.this.qnScaleData == null) {
                return;
            }

            Log.d("轻牛", "onReceiveScaleData" + b);
            String heightText = "";
            // qnScaleData is already known to be non-null here; a non-positive height shows "-".
            if (qnScaleData != null && qnScaleData.getHeight() > 0) {
                heightText += qnScaleData.getHeight() + "";
            } else {
                heightText = "-";
            }
            heightNowTxt.setText(StringUtils.deleteO(heightText));
            t_data.add(new Tz2NewBean("XYZBXY001013", StringUtils.deleteO(heightText)));

            String weightText = "";
            // Uses the same fallback order as onWeight, for example no result weight but a live
            // 65.2 gives "65.2".
            if (qnScaleData != null && qnScaleData.getWeight() > 0) {
                weightText += qnScaleData.getWeight() + "";
            } else if (weight > 0) {
                weightText += weight + "";
            } else {
                weightText = "-";
            }
            weightNowTxt.setText(StringUtils.deleteO(weightText));
            t_data.add(new Tz2NewBean("XYZBXY001007", StringUtils.deleteO(weightText)));
            // Each item is matched by its exact English name; a match stores the value in its
            // field and appends a code/value pair, and any other name is ignored.
            for (QNScaleItemData item : qnScaleData.getAllItem()) {
                String value = "" + item.getValue();
                value = StringUtils.deleteO(value);
                if (item.getName().equals("weight control")) {//体重控制
                    tzkz = value;
                    t_data.add(new Tz2NewBean("HXJK00000005", value));
                    Log.e("zorel_value1", value);
                }
                if (item.getName().equals("fat control")) {//脂肪控制
                    zfkz = value;
                    t_data.add(new Tz2NewBean("HXJK00000013", value));
                    Log.e("zorel_value2", value);
                }
                if (item.getName().equals("muscle control")) {//肌肉控制
                    jrkz = value;
                    t_data.add(new Tz2NewBean("HXJK00000012", value));
                    Log.e("zorel_value3", value);
                }
                if (item.getName().equals("health score")) {//健康评分
                    pingfen = value;
                    Log.e("zorel_value4", value);
                    t_data.add(new Tz2NewBean("HXJK00000016", value));
                }
                // BMI is not kept in a field; it is shown in bmiNowTxt, which onDestroy reads back
                // for the upload.
                if (item.getName().equals("BMI")) {//BMI
                    // Only a numeric string is parsed and reformatted with CommonUtils.format2;
                    // "-" or empty text is shown unchanged.
                    if (value != null && !value.equals("") && !value.equals("-")) {
                        value = CommonUtils.format2(Double.parseDouble(value));
                    }
                    bmiNowTxt.setText(value);
                    t_data.add(new Tz2NewBean("XYZBXY001001", value));
                }
                if (item.getName().equals("body fat rate")) {//体脂率
                    tizhilv = value;
                    t_data.add(new Tz2NewBean("lk1590141731679", value));
                }
                if (item.getName().equals("body water rate")) {//体水分
                    tishiufen = value;
                    t_data.add(new Tz2NewBean("XYZBXY001029", value));
                }
                if (item.getName().equals("muscle rate")) {//骨骼肌率
                    gugejilv = value;
                    t_data.add(new Tz2NewBean("HXJK00000002", value));
                }
                if (item.getName().equals("muscle mass")) {//肌肉量
                    jirouliang = value;
                    t_data.add(new Tz2NewBean("HXJK00000009", value));
                }
                if (item.getName().equals("bone mass")) {//骨量
                    guliang = value;
                    t_data.add(new Tz2NewBean("XYZBXY001033", value));
                }
                if (item.getName().equals("lean body weight")) {//去脂体重
                    quzhitizhong = value;
                    t_data.add(new Tz2NewBean("HXJK00000006", value));
                }
                if (item.getName().equals("protein")) {//蛋白质
                    danbaizhi = value;
                    t_data.add(new Tz2NewBean("lk1636612991835", value));
                }
                if (item.getName().equals("subcutaneous fat")) {//皮下脂肪
                    pixiazhifang = value;
                    t_data.add(new Tz2NewBean("HXJK00000001", value));
                }
                if (item.getName().equals("visceral fat")) {//内脏脂肪
                    neizangzhifang = value;
                    t_data.add(new Tz2NewBean("XYZBXY001035", value));
                }
                if (item.getName().equals("metabolic age")) {//代谢年龄
                    nianling = value;
                    t_data.add(new Tz2NewBean("HXJK00000003", value));
                }
                // A positive value is truncated to an index into bodyShapeArray; an index past the
                // array keeps the numeric text, and zero or negative gives "-".
                if (item.getName().equals("body type")) {//体型
                    if (item.getValue() > 0) {
                        Double d = new Double(item.getValue());
                        int index = d.intValue();
                        if (bodyShapeArray.size() > index) {
                            value = bodyShapeArray.get(index);
                        }
                    } else {
                        value = "-";
                    }
                    tixing = value;
                    t_data.add(new Tz2NewBean("HXJK00000014", value));
                }
                if (item.getName().equals("BMR")) {//基础代谢
                    jichudaixie = value;
                    t_data.add(new Tz2NewBean("lk1590141731918", value));
                }
            }
        }
    };

    @Override
    protected void initData() {
        // Loads the latest stored values; an empty response means no record and leaves the panel
        // unchanged.
        new InterfaceMode(null).lastValues("surveyinginstrument", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The time label comes from the first array element only.
                        if (i == 0) {
                            timeTxt.setText("最近一次测量：" + jsonObject.getString("examtime"));
                        }
                        String item = jsonObject.getString("code");
                        String value = jsonObject.getString("value");
                        if (item.equals("XYZBXY001013")) {//身高
                            // Height is shown as a whole number by truncation, for example 172.6
                            // becomes 172; weight and BMI go through CommonUtils.format1.
                            heightTxt.setText(((int) Double.parseDouble(value)) + "");
                        } else if (item.equals("XYZBXY001007")) {//体重
                            weightTxt.setText(CommonUtils.format1(Double.parseDouble(value)));
                        } else if (item.equals("XYZBXY001001")) {//BMI
                            bmiTxt.setText(CommonUtils.format1(Double.parseDouble(value)));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed JSON body is rethrown as an unchecked exception rather than
                    // ignored.
                    throw new RuntimeException(e);
                }
            }
        });
        // The chart is reloaded whenever initData runs, including after each successful upload.
        getHistory();
    }

    private void initQNBleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // buildDevice returns null when the scan record cannot be turned into a QN device; non-OK
        // codes are only logged.
        QNBleDevice bleDevice = QNBleApi.getInstance(HxHealthApp.getInstance()).buildDevice(device, rssi, scanRecord, new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code != CheckStatus.OK.getCode()) {
                    QNLogUtils.log("LeScanCallback", msg);
                }
            }
        });

        if (bleDevice != null) {
            mBleDevice = bleDevice;
            // Connects after a one-second delay and skips the connect if the activity was
            // destroyed in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroy) {
                        connect();
                    }
                }
            }, 1000);
        }
    }

    /**
     * The data and status interfaces must be registered through initUserData before doConnect, or
     * readings arrive with no receiver; the failure dialog's retry also comes here.
     */
    private void connect() {
        setStateView("设备连接中...");
        QNManager.getInstance(this).initUserData(mBleDevice, user, qnScaleStatusInterface, receiveScaleInterface);
        QNManager.getInstance(this).doConnect(mBleDevice, user);
    }

    private void disConnect() {
        if (mBleDevice != null) {
            QNManager.getInstance(this).doDisconnect(mBleDevice);
        }
    }

    /**
     * Builds the weight chart from the daily history: one "MM/dd" label per day that has a device
     * entry, and one point per weight item.
     */
    private void getHistory() {
        new InterfaceMode(mContext).examsDailyHistory("surveyinginstrument", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // With no history, a single (0, 0) point and an empty label are charted so the
                // view still gets data.
                if (resultMsg.equals("")) {
                    List<String> xLables = new ArrayList<>();
                    xLables.add("");
                    List<Entry> entrySet1 = new ArrayList<>();
                    entrySet1.add(new Entry(0f, 0f));
                    ChartBean.DropData dropData1 = new ChartBean.DropData(Color.parseColor("#0078FF"), "体重", entrySet1);
                    ChartBean chartBean = new ChartBean(150, 0, xLables, dropData1);
                    chartView.refreshData(chartBean);
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    List<String> xLables = new ArrayList<>();
                    List<Entry> entrySet1 = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each day's "devices" field is itself a JSON string and is parsed again;
                        // only the first device's items are read.
                        JSONArray devices = new JSONArray(jsonObject.getString("devices"));
                        JSONObject devices0 = devices.optJSONObject(0);
                        // A day with no device entry adds neither a label nor a point.
                        if (devices0 == null) {
                            continue;
                        }
                        JSONArray items = new JSONArray(devices0.getString("items"));
                        xLables.add(TimeUtils.millis2String(TimeUtils.string2Millis(jsonObject.getString("time")), "MM/dd"));
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject jsonObject1 = items.getJSONObject(j);
                            String item = jsonObject1.getString("code");
                            String value = jsonObject1.getString("value");
                            if (item.equals("XYZBXY001007")) {//体重
                                // The x value is the day's position i in the response array.
                                entrySet1.add(new Entry(i, Float.parseFloat(value)));
                            }
                        }
                    }
                    ChartBean.DropData dropData1 = new ChartBean.DropData(Color.parseColor("#0078FF"), "体重", entrySet1);
                    ChartBean chartBean = new ChartBean(150, 0, xLables, dropData1);
                    chartView.refreshData(chartBean);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Manual-entry upload of height, weight and BMI; on success it toasts and reloads the panel
     * and chart through initData.
     */
    private void sendData(String height, String weight, String bmi) {
        QuotaConfig quotaConfig = new QuotaConfig(mContext);
        quotaConfig.sendHeightAndWeight(height, weight, bmi, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s("保存成功");
                initData();
            }
        });
    }

    /**
     * Full upload of a scale session: the stored metric fields plus the height, weight and BMI
     * text views; success also reruns initData.
     */
    private void sendData(String tzkz, String jrkz, String zfkz, String pingfen, String height, String weight, String bmi, String tizhilv, String tishiufen, String gugejilv
            , String jirouliang, String guliang, String quzhitizhong, String danbaizhi, String pixiazhifang, String neizangzhifang
            , String nianling, String tixing, String jichudaixie) {
        QuotaConfig quotaConfig = new QuotaConfig(mContext);
        quotaConfig.sendHeightAndWeight(tzkz, jrkz, zfkz, pingfen, height, weight, bmi, tizhilv, tishiufen, gugejilv
                , jirouliang, guliang, quzhitizhong, danbaizhi, pixiazhifang, neizangzhifang, nianling, tixing
                , jichudaixie, new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        ToastUtils.s("保存成功");
                        initData();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before anything else so a pending delayed connect or a late failure
        // status does nothing.
        destroy = true;
        stopScan();
        disConnect();
        // The on-screen values are what gets uploaded, so a manual entry that was never shown here
        // does not count as a measurement.
        String height = heightNowTxt.getText().toString();
        String weight = weightNowTxt.getText().toString();
        String bmi = bmiNowTxt.getText().toString();
        // nothing measured: skip upload
        if (height.equals("-") && weight.equals("-") && bmi.equals("-")) {
            return;
        }

        sendData(tzkz, jrkz, zfkz, pingfen, height, weight, bmi, tizhilv, tishiufen, gugejilv
                , jirouliang, guliang, quzhitizhong, danbaizhi, pixiazhifang, neizangzhifang
                , nianling, tixing, jichudaixie);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is requested on every resume when a scale is bound, which restarts the scan
        // chain through the Bluetooth callbacks.
        if (MMKUtils.getUserdata().getShengaoDevice() != null) {
            getPermission();
        }
    }
}
