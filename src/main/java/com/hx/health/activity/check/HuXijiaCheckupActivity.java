/*
 * Shows a lung-function check screen. It connects over BLE to the device stored in the user data
 * and answers the device's handshake with the user's sex, age, height and weight. A recent report
 * packet, plus the curve data that follows it, becomes a HuXiJiaBean. Values typed into a dialog
 * take the same path without a curve. In both cases FEV1 and FVC are graded against predictions
 * that initBleData computes from the stored profile, the bean is shown and uploaded, and a
 * successful upload makes initData reload the latest stored readings. onResume starts the BLE
 * permission flow only when a device is bound, and the open-success callback then calls Connect.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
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
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.check.history.HuXijiaHistoryActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.HuXiJiaBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CodecUtil;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.StringUtils;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the pending report, the handshake fields and the predicted values as fields because the
 * BLE callbacks, the dialog listener and initData read or write them between calls.
 */
public class HuXijiaCheckupActivity extends BaseBlueToothActivity {
    private View backView;
    private TextView titleTxt;
    private ImageView scanImg;
    private TextView stateTxt;
    private TextView historyTxt;
    /**
     * Set in onDestroy. onConnectFail checks it so that no error dialog opens after the activity
     * is torn down.
     */
    private boolean destroy;
    private UserDataBean userDataBean;
    /**
     * Report waiting to be uploaded. A report packet fills it, and the first complete curve sends
     * and clears it. The manual-entry listener also assigns and clears it.
     */
    private HuXiJiaBean huXiJia = null;
    /**
     * IMEI and XYBB come from fields 2 and 3 of the device handshake and are echoed back in the
     * settings reply.
     */
    private String IMEI = "";
    private String XYBB = "";
    /**
     * Profile values sent to the device and used for the predictions. These defaults stay when the
     * user data has no usable value. sex holds the device's code, which is "0" when the stored
     * gender is "1" and "1" otherwise.
     */
    private String sex = "0";
    private String age = "25";
    private String height = "175";
    private String weight = "65";
    /**
     * Predicted FEV1 and FVC set by initBleData. If that calculation throws before assigning them,
     * they keep their previous values, which are 0.0 at first.
     */
    private double YJZ_FEV1, YJZ_FVC;
    /**
     * Collects notification text that does not start with '#' until a comma arrives, then is reset
     * after each curve is handled.
     */
    private String curveData = "";
    /**
     * Set in onConnectSuccess and read by Write, so writes reach the device that produced the
     * notifications.
     */
    private BleDevice bleDevice;

    /**
     * value1Txt to value6Txt show the last sent bean in PEF, FEV1, FVC, MEF75, MEF50, MEF25 order,
     * as filled by setData.
     */
    private TextView value1Txt, value2Txt, value3Txt, value4Txt, value5Txt, value6Txt, jielunTxt, resultTxt;

    /**
     * huxi*Txt show the latest stored readings loaded in initData, and huxi*NowTxt show the
     * current device report.
     */
    private TextView timeTxt, huxi1Txt, huxi2Txt, huxi3Txt, huxi4Txt, huxi5Txt, huxi6Txt;
    private TextView huxi1NowTxt, huxi2NowTxt, huxi3NowTxt, huxi4NowTxt, huxi5NowTxt, huxi6NowTxt;
    private TextView luruTxt;
    private View yiwen1View, yiwen2View, yiwen3View, yiwen4View, yiwen5View, yiwen6View;

