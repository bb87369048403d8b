/*
 * Drives a body-fat scale check: it connects to a saved scale through the ICDeviceManager SDK,
 * shows live weight, uploads the final body-composition reading, and shows the newest stored
 * record plus a weight-history chart. On resume, when a scale is saved, the Bluetooth permission
 * flow runs; its success callback calls Connect, which calls initSDK, which adds the device and
 * registers this activity as the SDK delegate. SDK weight frames land in onReceiveWeightData,
 * either directly or through onReceiveMeasureStepData. A stable frame with impedance is sent to
 * the server, and then getData(1) reloads the newest record and opens its detail screen. initData
 * uses getData(0) for the same reload without navigation, and both versions also refresh the chart
 * through getHistory.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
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
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.bean.MarkBean;
import com.hx.health.bean.TzHistoryBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.EventMgr;
import com.hx.health.utils.GsonUtil;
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
 * Acts as the SDK's device and scan delegate and as an EventMgr listener; initSDK installs this
 * instance as the ICDeviceManager delegate, so every on* device callback below runs against this
 * activity's views and fields.
 */
public class WeightCheckupNewActivity extends BaseBlueToothActivity implements ICScanDeviceDelegate, ICDeviceManagerDelegate, EventMgr.Event {

    private View dataView;
    private View backView;
    /**
     * Created only in initSDK from the stored MAC address, so it stays null until a connection is
     * attempted; onDestroy uses it to remove the device, and the logging callbacks read its MAC
     * instead of the device argument.
     */
    private ICDevice icDevice;
    /**
     * Read once in initView from MMKUtils; initSDK reads height, birthday and gender from it, so
     * initView must have run before any connection attempt.
     */
    private UserDataBean userDataBean;
    private TextView weightTxt;
    private TextView bmiTxt;
    private TextView fatTxt;
    private TextView muscleTxt;
    private TextView bmiMarkTxt;
    private TextView muscleMarkTxt;
    private TextView fatMarkTxt;
    private CheckChartView chartView;
    private View historyView;
    private View scanView;
    /**
     * Id of the newest stored fat record, filled by getData; the data tile ignores taps while it
     * is still empty, and the same id feeds examsDetails and the detail screen.
     */
    private String tzId;
    /**
     * Set to true only when addDevice reports success and not reset anywhere in this class, so
     * every later Connect call returns at once instead of adding the scale again.
     */
    private boolean isConnect = false;//是否连接成功
    /**
     * Set in onDestroy; the addDevice failure branch checks it so that no status text or dialog is
     * raised for an activity that is already finishing.
     */
    private boolean destroy;//是否销毁页面
    private TextView luruTxt;
    private TextView stateTxt;
    private TextView titleTxt;

