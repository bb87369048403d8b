/*
 * Shows a body-composition check page for a bound scale. On load it fetches the latest stored
 * readings and the reading history from the server, which fill the summary labels and a weight
 * trend chart. When the user has a scale stored, onResume calls getPermission. The base-class
 * Bluetooth callbacks then scan, keep only the bound scale, and hand its address to initSDK, which
 * configures the device manager with the user's profile and registers this activity as its
 * delegate. Measurement callbacks feed onReceiveWeightData, which fills the "Now" labels;
 * onDestroy reads those labels back, passes them to sendData when all are filled, and releases the
 * device and delegate.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.ICDeviceManagerDelegate;
import cn.icomon.icdevicemanager.ICDeviceManagerSettingManager;
import cn.icomon.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.icomon.icdevicemanager.model.data.ICCoordData;
import cn.icomon.icdevicemanager.model.data.ICKitchenScaleData;
import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.data.ICSkipData;
import cn.icomon.icdevicemanager.model.data.ICSkipFreqData;
import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.data.ICWeightHistoryData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.device.ICDeviceInfo;
import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.icomon.icdevicemanager.model.device.ICUserInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import cn.icomon.icdevicemanager.model.other.ICDeviceManagerConfig;

import com.github.mikephil.charting.data.Entry;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.EventMgr;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.chat.CheckChartView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the device manager's delegate and as its scan delegate. Many callbacks only write
 * to the log or are empty.
 */
public class WeightCheckupActivity extends BaseBlueToothActivity implements ICScanDeviceDelegate, ICDeviceManagerDelegate, EventMgr.Event {
    private View backView;
    private ImageView scanTxt;
    private TextView titleTxt;
    private CheckChartView chartView;
    /**
     * Null until initSDK runs. It holds only the MAC address, so onDestroy can remove the same
     * device from the manager.
     */
    private ICDevice icDevice;
    /**
     * Labels from weightTxt through luruTxt show stored server values; luruTxt is instead the
     * button that opens manual entry.
     */
    private TextView weightTxt;
    private TextView timeTxt;
    private TextView bmiTxt;
    private TextView fatTxt;
    private TextView waterTxt;
    private TextView muscleTxt;
    private TextView jcdxTxt;
    private TextView boneTxt;
    private TextView luruTxt;
    /**
     * The "Now" labels hold the live reading from the scale. A label still showing "-" counts as
     * not yet measured when onDestroy decides whether to send.
     */
    private TextView weightNowTxt;
    private TextView bmiNowTxt;
    private TextView fatNowTxt;
    private TextView waterNowTxt;
    private TextView muscleNowTxt;
    private TextView jcdxNowTxt;
    private TextView boneNowTxt;

