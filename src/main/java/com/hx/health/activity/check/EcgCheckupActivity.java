/*
 * Connects to the user's bound ECG device over Bluetooth LE, pulls its latest recording, shows the
 * result and waveform, and uploads it to the server. initView configures BleManager and the
 * Bluetooth callbacks, and onResume asks for permission whenever a device is bound. When Bluetooth
 * is on, Connect links to the stored MAC and subscribes to the notify characteristic, which feeds
 * incoming bytes to dataWorker. getEcgData then requests files through dataWorker and, after fixed
 * delays, reads them back from the shared Constant.bytesList map. Separately, getHistory loads the
 * last stored record, which both fills the history panel and decides whether a fresh reading is
 * uploaded.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.check.checkme.BleDataWorker;
import com.hx.health.activity.check.checkme.CallBackDataWork;
import com.hx.health.activity.check.checkme.Constant;
import com.hx.health.activity.check.checkme.bean.EcgBean;
import com.hx.health.activity.check.checkme.bean.EcgInfo;
import com.hx.health.activity.check.checkme.bean.EcgWaveInfo;
import com.hx.health.activity.check.history.EcgHistoryActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.EcgResultBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.StringUtils;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.ecgview.EcgView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心电监测
 */
public class EcgCheckupActivity extends BaseBlueToothActivity {
    private TextView titleTxt;
    /**
     * Latest record loaded by getHistory; getEcgData skips the upload when this record's date
     * equals the new reading's date.
     */
    private EcgResultBean historyEcgBean;
    private ImageView connectImg;
    private View backView;
    /**
     * Created in setPageTopView; outgoing commands leave through Write, and notification bytes
     * arrive through operateData in getNotify.
     */
    public BleDataWorker dataWorker;
    private TextView timeTxt, resultNowTxt, contentNowTxt, stateTxt,resultTxt,historyTxt;
    private RelativeLayout dataView,dataView2;
    /**
     * Assigned only in onConnectSuccess, so Write depends on a connection having succeeded first.
     */
    private BleDevice mBleDevice;
    /**
     * Carries the two delayed sync steps of getEcgData; onDestroy removes all its pending posts.
     */
    private final Handler mHandler = new Handler();

    /**
     * Binds the header and result views and wires history and back navigation. It also builds
     * dataWorker, so it must run before any connection callback uses the worker.
     */
    private void setPageTopView(){
        setTitleVisible(View.GONE);
        titleTxt = findViewById(R.id.titleTxt);
        resultNowTxt = findViewById(R.id.resultNowTxt);
        contentNowTxt = findViewById(R.id.contentNowTxt);
        stateTxt = findViewById(R.id.stateTxt);
        resultTxt = findViewById(R.id.resultTxt);
        historyTxt = findViewById(R.id.historyTxt);
        titleTxt.setText("心电监测");
        backView = findViewById(R.id.backView);
        dataView = findViewById(R.id.dataView);
        dataView2 = findViewById(R.id.dataView2);
        historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(EcgHistoryActivity.class);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every command the worker wants to send goes out through Write to the device's write
        // characteristic.
        dataWorker = new BleDataWorker(new CallBackDataWork() {
            @Override
            public void sendCmd(byte[] bytes) {
                Write(bytes);
            }
        });
    }

