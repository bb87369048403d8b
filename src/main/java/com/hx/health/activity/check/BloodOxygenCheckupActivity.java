/*
 * Runs a blood-oxygen check screen that shows the latest stored reading and daily history charts
 * from the server, streams live values from a paired Bluetooth device and accepts manual entries.
 * Each resume with a bound device calls getPermission; the base-class callback registered in
 * setPageTopView then reaches LoadDevice, which builds one LKBleManager and connects to the MAC
 * saved in MMKUtils. Live readings overwrite xueyangNowTxt and xinlvNowTxt, and state changes
 * drive stateTxt. Manual entries and, on destroy, the live values go through sendData, whose
 * success reruns initData to refresh the latest values and charts.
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
import com.hx.health.activity.check.history.BloodOxygenHistoryActivity;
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
import com.ralrabex.devices.peripheral.XyyEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Bluetooth open and permission steps come from BaseBlueToothActivity and reach this class
 * only through the BlueToothOpenCallBack set in setPageTopView.
 */
public class BloodOxygenCheckupActivity extends BaseBlueToothActivity {
    private TextView titleTxt,historyTxt,stateTxt,xueyangTxt,xinlvTxt,timeTxt,xueyangNowTxt,xinlvNowTxt,luruTxt;
    private View backView;
    private ImageView scanTxt;
    /**
     * Created once in LoadDevice and kept for later resumes; it stays null until Bluetooth has
     * opened, which is why onDestroy checks it before use.
     */
    private LKBleManager manager = null;
    /**
     * Assigned only when connect finds a stored MAC, so it can still be null in onDestroy.
     */
    private DeviceBean mBleDevice;
    private CheckChartView chartView,chartView2;
    /**
     * Set in onDestroy so that state callbacks arriving after the screen closes do not touch views
     * or open dialogs.
     */
    private boolean destroy;
    @Override
    public int getContentView() {
        return R.layout.activity_bloodoxy_checkup;
    }
    private void setPageTopView() {
        setTitleVisible(View.GONE);
        historyTxt=(TextView)findViewById(R.id.historyTxt);
        xinlvTxt=(TextView)findViewById(R.id.xinlvTxt);
        xinlvNowTxt=(TextView)findViewById(R.id.xinlvNowTxt);
        titleTxt=(TextView)findViewById(R.id.titleTxt);
        stateTxt=(TextView)findViewById(R.id.stateTxt);
        titleTxt.setText("血氧监测");
        backView=findViewById(R.id.backView);
        historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(BloodOxygenHistoryActivity.class);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanTxt=(ImageView)findViewById(R.id.scanTxt);
        scanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, MyDeviceBindActivity.class);
                // Uses the same type extra of 10 as the rebind choice in the connection-failure
                // dialog.
                intent.putExtra("type",10);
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
                //权限通过
                getBlueToothOk();
            }
            @Override
            public void bleScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord) {

            }
        });
    }

    private void LoadDevice() {
        // On later resumes the existing manager and its callback are reused and only a new
        // connection is started, so a second callback is never registered.
        if(manager!=null){
            connect();
            return;
        }
        manager=new LKBleManager(LKBleManager.BLOODOXYGEN, new LKBleManager.LKBleCallBack() {
            @Override
            public void SendDataDevice(String deciceType, Object data) {
                if(deciceType.equals(LKBleManager.BLOODOXYGEN)){
                    XyyEvent event=(XyyEvent) data;
                    // The reading is cast to int, which truncates, so 97.8 shows as "97"; the
                    // state line is hidden once data flows.
                    xueyangNowTxt.setText(""+((int)event.getSpo2()));
                    xinlvNowTxt.setText(""+event.getXinlv());
                    stateTxt.setVisibility(View.GONE);
                }
            }
            @Override
            public void StateDevice(String deciceType, int connectTpe, String msg) {
                // A state message that arrives after onDestroy is dropped.
                if(destroy) return;
                Log.e("akuy_state", "deciceType="+deciceType+"connectTpe="+connectTpe+"msg="+msg);
                //连接中
                if(connectTpe==1){
                    setStateView("设备连接中...");
                }
                //连接成功，检测中
                else if(connectTpe==2){
                    setStateView("连接成功，检测中...");
                }
               //连接失败
                else{
                    setStateView("设备连接失败");
                    DialogUtils.showDialogDeviceError(BloodOxygenCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            // A result of 1 opens the binding screen; any other value retries
                            // connect with the same stored MAC.
                            int type=(int)object;
                            if(type==1){
                                Intent intent=new Intent(mContext, MyDeviceBindActivity.class);
                                intent.putExtra("type",10);
                                startActivity(intent);
                            }else{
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
        // initBle must run before the first Connect call made by connect.
        manager.initBle(this);
        connect();
    }

    private void connect() {
        // The bound device is read from MMKUtils on every call, so a newly bound device is used on
        // the next attempt; with an empty MAC nothing happens and stateTxt keeps its previous
        // text.
        if (!CommonUtils.isEmpty(MMKUtils.getUserdata().getXueyangDevice().getMac())) {
            setStateView("设备连接中...");
            mBleDevice = new DeviceBean(MMKUtils.getUserdata().getXueyangDevice().getMac(), MMKUtils.getUserdata().getXueyangDevice().getName());
            manager.Connect(this, mBleDevice);
        }
    }

    private void setStateView(String str) {
        stateTxt.setText(str);
        stateTxt.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initView() {
        setPageTopView();
        chartView 	    	= findViewById(R.id.chartView);
        chartView2 	    	= findViewById(R.id.chartView2);
        timeTxt 			= findViewById(R.id.timeTxt);
        xueyangNowTxt 			= findViewById(R.id.xueyangNowTxt);
        xueyangTxt 			= findViewById(R.id.xueyangTxt);
        timeTxt.setText("最近一次测量：-");
        luruTxt = findViewById(R.id.luruTxt);
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog asks for two values; value[0] is passed as the first and value[1] as
                // the second argument of sendData.
                DialogUtils.showDialogAdd(BloodOxygenCheckupActivity.this, 2, "血氧-%", "心率-次/分",null, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] value) {
                        sendData(value[0],value[1]);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        //获取最近一次信息
        new InterfaceMode(null).lastValues("bloodoxygen","",new StringCallback(){
            @Override
            protected void onSuccess(String resultMsg) {
                if(resultMsg.equals("")) return;
                try {
                    JSONArray jsonArray=new JSONArray(resultMsg);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // Only the first element supplies the exam time; the other elements only
                        // supply code and value pairs.
                        if(i==0)  timeTxt.setText("最近一次测量："+jsonObject.getString("examtime"));
                        String code=jsonObject.getString("code");
                        String value=jsonObject.getString("value");
                        if(code.equals("XYZBXY001004")){
                            // The value is parsed as a double and cut to int, so "98.6" shows as
                            // "98"; a non-numeric value throws NumberFormatException, which this
                            // catch does not handle.
                            xueyangTxt.setText(""+((int)Double.parseDouble(jsonObject.getString("value"))));
                        }else if(code.equals("XYZBXY001005")){
                            xinlvTxt.setText(""+((int)Double.parseDouble(value)));
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is rethrown unchecked instead of being shown to the user.
                    throw new RuntimeException(e);
                }
            }
        });
        getHistory();
    }

    private void getHistory() {
        new InterfaceMode(mContext).examsDailyHistory("bloodoxygen", "XYZBXY001004", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // With no history, both charts get one blank label and one point at (0,0) that
                // share a single list, so the views still receive data to draw.
                if(resultMsg.equals("")) {
                    List<String> s= new ArrayList<>();
                    s.add("");
                    List<Entry> valsComp1 = new ArrayList<>();
                    valsComp1.add(new Entry(0,0));
                    ChartBean.DropData dropData = new ChartBean.DropData(Color.parseColor("#0078FF"), "血氧", valsComp1);
                    ChartBean.DropData dropData2 = new ChartBean.DropData(Color.parseColor("#B313FE"), "心率", valsComp1);
                    ChartBean chartBean = new ChartBean(100,40, s, dropData);
                    ChartBean chartBea2 = new ChartBean(150,40, s, dropData2);
                    chartView.refreshData(chartBean);
                    chartView2.refreshData(chartBea2);
                    return;
                }
                try {
                    JSONArray jsonArray=new JSONArray(resultMsg);
                    List<String> xlabels = new ArrayList<>();
                    List<Entry> valsComp1 = new ArrayList<>();
                    List<Entry> valsComp2 = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // The devices field is itself a JSON string and is parsed a second time.
                        JSONArray jsonArray2 = new JSONArray(jsonObject.getString("devices"));
                        // Only the first device of each history record is read; items from other
                        // devices are ignored, and a record with no device is skipped.
                        JSONObject jsonObject2 = jsonArray2.optJSONObject(0);
                        if(jsonObject2==null){
                            continue;
                        }
                        JSONArray jsonArray3 = new JSONArray(jsonObject2.getString("items"));
                        // Each kept record adds one x-axis label, formatted from its time field
                        // with the pattern MM/dd.
                        long string2zhongwen= TimeUtils.string2Millis(jsonObject.getString("time"));
                        xlabels.add( TimeUtils.millis2String(string2zhongwen,"MM/dd"));
                        for(int j=0;j<jsonArray3.length();j++){
                            JSONObject jsonObject22=jsonArray3.getJSONObject(j);
                            String code=jsonObject22.getString("code");
                            String value=jsonObject22.getString("value");
                            //血氧
                            if(code.equals("XYZBXY001004")){
                                // The x value is the record's position i in the response, so the
                                // third record's reading is plotted at x=2.
                                valsComp1.add(new Entry(i, Float.parseFloat(value)));
                            }
                            if(code.equals("XYZBXY001005")){
                                valsComp2.add(new Entry(i, Float.parseFloat(value)));
                            }
                        }
                    }

                    // Both charts share xlabels but keep separate entry lists: code XYZBXY001004
                    // feeds chartView and XYZBXY001005 feeds chartView2.
                    ChartBean.DropData dropData = new ChartBean.DropData(Color.parseColor("#0078FF"), "血氧", valsComp1);
                    ChartBean.DropData dropData2 = new ChartBean.DropData(Color.parseColor("#B313FE"), "心率", valsComp2);
                    ChartBean chartBean = new ChartBean(100,40, xlabels, dropData);
                    ChartBean chartBea2 = new ChartBean(150,40, xlabels, dropData2);
                    chartView.refreshData(chartBean);
                    chartView2.refreshData(chartBea2);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    /**
     * Both values are sent as the raw strings given; on success a toast is shown and initData
     * reloads the latest values and the history charts.
     */
    private void sendData(String x1,String x2) {
         new QuotaConfig(mContext).sendXueYang(x1, x2, new StringCallback() {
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
        destroy=true;
        // When neither live text equals "-", the last live pair is uploaded as the screen closes,
        // so a reading taken during the visit is saved without a manual entry.
        if(!xueyangNowTxt.getText().toString().equals("-")&&!xinlvNowTxt.getText().toString().equals("-")){
            sendData(xueyangNowTxt.getText().toString(),xinlvNowTxt.getText().toString());
        }
        // Scanning is stopped, and the device is released only when a connection was attempted
        // with a stored MAC.
        if(manager!=null)
            manager.stopScan();
        if(manager!=null&&mBleDevice!=null)
            manager.onDestroy(mBleDevice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reruns the permission and connection sequence, but only while a bound device
        // object exists.
        if (MMKUtils.getUserdata().getXueyangDevice()!=null) {
            getPermission();
        }
    }
}