    /**
     * Looks up every label once so later callbacks can write to them without further lookups. The
     * manual-entry button opens a dialog whose values go straight to sendData.
     */
    @Override
    protected void initView() {
        setPageTopView();
        chartView = findViewById(R.id.chartView);
        timeTxt = findViewById(R.id.timeTxt);
        weightTxt = findViewById(R.id.weightTxt);
        bmiTxt = findViewById(R.id.bmiTxt);
        fatTxt = findViewById(R.id.fatTxt);
        waterTxt = findViewById(R.id.waterTxt);
        muscleTxt = findViewById(R.id.muscleTxt);
        jcdxTxt = findViewById(R.id.jcdxTxt);
        boneTxt = findViewById(R.id.boneTxt);
        weightNowTxt = findViewById(R.id.weightNowTxt);
        bmiNowTxt = findViewById(R.id.bmiNowTxt);
        fatNowTxt = findViewById(R.id.fatNowTxt);
        waterNowTxt = findViewById(R.id.waterNowTxt);
        muscleNowTxt = findViewById(R.id.muscleNowTxt);
        jcdxNowTxt = findViewById(R.id.jcdxNowTxt);
        boneNowTxt = findViewById(R.id.boneNowTxt);
        luruTxt = findViewById(R.id.luruTxt);
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialogAddTizhi(WeightCheckupActivity.this, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] value) {
                        // The dialog's array is read by position into weight, bmi, tizhi, water,
                        // jimo, daidie and gugeliang, so it must hold at least seven entries.
                        sendData(value[0],value[1],value[2],value[3],
                                value[4],value[5],value[6]);
                    }
                });
            }
        });

    }

    /**
     * Issues two independent server requests: the latest values for the summary labels, and the
     * history for the chart. Each fills different views, so neither depends on the other's result.
     */
    @Override
    protected void initData() {
        new InterfaceMode(null).lastValues("hxfatmeter", "",
                new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        // An empty response leaves every summary label as it was.
                        if (resultMsg.equals("")) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(resultMsg);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Only the first element supplies the measurement time, so the
                                // shown time is that of element 0.
                                if (i == 0) {
                                    timeTxt.setText("最近一次测量："+jsonObject.getString("examtime"));
                                }
                                String code = jsonObject.getString("code");
                                String value = jsonObject.getString("value");
                                // The code string alone picks the target label, and elements with
                                // codes not listed here are ignored. If two elements share a code,
                                // the later one overwrites the earlier.
                                if (code.equals("XYZBXY001007")) {
                                    weightTxt.setText(value);
                                } else if (code.equals("XYZBXY001001")) {
                                    bmiTxt.setText(value);
                                } else if (code.equals("lk1590141731679")) {
                                    fatTxt.setText(value);
                                } else if (code.equals("XYZBXY001029")) {
                                    // These two codes are parsed with Float.valueOf and
                                    // reformatted, so a non-numeric value throws
                                    // NumberFormatException. The other codes are shown as received
                                    // text.
                                    waterTxt.setText(CommonUtils.format1(Float.valueOf(value)));
                                } else if (code.equals("XYZBXY001032")) {
                                    muscleTxt.setText(value);
                                } else if (code.equals("XYZBXY001031")) {
                                    jcdxTxt.setText(CommonUtils.format1(Float.valueOf(value)));
                                } else if (code.equals("XYZBXY001033")) {
                                    boneTxt.setText(value);
                                }

                            }
                        } catch (JSONException e) {
                            // A malformed response escapes the callback as a RuntimeException
                            // instead of being shown to the user.
                            throw new RuntimeException(e);
                        }
                    }
                });

        getHistory();

    }

    /**
     * Builds a single weight series. Each kept record adds one x-axis label, its time formatted as
     * month/day. Each weight-code item in that record's first device adds one Entry.
     */
    private void getHistory() {
        new InterfaceMode(mContext).examsHistory("hxfatmeter", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    List<String> date=new ArrayList<>();
                    List<Entry> entries=new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The "devices" field is itself a string of JSON, so it is parsed a second
                        // time. The same holds for "items" below.
                        JSONArray array= new JSONArray(jsonObject.getString("devices"));
                        // A record with an empty "devices" array is skipped.
                        JSONObject object = array.optJSONObject(0);
                        if(object==null){
                            continue;
                        }
                        JSONArray array2=new JSONArray(object.getString("items"));
                        // The label is added before the items are scanned, so a record with no
                        // weight item still adds a label.
                        date.add(TimeUtils.millis2String(TimeUtils.string2Millis(jsonObject.getString("time") ),"MM/dd" ));
                        for (int j = 0; j < array2.length(); j++) {
                            JSONObject jsonObject2 = array2.getJSONObject(j);
                            String code=jsonObject2.getString("code");
                            String value=jsonObject2.getString("value");
                            if(code.equals("XYZBXY001007")){
                                // The x value is the record's position i in the whole response,
                                // not its position among the records kept.
                                entries.add(new Entry(i,Float.parseFloat(value)));
                            }
                        }
                    }
                    ChartBean.DropData dropData=new ChartBean.DropData(Color.parseColor("#0078FF"),"体重",entries);
                    ChartBean chartBean=new ChartBean(150,0,date,dropData);
                    chartView.refreshData(chartBean);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_weight_checkup;
    }

    /**
     * Runs each time the page comes to the front. Without a stored scale device, no permission
     * request or scan starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(MMKUtils.getUserdata().getTizhichengDevice()!=null){
            getPermission();
        }
    }

    /**
     * Replaces the base title bar with this layout's own title, back button and bind button. It
     * also installs the Bluetooth callback chain: permission leads to getBlueToothOk, a successful
     * open leads to BlueScan, and each scan result is filtered below.
     */
    private void setPageTopView() {
        setTitleVisible(View.GONE);
        titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText("体脂监测");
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
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        setBlueToothCallBack(new BlueToothOpenCallBack() {
            @Override
            public void OnSuccessOpen() {
                BlueScan();
            }

            @Override
            public void OnPermission() {
                getBlueToothOk();
            }


            @Override
            public void bleScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Advertisements without a device name are dropped before any other check.
                if (device != null && device.getName() != null) {
                    // The name must contain "HXJK" before the address is compared.
                    if (!device.getName().contains("HXJK")) {
                        return;
                    }
                    // only connect to the scale bound to the current user
                    if (!device.getAddress().equals(MMKUtils.getUserdata().getTizhichengDevice().getMac())) {
                        return;
                    }
                    // The scan is stopped before connecting, so further advertisements from the
                    // same scale do not start another initSDK.
                    stopScan();
                    initSDK(device.getAddress());
                }
            }
        });
    }

    /**
     * Sets up the manager with user data for body-composition results and connects to the given
     * MAC. Defaults (age 24, height 170, male, normal) apply when the stored profile lacks a
     * value. For example, height "165", birthday "-" and gender "2" give height 165, age 24 and
     * female.
     */
    private void initSDK(String mAddress) {
        ICDeviceManagerConfig config = new ICDeviceManagerConfig();
        config.context = getApplicationContext();
        ICUserInfo userInfo=new ICUserInfo();
        userInfo.age=24;
        userInfo.height=170;
        userInfo.sex= ICConstant.ICSexType.ICSexTypeMale;
        userInfo.peopleType=ICConstant.ICPeopleType.ICPeopleTypeNormal;
        UserDataBean userdata = MMKUtils.getUserdata();
        // Both "-" and "" count as missing. Any other height must parse as a whole number, so
        // "165.5" would throw NumberFormatException.
        if(!userdata.getHeight().equals("-") && !userdata.getHeight().equals("")){
            userInfo.height= Integer.parseInt(userdata.getHeight());
        }
        if(!userdata.getBirthday().equals("-") && !userdata.getBirthday().equals("")){
            userInfo.age= TimeUtils.getAge(userdata.getBirthday());
        }
        // Only gender "1" gives male; every other value, including empty, gives female.
        if(userdata.getGender().equals("1")){
            userInfo.sex= ICConstant.ICSexType.ICSexTypeMale;
        }else {
            userInfo.sex= ICConstant.ICSexType.ICSexTypeFemal;
        }

        // The delegate and user info are set before initMgrWithConfig, so callbacks raised during
        // initialisation, such as onInitFinish, already reach this activity.
        ICDeviceManager.shared().setDelegate(WeightCheckupActivity.this);
        ICDeviceManager.shared().updateUserInfo(userInfo);
        ICDeviceManager.shared().initMgrWithConfig(config);
        icDevice = new ICDevice();
        icDevice.setMacAddr(mAddress);
        ICDeviceManager.shared().addDevice(icDevice, new ICConstant.ICAddDeviceCallBack() {
            @Override
            public void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code) {
                // Only the success code shows the toast; other result codes are ignored silently.
                if (code == ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess) {
                    ToastUtils.s("设备连接成功");
                    ICDeviceManager.shared().getBodyFatAlgorithmsManager();
                }
            }
        });
    }


    private void sendData(String weight, String bmi,String tizhi,
                          String water,String jimo, String daidie,String gugeliang) {
        QuotaConfig quotaConfig=new QuotaConfig(mContext);
    }

    /**
     * Sends the live reading only when all seven "Now" labels are filled. For example, a
     * stabilized frame with zero impedance fills only the weight, so bmi stays "-" and nothing is
     * sent. After that, the device and delegate are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String weight = weightNowTxt.getText().toString();
        String bmi = bmiNowTxt.getText().toString();
        String fat = fatNowTxt.getText().toString();
        String water = waterNowTxt.getText().toString();
        String jimo = muscleNowTxt.getText().toString();
        String daidie = jcdxNowTxt.getText().toString();
        String gugeliang = boneNowTxt.getText().toString();
        if(!weight.equals("-") && !bmi.equals("-") && !fat.equals("-") && !water.equals("-")
                && !jimo.equals("-") && !daidie.equals("-") && !gugeliang.equals("-")){
            sendData(weight,bmi,fat,water,jimo,daidie,gugeliang);
        }
        // icDevice is non-null only if initSDK ran. Clearing the delegate stops the manager from
        // calling back into this finished activity.
        if (icDevice != null) {
            if (!CommonUtils.isEmpty(icDevice.getMacAddr())) {
                ICDeviceManager.shared().removeDevice(icDevice, new ICConstant.ICRemoveDeviceCallBack() {
                    @Override
                    public void onCallBack(ICDevice iDevice, ICConstant.ICRemoveDeviceCallBackCode icRemoveDeviceCallBackCode) {

                    }
                });
            }
            ICDeviceManager.shared().setDelegate(null);
        }
    }

    @Override
    public void onCallBack(Object message) {

    }

    @Override
    public void onInitFinish(boolean bSuccess) {
        addLog("SDK init result:" + bSuccess);
    }

    @Override
    public void onBleState(ICConstant.ICBleState state) {
        addLog("ble state:" + state);
    }

    /**
     * This and the other logging callbacks read the MAC from the icDevice field, not from the
     * device parameter, so they rely on initSDK having set it.
     */
    @Override
    public void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState connectState) {
        addLog(icDevice.getMacAddr() + ": connect state :" + connectState);
    }

    @Override
    public void onReceiveDeviceInfo(ICDevice device, ICDeviceInfo deviceInfo) {

    }

    @Override
    public void onReceiveWeightData(ICDevice device, ICWeightData data) {
        // Unstabilized frames update only the weight label. Stabilized frames update the weight
        // label and, only when impedance is non-zero, the composition labels.
        if (data.isStabilized) {
            weightNowTxt.setText(CommonUtils.format1(data.weight_kg));
            if (data.imp != 0) {
                Log.e("akuy_xxxx1",
                        String.format("bmi=%.2f,body fat=%.2f,muscle=%.2f,water=%.2f,bone=%.2f,protein=%.2f,bmr=%d,visceral=%.2f,skeletal muscle=%.2f,physical age=%d",
                                data.bmi,
                                data.bodyFatPercent,
                                data.musclePercent,
                                data.moisturePercent,
                                data.boneMass,
                                data.proteinPercent,
                                data.bmr,
                                data.visceralFat,
                                data.smPercent,
                                (int) data.physicalAge));
                // Each composition value passes through format1 before display. Note that the jcdx
                // label receives bmr rather than a percentage.
                bmiNowTxt.setText(CommonUtils.format1(data.bmi));
                fatNowTxt.setText(CommonUtils.format1(data.bodyFatPercent));
                waterNowTxt.setText(CommonUtils.format1(data.moisturePercent));
                muscleNowTxt.setText(CommonUtils.format1(data.musclePercent));
                jcdxNowTxt.setText(CommonUtils.format1(data.bmr));
                boneNowTxt.setText(CommonUtils.format1(data.boneMass));
            }
        } else {
            // The weight label shows the latest weight until a stabilized frame replaces it.
            weightNowTxt.setText(CommonUtils.format1(data.weight_kg));
            Log.e("akuy_xxxx2", String.format("weight: %.2f", data.weight_kg));
        }

    }

    @Override
    public void onReceiveWeightHistoryData(ICDevice device, ICWeightHistoryData data) {
        addLog(icDevice.getMacAddr() + ": history weight_kg=" + data.weight_kg + ", imp=" + data.imp);
    }

    @Override
    public void onReceiveKitchenScaleData(ICDevice device, ICKitchenScaleData data) {
        addLog(icDevice.getMacAddr() + ": kitchen data:" + data.value_g + "\t" + data.value_lb + "\t" + data.value_lb_oz + "\t" + data.isStabilized);
    }

    @Override
    public void onReceiveKitchenScaleUnitChanged(ICDevice device, ICConstant.ICKitchenScaleUnit unit) {
        addLog(icDevice.getMacAddr() + ": kitchen unit changed :" + unit);
    }

    @Override
    public void onReceiveCoordData(ICDevice device, ICCoordData data) {
        addLog(icDevice.getMacAddr() + ": coord data:" + data.getX() + "\t" + data.getY() + "\t" + data.getTime());

    }

    /**
     * On a stabilized reading, asks the ruler to switch to the next body part by setting enum
     * value + 1. The calf reading is where it stops advancing. For example, a stabilized part with
     * value n sets part n + 1 on the same device.
     */
    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData data) {
        addLog(icDevice.getMacAddr() + ": ruler data :" + data.getDistance_cm() + "\t" + data.getPartsType() + "\t" + data.getTime() + "\t" + data.isStabilized());

        if (data.isStabilized()) {
            if (data.getPartsType() == ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeCalf) {
                return;
            }
            ICDeviceManager.shared().getSettingManager().setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.valueOf(data.getPartsType().getValue() + 1), new ICDeviceManagerSettingManager.ICSettingCallback() {
                @Override
                public void onCallBack(ICConstant.ICSettingCallBackCode code) {

                }
            });
        }
    }

    @Override
    public void onReceiveWeightCenterData(ICDevice device, ICWeightCenterData data) {
        addLog(icDevice.getMacAddr() + ": center data :L=" + data.getLeftPercent() + "   R=" + data.getRightPercent() + "\t" + data.getTime() + "\t" + data.isStabilized());

    }

    @Override
    public void onReceiveWeightUnitChanged(ICDevice device, ICConstant.ICWeightUnit weightUnit) {
        addLog(icDevice.getMacAddr() + ": weigth unit changed :" + weightUnit);
    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit rulerUnit) {
        addLog(icDevice.getMacAddr() + ": ruler unit changed :" + rulerUnit);
    }

    @Override
    public void onReceiveRulerHistoryData(ICDevice device, ICRulerData data) {
    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode rulerMeasureMode) {
        addLog(icDevice.getMacAddr() + ": ruler measure mode changed :" + rulerMeasureMode);
    }

    /**
     * Routes step-by-step measurement events. The data object is cast by step, so it must match
     * the type each case expects. Weight and center steps are forwarded with icDevice instead of
     * the device parameter, and steps not listed are ignored.
     */
    @Override
    public void onReceiveMeasureStepData(ICDevice device, ICConstant.ICMeasureStep step, Object data) {
        switch (step) {
            case ICMeasureStepMeasureWeightData: {
                ICWeightData weightData = (ICWeightData) data;
                onReceiveWeightData(icDevice, weightData);
            }
            break;
            case ICMeasureStepMeasureCenterData: {
                ICWeightCenterData centerData = (ICWeightCenterData) data;
                onReceiveWeightCenterData(icDevice, centerData);
            }
            break;
            case ICMeasureStepAdcStart:
                Log.e("akuy_xx", device.getMacAddr() + ": start imp... ");
                break;
            case ICMeasureStepHrStart:
                Log.e("akuy_xx", device.getMacAddr() + ":start hr");
                break;
            case ICMeasureStepHrResult: {
                ICWeightData weightData = (ICWeightData) data;
                Log.e("akuy_xx", device.getMacAddr() + ": over hr: " + weightData.hr);
            }
            break;
            case ICMeasureStepMeasureOver: {
                ICWeightData weightData = (ICWeightData) data;
                // Forcing the flag sends the final result through the stabilized branch of
                // onReceiveWeightData, which fills the composition labels when impedance is
                // non-zero.
                weightData.isStabilized = true;
                Log.e("akuy_xx", device.getMacAddr() + ": over measure");
                onReceiveWeightData(icDevice, weightData);
            }
            break;
            case ICMeasureStepAdcResult:
                Log.e("akuy_xx", device.getMacAddr() + ": imp over");
                break;
        }

    }

    /**
     * Battery, skip history, light, heart rate, Wi-Fi, upgrade, user info, RSSI, debug and node
     * notifications are accepted and dropped.
     */
    @Override
    public void onReceiveBattery(ICDevice device, int battery, Object batteryAttach) {

    }

    @Override
    public void onReceiveHistorySkipData(ICDevice device, ICSkipData data) {

    }

    /**
     * Always logs the summary. Only stabilized data adds the per-segment frequencies. For example,
     * segments (10, 20) and (5, 8) log as "[dur=10, jumpcount=20;dur=5, jumpcount=8;]".
     */
    @Override
    public void onReceiveSkipData(ICDevice device, ICSkipData data) {
        addLog(icDevice.getMacAddr() + ": skip data: mode=" + data.mode + ", param=" + data.setting + ",use_time=" + data.elapsed_time + ",count=" + data.skip_count);
        if (data.isStabilized) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (ICSkipFreqData freqData : data.freqs) {
                sb.append("dur=");
                sb.append(freqData.duration);
                sb.append(", jumpcount=");
                sb.append(freqData.skip_count);
                sb.append(";");
            }
            sb.append("]");
            addLog(device.getMacAddr() + ": skip data2 : time=" + data.time + " mode=" + data.mode + ", param=" + data.setting + ",use_time=" + data.elapsed_time + ",count=" + data.skip_count + ", avg=" + data.avg_freq + ", fastest=" + data.fastest_freq + ", freqs=" + sb);
        }
    }


    @Override
    public void onReceiveDeviceLightSetting(ICDevice device, Object deviceLightSettingAttach) {

    }

    @Override
    public void onReceiveHR(ICDevice device, int hr) {

    }

    @Override
    public void onReceiveConfigWifiResult(ICDevice device, ICConstant.ICConfigWifiState configWifiState) {

    }

    @Override
    public void onReceiveUpgradePercent(ICDevice device, ICConstant.ICUpgradeStatus upgradeStatus, int percent) {

    }

    @Override
    public void onReceiveUserInfo(ICDevice device, ICUserInfo userInfo) {

    }

    @Override
    public void onReceiveUserInfoList(ICDevice device, List<ICUserInfo> userInfoList) {

    }

    @Override
    public void onReceiveRSSI(ICDevice device, int rssi) {

    }

    @Override
    public void onReceiveDebugData(ICDevice device, int type, Object data) {
    }

    @Override
    public void onNodeConnectionChanged(ICDevice device, int nodeId, ICConstant.ICDeviceConnectState connectState) {
    }


    /**
     * Device discovery here runs through bleScanCallback from the base class, so the manager's own
     * scan results are dropped.
     */
    @Override
    public void onScanResult(ICScanDeviceInfo scanDeviceInfo) {

    }

    /**
     * Every status message goes to Log.e under one tag, so all of it can be filtered together.
     */
    private void addLog(String log) {
        android.util.Log.e("akuy_log", log);
    }
}