    /**
     * Both write results are ignored, so a failed command shows up only later, when getEcgData
     * finds no file and shows the no-data state.
     */
    private void Write(byte[] sendByte) {
        BleManager.getInstance().write(mBleDevice, getServiceUUID(), getWriteUUID(), sendByte, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_ecg_checkup;
    }

    @Override
    protected void initView() {
        setPageTopView();
        timeTxt = findViewById(R.id.timeTxt);
        // The scan icon opens the binding screen with type 5; Connect needs the device bound
        // there.
        connectImg = findViewById(R.id.scanTxt);
        connectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type",5);
                startActivity(intent);
            }
        });
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);
        // Once Bluetooth is on, Connect is called. Scan results are ignored because the connection
        // uses the stored MAC rather than a scan.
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
     * Shows a status message in stateTxt; getEcgData hides it again once a result is displayed.
     */
    private void setStateView(String text) {
        stateTxt.setText(text);
        stateTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Returns without any message when no device is bound or its MAC is empty, so the page simply
     * stays idle.
     */
    private void Connect() {
        if (MMKUtils.getUserdata().getXindianDevice() == null || CommonUtils.isEmpty(MMKUtils.getUserdata().getXindianDevice().getMac())) {
            return;
        }
        String mac = MMKUtils.getUserdata().getXindianDevice().getMac();
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                setStateView("设备连接中...");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // Stops the failure dialog once onDestroy has set the flag.
                if (destroy){
                    return;
                }
                setStateView("设备连接失败");
                // The dialog runs on the main thread. A result of 1 opens the binding screen; any
                // other value calls Connect again, so each new failure can bring the dialog back.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialogDeviceError(EcgCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                            @Override
                            public void onResult(Object object) {
                                if ((int) object == 1) {
                                    Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                                    intent.putExtra("type", 5);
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
                // Saves the device for Write and resets the worker before any notification data
                // can arrive. It then subscribes only where both the service UUID and the
                // characteristic UUID match. The comparison uses UUID.toString, which yields
                // lowercase text.
                mBleDevice = bleDevice;
                dataWorker.initWorker();
                List<BluetoothGattService> serviceList = gatt.getServices();
                for (BluetoothGattService bluetoothGattService : serviceList) {
                    if (StringUtils.equals(bluetoothGattService.getUuid().toString(), getServiceUUID())) {
                        List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
                            if (StringUtils.equals(bluetoothGattCharacteristic.getUuid().toString(), getNotifyUUID())) {
                                getNotify(bleDevice,bluetoothGattCharacteristic);
                            }
                        }
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (destroy){
                    return;
                }
                setStateView("设备连接失败");
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialogDeviceError(EcgCheckupActivity.this, new DialogUtils.OnDialogResultListener() {
                            @Override
                            public void onResult(Object object) {
                                if ((int) object == 1) {
                                    Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                                    intent.putExtra("type", 5);
                                    startActivity(intent);
                                } else {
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
     * The subscription is made by the UUID strings. Data sync starts only after the subscription
     * succeeds, and every notification chunk is passed to dataWorker.operateData.
     */
    private void getNotify(BleDevice bleDevice ,BluetoothGattCharacteristic characteristic){
        BleManager.getInstance().notify(bleDevice, getServiceUUID(),getNotifyUUID(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                getEcgData();
            }

            @Override
            public void onNotifyFailure(final BleException exception) {
                setStateView("设备连接失败");
            }

            @Override
            public void onCharacteristicChanged(final byte[] data) {
                dataWorker.operateData(data);
            }
        });
    }

    /**
     * Fetches in two stages, each waiting a fixed 12500 ms. First it requests the index file
     * "ecg.dat" and parses it. Then it requests the wave file named by the last index entry and
     * parses that. For example, an index with 3 entries yields entry 2, and the result appears
     * about 25 seconds after the request.
     */
    private void getEcgData() {
        setStateView("连接成功，数据同步中...");
        List<String> list = new ArrayList<>();
        list.clear();
        dataWorker.getFile("ecg.dat", null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Files come back by name in Constant.bytesList; a missing or empty index means
                // the no-data state.
                byte[] entry = Constant.bytesList.get("ecg.dat");
                if (entry != null && entry.length > 0) {
                    EcgInfo ecgInfo = new EcgInfo(entry);
                    // The newest recording is the last entry, and its time string is also its file
                    // name on the device.
                    EcgBean mData = (EcgBean) ecgInfo.getEcg().get(ecgInfo.getSize() - 1);
                    dataWorker.getFile(mData.getTimeString(), null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any failure in the second stage, such as a missing wave file, is
                            // reported as no data.
                            try {
                                EcgWaveInfo ecgWaveInfo = new EcgWaveInfo(Constant.bytesList.get(mData.getTimeString()));
                                // Fills the result views from the wave type code. The text is then
                                // read back from those views, so both steps must stay in this
                                // order.
                                setDataResult(resultNowTxt, contentNowTxt,ecgWaveInfo.getType());
                                stateTxt.setVisibility(View.GONE);
                                // Strips the result and interpretation label prefixes that
                                // setDataResult adds, leaving only the text to store.
                                String result = resultNowTxt.getText().toString().replace("结果：","");
                                String content = contentNowTxt.getText().toString().replace("解读：","");
                                // The fourteen-digit device time, parsed as yyyyMMddHHmmss, is
                                // reformatted with dashes and colons so it can be compared with
                                // the history record's date.
                                String date = TimeUtils.millis2String(TimeUtils.string2Millis(mData.getTimeString(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
                                Log.e("akuy_date",date);
                                EcgResultBean ecgResultBean = new EcgResultBean(date,result,content,ecgWaveInfo.getWaveList());
                                dataView2.addView( new EcgView(mContext, ecgResultBean.getEcgData()));
                                // Uploads only when there is no history or the newest history
                                // differs by date, so reopening the page after the same
                                // measurement does not send it twice.
                                if (historyEcgBean==null||!historyEcgBean.getDate().equals(date)){
                                    sendData(GsonUtil.getJson(ecgResultBean));
                                }
                            } catch (Exception e) {
                                setStateView("暂无数据");
                            }
                        }
                    },12500);
                } else {
                    setStateView("暂无数据");
                }
            }
        },12500);
    }

    /**
     * Posts the result JSON; only success is handled, with a saved toast.
     */
    private void sendData(String appendix){
        new QuotaConfig(mContext).sendEcg(appendix, new StringCallback() {
            @Override
            protected void onSuccess(String response) {
                ToastUtils.s("保存成功");
            }
        });
    }

    @Override
    protected void initData() {
        getHistory();
    }

    /**
     * The response must be a JSON array. The "devices" field of its first element is itself a JSON
     * array string, and the "appendix" field of that array's first element holds the EcgResultBean
     * JSON. An empty response returns early, and any parse error leaves the history views
     * unchanged.
     */
    private void getHistory(){
        new InterfaceMode(mContext).examsLatestRecord("ecg", new StringCallback() {
            @Override
            protected void onSuccess(String response) {
                if (response.equals("")){
                    return;
                }
                try {
                    JSONObject object = new JSONArray(response).getJSONObject(0);
                    JSONObject deviceObject = new JSONArray(object.getString("devices")).getJSONObject(0);
                    String date = object.getString("time");
                    historyEcgBean = GsonUtil.getModel(deviceObject.getString("appendix"),EcgResultBean.class);
                    timeTxt.setText("最近一次测量："+date);
                    resultTxt.setText(historyEcgBean.getEcgResult());
                    // The waveform view is added through runOnUiThread.
                    EcgCheckupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dataView.addView( new EcgView(mContext, historyEcgBean.getEcgData()));
                        }
                    });
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MMKUtils.getUserdata().getXindianDevice()!=null) {
            getPermission();
        }
    }

    /**
     * Set in onDestroy and checked by the connection callbacks so they show no status or dialog
     * afterwards.
     */
    private boolean destroy=false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        Constant.bytesList.clear();
        destroy=true;
    }

    /**
     * Maps the wave type code to a heading and an explanation. The codes are 0 normal rhythm, 1
     * high heart rate, 2 low heart rate, 4 high QRS, 8 high ST, 16 low ST, 32 irregular rhythm, 64
     * suspected premature beat, and 255 unanalysable signal. Any other value, such as 3, changes
     * neither view, so getEcgData reads back whatever text they already held.
     */
    private void setDataResult(TextView titleTxt, TextView contentTxt,int contentId) {
        if (contentId == 0) {
            titleTxt.setText("结果：常规心电节律");
            contentTxt.setText("解读：窦性心律,凡起源于窦房结的心律，称为窦性心律。窦性心律属于正常节律。临床意义:窦房结是心脏搏动的最高司令部，正常的心脏必须有正常的窦房结，正常的窦房结具有强大的自律性。窦房结自律性除受自主神经调节外，还受温度、血氧饱和度和其他代谢过程的影响。心脏的正常跳动就应该是窦性心律。窦性心律的个体差异性受很多因素影响，包括年龄、性别和自主神经调节。6岁之后，随着年龄的增长，心律会逐渐减慢，青少年和成年人安静时心率大约65~85次/分，到老年心率更趋缓慢。体温升高加速窦性心率，体温每升高1度，窦性心律增快8次/分。血氧饱和度的增加可减慢窦性心率，血氧饱和度的降低则使窦性心律增加。建议：窦性心律为正常心脏节律，无需特殊检查；如果有症状，仍需要进一步检查。");
        } else if (contentId == 1) {
            titleTxt.setText("结果：高心率");
            contentTxt.setText("解读：窦性心动过速,成人窦性心律的频率超过100次/分，称为窦性心动过速。临床意义:窦性心动过速是人体生理性或病理性应激反应的表现，通常是由于迷走神经张力减弱，或交感神经张力增高的结果。1.生理性因素：包括运动、恐惧、情绪激动；2.生活习惯：饮用茶、咖啡、酒精等刺激性饮品，吸烟（尼古丁刺激）等；3.病理状态：包括发热、低血压、心肌缺血、心力衰竭、贫血或出血、低氧血症、甲状腺功能亢进、休克。4.药物因素：拟交感胺或其他肾上腺素能激动剂、阿托品和其他抗胆碱能药物。建议：窦性心动过速通常不是原发性心律失常，应采取如下措施：精神放松，避免体力活动；禁吸烟、饮酒、咖啡及茶；去除药物因素影响，监测心率，复查心电图。经上述处理仍有窦性心动过速，建议到医院就诊，明确引起窦性心动过速的原因，必要时进一步治疗。");
        } else if (contentId == 2) {
            titleTxt.setText("结果：低心率");
            contentTxt.setText("解读：窦性心动过缓,窦性心律慢于每分钟60次称为窦性心动过缓；常伴有心律不齐，严重窦性心动过缓可产生逸搏。窦性P波的频率通常为45~59次/分，偶尔可慢至40次/分。临床意义:多见于正常人，反映其心血管状态良好，正常成人睡眠时心率可慢至30~40次/分，训练有素的运动员或强壮的体力劳动者安静时心率可在50次/分左右。其他常见原因包括：1.心脏相关药物影响：β受体阻滞剂、钙通道阻滞剂（硫氮\u44ec酮、维拉帕米）、胺碘酮、洋地黄、伊伐布雷定等。2.相关疾病：包括病态窦房结综合征、中枢神经影响、革兰阴性杆菌败血症、颈部肿瘤、纵膈肿瘤、阻塞性黄疸、低体温、心肌梗死（尤其急性下壁心肌梗死）、粘液性水肿。3.迷走神经张力过度增高：可产生明显窦性心动过缓，可能属于病理性。4.窦房结功能障碍：常表现为难以解释的严重窦性心动过缓，可能是心脏停搏的先兆。5.呕吐反射。6.其他药物：中枢性镇静剂、西咪替丁等。建议：1.无症状的窦性心动过缓通常不需要治疗。2.如有头晕、胸闷、甚至晕厥等症状，建议咨询医生寻找原发疾病，必要时应考虑植入永久性心脏起搏器。3.如果是冠心病、心绞痛、心肌梗死、心衰患者，通常需要服用药物，将心率控制在55~60次/分（安静状态下处于窦性心动过缓状态）。如果心率控制不达标，也需要到门诊就医，实现心率达标。");
        } else if (contentId == 4) {
            titleTxt.setText("结果：高QRS值");
            contentTxt.setText("解读：室内阻滞,可分为束支传导阻滞和分支传导阻滞；心电图QRS波群时限大于0.12s。既不像左束支阻滞图像也不像右束支阻滞图像时，又称为非特异性室内传导阻滞。临床意义:室内阻滞多属于心脏传导组织器质性损伤，但临床预后判断还应结合心脏基础病变的性质及其他有关资料判定。常见病因包括冠心病、心肌梗死、心肌炎、扩张型心肌病、克山病、风心病、电解质紊乱等。阻滞部位在束支的远端浦肯野纤维系统或心室肌细胞与浦肯野纤维的交界处，这类患者常合并多源性特宽型室性早搏。新发生的完全性左束支阻滞，需考虑急性心肌梗死。室内阻滞合并心力衰竭者预后不良。建议：主要针对病因，若左、右束支同时阻滞，则将引起完全性房室传导阻滞，这时因为心室起搏点位置低，其频率较慢，易致心源性晕厥发作，应考虑及早安装人工心脏起搏器。建议到医院就诊，明确引起的原因，必要时进一步治疗。");
        } else if (contentId == 8) {
            titleTxt.setText("结果：高ST值");
            contentTxt.setText("解读：ST段抬高的原因有很多，植物神经功能紊乱、心包炎、病毒性心肌炎、变异性心绞痛、早期复极综合征等多种原因都可以导致心电图异常表现，其中最严重的是急性心肌梗死。ST段抬高是指心电图ST段在等电位线以上，还需要注意ST段抬高的程度、形态、持续时间以及患者的症状。胸痛伴有ST段急剧的抬高，为冠状动脉阻塞或其他原因导致的心肌损害，患者这时往往有持续、严重的胸痛，心肌缺血的其他临床表现和体征，以及实验室化验的改变，其中最敏感的是肌钙蛋白的升高。因此做心电图检查时一旦发现ST段抬高，应该做心肌标志物等化验、心脏彩超来进一步明确，必要时可以做冠状动脉造影检查来明确诊断，早发现、早治疗。治疗包括药物治疗、手术治疗，以及改善生活方式。药物治疗包括控制血压、抗动脉粥样硬化、抗血小板聚集、缓解心绞痛等，手术治疗包括支架的治疗、外科冠脉搭桥以及改善生活方式。建议到医院就诊，明确引起的原因，必要时进一步治疗。");
        } else if (contentId == 16) {
            titleTxt.setText("结果：低ST值");
            contentTxt.setText("解读：ST段压低提示存在心肌细胞的损伤，最常见的原因是心肌的缺血，比如心绞痛、心肌梗死的患者，因为血管的狭窄导致心肌细胞的缺血，就会出现ST段的压低。有一部分心肌肥厚的患者如果出现了心肌的劳损，也会出现ST段的压低以及T波倒置。因此心电图出现ST段的压低，需要结合症状、病史等，除外有无心肌缺血存在的可能性，必要的情况下应该完善心脏彩超，心脏的冠状动脉CTA等检查，甚至可以住院进行冠状动脉造影检查，明确有无冠状动脉血管的狭窄，以及有无植入心脏支架的适应症，从而改善心肌缺血。建议到医院就诊，明确引起的原因，必要时进一步治疗。");
        } else if (contentId == 32) {
            titleTxt.setText("结果：心电图节律不规则");
            contentTxt.setText("解读：RR间期是指心电图上两个R波之间的时限。正常的RR间期时限应该在0.6-1.0秒之间，小于0.6秒说明出现了心动过速，大于1.0秒说明出现了心动过缓。另外当RR间期不相等的时候，说明出现了心律不齐，如房颤，房室传导阻滞，建议到医院就诊，明确引起的原因，必要时进一步治疗。");
        } else if (contentId == 64) {
            titleTxt.setText("结果：疑似早搏");
            contentTxt.setText("解读：过早搏动可发生于正常人。但心脏神经官能症与器质性心脏病患者更易发生。情绪激动，神经紧张，疲劳，消化不良，过度吸烟、饮酒或喝浓茶等均可引起发作，亦可无明显诱因，洋地黄、钡剂、奎尼丁、拟交感神经类药物、氯仿、环丙烷麻醉药等毒性作用，缺钾以及心脏手术或心导管检查都可引起。冠心病、晚期二尖瓣病变、心脏病、心肌炎、甲状腺功能亢进性心脏病、二尖瓣脱垂等常易发生过早搏动。建议到医院就诊，明确引起的原因，必要时进一步治疗。");
        }else if (contentId == 255) {
            titleTxt.setText("结果：波形质量差，或者导联一直脱落等算法无法分析的情况。");
            contentTxt.setText("解读：数据质量差，建议请重新戴机测试。");
        }
    }

    /**
     * The three UUIDs are compared with the lowercase output of UUID.toString in onConnectSuccess,
     * so they must stay lowercase.
     */
    protected String getNotifyUUID() {
        return "0734594a-a8e7-4b1a-a6b1-cd5243059a57";
    }

    protected String getServiceUUID() {
        return "14839ac4-7d7e-415c-9a42-167340cf2339";
    }

    protected String getWriteUUID() {
        return "8b00ace7-eb0b-49b0-bbe9-9aee0a26e1a3";
    }
}