    /**
     * Wires the custom top bar: it hides the base title, sets up back, history and rebind taps,
     * and installs the Bluetooth callback whose OnSuccessOpen is the only start of Connect from
     * the permission flow. It must run before setStateView, because stateTxt is looked up here.
     */
    private void setPageTopView() {

        setTitleVisible(View.GONE);
        //top view
        stateTxt = findViewById(R.id.stateTxt);
        titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText("体脂监测");
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyView = findViewById(R.id.historyView);
        scanView = findViewById(R.id.scanView);
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The history button opens the full record list.
                StartActivity(WeightCheckHistoryActivity.class);

            }
        });
        // The rebind button opens the device-bind screen with type 3, the same extra the
        // connection-failure dialog passes when the user chooses to rebind.
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //扫描绑定
                Intent i = new Intent(mContext, MyDeviceBindActivity.class);
                i.putExtra("type", 3);
                startActivity(i);
            }
        });

        // OnPermission hands back to the base class through getBlueToothOk, and OnSuccessOpen
        // starts Connect; raw scan results from the base class are not used, because the SDK finds
        // the scale by MAC in initSDK.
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
            public void bleScanCallback(final BluetoothDevice device, int rssi, byte[] scanRecord) {


            }
        });

    }

    /**
     * Looks up the saved scale in MMKUtils on each call and calls initSDK only when a scale with a
     * non-empty MAC exists; with no saved scale it does nothing and shows no message. It is
     * reached from the Bluetooth callback and from the retry choice in the failure dialog.
     */
    private void Connect() {
        if (isConnect) {
            return;
        }
        if (MMKUtils.getUserdata().getTizhichengDevice() != null && !CommonUtils.isEmpty(MMKUtils.getUserdata().getTizhichengDevice().getMac())) {

            initSDK(MMKUtils.getUserdata().getTizhichengDevice().getMac());
        }
    }


    /**
     * Shows the given status text and makes the label visible again, in case a weight frame has
     * hidden it.
     */
    private void setStateView(String text) {
        stateTxt.setText(text);
        stateTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the SDK config and a user profile, registers this activity as delegate, pushes the
     * profile, initialises the manager and then adds the scale by MAC. The delegate and profile
     * are set before initMgrWithConfig and addDevice, so the body-composition figures are computed
     * for this user and results reach this activity.
     */
    private void initSDK(String mac) {
        setStateView("设备连接中...");
        // 构建SDK配置参数
        ICDeviceManagerConfig config = new ICDeviceManagerConfig();
        config.context = this.getApplicationContext();

        // 添加自定义用户
        ICUserInfo userInfo = new ICUserInfo();
        // These defaults (24 years, 170 cm, male, normal) stay in place for any profile field
        // stored as "-" or empty. For example, height "165" with birthday "-" gives 165 cm and age
        // 24.
        userInfo.age = 24;
        userInfo.height = 170;
        userInfo.sex = ICConstant.ICSexType.ICSexTypeMale;
        userInfo.peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;

        // The height string goes straight to Integer.parseInt, so it is expected to hold a whole
        // number of centimetres, such as "165".
        if (!userDataBean.getHeight().equals("-") && !userDataBean.getHeight().equals("")) {
            userInfo.height = Integer.parseInt(userDataBean.getHeight());
        }
        if (!userDataBean.getBirthday().equals("-") && !userDataBean.getBirthday().equals("")) {
            // Age comes from the stored birthday through TimeUtils.getAge.
            userInfo.age = TimeUtils.getAge(userDataBean.getBirthday());
        }
        // Only gender "1" maps to male; every other value, including an empty string, maps to
        // female.
        if (userDataBean.getGender().equals("1")) {
            userInfo.sex = ICConstant.ICSexType.ICSexTypeMale;
        } else {
            userInfo.sex = ICConstant.ICSexType.ICSexTypeFemal;
        }

        ICDeviceManager.shared().setDelegate(this);
        ICDeviceManager.shared().updateUserInfo(userInfo);

        ICDeviceManager.shared().initMgrWithConfig(config);

        //开始绑定
        icDevice = new ICDevice();
        icDevice.setMacAddr(mac);
        // Only two result codes change the screen. Success marks the scale as connected and shows
        // the measuring status. A device-parameter error shows the failure dialog unless the page
        // is destroyed. Any other code leaves the "connecting" status as it is.
        ICDeviceManager.shared().addDevice(icDevice, new ICConstant.ICAddDeviceCallBack() {
            @Override
            public void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code) {
                if (code == ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess) {
                    // Setting the flag here is what makes later Connect calls from onResume return
                    // early.
                    isConnect = true;
                    setStateView("连接成功，检测中...");
                    ICDeviceManager.shared().getBodyFatAlgorithmsManager();
                } else if (code == ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError) {
                    if (destroy) {
                        return;
                    }
                    setStateView("设备连接失败");
                    //绑定失败弹窗
                    DialogUtils.showDialogDeviceError(WeightCheckupNewActivity.this, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {

                            // A dialog result of 1 opens the bind screen so the user can pick a
                            // scale again. Any other result retries Connect, which calls initSDK
                            // again because isConnect is still false after a failure.
                            if (((Integer) object) == 1) {
                                //重新绑定
                                //扫描绑定
                                Intent i = new Intent(mContext, MyDeviceBindActivity.class);
                                i.putExtra("type", 3);
                                startActivity(i);
                            } else {
                                //绑定

                                Connect();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * userDataBean is loaded before setPageTopView so that the profile is present before any
     * Bluetooth callback can reach initSDK.
     */
    @Override
    protected void initView() {
        userDataBean = MMKUtils.getUserdata();
        //top view
        setPageTopView();
        chartView = (CheckChartView) findViewById(R.id.chartView);
        dataView = findViewById(R.id.dataView);
        weightTxt = (TextView) findViewById(R.id.weightTxt);
        bmiTxt = (TextView) findViewById(R.id.bmiTxt);
        fatTxt = (TextView) findViewById(R.id.fatTxt);
        muscleTxt = (TextView) findViewById(R.id.muscleTxt);
        bmiMarkTxt = (TextView) findViewById(R.id.bmiMarkTxt);
        muscleMarkTxt = (TextView) findViewById(R.id.muscleMarkTxt);
        fatMarkTxt = (TextView) findViewById(R.id.fatMarkTxt);
        luruTxt = (TextView) findViewById(R.id.luruTxt);
        // Manual entry: the dialog collects one weight value, only its first element is sent
        // through sendTiZhong, and on success initData reloads the newest record and the chart so
        // that the entry appears at once.
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialogAdd(WeightCheckupNewActivity.this, 1, "体重-kg", null, null, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] fianl) {

                        new QuotaConfig(mContext).sendTiZhong(fianl[0], new StringCallback() {
                            @Override
                            protected void onSuccess(String resultMsg) {

                                ToastUtils.s("保存成功");
                                initData();
                            }
                        });
                    }
                });

            }
        });

        // Opens the detail screen for the newest record with type 1, the same extras getData(1)
        // uses; taps before getData has stored an id are ignored.
        dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isEmpty(tzId)) {
                    return;
                }
                Intent i = new Intent(mContext, WeightCheckupDetailActivity.class);
                i.putExtra("type", 1);
                i.putExtra("id", tzId);
                startActivity(i);
            }
        });


    }

    /**
     * Loads the newest record and the history chart without navigating (type 0).
     */
    @Override
    protected void initData() {

        getData(0);
    }


    /**
     * Chains two requests. examsLatestFatRecord gives the newest record, whose id becomes tzId.
     * examsDetails for that id then fills the weight, BMI, fat and muscle tiles. With type 1 the
     * detail screen also opens, which is how a finished scale upload lands on its result.
     * getHistory starts right away and does not wait for either request.
     */
    protected void getData(int type) {
        new InterfaceMode(null).examsLatestFatRecord(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                // The response is parsed as a list, and its first element is taken as the newest
                // record.
                List<TzHistoryBean> tzHistoryBeans = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<TzHistoryBean>>() {
                }.getType());
                tzId = tzHistoryBeans.get(0).getId();

                if (type == 1) {
                    Intent i = new Intent(mContext, WeightCheckupDetailActivity.class);
                    i.putExtra("type", 1);
                    i.putExtra("id", tzId);
                    startActivity(i);
                }

                // The detail request runs after tzId is set, so the tiles always show the same
                // record that the data tile opens.
                new InterfaceMode(null).examsDetails(tzId, new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        if (resultMsg.equals("")) {
                            return;
                        }

                        try {
                            // Each level holds JSON as a string that is parsed again: the first
                            // record's "devices" string, then that array's first device, then its
                            // "items" string, which gives the array of items with code, appendix
                            // and value.
                            String devices = new JSONArray(resultMsg).getJSONObject(0).getString("devices");
                            String items = new JSONArray(devices).getJSONObject(0).getString("items");
                            JSONArray array = new JSONArray(items);


                            for (int i = 0; i < array.length(); i++) {
                                //进行相关数据设置
                                JSONObject object = array.getJSONObject(i);
                                String code = object.getString("code");
                                String appendix = object.getString("appendix");
                                String value = object.getString("value");

                                // The appendix JSON becomes a MarkBean. Its level text is shown in
                                // a tag, and CommonUtils.isMark chooses a green or red background
                                // for it. When the level is null the tag keeps its earlier text
                                // and colour.
                                MarkBean markBean = GsonUtil.getModel(appendix, MarkBean.class);
                                // Items are matched by exact code, and items with unlisted codes
                                // are skipped. Weight is shown as sent, fat is formatted to one
                                // decimal with "%", and muscle gets "kg".
                                if (code.equals("XYZBXY001007")) {
                                    //体重
                                    weightTxt.setText(value);

                                } else if (code.equals("XYZBXY001001")) {
                                    bmiTxt.setText(value);
                                    if (markBean != null && markBean.getLevel() != null) {
                                        bmiMarkTxt.setText(markBean.getLevel());
                                        if (CommonUtils.isMark(markBean.getLevel())) {
                                            bmiMarkTxt.setBackgroundResource(R.drawable.bg_mark_green);
                                        } else {
                                            bmiMarkTxt.setBackgroundResource(R.drawable.bg_mark_red);
                                        }
                                    }
                                } else if (code.equals("lk1590141731679")) {
                                    //体脂
                                    fatTxt.setText(CommonUtils.format1(Double.parseDouble(value)) + "%");
                                    if (markBean != null && markBean.getLevel() != null) {
                                        // This level, written with full-width parentheses, is
                                        // copied into fatMarkTxt, and it is shown with ASCII
                                        // parentheses. Any other level is copied into fatMarkTxt
                                        // as it is.
                                        if (markBean.getLevel().contains("偏低（优）")) {
                                            //特殊处理
                                            fatMarkTxt.setText("偏低(优)");
                                        } else {
                                            fatMarkTxt.setText(markBean.getLevel());
                                        }
                                        // The colour test uses the raw level, including its
                                        // full-width form, not the text shown.
                                        if (CommonUtils.isMark(markBean.getLevel())) {
                                            fatMarkTxt.setBackgroundResource(R.drawable.bg_mark_green);
                                        } else {
                                            fatMarkTxt.setBackgroundResource(R.drawable.bg_mark_red);
                                        }
                                    }
                                } else if (code.equals("HXJK00000009")) {
                                    //肌肉量
                                    muscleTxt.setText(value + "kg");
                                    if (markBean != null && markBean.getLevel() != null) {
                                        muscleMarkTxt.setText(markBean.getLevel());
                                        if (CommonUtils.isMark(markBean.getLevel())) {
                                            muscleMarkTxt.setBackgroundResource(R.drawable.bg_mark_green);
                                        } else {
                                            muscleMarkTxt.setBackgroundResource(R.drawable.bg_mark_red);
                                        }
                                    }
                                }
                            }


                        } catch (JSONException | NumberFormatException e) {
                            // A JSON error, or a fat value that is not numeric, stops the loop;
                            // tiles filled before the failing item keep their new values, and
                            // later tiles keep their old ones.
                            e.printStackTrace();
                        }

                    }
                });
            }
        });

        getHistory();


    }

    /**
     * Requests daily history for "hxfatmeter" with an empty second argument and plots weight only.
     * An empty response draws a placeholder chart with one blank label and a single point at (0,
     * 0), built with the same 150 and 0 arguments as the filled chart.
     */
    private void getHistory() {
        //获取历史数据
        new InterfaceMode(mContext).examsDailyHistory("hxfatmeter", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    //没有数据    显示空表（添加数据）
                    List<String> xlist = new ArrayList<>();
                    xlist.add("");
                    List<Entry> bpList1 = new ArrayList<>();
                    bpList1.add(new Entry(0, 0));
                    ChartBean.DropData dropData1 = new ChartBean.DropData(Color.parseColor("#0078FF"), "体重", bpList1);

                    ChartBean chartBean = new ChartBean(150, 0, xlist, dropData1);
                    chartView.refreshData(chartBean);
                    return;
                }
                try {
                    //解析每条记录的日期和体重
                    JSONArray array = new JSONArray(resultMsg);
                    List<String> xList = new ArrayList<>();
                    List<Entry> bpList1 = new ArrayList<>();
                    // A record with no first device is skipped entirely; otherwise its "time" is
                    // converted to milliseconds and relabelled as "MM/dd" before its items are
                    // read.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String items = object.getString("devices");
                        JSONArray array1 = new JSONArray(items);
                        JSONObject object1 = array1.optJSONObject(0);
                        if (object1 == null) {
                            continue;
                        }
                        String items1 = object1.getString("items");
                        JSONArray array2 = new JSONArray(items1);
                        xList.add(TimeUtils.millis2String(TimeUtils.string2Millis(object.getString("time")), "MM/dd"));

                        // Within a record, only items whose code matches the weight code become
                        // points. A record without one still adds an x label but no point.
                        for (int j = 0; j < array2.length(); j++) {
                            JSONObject object2 = array2.getJSONObject(j);
                            String code = object2.getString("code");
                            String value = object2.getString("value");



                            // The point's x value is the record's index i in the response array.
                            // For example, the record at index 2 with value "68.5" becomes
                            // Entry(2, 68.5f).
                            if (code.equals("XYZBXY001007")) {
                                //体重
                                bpList1.add(new Entry(i, Float.parseFloat(value)));
                            }


                        }

                    }
                    //设置图表数据



                    ChartBean.DropData dropData1 = new ChartBean.DropData(Color.parseColor("#0078FF"), "体重", bpList1);
                    ChartBean chartBean = new ChartBean(150, 0, xList, dropData1);
                    chartView.refreshData(chartBean);


                } catch (JSONException e) {
                    // A malformed history response is rethrown as an unchecked exception from this
                    // callback, not logged.
                    throw new RuntimeException(e);
                }
            }
        });

    }

    /**
     * Marks the page destroyed, then removes the scale and clears the SDK delegate only if initSDK
     * ran with a MAC. After this, SDK callbacks no longer reach this activity. The result of the
     * removal is not checked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroy = true;
        if (icDevice != null && !CommonUtils.isEmpty(icDevice.getMacAddr())) {

            ICDeviceManager.shared().removeDevice(icDevice, new ICConstant.ICRemoveDeviceCallBack() {
                @Override
                public void onCallBack(ICDevice icDevice, ICConstant.ICRemoveDeviceCallBackCode icRemoveDeviceCallBackCode) {
                }
            });
            ICDeviceManager.shared().setDelegate(null);
        }

    }

    @Override
    public void onCallBack(Object object) {

    }

    /**
     * Init, Bluetooth and connection-state events are only logged; no UI reacts to them.
     */
    @Override
    public void onInitFinish(boolean bSuccess) {

        addLog("SDK init result:" + bSuccess);

    }


    @Override
    public void onBleState(ICConstant.ICBleState state) {
        addLog("ble state:" + state);
    }


    /**
     * Logs the MAC of the field icDevice, not of the device argument.
     */
    @Override
    public void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState state) {
        addLog(icDevice.getMacAddr() + ": connect state :" + state);
    }

    @Override
    public void onNodeConnectionChanged(ICDevice device, int towerHeightIndex, ICConstant.ICDeviceConnectState state) {
        addLog(device.getMacAddr() + ": connect onNodeConnectionChanged :" + state);
    }

    /**
     * Holds the weight from the most recent unstable frame.
     */
    double weight;

    /**
     * Handles both live and final weight frames. It hides the status label on any frame. An
     * unstable frame updates the weight field and weightTxt to one decimal, so 70.24 shows as
     * "70.2". A stable frame with impedance 0 is dropped. Any other stable frame is uploaded, so
     * each stable frame that has impedance causes one upload.
     */
    @Override
    public void onReceiveWeightData(ICDevice device, ICWeightData data) {
        stateTxt.setVisibility(View.GONE);
        if (data.isStabilized) {
            if (data.imp == 0) {
                return;
            }
            // The summary string lists the computed body-composition fields with fixed decimals;
            // bmr and physical age are written as whole numbers.
            String result = String.format("bmi=%.2f,body fat=%.2f,muscle=%.2f,water=%.2f,bone=%.2f,protein=%.2f,bmr=%d,visceral=%.2f,skeletal muscle=%.2f,physical age=%d",
                    data.bmi,
                    data.bodyFatPercent,
                    data.musclePercent,
                    data.moisturePercent,
                    data.boneMass,
                    data.proteinPercent,
                    data.bmr,
                    data.visceralFat,
                    data.smPercent,
                    (int) data.physicalAge);
            Log.e("akuy_xxxx1", data.toString());
            // The muscle mass in kg is the stable weight times data.musclePercent, to one decimal as
            // the weight shown, so for 70.0 and 40.3 the string is "28.2".
            new QuotaConfig(mContext).sendTiZhi(data.weight_kg + "", data.bmi + "", data.bodyFatPercent + "", CommonUtils.format1(data.weight_kg * data.musclePercent / 100)
                    , data.bmr + "", data.physicalAge + "", data.visceralFat + "", data.musclePercent + "", data.moisturePercent + "", data.proteinPercent + "", data.smPercent + ""
                    , data.ffmControl + "", data.bfmControl + "", data.bmi + ""
                    , getBodyTypeStr(data.bodyType), new StringCallback() {
                        // After a successful upload, getData(1) fetches the record the server just
                        // stored and opens its detail screen.
                        @Override
                        protected void onSuccess(String resultMsg) {
                            ToastUtils.s("保存成功");

                            getData(1);
                        }
                    });


        } else {
            // Keeps the latest unstable reading in the field as well as on screen.
            weight = data.weight_kg;
            weightTxt.setText(CommonUtils.format1(data.weight_kg));

            Log.e("akuy_xxxx2", String.format("weight: %.2f", data.weight_kg));

        }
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

    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData data) {
        // On each stable ruler reading, sets the body part to the next enum value, getValue() plus
        // one, and stops at the calf. The result of that setting is not checked.
        addLog(icDevice.getMacAddr() + ": ruler data :" + data.getDistance_cm() + "\t" + data.getPartsType() + "\t" + data.getTime() + "\t" + data.isStabilized());
        // set ruler body parts type
        if (data.isStabilized()) {
            if (data.getPartsType() == ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeCalf) {
                return;
            }
            ICDeviceManager.shared().getSettingManager().setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.valueOf(data.getPartsType().getValue() + 1), new ICDeviceManagerSettingManager.ICSettingCallback() {
                @Override
                public void onCallBack(ICConstant.ICSettingCallBackCode icSettingCallBackCode) {

                }
            });
        }
    }

    @Override
    public void onReceiveWeightCenterData(ICDevice device, ICWeightCenterData data) {
        addLog(icDevice.getMacAddr() + ": center data :L=" + data.getLeftPercent() + "   R=" + data.getRightPercent() + "\t" + data.getTime() + "\t" + data.isStabilized());

    }

    @Override
    public void onReceiveWeightUnitChanged(ICDevice device, ICConstant.ICWeightUnit unit) {
        addLog(icDevice.getMacAddr() + ": weigth unit changed :" + unit);

    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit) {
        addLog(icDevice.getMacAddr() + ": ruler unit changed :" + unit);

    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode measureMode) {
        addLog(icDevice.getMacAddr() + ": ruler measure mode changed :" + measureMode);

    }

    /**
     * Sends step events to the direct handlers, always with icDevice. Weight and centre data go to
     * their own callbacks. Impedance and heart-rate steps are only logged. Any other step is
     * ignored.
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
                ICWeightCenterData weightCenterData = (ICWeightCenterData) data;
                onReceiveWeightCenterData(icDevice, weightCenterData);
            }
            break;
            case ICMeasureStepAdcStart: {
                Log.e("akuy_xx", device.getMacAddr() + ": start imp... ");

            }
            break;
            case ICMeasureStepAdcResult: {

                Log.e("akuy_xx", device.getMacAddr() + ": imp over");

            }
            break;
            case ICMeasureStepHrStart: {
                Log.e("akuy_xx", device.getMacAddr() + ":start hr");

            }
            break;
            case ICMeasureStepHrResult: {
                ICWeightData weightData = (ICWeightData) data;

                Log.e("akuy_xx", device.getMacAddr() + ": over hr: " + weightData.hr);
            }
            break;
            // The final frame is forced to stable before it is passed on, so it always takes the
            // upload branch of onReceiveWeightData, subject to the impedance check.
            case ICMeasureStepMeasureOver: {
                ICWeightData weightData = (ICWeightData) data;
                weightData.isStabilized = true;
                Log.e("akuy_xx", device.getMacAddr() + ": over measure");
                onReceiveWeightData(icDevice, weightData);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onReceiveDeviceInfo(ICDevice device, ICDeviceInfo deviceInfo) {

    }

    @Override
    public void onReceiveUserInfo(ICDevice device, ICUserInfo userInfo) {
    }

    @Override
    public void onReceiveUserInfoList(ICDevice device, List<ICUserInfo> list) {
    }

    @Override
    public void onReceiveDebugData(ICDevice device, int type, Object data) {
    }

    /**
     * History, kitchen-scale, coordinate, centre and unit-change events are only logged.
     */
    @Override
    public void onReceiveWeightHistoryData(ICDevice device, ICWeightHistoryData data) {
        addLog(icDevice.getMacAddr() + ": history weight_kg=" + data.weight_kg + ", imp=" + data.imp);

    }

    @Override
    public void onReceiveConfigWifiResult(ICDevice device, ICConstant.ICConfigWifiState state) {
    }

    @Override
    public void onReceiveHistorySkipData(ICDevice device, ICSkipData data) {
    }

    @Override
    public void onReceiveSkipData(ICDevice device, ICSkipData data) {
        addLog(icDevice.getMacAddr() + ": skip data: mode=" + data.mode + ", param=" + data.setting + ",use_time=" + data.elapsed_time + ",count=" + data.skip_count);
        // On a stable skip reading, each frequency segment is added to the log line as its
        // duration and count.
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
    public void onReceiveUpgradePercent(ICDevice device, ICConstant.ICUpgradeStatus status, int percent) {
    }

    @Override
    public void onReceiveRSSI(ICDevice device, int rssi) {
    }

    @Override
    public void onReceiveBattery(ICDevice device, int battery, Object data) {
    }

    @Override
    public void onReceiveDeviceLightSetting(ICDevice device, Object data) {
    }

    @Override
    public void onReceiveHR(ICDevice device, int hr) {
    }

    @Override
    public void onScanResult(ICScanDeviceInfo deviceInfo) {
    }

    /**
     * All diagnostic output goes to Log.e under one fixed tag.
     */
    private void addLog(String log) {

        Log.e("akuy_log", log);

    }

    /**
     * Each resume with a saved scale restarts the permission flow, which leads back to Connect;
     * the isConnect guard keeps a connected scale from being added again. Without a saved scale,
     * no connection is attempted.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (MMKUtils.getUserdata().getTizhichengDevice() != null) {
            getPermission();
        }
    }

    /**
     * Maps body-type codes 0 to 10 to the label uploaded with the reading. For example, 5 gives
     * "匀称型". Any other value returns null, and that null is passed on to sendTiZhi as it is.
     */
    private String getBodyTypeStr(int bodyType) {
        String bodyTypeStr = null;
        switch (bodyType) {
            case 0:
                bodyTypeStr = "消廋型";
                break;
            case 1:
                bodyTypeStr = "偏瘦型";
                break;
            case 2:
                bodyTypeStr = "肌肉苗条型";
                break;
            case 3:
                bodyTypeStr = "苗条型";
                break;
            case 4:
                bodyTypeStr = "肌肉型";
                break;
            case 5:
                bodyTypeStr = "匀称型";
                break;
            case 6:
                bodyTypeStr = "运动员";
                break;
            case 7:
                bodyTypeStr = "略显肥胖型";
                break;
            case 8:
                bodyTypeStr = "肥胖型";
                break;
            case 9:
                bodyTypeStr = "偏胖型";
                break;
            case 10:
                bodyTypeStr = "隐形肥胖型";
                break;
        }
        return bodyTypeStr;
    }

    /**
     * Supplies the layout whose views initView and setPageTopView look up by id.
     */
    @Override
    public int getContentView() {
        return R.layout.activity_weight_checkup_new;
    }


}
