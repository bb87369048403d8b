/*
 * Drives a screen that reads three measurements from a bound BLE meter, shows the latest stored
 * values, plots the daily history and uploads readings. onResume restarts the base class's
 * Bluetooth permission flow when a device record exists. The callback registered in setPageTopView
 * then calls Connect, which uses the stored MAC, subscribes to the notify characteristic and, 2000
 * ms later, writes the request built by ByteUtil.uploadRLParams. Notifications are decoded into
 * the three Now labels. Manual entry and onDestroy both upload through sendData, whose success
 * reloads server data via initData, while the shared destroy flag stops BLE callbacks from
 * touching the screen once teardown has begun.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.github.mikephil.charting.data.Entry;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.check.history.ThreeinoneHistoryActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.ByteUtil;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.StringUtils;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.chat.CheckChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//三合一检测
public class ThreeinoneCheckupActivity extends BaseBlueToothActivity {

    /**
     * Labels for the last values stored on the server, filled only by initData; the three NowTxt
     * labels below hold readings decoded from the device instead.
     */
    private TextView xuetangTxt;
    private TextView niaosuanTxt;
    private TextView xuetongTxt;
    /**
     * Filled from BLE notifications in getNotify; saveData treats the text "-" in these labels as
     * no reading.
     */
    private TextView xuetangNowTxt;
    private TextView niaosuanNowTxt;
    private TextView xuetongNowTxt;
    private TextView timeTxt;
    private TextView luruTxt;
    private TextView historyTxt;
    /**
     * One chart per measurement, each redrawn by getHistory with its own ChartBean.
     */
    private CheckChartView chartView1;
    private CheckChartView chartView2;
    private CheckChartView chartView3;

    private View backView;
    //连接状态，扫描
    private TextView stateTxt;
    private TextView titleTxt;
    private ImageView scanTxt;
    private TextView rightTxt;

    /**
     * Set in onConnectSuccess and read by Write; it stays null until a connection has succeeded.
     */
    private BleDevice bleDevice;

    //是否销毁
    private boolean destroy = false;

    /**
     * Binds the header views and their click targets, and registers the callback through which the
     * base class reports Bluetooth readiness: OnSuccessOpen starts Connect and OnPermission hands
     * back to getBlueToothOk. Scan results are ignored because Connect reaches the device by its
     * stored MAC.
     */
    private void setPageTopView() {
        setTitleVisible(View.GONE);
        historyTxt = findViewById(R.id.historyTxt);
        stateTxt = findViewById(R.id.stateTxt);
        titleTxt = findViewById(R.id.titleTxt);
        rightTxt=findViewById(R.id.title_right_txt);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("使用说明");
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DescribeActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        titleTxt.setText("三合一");
        backView = findViewById(R.id.backView);
        historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(ThreeinoneHistoryActivity.class);
            }
        });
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
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                // Type 8 is the same extra the connection-error dialog passes, so both routes open
                // the binding screen with the same argument.
                intent.putExtra("type", 8);
                startActivity(intent);
            }
        });

        setBlueToothCallBack(new BlueToothOpenCallBack() {

            @Override
            public void OnSuccessOpen() {
                Connect();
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

    /**
     * Sets the text and forces the label visible, so every connection stage that reports through
     * here also reveals the label.
     */
    private void setStateView(String txt) {
        stateTxt.setText(txt);
        stateTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_threeinone_checkup;
    }

    /**
     * These UUIDs are compared with getUuid().toString() from the GATT objects, which yields
     * lowercase text, so they must stay lowercase for the StringUtils.equals checks in
     * onConnectSuccess to match.
     */
    protected String getNotifyUUID() {
        return "0000ffe2-0000-1000-8000-00805f9b34fb";
    }

    protected String getServiceUUID() {
        return "0000e0ff-3c17-d293-8e48-14fe2e4da212";
    }

    protected String getWriteUUID() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected void initView() {
        setPageTopView();
        // BleManager is initialised before any connect call; one reconnect attempt is allowed
        // after 5000 ms, and each BLE operation times out after 5000 ms.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);

        chartView1 = findViewById(R.id.chartView1);
        chartView2 = findViewById(R.id.chartView2);
        chartView3 = findViewById(R.id.chartView3);
        timeTxt=findViewById(R.id.timeTxt);
        // The "-" placeholder stays until initData receives a non-empty response.
        timeTxt.setText("最近一次测量："+"-");
        xuetangTxt=findViewById(R.id.xuetangTxt);
        niaosuanTxt=findViewById(R.id.niaosuanTxt);
        xuetongTxt=findViewById(R.id.xuetongTxt);
        xuetangNowTxt=findViewById(R.id.xuetangNowTxt);
        niaosuanNowTxt=findViewById(R.id.niaosuanNowTxt);
        xuetongNowTxt=findViewById(R.id.xuetongNowTxt);

        luruTxt=findViewById(R.id.luruTxt);
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is asked for 3 fields, and their order fixes the sendData argument
                // order: value[0] goes to xuetang, value[1] to niaosuan, value[2] to xuetong.
                DialogUtils.showDialogAdd(ThreeinoneCheckupActivity.this, 3, "血糖-mmol/L", "尿酸-μmol/L", "血酮-mmol/L", new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] value) {
                        sendData(value[0],value[1],value[2]);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Fetches the latest stored values for the category threeinoneequip. An empty response
        // leaves the placeholders untouched. Otherwise only the first array element sets the time
        // label, and each element's code selects the one label it updates, with unknown codes
        // ignored. Two labels use format1 and xuetongTxt uses format2.
        InterfaceMode modeLast = new InterfaceMode(null);
        modeLast.lastValues("threeinoneequip", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(i==0){
                            timeTxt.setText("最近一次测量："+jsonObject.getString("examtime"));
                        }
                        String code = jsonObject.getString("code");
                        String value = jsonObject.getString("value");
                        if (code.equals("XYZBXY001008")) {
                            xuetangTxt.setText(CommonUtils.format1(Double.parseDouble(value)));
                        } else if (code.equals("lk1681869139108")) {
                            niaosuanTxt.setText(CommonUtils.format1(Double.parseDouble(value)));
                        } else if (code.equals("lk1681869139105")) {
                            xuetongTxt.setText(CommonUtils.format2(Double.parseDouble(value)));
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        getHistory();
    }

    private void getHistory() {
        InterfaceMode modeHistory = new InterfaceMode(mContext);
        modeHistory.examsDailyHistory("threeinoneequip", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // With an empty response each chart still receives one point at (0,0) and a single
                // empty time label, so all three views are refreshed with non-empty lists.
                if (resultMsg.equals("")) {
                    List<String> times = new ArrayList<>();
                    times.add("");

                    //血糖
                    List<Entry> datas = new ArrayList<>();
                    datas.add(new Entry(0, 0));
                    ChartBean.DropData dropData=new ChartBean.DropData(Color.parseColor("#FE3A32"),"血糖",datas);
                    //尿酸
                    List<Entry> datas2 = new ArrayList<>();
                    datas2.add(new Entry(0, 0));
                    ChartBean.DropData dropData2=new ChartBean.DropData(Color.parseColor("#0078FF"),"尿酸",datas2);

                    //血酮
                    List<Entry> datas3 = new ArrayList<>();
                    datas3.add(new Entry(0, 0));
                    ChartBean.DropData dropData3=new ChartBean.DropData(Color.parseColor("#B313FE"),"血酮",datas3);

                    // The first constructor argument differs per chart (15, 800 and 20) while the
                    // second is 0 for all three; the populated branch below uses the same values.
                    ChartBean chartBean=new ChartBean(15,0,times,dropData);
                    chartView1.refreshData(chartBean);
                    ChartBean chartBean2=new ChartBean(800,0,times,dropData2);
                    chartView2.refreshData(chartBean2);
                    ChartBean chartBean3=new ChartBean(20,0,times,dropData3);
                    chartView3.refreshData(chartBean3);
                    return;
                }
                try {
                    // Each array element is one day. Its devices field is a JSON string parsed
                    // into an array, and only the first device entry is read. Days without one are
                    // skipped completely, adding neither a time label nor points.
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    List<String> times = new ArrayList<>();
                    //血糖
                    List<Entry> datas = new ArrayList<>();
                    //尿酸
                    List<Entry> datas2 = new ArrayList<>();
                    //血酮
                    List<Entry> datas3 = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONArray jsonArray1 = new JSONArray(jsonObject.getString("devices"));
                        JSONObject jsonObject1 = jsonArray1.optJSONObject(0);
                        if (jsonObject1 == null) {
                            continue;
                        }
                        JSONArray jsonArray2 = new JSONArray(jsonObject1.getString("items"));
                        // The day's time string is converted to milliseconds and rendered back as
                        // MM/dd for the axis label.
                        times.add(TimeUtils.millis2String(TimeUtils.string2Millis(jsonObject.getString("time")), "MM/dd"));
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                            String code = jsonObject2.getString("code");
                            String value = jsonObject2.getString("value");
                            // The same three codes as in initData route each item to one of the
                            // three lists, and items with other codes add nothing, so a day can
                            // add a label but no point to some lists.
                            if (code.equals("XYZBXY001008")) {
                                // The x value is i, the record index, matching the time label.
                                Entry entry = new Entry(i, Float.parseFloat(value));
                                datas.add(entry);
                            }
                            if (code.equals("lk1681869139108")) {
                                Entry entry = new Entry(i, Float.parseFloat(value));
                                datas2.add(entry);
                            }
                            if (code.equals("lk1681869139105")) {
                                Entry entry = new Entry(i, Float.parseFloat(value));
                                datas3.add(entry);
                            }
                        }
                    }

                    ChartBean.DropData dropData=new ChartBean.DropData(Color.parseColor("#FE3A32"),"血糖",datas);
                    ChartBean.DropData dropData2=new ChartBean.DropData(Color.parseColor("#0078FF"),"尿酸",datas2);
                    ChartBean.DropData dropData3=new ChartBean.DropData(Color.parseColor("#B313FE"),"血酮",datas3);


                    ChartBean chartBean=new ChartBean(15,0,times,dropData);
                    chartView1.refreshData(chartBean);

                    ChartBean chartBean2=new ChartBean(800,0,times,dropData2);

                    chartView2.refreshData(chartBean2);
                    ChartBean chartBean3=new ChartBean(20,0,times,dropData3);

                    chartView3.refreshData(chartBean3);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    /**
     * Returns silently when no MAC is stored. Otherwise it connects by that MAC. Failure and a
     * later disconnection both open the same dialog, where result 1 opens the binding screen and
     * any other result calls Connect again, so retries repeat for as long as the user keeps
     * choosing them.
     */
    private void Connect() {
        if (CommonUtils.isEmpty(MMKUtils.getUserdata().getSanheyiDevice().getMac())) {
            return;
        }
        setStateView("设备连接中...");
        String mac = MMKUtils.getUserdata().getSanheyiDevice().getMac();
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }


            @Override
            public void onConnectFail(BleDevice bleDevice1, BleException exception) {
                // Checked first so a failure reported after onDestroy shows no dialog on the
                // finishing screen.
                if (destroy) {
                    return;
                }
                setStateView("设备连接失败");
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialogDeviceError(ThreeinoneCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                            @Override
                            public void onResult(Object type) {
                                // The result is cast to Integer, so the dialog must pass an
                                // Integer value.
                                if((Integer)type==1){
                                    //去绑定
                                    Intent intent=new Intent(mContext,MyDeviceBindActivity.class);
                                    intent.putExtra("type",8);
                                    startActivity(intent);
                                }else{
                                    Connect();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                setStateView("连接成功，检测中...");
                ThreeinoneCheckupActivity.this.bleDevice = bleDevice;
                // Only characteristics of the matching service whose UUID equals getNotifyUUID are
                // subscribed; an exception there is logged and the connection continues.
                List<BluetoothGattService> serviceList = gatt.getServices();
                for (BluetoothGattService bluetoothGattService : serviceList) {
                    if (StringUtils.equals(bluetoothGattService.getUuid().toString(), getServiceUUID())) {//找到 service 服务
                        List<BluetoothGattCharacteristic> temperatureGattCharacteristics = bluetoothGattService.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : temperatureGattCharacteristics) {
                            if (StringUtils.equals(characteristic.getUuid().toString(), getNotifyUUID())) {//找到 特征
                                try {
                                    getNotify(bleDevice, characteristic);
                                } catch (Exception e) {
                                    Log.e("akuy_getnotify", e.getMessage());
                                }
                            }
                        }
                    }
                }
                // The write is posted 2000 ms after the subscription step and is skipped if
                // onDestroy has run by then; Write relies on the bleDevice field assigned above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroy) {
                            Write(ByteUtil.uploadRLParams());
                        }
                    }
                }, 2000);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // A disconnect caused by disconnectAllDevice in onDestroy finds destroy already
                // true and returns, so the toast and dialog appear only for drops while the screen
                // is alive.
                if (destroy) {
                    return;
                }

                ToastUtils.s("连接已断开");
                setStateView("设备连接失败");
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialogDeviceError(ThreeinoneCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                            @Override
                            public void onResult(Object type) {
                                if((Integer)type==1){
                                    //去绑定
                                    Intent intent=new Intent(mContext,MyDeviceBindActivity.class);
                                    intent.putExtra("type",8);
                                    startActivity(intent);
                                }else{
                                    Connect();
                                }
                            }
                        });
                    }
                });
            }


        });

    }


    /**
     * Subscribes by service and notify UUID through BleManager. Each notification is turned into
     * hex text and decoded on the main thread, and a subscription failure only updates the state
     * label.
     */
    private void getNotify(BleDevice bleDevice, BluetoothGattCharacteristic characteristic) {
        BleManager.getInstance().notify(bleDevice, getServiceUUID(), getNotifyUUID(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(final BleException exception) {
                setStateView("设备连接失败");
            }

            @Override
            public void onCharacteristicChanged(final byte[] data) {
                runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        // The text is built from the data argument.
                        if (data == null) {
                            return;
                        }
                        // formatHexString gives two hex characters per byte, so each string
                        // position used below is twice the byte offset.
                        final String value = HexUtil.formatHexString(data);
                        if (value == null || value.equals("")) {
                            return;
                        }
                        String tag = "akuy_data";
                        Log.e(tag, "--onCharacteristicChanged---" + value);


                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // Frames of 30 characters or fewer, which is 15 bytes or fewer,
                                // are ignored. After the first 12 characters are dropped,
                                // characters 12 to 15 hold the reading and characters 16 to 19
                                // hold the key that picks which label it updates.
                                if (value.length() > 30) {
                                    String key = value.substring(12);
                                    String valueStr = key.substring(0, 4);
                                    String keyStr = key.substring(4, 8);
                                    int dd = ByteUtil.getDecodeHEX(valueStr);
                                    // For key 0040 only 291 to 2009 pass. The shown value is dd /
                                    // 1.681 rounded to a whole number: for example dd = 500 gives
                                    // "297.44", which is parsed and shown as 297.
                                    if (keyStr.equals("0040")) {
                                        if (dd >= 2010) {
                                            ToastUtils.s("检测值超出设备最大范围请重新检测");
                                            return;
                                        } else if (dd <= 290) {
                                            ToastUtils.s("检测值低于设备范围请重新检测");
                                            return;
                                        }

                                        niaosuanNowTxt.setText(Math.round(Double.parseDouble(division(dd, 1.681f)))+"");
                                    } else if (keyStr.equals("0050")) {
                                        // Key 0050 accepts 10 to 600 and shows dd / 18 with two
                                        // decimals; for example dd = 100 shows 5.56.
                                        if (dd >= 601) {
                                            ToastUtils.s("检测值超出设备最大范围请重新检测");
                                            return;
                                        } else if (dd <= 9) {
                                            ToastUtils.s("检测值低于设备范围请重新检测");
                                            return;
                                        }
                                        xuetangNowTxt.setText(division(dd, 18f));

                                    } else if (keyStr.equals("0030")) {
                                        // Key 0030 has only an upper bound, so any dd up to 80
                                        // passes; for example dd = 45 shows 4.50. Keys other than
                                        // these three change no label.
                                        if (dd >= 81) {
                                            ToastUtils.s("检测值超出设备最大范围请重新检测");
                                            return;
                                        }
                                        xuetongNowTxt.setText(division(dd, 10f));

                                    }

                                }
                            }
                        });

                    }

                });
            }
        });
    }

    /**
     * Writes to the write characteristic of the device stored by onConnectSuccess. Success and
     * failure are only logged, so a lost write leaves the screen unchanged.
     */
    private void Write(byte[] bytes) {
        Log.e("akuy_write", HexUtil.formatHexString(bytes));
        BleManager.getInstance().write(
                bleDevice,
                getServiceUUID(),
                getWriteUUID(),
                bytes,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e("akuy_writeSucc", HexUtil.formatHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.e("akuy_writeFail", exception.toString());
                    }
                });

    }

    /**
     * 保留两位小数的除法
     */
    public  static String division(int x, float y) {
        // Divides in float and formats with pattern 0.00, which prints two decimals and at least
        // one integer digit; for example division(7, 2f) gives 3.50. DecimalFormat rounds
        // half-even by default.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        float n=x / y;
        String str=decimalFormat.format(n);

        return str;
    }

    /**
     * Uploads the three values through QuotaConfig; on success it shows a toast and calls
     * initData, which reloads both the last values and the history charts. saveData passes empty
     * strings for readings that are missing.
     */
    private void sendData(String xuetang,String niaosuan,String xuetong){
        QuotaConfig quotaConfig=new QuotaConfig(mContext);
        quotaConfig.sendThreeinone(xuetang, niaosuan, xuetong, new StringCallback() {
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
        // destroy is set before saveData and the disconnect so BLE callbacks fired during teardown
        // return early, while saveData can still read the Now labels.
        destroy = true;
        saveData();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();

    }

    private void saveData(){
        // Converts each "-" placeholder to an empty string and uploads only when at least one
        // reading exists; for example, if only xuetangNowTxt shows 5.56, the upload is ("5.56",
        // "", "").
        String xue = "";
        String niao = "";
        String tong = "";
        if (xuetangNowTxt.getText().toString().equals("-")) {
            xue="";
        } else {
            xue = xuetangNowTxt.getText().toString();
        }
        if (niaosuanNowTxt.getText().toString().equals("-")) {
            niao="";
        } else {
            niao = niaosuanNowTxt.getText().toString();
        }
        if (xuetongNowTxt.getText().toString().equals("-")) {
            tong="";
        } else {
            tong = xuetongNowTxt.getText().toString();
        }
        if (xue.equals("") && niao.equals("") && tong.equals("")) {
            return;
        }
        sendData(xue, niao, tong);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume with a device record, this restarts the base class's permission flow;
        // Connect is reached only through the OnSuccessOpen callback registered in setPageTopView,
        // and a record with an empty MAC still stops inside Connect.
        if(MMKUtils.getUserdata().getSanheyiDevice()!=null){
            getPermission();
        }
    }
}