    /**
     * Binds the header and result views and wires the history and back buttons. initView calls it
     * before anything else.
     */
    private void setPageTopView() {
        setTitleVisible(View.GONE);
        stateTxt = findViewById(R.id.stateTxt);

        historyTxt = findViewById(R.id.historyTxt);

        value1Txt = findViewById(R.id.value1Txt);
        value2Txt = findViewById(R.id.value2Txt);
        value3Txt = findViewById(R.id.value3Txt);
        value3Txt = findViewById(R.id.value3Txt);
        value4Txt = findViewById(R.id.value4Txt);
        value5Txt = findViewById(R.id.value5Txt);
        value6Txt = findViewById(R.id.value6Txt);
        jielunTxt = findViewById(R.id.jielunTxt);
        resultTxt = findViewById(R.id.resultTxt);

        historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HuXijiaHistoryActivity.class);
            }
        });

        titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText("呼吸监测");
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // This must run first so that stateTxt and the value views exist before any BLE callback
        // calls setStateView or setData.
        setPageTopView();

        timeTxt = findViewById(R.id.timeTxt);
        huxi1Txt = findViewById(R.id.huxi1Txt);
        huxi2Txt = findViewById(R.id.huxi2Txt);
        huxi3Txt = findViewById(R.id.huxi3Txt);
        huxi4Txt = findViewById(R.id.huxi4Txt);
        huxi5Txt = findViewById(R.id.huxi5Txt);
        huxi6Txt = findViewById(R.id.huxi6Txt);
        huxi1NowTxt = findViewById(R.id.huxi1NowTxt);
        huxi2NowTxt = findViewById(R.id.huxi2NowTxt);
        huxi3NowTxt = findViewById(R.id.huxi3NowTxt);
        huxi4NowTxt = findViewById(R.id.huxi4NowTxt);
        huxi5NowTxt = findViewById(R.id.huxi5NowTxt);
        huxi6NowTxt = findViewById(R.id.huxi6NowTxt);
        luruTxt = findViewById(R.id.luruTxt);
        scanImg = findViewById(R.id.scanImg);
        yiwen1View = findViewById(R.id.yiwen1View);
        yiwen2View = findViewById(R.id.yiwen2View);
        yiwen3View = findViewById(R.id.yiwen3View);
        yiwen4View = findViewById(R.id.yiwen4View);
        yiwen5View = findViewById(R.id.yiwen5View);
        yiwen6View = findViewById(R.id.yiwen6View);

        // Manual entry. The dialog returns six strings, and the grading below reads index 1 as
        // FEV1 and index 2 as FVC, the same order as the on-screen tips.
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialogAddHuXi(HuXijiaCheckupActivity.this, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] alues) {
                        huXiJia = new HuXiJiaBean(alues[0], alues[1], alues[2], alues[3], alues[4], alues[5]);
                        try {
                            String jiedu = "", type = "", degree = "";
                            // temD is measured FEV1 over predicted FEV1. Each branch covers
                            // everything down to the next threshold.
                            double temD = Float.parseFloat(alues[1]) / YJZ_FEV1;
                            // Example: a measured FEV1 of 2.2 against a predicted 4.30975 gives
                            // temD ≈ 0.510, which is at least 0.50 but below 0.60, so the degree
                            // is 中重度.
                            if (temD >= 0.70) {
                                degree = "轻度";
                            } else if (temD >= 0.60) {
                                degree = "中度";
                            } else if (temD >= 0.50) {
                                degree = "中重度";
                            } else if (temD >= 0.35) {
                                degree = "重度";
                            } else if (temD < 0.35) {
                                degree = "极重度";
                            } else {
                                degree = "中度";
                            }

                            // FEV1/FVC against the predicted ratio, and FVC against its predicted value
                            double ratio = Float.parseFloat(alues[1]) / Float.parseFloat(alues[2]) / (YJZ_FEV1 / YJZ_FVC);
                            double fvcRatio = Float.parseFloat(alues[2]) / YJZ_FVC;

                            jiedu = "限制性通气功能障碍是由于吸气时肺泡扩张不良而出现肺泡通气不足，导致了限制性通气功能障碍。限制性通气功能障碍可以由多种因素引起，因为在呼吸时，吸气是呼吸肌参与的主动的过程，在此过程中除了呼吸肌参与之外，胸廓肺脏都参与呼吸的过程，在上述过程中出现了疾病，出现限制性抗菌功能障碍，部分原因具体如下：\n" +
                                    "1、呼吸肌运动障碍：可以由中枢性疾病引起，也可以是外周性疾病引起，都引起了呼吸肌的运动不良，导致胸廓扩张受限，也导致了肺泡的充气不足，出现限制性通气功能障碍；\n" +
                                    "2、胸廓顺应性降低：也是引起限制性通气功能障碍的主要原因，胸廓的顺应性降低包括胸廓畸形、严重胸膜肥厚粘连，在呼吸运动时，胸廓的扩张受限，导致肺泡通气不足；\n" +
                                    "3、肺的顺应性降低：也可以导致限制性通气功能障碍因素，如肺间质纤维化，引起肺的弹性回缩率下降，导致限制性通气功能障碍；\n" +
                                    "4、胸腔积液和张力性气胸：由于压迫了肺脏，导致肺脏在吸气时扩张不良，也会出现限制性的通气功能障碍。";


                            // Example with the male defaults (predicted FEV1 4.30975, FVC 5.07975)
                            // and measured FEV1 3.0, FVC 4.0. ratio is 0.75 / 0.8484 ≈ 0.884,
                            // which is below 0.92. fvcRatio is ≈ 0.787, below 0.80, so the type is
                            // 混合型. temD ≈ 0.696 is below 0.70, so the degree is 中度.
                            if (ratio < 0.92) {
                                if (fvcRatio < 0.80) {
                                    type = "混合型";
                                    jiedu = "混合性通气功能障碍即阻塞以及限制同时存在，混合性通气功能障碍主要是见于慢性阻塞性肺气肿、胸膜病变、胸廓畸形等引起，建议进一步检查胸片或胸部CT加以确诊。";
                                } else {
                                    type = "阻塞型";
                                    jiedu = "阻塞性通气功能障碍指的是由于气道阻塞导致通气功能的不良，人体通气可以分为通气功能和换气功能。肺通气指的是外界气体与肺泡进行交换，肺换气指的是肺泡内气体与血液中气体进行交换。通气功能障碍指的是肺泡内气体与外界气体交换出现障碍，而阻塞性通气功能障碍指的是由于气道狭窄导致肺泡里气体排出不了，而外界气体进入也有问题，这样的现象就称为阻塞性通气功能障碍。\n" +
                                            "引起阻塞性通气功能障碍的疾病比较多样，最常见的就是慢性阻塞性肺疾病，是小气道的病变，小气道出现狭窄导致通气不良，从而出现阻塞性通气功能障碍。另外支气管哮喘的急性发作期同样也会出现阻塞性通气功能障碍，当然还有其它疾病也会引起。总体来说，阻塞性通气功能障碍就是由于气道的狭窄而导致的肺通气不良。\n\n" +
                                            "一般来讲阻塞性通气功能障碍主要见于有慢性支气管炎、慢性阻塞性肺气肿或者肺心病的病人，长期吸烟、慢性咳嗽等导致的肺功能下降的病人。限制性通气功能障碍主要见于胸廓畸形、慢性心功能不全、肺水肿、肺间质病变等。混合性通气功能障碍是可能存在以上两种病理变化。";
                                }
                            } else {
                                // Any ratio of 0.92 or more ends here and is labelled 限制型,
                                // whatever fvcRatio is.
                                type = "限制型";
                                jiedu = "限制性通气功能障碍是由于吸气时肺泡扩张不良而出现肺泡通气不足，导致了限制性通气功能障碍。限制性通气功能障碍可以由多种因素引起，因为在呼吸时，吸气是呼吸肌参与的主动的过程，在此过程中除了呼吸肌参与之外，胸廓肺脏都参与呼吸的过程，在上述过程中出现了疾病，出现限制性抗菌功能障碍，部分原因具体如下：\n" +
                                        "1、呼吸肌运动障碍：可以由中枢性疾病引起，也可以是外周性疾病引起，都引起了呼吸肌的运动不良，导致胸廓扩张受限，也导致了肺泡的充气不足，出现限制性通气功能障碍；\n" +
                                        "2、胸廓顺应性降低：也是引起限制性通气功能障碍的主要原因，胸廓的顺应性降低包括胸廓畸形、严重胸膜肥厚粘连，在呼吸运动时，胸廓的扩张受限，导致肺泡通气不足；\n" +
                                        "3、肺的顺应性降低：也可以导致限制性通气功能障碍因素，如肺间质纤维化，引起肺的弹性回缩率下降，导致限制性通气功能障碍；\n" +
                                        "4、胸腔积液和张力性气胸：由于压迫了肺脏，导致肺脏在吸气时扩张不良，也会出现限制性的通气功能障碍。";
                            }


                            // Joins degree and type. The existing example gives 疑似中度混合型肺通气功能障碍.
                            huXiJia.setContent("疑似" + degree + type + "肺通气功能障碍");
                            huXiJia.setJiedu(jiedu);
                            huXiJia.setType(type);
                            huXiJia.setDegree(degree);
                        } catch (Exception e) {

                        }
                        // sendData runs even when parsing threw. In that case this listener has
                        // set no content, type or degree on the bean.
                        sendData(huXiJia);
                        // huXiJia is shared with the BLE path, so resetting it here also drops a
                        // device report that is still waiting for its curve.
                        huXiJia = null;
                    }
                });
            }
        });
        // Each question-mark view shows one metric's tip. Together they give the display order
        // PEF, FEV1, FVC, MEF75, MEF50, MEF25.
        yiwen1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialogTip(HuXijiaCheckupActivity.this, "PEF: 最大呼吸流量");
            }
        });
        yiwen2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialogTip(HuXijiaCheckupActivity.this, "FEV1:第一秒用力呼气流量");
            }
        });
        yiwen3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialogTip(HuXijiaCheckupActivity.this, "FVC:用力肺活量");
            }
        });
        yiwen4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialogTip(HuXijiaCheckupActivity.this, "MEF75:呼吸余量75%流速");
            }
        });
        yiwen5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialogTip(HuXijiaCheckupActivity.this, "MEF50:呼吸余量50%流速");
            }
        });
        yiwen6View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialogTip(HuXijiaCheckupActivity.this, "MEF25: 呼吸余量25%流速");
            }
        });

        // Opens the bind screen with the extra type 4, the same extra used after a failed
        // connection.
        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });

        // The connection starts only from OnSuccessOpen. OnPermission hands back to
        // getBlueToothOk. Scan results are ignored because Connect goes straight to the stored
        // MAC.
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
     * Shows a status message. The next notification hides it again.
     */
    private void setStateView(String content) {
        stateTxt.setText(content);
        stateTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bean on screen before the upload, so the values appear even if
     * QuotaConfig.sendHuxi never succeeds. Only a successful upload shows the toast and reloads
     * the latest readings through initData.
     */
    private void sendData(HuXiJiaBean huXiJia) {
        setData(huXiJia.getPEF() + "", huXiJia.getFEV1() + "", huXiJia.getFVC() + "", huXiJia.getMEF75() + "",
                huXiJia.getMEF50() + "", huXiJia.getMEF25() + "", huXiJia.getContent(), huXiJia.getJiedu());

        new QuotaConfig(mContext).sendHuxi(huXiJia, new StringCallback() {
            @Override
            protected void onSuccess(String response) {
                ToastUtils.s("保存成功");
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // The user data is read fresh on each call, so the predictions follow profile changes made
        // elsewhere.
        userDataBean = MMKUtils.getUserdata();
        // initBleData reads userDataBean, so it must come after the assignment above.
        initBleData();
        // Fetches the latest stored readings for "huxijia". The response is a JSON array whose
        // entries carry examtime, code and value, and an empty response leaves the views
        // unchanged.
        new InterfaceMode(null).lastValues("huxijia", "", new StringCallback() {
            @Override
            protected void onSuccess(String response) {
                if (CommonUtils.isEmpty(response)) {
                    return;
                }
                try {

                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // Only the first entry's examtime is shown, as the time of the last
                        // measurement.
                        if (i == 0) {
                            timeTxt.setText("最近一次测量：" + jsonObject.getString("examtime"));
                        }
                        String code = jsonObject.getString("code");
                        String value = jsonObject.getString("value");
                        // Each known code fills one of the six huxi*Txt views, formatted with
                        // CommonUtils.format2. Entries with any other code are skipped.
                        if (code.equals("lk1681869139070")) {
                            huxi2Txt.setText(CommonUtils.format2(Double.parseDouble(value)));
                        } else if (code.equals("lk1681869139062")) {
                            huxi3Txt.setText(CommonUtils.format2(Double.parseDouble(value)));
                        } else if (code.equals("lk1681869139067")) {
                            huxi1Txt.setText(CommonUtils.format2(Double.parseDouble(value)));
                        } else if (code.equals("lk1681869139073")) {
                            huxi6Txt.setText(CommonUtils.format2(Double.parseDouble(value)));
                        } else if (code.equals("lk1681869139076")) {
                            huxi5Txt.setText(CommonUtils.format2(Double.parseDouble(value)));
                        } else if (code.equals("lk1681869139081")) {
                            huxi4Txt.setText(CommonUtils.format2(Double.parseDouble(value)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initBleData() {
        // Replaces the defaults with stored profile values, then computes the predictions from
        // them. A throw at any step skips the rest of this block.
        try {
            // A stored weight or height of "0", or an empty one, keeps the default.
            if (!"0".equals(userDataBean.getWeight()) && !CommonUtils.isEmpty(userDataBean.getWeight())) {
                weight = userDataBean.getWeight();
            }
            if (!"0".equals(userDataBean.getHeight()) && !CommonUtils.isEmpty(userDataBean.getHeight())) {
                height = userDataBean.getHeight();
            }
            // The age comes from the birthday; without a readable one it stays 25.
            if (TimeUtils.getAge(userDataBean.getBirthday()) > 0) {
                age = TimeUtils.getAge(userDataBean.getBirthday()) + "";
            }
            // Stored gender "1" gives device sex "0" and this pair of formulas. With height 175
            // and age 25: FEV1 = (7526.75 − 725 − 2492) / 1000 = 4.30975 and FVC = (10074.75 − 650
            // − 4345) / 1000 = 5.07975.
            if ("1".equals(userDataBean.getGender())) {
                sex = "0";
                YJZ_FEV1 = (Double.parseDouble(height) * 43.01 - Integer.parseInt(age) * 29 - 2492) / 1000.0;
                YJZ_FVC = (Double.parseDouble(height) * 57.57 - Integer.parseInt(age) * 26 - 4345) / 1000.0;
            } else {
                // Every other gender value, null included, takes this branch. The same defaults
                // give FEV1 = (6917.75 − 625 − 2604) / 1000 = 3.68875 and FVC = (7745.5 − 650 −
                // 2887) / 1000 = 4.2085.
                sex = "1";
                YJZ_FEV1 = (Double.parseDouble(height) * 39.53 - Integer.parseInt(age) * 25 - 2604) / 1000.0;
                YJZ_FVC = (Double.parseDouble(height) * 44.26 - Integer.parseInt(age) * 26 - 2887) / 1000.0;
            }
        } catch (Exception e) {
        }
        // Runs whether or not the profile parsing threw. One reconnect is tried after 5000 ms, and
        // operations time out after 5000 ms.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true).setReConnectCount(1, 5000).setOperateTimeout(5000);
    }

    private void Connect() {
        // Reads the bound device's MAC from MMKUtils again instead of from userDataBean.
        String macId = MMKUtils.getUserdata().getHuxijiaDevice().getMac();
        BleManager.getInstance().connect(macId, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                setStateView("设备连接中...");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // Once the activity is destroyed, a late failure neither toasts nor opens the
                // dialog.
                if (destroy) {
                    return;
                }
                ToastUtils.s("设备连接失败");
                // The choice dialog is posted through ThreadUtil.runOnMain. Result 1 opens the
                // bind screen, and any other result calls Connect again, so each failed retry
                // brings the dialog back.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialogDeviceError(HuXijiaCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                            @Override
                            public void onResult(Object value) {
                                setStateView("设备连接失败");
                                // The cast needs the dialog to deliver an Integer.
                                if ((int) value == 1) {
                                    Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                                    intent.putExtra("type", 4);
                                    startActivity(intent);
                                } else {
                                    Connect();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Stored before subscribing so that Write can reach the device when the handshake
                // arrives.
                HuXijiaCheckupActivity.this.bleDevice = bleDevice;
                List<BluetoothGattService> serviceList = gatt.getServices();
                // Only the service matching getServiceUUID is searched. Each characteristic in it
                // whose UUID matches getNotifyUUID gets a subscription through getNotify.
                for (BluetoothGattService service : serviceList) {
                    if (!StringUtils.equals(service.getUuid().toString(), getServiceUUID())) {
                        continue;
                    }
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        if (StringUtils.equals(characteristic.getUuid().toString(), getNotifyUUID())) {
                            getNotify(bleDevice, characteristic);
                        }
                    }
                }
            }

            @Override
            public void onDisConnected(boolean b, BleDevice bleDevice, BluetoothGatt gatt, int i) {
                // Only the status text changes on disconnect. The pending report and the curve
                // buffer are kept.
                setStateView("设备已断开");
            }
        });
    }

    private void getNotify(BleDevice bleDevice, BluetoothGattCharacteristic characteristic) {
        // Subscribes to notifications and runs a text protocol. A handshake packet gets the
        // settings reply, a report packet is graded and acknowledged, and any other text is
        // collected as the curve that completes and sends the report.
        BleManager.getInstance().notify(bleDevice, getServiceUUID(), getNotifyUUID(), new BleNotifyCallback() {
            @Override
            public void onCharacteristicChanged(byte[] bytes) {
                // All parsing and every change to huXiJia and curveData on this path run on the UI
                // thread, one notification at a time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateTxt.setVisibility(View.GONE);
                        // Bytes go to hex and then back to GBK text through hexStringToString, and
                        // the text is split on commas.
                        String sValue = hexStringToString(HexUtil.formatHexString(bytes));
                        Log.e("huxi_data", "--onCharacteristicChanged---" + sValue);
                        String[] split = sValue.split(",");
                        // Handshake. The reply keeps fields 0 and 1, passes IMEI through
                        // CodecUtil.decrypt with CodecUtil.decryptkey, and echoes XYBB and field
                        // 4. It then adds fixed settings, sex, age, height, weight and the current
                        // time, and ends with da.
                        if (split[0].equals("#db_sk_b1_ip")) {
                            IMEI = split[2];
                            XYBB = split[3];
                            String dataSettings = split[0] + "," + split[1] + "," +
                                    CodecUtil.decrypt(IMEI, CodecUtil.decryptkey) + "," +
                                    XYBB + "," + split[4] + ",20,1,234,1.23,1.24,0.01,-0.01,0.01,"
                                    + sex + "," + age + "," + height + "," + weight + ",0," + TimeUtils.getCurrentTime() + ",0,da";
                            // A successful write of this string also sets the 'checking' status in
                            // Write's callback.
                            Write(dataSettings);
                        } else if (split[0].equals("#db_sk_report_info_b1")) {
                            // More than 20 fields guarantees that the timestamp at index 8 and the
                            // values up to index 18 exist. Shorter reports return with no bean and
                            // no acknowledgement.
                            if (split.length > 20) {
                                Date currDate = new Date();
                                Date date = TimeUtils.Str2Date(split[8]);
                                // Only reports stamped less than 600000 ms before now are used.
                                // One 9 minutes old is accepted; one 11 minutes old returns
                                // without the acknowledgement write. A future timestamp gives a
                                // negative difference and passes.
                                if (currDate.getTime() - date.getTime() < 10 * 60 * 1000) {
                                    // 数据对应关系
                                    huXiJia = new HuXiJiaBean(split[13], split[14], split[15], split[16], split[17], split[18]);
                                    // Fields 13 to 18 fill the bean and the six huxi*NowTxt views
                                    // in the same order, and field 8 becomes the shown time.
                                    timeTxt.setText(split[8]);
                                    huxi1NowTxt.setText(split[13]);
                                    huxi2NowTxt.setText(split[14]);
                                    huxi3NowTxt.setText(split[15]);
                                    huxi4NowTxt.setText(split[16]);
                                    huxi5NowTxt.setText(split[17]);
                                    huxi6NowTxt.setText(split[18]);

                                    try {
                                        String jiedu = "", type = "", degree = "";
                                        // Same grading as the manual-entry listener, with field 14
                                        // as FEV1 and field 15 as FVC.
                                        double temD = Float.parseFloat(split[14]) / YJZ_FEV1;
                                        if (temD >= 0.70) {
                                            degree = "轻度";
                                        } else if (temD >= 0.60) {
                                            degree = "中度";
                                        } else if (temD >= 0.50) {
                                            degree = "中重度";
                                        } else if (temD >= 0.35) {
                                            degree = "重度";
                                        } else if (temD < 0.35) {
                                            degree = "极重度";
                                        } else {
                                            degree = "中度";
                                        }

                                        // FEV1/FVC against the predicted ratio, and FVC against its predicted value
                                        double ratio = Float.parseFloat(split[14]) / Float.parseFloat(split[15]) / (YJZ_FEV1 / YJZ_FVC);
                                        double fvcRatio = Float.parseFloat(split[15]) / YJZ_FVC;

                                        jiedu = "限制性通气功能障碍是由于吸气时肺泡扩张不良而出现肺泡通气不足，导致了限制性通气功能障碍。限制性通气功能障碍可以由多种因素引起，因为在呼吸时，吸气是呼吸肌参与的主动的过程，在此过程中除了呼吸肌参与之外，胸廓肺脏都参与呼吸的过程，在上述过程中出现了疾病，出现限制性抗菌功能障碍，部分原因具体如下：\n" +
                                                "1、呼吸肌运动障碍：可以由中枢性疾病引起，也可以是外周性疾病引起，都引起了呼吸肌的运动不良，导致胸廓扩张受限，也导致了肺泡的充气不足，出现限制性通气功能障碍；\n" +
                                                "2、胸廓顺应性降低：也是引起限制性通气功能障碍的主要原因，胸廓的顺应性降低包括胸廓畸形、严重胸膜肥厚粘连，在呼吸运动时，胸廓的扩张受限，导致肺泡通气不足；\n" +
                                                "3、肺的顺应性降低：也可以导致限制性通气功能障碍因素，如肺间质纤维化，引起肺的弹性回缩率下降，导致限制性通气功能障碍；\n" +
                                                "4、胸腔积液和张力性气胸：由于压迫了肺脏，导致肺脏在吸气时扩张不良，也会出现限制性的通气功能障碍。";


                                        // Below 0.92 the type is 阻塞型, or 混合型 when FVC is also
                                        // under 80% of its prediction. A ratio of 0.92 or more
                                        // gives 限制型.
                                        if (ratio < 0.92) {
                                            if (fvcRatio < 0.80) {
                                                type = "混合型";
                                                jiedu = "混合性通气功能障碍即阻塞以及限制同时存在，混合性通气功能障碍主要是见于慢性阻塞性肺气肿、胸膜病变、胸廓畸形等引起，建议进一步检查胸片或胸部CT加以确诊。";
                                            } else {
                                                type = "阻塞型";
                                                jiedu = "阻塞性通气功能障碍指的是由于气道阻塞导致通气功能的不良，人体通气可以分为通气功能和换气功能。肺通气指的是外界气体与肺泡进行交换，肺换气指的是肺泡内气体与血液中气体进行交换。通气功能障碍指的是肺泡内气体与外界气体交换出现障碍，而阻塞性通气功能障碍指的是由于气道狭窄导致肺泡里气体排出不了，而外界气体进入也有问题，这样的现象就称为阻塞性通气功能障碍。\n" +
                                                        "引起阻塞性通气功能障碍的疾病比较多样，最常见的就是慢性阻塞性肺疾病，是小气道的病变，小气道出现狭窄导致通气不良，从而出现阻塞性通气功能障碍。另外支气管哮喘的急性发作期同样也会出现阻塞性通气功能障碍，当然还有其它疾病也会引起。总体来说，阻塞性通气功能障碍就是由于气道的狭窄而导致的肺通气不良。\n\n" +
                                                        "一般来讲阻塞性通气功能障碍主要见于有慢性支气管炎、慢性阻塞性肺气肿或者肺心病的病人，长期吸烟、慢性咳嗽等导致的肺功能下降的病人。限制性通气功能障碍主要见于胸廓畸形、慢性心功能不全、肺水肿、肺间质病变等。混合性通气功能障碍是可能存在以上两种病理变化。";
                                            }
                                        } else {
                                            type = "限制型";
                                            jiedu = "限制性通气功能障碍是由于吸气时肺泡扩张不良而出现肺泡通气不足，导致了限制性通气功能障碍。限制性通气功能障碍可以由多种因素引起，因为在呼吸时，吸气是呼吸肌参与的主动的过程，在此过程中除了呼吸肌参与之外，胸廓肺脏都参与呼吸的过程，在上述过程中出现了疾病，出现限制性抗菌功能障碍，部分原因具体如下：\n" +
                                                    "1、呼吸肌运动障碍：可以由中枢性疾病引起，也可以是外周性疾病引起，都引起了呼吸肌的运动不良，导致胸廓扩张受限，也导致了肺泡的充气不足，出现限制性通气功能障碍；\n" +
                                                    "2、胸廓顺应性降低：也是引起限制性通气功能障碍的主要原因，胸廓的顺应性降低包括胸廓畸形、严重胸膜肥厚粘连，在呼吸运动时，胸廓的扩张受限，导致肺泡通气不足；\n" +
                                                    "3、肺的顺应性降低：也可以导致限制性通气功能障碍因素，如肺间质纤维化，引起肺的弹性回缩率下降，导致限制性通气功能障碍；\n" +
                                                    "4、胸腔积液和张力性气胸：由于压迫了肺脏，导致肺脏在吸气时扩张不良，也会出现限制性的通气功能障碍。";
                                        }


                                        // The graded bean now waits in huXiJia and is not uploaded
                                        // until the curve ends.
                                        huXiJia.setContent("疑似" + degree + type + "肺通气功能障碍");
                                        huXiJia.setJiedu(jiedu);
                                        huXiJia.setType(type);
                                        huXiJia.setDegree(degree);
                                    } catch (Exception e) {

                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                            // Acknowledgement, written only for an accepted report. It keeps
                            // fields 0 and 1, passes field 2 through CodecUtil.decrypt, keeps
                            // field 3, and appends fixed values ending with da.
                            String dataSettings = split[0] + "," + split[1] + "," + CodecUtil.decrypt(split[2], CodecUtil.decryptkey) +
                                    "," + split[3] + ",1,11,1,0,0,0,0,da";
                            Write(dataSettings);
                        } else if (!sValue.startsWith("#")) {
                            // Text not starting with '#' is curve data, appended to the buffer
                            // until a comma appears.
                            curveData += sValue;
                            // A comma ends the curve. Only the text before the first comma is
                            // kept, and whatever follows it is lost when the buffer is reset
                            // below.
                            if (curveData.contains(",")) {
                                curveData = curveData.substring(0, curveData.indexOf(","));
                                if (!CommonUtils.isEmpty(curveData)) {
                                    // CodecUtil.graps turns the text into the curve list. A null
                                    // or empty result leaves the bean without a curve.
                                    if (CodecUtil.graps(curveData) != null && CodecUtil.graps(curveData).size() > 0) {
                                        // With no pending report, the curve is not attached. The
                                        // buffer is still cleared below.
                                        if (huXiJia != null) {
                                            huXiJia.setCurveData(CodecUtil.graps(curveData));
                                        }
                                    }
                                }
                                // 曲线数据
                                if (huXiJia != null) {
                                    // The report is uploaded once the curve ends, even when the
                                    // curve was empty or unreadable. Clearing huXiJia keeps later
                                    // curve text from attaching to an already sent bean.
                                    sendData(huXiJia);
                                    huXiJia = null;
                                }
                                // Cleared whenever a comma has been seen, so the next curve starts
                                // empty.
                                curveData = "";
                            }
                        }
                    }
                });

            }

            @Override
            public void onNotifyFailure(BleException e) {
                // A failed subscription shows the same message as a failed connection.
                setStateView("设备连接失败");
            }

            @Override
            public void onNotifySuccess() {

            }
        });
    }

    /**
     * Sends the string's getBytes() to the write characteristic. Write failures are ignored, and
     * only a successful write of the handshake reply changes the status text.
     */
    private void Write(String dataSettings) {
        Log.e("huxi_write", dataSettings);
        BleManager.getInstance().write(bleDevice, getServiceUUID(), getWriteUUID(), dataSettings.getBytes(),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (dataSettings.contains("#db_sk_b1_ip")) {
                            setStateView("连接成功，检测中...");
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
    }

    /**
     * Turns a hex string back into bytes, two digits at a time, and decodes them as GBK. Example:
     * "2361" gives bytes 0x23 and 0x61, which decode to "#a". Null or empty input returns null,
     * and integer division drops an odd last digit. A pair that fails to parse leaves a zero byte,
     * and if decoding throws, the hex string itself is returned.
     */
    public String hexStringToString(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, "gbk");// 使用指定的字符集解码指定的 byte 数组,构造一个新的字符串
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            new String();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before BleManager is disconnected and destroyed, so any later onConnectFail returns
        // early.
        destroy = true;
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Coming back from the bind screen with a newly bound device starts
        // the permission and connection flow, and with no bound device nothing happens.
        if (MMKUtils.getUserdata().getHuxijiaDevice() != null) {
            getPermission();
        }
    }

    /**
     * Fills the six value views in parameter order and puts 报告解读： in front of the interpretation.
     */
    private void setData(String value1, String value2, String value3, String value4, String value5, String value6, String info, String resultJiedu) {
        value1Txt.setText(value1);
        value2Txt.setText(value2);
        value3Txt.setText(value3);
        value4Txt.setText(value4);
        value5Txt.setText(value5);
        value6Txt.setText(value6);
        jielunTxt.setText(info);
        resultTxt.setText("报告解读：" + resultJiedu);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_huxi_checkup;
    }

    /**
     * Notify and write return the same UUID, so the device's text and the app's replies share one
     * characteristic inside the service below.
     */
    protected String getNotifyUUID() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    protected String getServiceUUID() {
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }

    protected String getWriteUUID() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }
}
